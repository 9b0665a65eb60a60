/*
 * Shows a visit detail screen that only inflates its layout and adds no behaviour.
 */
package com.obvorix.chuzhen;

import android.os.Bundle;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class VisitDetailActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_detail);
	}
}
