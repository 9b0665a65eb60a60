/*
 * Checks recruitment. The tab's recruit row only shows a notice dialog and starts nothing, so the
 * list screen is started directly. From there a recruit is published through a confirm dialog,
 * first cancelled and then confirmed, and an existing one is shown and edited. The results are
 * checked field by field in the server's recruits table.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The tab's recruit row only gives notice; the recruit screens, started, list, publish, show and edit. */
public class RecruitTest extends PatientSupport {

	@Test
	public void listNewViewAndEdit() throws Exception {
		MainActivity main = patientTab();
		main.findViewById(R.id.relativelayout_recruit).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.textview_know).performClick();
		assertFalse(notice.isShowing());
		// Dismissing the notice starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		RecruitPatientActivity recruits = start(RecruitPatientActivity.class, new Intent(main, RecruitPatientActivity.class));
		waitFor(() -> rows(recruits, R.id.listview_recurit).size() == 2);
		assertEquals(Arrays.asList("过敏性鼻炎患儿招募 疾病：过敏性鼻炎 招募2人 2025-12-15 至 2026-03-15",
				"儿童哮喘规范治疗招募 疾病：哮喘 招募5人 2025-12-01 至 2026-03-01"), rows(recruits, R.id.listview_recurit));

		click(recruits, "新建招募");
		NewRecruitActivity form = next(NewRecruitActivity.class);
		// The three arrays run in parallel: fields[i] gets values[i], which is later compared with
		// the server key keys[i], so their order must match.
		int[] fields = {R.id.edittext_title, R.id.edittext_disease, R.id.edittext_character, R.id.edittext_purpose, R.id.edittext_welfare, R.id.edittext_advantage};
		String[] values = {"湿疹患儿招募", "湿疹", "反复发作", "观察保湿疗法", "免费随访", "皮肤科协作"};
		for (int i = 0; i < fields.length; i++) {
			type(form, fields[i], values[i]);
		}
		click(form, "发布");
		// Cancelling the confirm sends nothing: after settling, there are still two recruits.
		tapInDialog(R.id.textview_cancel);
		settle();
		assertEquals(2, Server.state.list("recruits").length());
		click(form, "发布");
		tapInDialog(R.id.textview_assure);
		waitFor(() -> Server.state.list("recruits").length() == 3);
		JSONObject created = Server.state.find("recruits", "recruitId", 3);
		String[] keys = {"title", "diseaseName", "medicalCharacteristics", "purpose", "welfare", "teamAdvantage"};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], created.getString(keys[i]));
		}

		tapRow((ListView) recruits.findViewById(R.id.listview_recurit), 1);
		RecruitDetailActivity detail = next(RecruitDetailActivity.class);
		EditText title = (EditText) detail.findViewById(R.id.edittext_title);
		waitFor(() -> title.getText().toString().equals("儿童哮喘规范治疗招募"));
		assertEquals("3至12岁，反复喘息", text(detail, R.id.edittext_character));
		// Edit mode changes the screen title, and the confirmed edit updates only recruit 1,
		// leaving recruit 2 as it was.
		click(detail, "修改");
		assertEquals("编辑招募详情", text(detail, R.id.textview_title));
		title.setText("儿童哮喘招募（延长）");
		click(detail, "完成");
		tapInDialog(R.id.textview_assure);
		waitFor(() -> Server.state.find("recruits", "recruitId", 1).getString("title").equals("儿童哮喘招募（延长）"));
		assertEquals("过敏性鼻炎患儿招募", Server.state.find("recruits", "recruitId", 2).getString("title"));
	}
}
