package com.obvorix.chuzhen;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvorix.BaseActivity;
import com.obvorix.R;

/**
 * Plays the calling animation while a callback call is placed.
 */
public class IncomingCallActivity extends BaseActivity {

	private ImageView calling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		calling = (ImageView) findViewById(R.id.imageview_calling);
		// The ImageView's drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) calling.getDrawable();
		animationDrawable.start();
		
	}

	public void cancel(View view) {
		// This only closes the screen. No call is ended here.
		finish();
	}
}
