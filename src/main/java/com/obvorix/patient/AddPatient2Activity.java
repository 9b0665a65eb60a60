/*
 * Only inflates a static layout; it reads no extras, makes no request and has no handlers, so all
 * its content lives in activity_add_patient2.
 */
package com.obvorix.patient;

import android.os.Bundle;

import com.obvorix.BaseActivity;
import com.obvorix.R;

/**
 * 添加患者说明：患者如何成为医生的患者。No server call fits this screen, so it only shows text.
 */
public class AddPatient2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient2);
	}
}
