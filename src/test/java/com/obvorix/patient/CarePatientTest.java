/*
 * Covers the followed-patients screen. Rows read section letter, name, diagnosis and the setting
 * button, and the letter appears only on the first row of its letter. Tests add patients with
 * patient(...) before opening the tab, because the list reads server state when it loads. A tap on
 * a patient is checked through the started intent, not by running the detail screen. The slide-out
 * setting opens FileSetActivity, whose changes show once the list reloads on return. The side bar
 * and the search land on the rows that are shown.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.chuzhen.FileSetActivity;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Followed patients A–Z, a tap opens the patient drawn there, the slide-out setting blacklists and the list reloads; side bar and search. */
public class CarePatientTest extends PatientSupport {

	@Test
	public void sortedTapAndSettingReload() throws Exception {
		MainActivity main = patientTab();
		main.findViewById(R.id.textview_carepatient).performClick();
		CarePatientActivity care = next(CarePatientActivity.class);
		ListView list = (ListView) care.findViewById(R.id.listview_care_patient);
		// The seed has two followed patients.
		waitFor(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("L 李小明 哮喘 设置", "Z 赵敏 过敏性鼻炎 设置"), rows(list));
		tapRow(list, 0);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("patientId", 0));

		// The holder view in row 1 is the slide-out setting button, and it opens FileSetActivity
		// for that row's patient, id 4.
		inRow(list, 1, R.id.holder).performClick();
		FileSetActivity setting = next(FileSetActivity.class);
		assertEquals(4, setting.getIntent().getIntExtra("patientId", 0));
		// Blacklisting goes through a confirm dialog and is checked on the server flag.
		setting.findViewById(R.id.switch_reserve).performClick();
		tapInDialog(R.id.textview_assure);
		waitFor(() -> Server.state.find("doctorPatients", "patientId", 4).getInt("isBlack") == 1);
		// Patient 3 is made followed directly in the state, so the reload on return must show it
		// while patient 4, now blacklisted, drops out.
		Server.state.find("doctorPatients", "patientId", 3).put("isAttension", 1);
		setting.onBackPressed();
		returned(setting, care);
		waitFor(() -> rows(list).equals(Arrays.asList("L 李小明 哮喘 设置", "Z 张伟 设置")));
	}

	@Test
	public void aPatientWithoutANameLeavesTheOthersTheirLetters() throws Exception {
		// A patient with an empty name gets a row with no letter, placed first, and the other rows
		// keep their letters.
		patient("");
		MainActivity main = patientTab();
		main.findViewById(R.id.textview_carepatient).performClick();
		ListView list = (ListView) next(CarePatientActivity.class).findViewById(R.id.listview_care_patient);
		waitFor(() -> rows(list).size() == 3);
		assertEquals(Arrays.asList("设置", "L 李小明 哮喘 设置", "Z 赵敏 过敏性鼻炎 设置"), rows(list));
	}

	@Test
	public void theSideBarAndASearchLandOnTheRowsShown() throws Exception {
		// Three more patients give five rows, one of them under C.
		patient("白雪");
		patient("陈静");
		int ouyang = patient("欧阳娜娜");
		MainActivity main = patientTab();
		main.findViewById(R.id.textview_carepatient).performClick();
		CarePatientActivity care = next(CarePatientActivity.class);
		ListView list = (ListView) care.findViewById(R.id.listview_care_patient);
		waitFor(() -> rows(list).size() == 5);
		assertEquals("陈静", touchLetter(care, list, 'C'));

		care.findViewById(R.id.relativelayout_search).performClick();
		// Typing filters the shown rows at once, with no wait, and the remaining row keeps its
		// letter.
		type(care, R.id.edittext_search, "欧阳");
		assertEquals(List.of("O 欧阳娜娜 设置"), rows(list));
		tapRow(list, 0);
		// Both the row tap and its setting button start the screen with the searched patient's id,
		// not the id at that position in the full list.
		assertEquals(ouyang, startedPatient());
		inRow(list, 0, R.id.holder).performClick();
		assertEquals(ouyang, startedPatient());

		// the server searched: no hit, then hits
		search(care, "王");
		answered();
		assertEquals(View.VISIBLE, care.findViewById(R.id.textview_nodata).getVisibility());
		assertEquals("没有相关患者", text(care, R.id.textview_nodata));
		search(care, "欧阳");
		waitFor(() -> rows(list).size() == 1);
		assertEquals(View.GONE, care.findViewById(R.id.textview_nodata).getVisibility());
	}
}
