/*
 * Exercises the patient profile reached from the seed's one appointment request. It checks the
 * shown fields, unfollowing, and editing the memo, main disease and groups on their own screens.
 * Then it runs the file settings (rename, blacklist, delete), after which the patient can be added
 * back. Each edit is checked on the profile text and on the server's doctorPatients record for
 * patient 1, which relation() returns. patient() waits for the memo text so the profile is loaded
 * before a test starts.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.Switch;

import com.obvorix.R;
import com.obvorix.patient.ChangeGroupActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The patient profile's edits, follow, groups and file settings (rename, blacklist, delete), then adding the patient back. */
public class PatientDetailTest extends ClinicSupport {

	/** The patient of the seed's pending appointment request, opened from it. */
	private static PatientDetailActivity patient() {
		ReserveManagementActivity reserves = tile(R.id.textview_yuyueguanli, ReserveManagementActivity.class);
		waitFor(() -> rows(reserves, R.id.listview_reserve).size() == 1);
		tapRow(reserves, R.id.listview_reserve, 0);
		ReserveApplyActivity apply = next(ReserveApplyActivity.class);
		apply.findViewById(R.id.textview_info).performClick();
		PatientDetailActivity detail = next(PatientDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_beiwang).equals("每月复诊"));
		return detail;
	}

	private static JSONObject relation() throws Exception {
		return Server.state.find("doctorPatients", "patientId", 1);
	}

	@Test
	public void theProfileEditsAreSavedAndShownBack() throws Exception {
		PatientDetailActivity detail = patient();
		assertEquals("李小明", text(detail, R.id.textview_title));
		assertEquals("过敏史：青霉素", text(detail, R.id.textview_detail_history));
		assertEquals("13900000001", text(detail, R.id.textview_phone_number));
		assertEquals("哮喘", text(detail, R.id.textview_disease));
		assertEquals("哮喘随访", text(detail, R.id.textview_group));

		assertEquals(string(R.string.quxiaoguanzhu), text(detail, R.id.textview_detail_care));
		detail.findViewById(R.id.textview_detail_care).performClick();
		// The label starts as the unfollow text because the seed follows this patient. One tap
		// turns it into the follow text and sets isAttension to 0.
		waitFor(() -> text(detail, R.id.textview_detail_care).equals(string(R.string.guanzhu)));
		assertEquals(0, relation().getInt("isAttension"));

		tapRowOf(detail, R.id.textview_beiwang);
		BeiwangActivity memo = next(BeiwangActivity.class);
		type(memo, R.id.edittext_note, "两周后复诊");
		click(memo, "保存");
		returned(memo, detail);
		// The memo screen hands the profile a result code of 1, while the disease screen below is
		// only checked as closed.
		assertEquals(1, shadowOf(memo).getResultCode());
		waitFor(() -> text(detail, R.id.textview_beiwang).equals("两周后复诊"));

		tapRowOf(detail, R.id.textview_disease);
		MainDiseaseActivity disease = next(MainDiseaseActivity.class);
		type(disease, R.id.edittext_disease, "支气管哮喘");
		click(disease, "保存");
		closed(disease, detail);
		waitFor(() -> text(detail, R.id.textview_disease).equals("支气管哮喘"));

		detail.findViewById(R.id.relativelayout_group).performClick();
		ChangeGroupActivity groups = next(ChangeGroupActivity.class);
		waitFor(() -> rows(groups, R.id.listview_group).size() == 2);
		// Selecting the second group adds it to the first one. The label then joins both names
		// with a comma, and groupIds becomes [1,2].
		tapRow(groups, R.id.listview_group, 1);
		click(groups, "完成");
		returned(groups, detail);
		waitFor(() -> text(detail, R.id.textview_group).equals("哮喘随访,过敏"));
		assertEquals("[1,2]", relation().getJSONArray("groupIds").toString());
		assertEquals("两周后复诊", relation().getString("remarks"));
		assertEquals("支气管哮喘", relation().getString("mainDisease"));
	}

	@Test
	public void aMainDiseaseWithAPlusIsSavedWhole() throws Exception {
		PatientDetailActivity detail = patient();
		tapRowOf(detail, R.id.textview_disease);
		MainDiseaseActivity disease = next(MainDiseaseActivity.class);
		type(disease, R.id.edittext_disease, "哮喘+过敏性鼻炎");
		click(disease, "保存");
		closed(disease, detail);
		// The plus sign stays in the saved text, so the server stores the string exactly as typed.
		assertEquals("哮喘+过敏性鼻炎", relation().getString("mainDisease"));
	}

	@Test
	public void fileSettingsRenameBlacklistAndDeleteThenThePatientIsAddedBack() throws Exception {
		PatientDetailActivity detail = patient();
		click(detail, "更多");
		FileSetActivity file = next(FileSetActivity.class);
		click(file, "修改备注名");
		RenameActivity rename = next(RenameActivity.class);
		waitFor(() -> text(rename, R.id.edittext_name).equals("李小明"));
		type(rename, R.id.edittext_name, "小明");
		click(rename, "保存");
		closed(rename, file);

		// the confirmation dismissed with the back key
		Switch blacklist = (Switch) file.findViewById(R.id.switch_reserve);
		blacklist.performClick();
		// Backing out of the confirmation must leave the switch unchecked. The main looper is
		// idled so the dismissal is handled before the check.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(blacklist.isChecked());
		// The switch is tapped again and confirmed this time, which sets isBlack to 1 on the
		// server.
		file.findViewById(R.id.switch_reserve).performClick();
		tapInDialog(R.id.textview_assure);
		waitFor(() -> relation().getInt("isBlack") == 1);
		assertTrue(((Switch) file.findViewById(R.id.switch_reserve)).isChecked());
		click(file, "返回");
		returned(file, detail);
		// After the file screen returns, the new remark name replaces the profile title.
		waitFor(() -> text(detail, R.id.textview_title).equals("小明"));

		click(detail, "更多");
		FileSetActivity again = next(FileSetActivity.class);
		// A newly opened file screen reads the blacklist state back as on.
		assertTrue(((Switch) again.findViewById(R.id.switch_reserve)).isChecked());
		click(again, "删除患者");
		tapInDialog(R.id.textview_assure);
		waitFor(again::isFinishing);
		// Deleting removes user report 1 from the server, and the profile then offers the add
		// button and shows an empty disease field.
		assertNull(Server.state.findOrNull("reports", "userReportId", 1));
		returned(again, detail);
		waitFor(() -> withText(detail.getWindow().getDecorView(), "加为我的患者") != null);
		assertEquals("", text(detail, R.id.textview_disease));

		click(detail, "加为我的患者");
		waitFor(detail::isFinishing);
		// Adding the patient back sets isFamiliar to 1 and closes the profile.
		assertEquals(1, relation().getInt("isFamiliar"));
	}
}
