/*
 * Checks the patients tab's counts, group rows with their totals and the all-patients total after
 * two patients are blacklisted in the seed. It then opens a group, taps a patient and uses the
 * side bar. It also opens the blacklist row, which lists the blacklisted patients like a group.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The patients tab's counts, groups with totals and all-patients total; a group and the blacklist opened from it. */
public class PatientTabTest extends PatientSupport {

	@Test
	public void countsGroupsAndTheirPatients() throws Exception {
		// With patients 2 and 3 blacklisted, the total stays 4 and the blacklist row counts 2.
		Server.state.find("doctorPatients", "patientId", 2).put("isBlack", 1);
		Server.state.find("doctorPatients", "patientId", 3).put("isBlack", 1);
		MainActivity main = patientTab();
		assertEquals("全部患者 4", text(main, R.id.textview_total));
		assertEquals("1", text(main, R.id.textview_patient_number));
		assertEquals("2", text(main, R.id.textview_fans_number));
		assertEquals("3", main.getRedpointHuanzhe().getText().toString());
		ListView groups = (ListView) main.findViewById(R.id.listview_group);
		assertEquals(Arrays.asList("哮喘随访 2", "过敏 2", "黑名单 2"), rows(groups));

		tapRow(groups, 1);
		GroupPatientListActivity allergy = next(GroupPatientListActivity.class);
		assertEquals("过敏患者列表", text(allergy, R.id.textview_title));
		waitFor(() -> rows(allergy, R.id.listview_care_patient).size() == 2);
		assertEquals(Arrays.asList("L 李小红 湿疹 设置", "Z 赵敏 过敏性鼻炎 设置"), rows(allergy, R.id.listview_care_patient));
		ListView patients = (ListView) allergy.findViewById(R.id.listview_care_patient);
		tapRow(patients, 0);
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("patientId", 0));
		// the side bar: a touch on Z selects 赵敏
		View bar = allergy.findViewById(R.id.sidebar);
		// 25.5 over 27 is the middle of Z's cell, index 25. The letter popup shows Z and row 1 is
		// selected.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", text(allergy, R.id.dialog));
		assertEquals(1, patients.getSelectedItemPosition());

		// The blacklist row comes after the real groups and lists patients 2 and 3.
		tapRow(groups, 2);
		GroupPatientListActivity blacklist = next(GroupPatientListActivity.class);
		waitFor(() -> rows(blacklist, R.id.listview_care_patient).size() == 2);
		assertEquals(Arrays.asList("L 李小红 湿疹 设置", "Z 张伟 设置"), rows(blacklist, R.id.listview_care_patient));
	}
}
