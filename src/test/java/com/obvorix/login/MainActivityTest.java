/*
 * Tests of the main page. Its radio buttons switch fragments, checked by which views are shown. An
 * uncertified doctor who picks the patients tab gets a dialog and stays on the work tab.
 * Connectivity broadcasts show and remove the offline banner.
 */
package com.obvorix.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioButton;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.server.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main tabs, the certification gate of the patients tab, the network banner. */
public class MainActivityTest extends AppSupport {

	@Test
	public void tabsSwitchFragments() {
		MainActivity main = login();
		showPatientsTab(main);
		// Fragment switches are committed on the looper, so settle runs before each visibility
		// check.
		settle();
		assertTrue(main.findViewById(R.id.listview_group).isShown());
		((RadioButton) main.findViewById(R.id.radiobutton_mine)).setChecked(true);
		settle();
		assertTrue(main.findViewById(R.id.textview_monthTotal).isShown());
		assertFalse(main.findViewById(R.id.listview_group).isShown());
		((RadioButton) main.findViewById(R.id.radiobutton_work)).setChecked(true);
		settle();
		assertTrue(main.findViewById(R.id.textview_name).isShown());
		assertFalse(main.findViewById(R.id.textview_monthTotal).isShown());
	}

	@Test
	public void anUncertifiedDoctorIsAskedForCertificates() throws Exception {
		Server.state.find("doctors", "doctorId", 1).put("authenticated", 0);
		MainActivity main = login();
		// After the reset, the latest dialog can only be the one opened by the tab change.
		ShadowDialog.reset();
		((RadioButton) main.findViewById(R.id.radiobutton_huanzhe)).setChecked(true);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textview_know));
		// The tab change is undone, and the work tab stays checked.
		assertTrue(((RadioButton) main.findViewById(R.id.radiobutton_work)).isChecked());
	}

	@Test
	public void theNetworkBannerComesAndGoes() {
		MainActivity main = login();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline; the broadcast makes the app re-read it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// withText searches the whole window, where the banner is added.
		View banner = withText(main.getWindow().getDecorView(), "当前网络不可用，请检查您的网络");
		assertNotNull(banner);
		// A connected Wi-Fi network should remove the banner.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertNull(withText(main.getWindow().getDecorView(), "当前网络不可用，请检查您的网络"));
	}
}
