/*
 * Shows an animated calling screen after FreeCallActivity starts a callback. cancel asks for the
 * call with the received callSid to be cancelled and then closes the screen.
 */
package com.obvorix.chuzhen;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.UrlRequest;

public class IncomingCallActivity extends BaseActivity {

	private ImageView calling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		calling = (ImageView) findViewById(R.id.imageview_calling);
		// The layout's image must be an AnimationDrawable, or this cast fails.
		AnimationDrawable animationDrawable = (AnimationDrawable) calling.getDrawable();
		animationDrawable.start();
		
	}

	public void cancel(View view) {
		// 挂断：把 FreeCallActivity 给的 callSid 交给 Cloopen 取消回拨
		UrlRequest.callCancel(getIntent().getStringExtra("callSid"));
		finish();
	}
}
