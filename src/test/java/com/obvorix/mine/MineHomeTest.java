/*
 * Seeds two incomes dated now, opens the me tab through mineTab and reads the profile card and the
 * account card it fills from the server. The income figures are the seed's totals plus these two,
 * so each label can be tied to its server source by simple arithmetic.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.utils.DateUtil;

import org.junit.Test;

/** The me tab shows the doctor and the income figures the server holds. */
public class MineHomeTest extends MineSupport {

	@Test
	public void theMeTabShowsTheDoctorAndTheIncome() throws Exception {
		income(0, 40, now(), "李小明", "");
		income(10, 60, now(), "赵敏", "谢谢");
		MainActivity main = mineTab();

		View info = main.findViewById(R.id.relativelayout_info);
		assertEquals("王医生", text(info, R.id.textview_name));
		assertEquals("主任医师", text(info, R.id.textview_profession));
		assertEquals("市第一人民医院", text(info, R.id.textview_hospitalname));
		assertEquals("儿科", text(info, R.id.textview_department));
		assertEquals(R.drawable.vicon, shadowOf(((ImageView) info.findViewById(R.id.imageview_authenticated)).getDrawable()).getCreatedFromResId());
		// 4.5 stars: four whole, a half one, the label
		LinearLayout stars = (LinearLayout) info.findViewById(R.id.linearlayout_startlevel);
		assertEquals(6, stars.getChildCount());
		assertEquals("4.5星", ((TextView) stars.getChildAt(5)).getText().toString());

		// seed: 329 earned, 150 withdrawn; this month the two above
		View account = main.findViewById(R.id.relativelayout_myaccount);
		// The date label follows the current month, so both incomes seeded with now() fall in it:
		// month total 40 + 60 = 100.
		assertEquals(DateUtil.format("yyyy年MM月") + "共计收入(元)：", text(account, R.id.textview_date));
		assertEquals("100.0", text(account, R.id.textview_monthTotal));
		// Total earned 329 + 100 = 429 and balance 429 - 150 = 279, shown with two decimals, while
		// the month total keeps one.
		assertEquals("累计收入：429.00", text(account, R.id.textview_total));
		assertEquals("账户余额：279.00", text(account, R.id.textview_left));
	}
}
