/*
 * Covers the collected-records screens: the patients with collected records, A–Z, empty at first
 * and filled by a refresh. Tapping a patient lists that patient's collected records, newest first.
 * The side bar and the search land on the rows that are shown. New patients from patient(...) each
 * get a copied collected record, so they appear here too.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The patients with records the doctor collected, A–Z (none at first, then a refresh brings them); one patient's collected records; the side bar and a searched list. */
public class FavoriteRecordsTest extends PatientSupport {

	@Test
	public void patientsThenTheirCollectedRecords() throws Exception {
		MainActivity main = patientTab();
		// The records table is taken out only after the tab has settled, so only the list screen's
		// first request finds none.
		JSONArray collected = (JSONArray) Server.state.db.remove("records");
		main.findViewById(R.id.textview_favorite).performClick();
		FavoriteMedicalRecordListActivity patients = next(FavoriteMedicalRecordListActivity.class);
		ListView list = (ListView) patients.findViewById(R.id.listview_medical_record);
		waitFor(() -> patients.findViewById(R.id.textview_nodata).isShown());
		Server.state.db.put("records", collected);
		pullToRefresh(patients, R.id.listview_medical_record);
		waitFor(() -> rows(list).size() == 2);
		assertEquals(View.GONE, patients.findViewById(R.id.textview_nodata).getVisibility());
		assertEquals(Arrays.asList("L 李小明 哮喘 设置", "Z 赵敏 过敏性鼻炎 设置"), rows(list));

		// Row 0 opens that patient's collected records, two of them, newest first.
		tapRow(list, 0);
		FavoriteMedicalRecordActivity records = next(FavoriteMedicalRecordActivity.class);
		waitFor(() -> rows(records, R.id.listview_medical_record).size() == 2);
		assertEquals("李小明", text(records, R.id.textview_detail_name));
		assertEquals(Arrays.asList("2025-12-20 已收藏 市第一人民医院 儿科 王医生 诊断：支气管哮喘（控制良好）",
				"2025-12-02 已收藏 市第一人民医院 儿科 王医生 诊断：支气管哮喘"), rows(records, R.id.listview_medical_record));
	}

	@Test
	public void theSideBarAndASearchLandOnTheRowsShown() throws Exception {
		// Each call copies record 4 for the new patient, which with the two seeded patients gives
		// five rows.
		patient("白雪");
		patient("陈静");
		int ouyang = patient("欧阳娜娜");
		MainActivity main = patientTab();
		main.findViewById(R.id.textview_favorite).performClick();
		FavoriteMedicalRecordListActivity patients = next(FavoriteMedicalRecordListActivity.class);
		ListView list = (ListView) patients.findViewById(R.id.listview_medical_record);
		waitFor(() -> rows(list).size() == 5);
		assertEquals("陈静", touchLetter(patients, list, 'C'));

		patients.findViewById(R.id.relativelayout_search).performClick();
		type(patients, R.id.edittext_search, "欧阳");
		assertEquals(List.of("O 欧阳娜娜 设置"), rows(list));
		tapRow(list, 0);
		// The started screen gets the id of the searched patient.
		assertEquals(ouyang, startedPatient());
	}
}
