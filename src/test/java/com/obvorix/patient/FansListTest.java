/*
 * Checks the fans screen: the list, the total, the number new today, and that seeing the list
 * clears every isNew flag on the server. The fans table is taken out and put back, so the first
 * load is empty and a pull to refresh fills it.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The fans with their count and today's new ones; seen, they are no longer new; none at first, then a refresh brings them. */
public class FansListTest extends PatientSupport {

	@Test
	public void fansAndTodaysNewOnes() throws Exception {
		// One fan's createTime is set to today at a fixed hour, so exactly one counts as new today
		// on whatever day the test runs.
		Server.state.where("fans", "userId", 3).get(0).put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:15:00");
		JSONArray followed = (JSONArray) Server.state.db.remove("fans");
		MainActivity main = patientTab();
		main.findViewById(R.id.linearlayout_fensi).performClick();
		FansListActivity fans = next(FansListActivity.class);
		waitFor(() -> fans.findViewById(R.id.textview_nodata).isShown());
		Server.state.db.put("fans", followed);
		pullToRefresh(fans, R.id.listview_fans);
		waitFor(() -> rows(fans, R.id.listview_fans).size() == 3);
		assertEquals(View.GONE, fans.findViewById(R.id.textview_nodata).getVisibility());
		assertEquals(Arrays.asList("赵女士 上海", "张先生 天津", "李妈妈 北京"), rows(fans, R.id.listview_fans));
		assertEquals("粉丝数：3", text(fans, R.id.textview_fans_number));
		assertEquals("今日新增：1", text(fans, R.id.textview_add_number));
		// Once the list has been seen, no fan is left flagged as new on the server.
		assertEquals(0, Server.state.where("fans", "isNew", true).size());
	}
}
