package com.obvorix.patient;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.MainActivity;

/** What the patients-tab tests share: the tab itself. */
public abstract class PatientSupport extends AppSupport {

	/** The seed's doctor logged in, on the patients tab, its three answers shown. */
	static MainActivity patientTab() {
		MainActivity main = login();
		showPatientsTab(main);
		waitFor(() -> text(main, R.id.textview_total).startsWith("全部患者 "));
		settle();
		return main;
	}
}
