/*
 * Drives the medical record screens reached from the first phone ask. It covers the record list
 * with its patient header and keyword search, and a record's detail with a favourite toggle that
 * writes the server's collectedBy array. It also covers the past-history screens for child, male
 * and female patients. Each step waits on a text or a row count because the loads answer later.
 * records() is the shared path to the list, and collectors reads a record's collectedBy array.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obvorix.R;
import com.obvorix.server.Server;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A patient's medical records, searched, one opened and its favourite mark toggled; the past-history screens; no hit, then hits. */
public class MedicalRecordTest extends ClinicSupport {

	@Test
	public void recordsAreSearchedOpenedAndCollected() throws Exception {
		MedicalRecordActivity records = records();
		waitFor(() -> text(records, R.id.textview_detail_history).equals("过敏史：青霉素"));
		assertEquals("李小明", text(records, R.id.textview_detail_name));
		assertTrue(rows(records, R.id.listview_medical_record).get(0).contains("诊断：支气管哮喘（控制良好）"));

		// A phrase found in only one diagnosis narrows the two records to one. The wait is on the
		// row count because the search reply arrives later.
		search(records, "控制良好");
		waitFor(() -> rows(records, R.id.listview_medical_record).size() == 1);

		tapRow(records, R.id.listview_medical_record, 0);
		MedicalRecordDetailActivity detail = next(MedicalRecordDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_diagnosis).equals("支气管哮喘（控制良好）"));
		assertEquals("继续吸入治疗，一月后复诊", text(detail, R.id.textview_yishengjianyi));
		// The star starts visible because the seed already has this record collected. The first
		// tap hides it and empties collectedBy, and the second tap puts back exactly one
		// collector.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageview_star).getVisibility());
		detail.findViewById(R.id.textview_shoucangcibingli).performClick();
		waitFor(() -> "成功".equals(toast()));
		assertEquals(View.GONE, detail.findViewById(R.id.imageview_star).getVisibility());
		assertEquals("[]", collectors(2).toString());
		detail.findViewById(R.id.textview_shoucangcibingli).performClick();
		waitFor(() -> collectors(2).length() == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imageview_star).getVisibility());

		click(detail, "既往史");
		PastHistoryChildActivity history = next(PastHistoryChildActivity.class);
		waitFor(() -> text(history, R.id.textview_updatedate).equals("2025-12-02"));
		assertEquals("身高 120.0cm", text(history, R.id.textview_shengao));
		assertEquals("青霉素", text(history, R.id.textview_guominshi));
		assertEquals("有", text(history, R.id.textview_kesouqichuan));
		assertEquals("无", text(history, R.id.textview_futongfuxie));
		assertEquals("有", text(history, R.id.textview_jiazujibing));
		// The disease history joins six yes/no answers with commas in a fixed order.
		assertEquals("无糖尿病,无高血压,无心脏病,无肝炎,无肺结核,无传染病", text(history, R.id.textview_jibingshi));
	}

	@Test
	public void theMaleAndFemaleHistoryScreensOpenWithAPatient() {
		login();
		PastHistoryMaleActivity male = start(PastHistoryMaleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PastHistoryMaleActivity.class).putExtra("patientId", 3));
		waitFor(() -> text(male, R.id.textview_updatedate).equals("2026-01-04"));
		assertEquals("无糖尿病,有高血压,无心脏病,无肝炎,无肺结核,无传染病", text(male, R.id.textview_jibingshi));
		assertEquals("阑尾切除术", text(male, R.id.textview_shoushushi));
		// BMI is printed with six decimals, so 17 reads as 17.000000.
		assertEquals("BMI 17.000000kg/m2", text(male, R.id.textview_bmi));

		PastHistoryFemaleActivity female = start(PastHistoryFemaleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PastHistoryFemaleActivity.class).putExtra("patientId", 4));
		// Patient 4 has no past history, so the screen shows its empty text instead of fields.
		assertNotNull(withText(female.getWindow().getDecorView(), "暂无既往史"));
	}

	@Test
	public void theNoDataTextGoesWhenASearchHits() {
		MedicalRecordActivity records = records();
		search(records, "肺炎");
		answered();
		// A word found in no record leaves the list empty and shows the no-data label. The next,
		// matching search has to hide the label again.
		assertEquals(View.VISIBLE, records.findViewById(R.id.textview_nodata).getVisibility());
		assertEquals("没有相关病历本", text(records, R.id.textview_nodata));
		search(records, "控制良好");
		waitFor(() -> rows(records, R.id.listview_medical_record).size() == 1);
		assertEquals(View.GONE, records.findViewById(R.id.textview_nodata).getVisibility());
	}

	@Test
	public void aRecordOpenedBeforeItsPatientCameIsCollected() throws Exception {
		login();
		MedicalRecordDetailActivity detail = start(MedicalRecordDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MedicalRecordDetailActivity.class).putExtra("electronicRecordId", 3));
		answered();
		detail.findViewById(R.id.textview_shoucangcibingli).performClick();
		waitFor(() -> collectors(3).length() == 1);
	}

	/** From the phone asks: the first ask's records, both in. */
	private static MedicalRecordActivity records() {
		PhoneAskActivity asks = tile(R.id.textview_dianhuazixun, PhoneAskActivity.class);
		waitFor(() -> rows(asks, R.id.listview_messageask).size() == 2);
		// The message view inside the first row is tapped, not the row itself.
		inRow(asks, R.id.listview_messageask, 0, R.id.textview_item_message).performClick();
		MedicalRecordActivity records = next(MedicalRecordActivity.class);
		waitFor(() -> rows(records, R.id.listview_medical_record).size() == 2);
		return records;
	}

	private static JSONArray collectors(int record) throws Exception {
		return Server.state.find("records", "electronicRecordId", record).getJSONArray("collectedBy");
	}
}
