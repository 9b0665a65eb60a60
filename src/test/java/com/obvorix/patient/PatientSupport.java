/*
 * Shared helpers for the patients-tab tests. They read and change the static Server.state and
 * drive screens through AppSupport. patient(...) has to be called before patientTab(), because
 * screens read the server when they load. touchLetter and startedPatient read what a side-bar
 * touch or a tap produced.
 */
package com.obvorix.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the patients-tab tests share: the tab itself, more patients on the server, the A–Z side bar, the patient a tap opens. */
public abstract class PatientSupport extends AppSupport {

	/** The seed's doctor logged in, on the patients tab, its three answers shown. */
	static MainActivity patientTab() {
		MainActivity main = login();
		showPatientsTab(main);
		// The total label gets its prefix only once the counts have been answered, and settle lets
		// the remaining answers arrive.
		waitFor(() -> text(main, R.id.textview_total).startsWith("全部患者 "));
		settle();
		return main;
	}

	/** A new patient of the doctor (as 张伟 of the seed), followed, in the groups, with a record the doctor collected: its id. */
	static int patient(String name, int... groupIds) throws Exception {
		// Copying through toString and a fresh JSONObject gives a separate object, so editing the
		// name leaves seed patient 3 unchanged.
		JSONObject patient = new JSONObject(Server.state.find("patients", "patientId", 3).toString()).put("patientCall", name);
		int id = Server.state.add("patients", "patientId", patient).getInt("patientId");
		// The doctor link is copied from patient 3, then made followed, given the passed group
		// ids, possibly none, and marked as not new.
		Server.state.list("doctorPatients").put(new JSONObject(Server.state.find("doctorPatients", "patientId", 3).toString())
				.put("patientId", id).put("isAttension", 1).put("groupIds", new JSONArray(groupIds)).put("isNew", false));
		// The collected record is copied from record 4 and pointed at the new patient.
		Server.state.add("records", "electronicRecordId", new JSONObject(Server.state.find("records", "electronicRecordId", 4).toString())
				.put("patientId", id));
		return id;
	}

	/** A finger on the side bar's letter (A–Z): the name on the row the list then shows first. */
	static String touchLetter(Activity screen, ListView list, char letter) {
		View bar = screen.findViewById(R.id.sidebar);
		// The bar is taken as 27 equal cells, and y hits the middle of the letter's cell. For C,
		// index 2, y is height times 2.5 over 27. An x of 5 stays inside the bar's left edge.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (letter - 'A' + 0.5f) / 27, 0));
		// Reads the row the touch selected, as an ItemPatientCheckIn.
		return ((ItemPatientCheckIn) list.getItemAtPosition(list.getSelectedItemPosition())).getPatientCall();
	}

	/** The patientId the app handed to the screen it started last. */
	static int startedPatient() {
		// getNextStartedActivity takes the intent off the queue, so each call reads the next
		// started screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("patientId", 0);
	}
}
