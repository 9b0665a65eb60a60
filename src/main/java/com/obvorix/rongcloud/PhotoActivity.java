/*
 * Builds its whole screen in code: a black FrameLayout holding one centred ImageView, with the
 * picture loaded from the photo extra and any tap on the layout closing the activity.
 */
package com.obvorix.rongcloud;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvorix.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 看大图：photo 为图片地址，height 为 true 时按屏幕高度显示，否则按宽度；点击关闭
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean height = getIntent().getBooleanExtra("height", false);
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		layout.addView(imageView, params);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(layout);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("photo"), imageView);
	}
}
