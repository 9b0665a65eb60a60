/*
 * Walks the follow-up screens, each started by an explicit intent after login. The path covers the
 * management list and its second tab, the need-visit search toggle, and adding a visit through a
 * confirmation dialog that leads into the template screen. The visit detail screen is checked
 * last. Checks are limited to visibility and titles.
 */
package com.obvorix.chuzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.obvorix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The follow-up screens open and show what their code shows; nothing starts the management and detail screens. */
public class FollowupTest extends ClinicSupport {

	@Test
	public void theFollowupScreensOpenAndLeadToTheTemplate() {
		login();
		FollowupManagementActivity management = start(FollowupManagementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FollowupManagementActivity.class));
		// Both rows show the same text with empty plan and content fields, so only the number of
		// rows and their shape are pinned here.
		assertEquals(Arrays.asList("随访计划： 随访内容： 7天后 随访", "随访计划： 随访内容： 7天后 随访"), rows(management, R.id.listview_followup));
		// button2 shows the second list and hides the reminder label.
		management.findViewById(R.id.button2).performClick();
		assertEquals(View.VISIBLE, management.findViewById(R.id.listview_followup2).getVisibility());
		assertEquals(View.GONE, management.findViewById(R.id.textview_qingjishitixing).getVisibility());

		click(management, "需随访");
		NeedVisitActivity need = next(NeedVisitActivity.class);
		need.findViewById(R.id.relativelayout_search).performClick();
		assertTrue(need.findViewById(R.id.relativelayout_searching).isShown());
		click(need, "取消");
		assertTrue(need.findViewById(R.id.relativelayout_search).isShown());
		click(need, "添加");
		AddVisitActivity add = next(AddVisitActivity.class);
		click(add, "确定");
		tapInDialog(R.id.textview_assure);
		FollowupTemplateActivity template = next(FollowupTemplateActivity.class);
		assertNotNull(withText(template.getWindow().getDecorView(), "随访模板"));

		VisitDetailActivity detail = start(VisitDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitDetailActivity.class));
		assertNotNull(withText(detail.getWindow().getDecorView(), "随访详情"));
	}
}
