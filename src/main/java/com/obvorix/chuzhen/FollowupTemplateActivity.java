/*
 * Shows the follow-up template layout and has no data or actions of its own.
 */
package com.obvorix.chuzhen;

import android.os.Bundle;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class FollowupTemplateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_template);
	}
	
}
