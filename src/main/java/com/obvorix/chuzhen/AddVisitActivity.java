/*
 * Switches the screen between an idle search panel and an active searching panel. On confirm it
 * shows a dialog that either closes the screen or moves on to the follow-up template screen. The
 * dialog is built on the first confirm and reused after that.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class AddVisitActivity extends BaseActivity {

	private View search, searching;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_visit);
		search = findViewById(R.id.relativelayout_search);
		searching = findViewById(R.id.relativelayout_searching);
	}

	// 开始搜索
	public void beginSearch(View view) {
		search.setVisibility(View.GONE);
		searching.setVisibility(View.VISIBLE);
	}

	// 取消搜索
	public void cancel(View view) {
		searching.setVisibility(View.GONE);
		search.setVisibility(View.VISIBLE);
	}

	// 确定
	public void assure(View view) {
		// The dialog is built only once, so later calls reuse the same dialog and its content
		// view.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_add_visit);
		}
		TextView cancel = (TextView) dialog
				.findViewById(R.id.textview_cancel);
		TextView assure = (TextView) dialog
				.findViewById(R.id.textview_assure);

		ImageView close = (ImageView) dialog
				.findViewById(R.id.imageview_cancel);
		// Listeners are set again on every call, and each call replaces the earlier ones, so
		// repeated confirms add no duplicate handlers.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel closes the whole screen. The close icon below only hides the dialog.
				finish();
			}
		});
		assure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(AddVisitActivity.this,
						FollowupTemplateActivity.class);
				startActivity(intent);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
