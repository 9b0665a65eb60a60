/*
 * Exercises groups from the patients tab. One test makes, renames and deletes groups on the
 * management screen, and checks the server. Another moves a patient into a second group through
 * the detail and change-group screens, then sees the group list it. A third filters a group's
 * patients by a search. The tab's group list stays alive under the pushed screens, so it can be
 * tapped again afterwards.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Groups made, renamed and deleted; a patient's groups changed, and the group then lists them; a searched group. */
public class GroupsTest extends PatientSupport {

	@Test
	public void newRenameDelete() throws Exception {
		MainActivity main = patientTab();
		main.findViewById(R.id.relativelayout_group).performClick();
		GroupManagementActivity management = next(GroupManagementActivity.class);
		ListView list = (ListView) management.findViewById(R.id.listview_group);
		// The two seeded groups, in server order.
		waitFor(() -> rows(list).equals(Arrays.asList("哮喘随访 删除", "过敏 删除")));

		click(management, "新建分组");
		NewGroupActivity newGroup = next(NewGroupActivity.class);
		type(newGroup, R.id.edittext_group, "复诊");
		click(newGroup, "完成");
		returned(newGroup, management);
		// A new group is appended last.
		waitFor(() -> rows(list).equals(Arrays.asList("哮喘随访 删除", "过敏 删除", "复诊 删除")));

		// A row tap opens the rename screen, and the new name shows on the row and on the server.
		tapRow(list, 1);
		GroupRenameActivity rename = next(GroupRenameActivity.class);
		type(rename, R.id.edittext_groupname, "过敏随访");
		click(rename, "完成");
		returned(rename, management);
		assertEquals("过敏随访 删除", rows(list).get(1));
		assertEquals("过敏随访", Server.state.find("groups", "groupId", 2).getString("groupName"));

		// The holder on row 0 deletes group 1. The server drops the group and removes its id from
		// patient 1's groupIds, which ends empty.
		inRow(list, 0, R.id.holder).performClick();
		waitFor(() -> rows(list).equals(Arrays.asList("过敏随访 删除", "复诊 删除")));
		assertEquals(null, Server.state.findOrNull("groups", "groupId", 1));
		assertEquals(0, Server.state.find("doctorPatients", "patientId", 1).getJSONArray("groupIds").length());
	}

	@Test
	public void aPatientMovedShowsInTheGroup() throws Exception {
		MainActivity main = patientTab();
		ListView groups = (ListView) main.findViewById(R.id.listview_group);
		tapRow(groups, 0);
		GroupPatientListActivity asthma = next(GroupPatientListActivity.class);
		ListView patients = (ListView) asthma.findViewById(R.id.listview_care_patient);
		waitFor(() -> rows(patients).equals(Arrays.asList("L 李小明 哮喘 设置", "Z 赵敏 过敏性鼻炎 设置")));
		tapRow(patients, 0);
		PatientDetailActivity detail = next(PatientDetailActivity.class);
		waitFor(() -> text(detail, R.id.textview_group).equals("哮喘随访"));
		detail.findViewById(R.id.relativelayout_group).performClick();
		ChangeGroupActivity change = next(ChangeGroupActivity.class);
		ListView choices = (ListView) change.findViewById(R.id.listview_group);
		waitFor(() -> rows(choices).size() == 2);
		// Choosing row 1 adds the second group, and the detail label then joins both group names
		// with a comma.
		tapRow(choices, 1);
		click(change, "完成");
		returned(change, detail);
		waitFor(() -> text(detail, R.id.textview_group).equals("哮喘随访,过敏"));

		tapRow(groups, 1);
		GroupPatientListActivity allergy = next(GroupPatientListActivity.class);
		// The allergy group now holds three patients, and the moved one has no letter because an L
		// row already leads that section.
		waitFor(() -> rows(allergy, R.id.listview_care_patient).size() == 3);
		assertEquals(Arrays.asList("L 李小红 湿疹 设置", "李小明 哮喘 设置", "Z 赵敏 过敏性鼻炎 设置"), rows(allergy, R.id.listview_care_patient));
	}

	@Test
	public void aSearchedGroupOpensThePatientShown() throws Exception {
		// Passing group id 1 puts the new patient in the first group, which makes three rows
		// there.
		int ouyang = patient("欧阳娜娜", 1);
		MainActivity main = patientTab();
		tapRow((ListView) main.findViewById(R.id.listview_group), 0);
		GroupPatientListActivity asthma = next(GroupPatientListActivity.class);
		ListView patients = (ListView) asthma.findViewById(R.id.listview_care_patient);
		waitFor(() -> rows(patients).size() == 3);
		asthma.findViewById(R.id.relativelayout_search).performClick();
		type(asthma, R.id.edittext_search, "欧阳");
		assertEquals(List.of("O 欧阳娜娜 设置"), rows(patients));
		tapRow(patients, 0);
		assertEquals(ouyang, startedPatient());
	}
}
