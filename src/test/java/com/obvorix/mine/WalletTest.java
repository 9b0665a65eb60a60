/*
 * Fills the server with incomes of each type for today and one for the month before, then reads
 * the wallet screen: totals, the month split by type, each type's detail list and month switching.
 * Types map to rows as the assertions show: 0 text, 1 phone, 3 appointment, 6 package, 9 reward,
 * 10 thanks. list, row and back open a detail screen, read a wallet row's text and close a detail
 * screen. The second test uses them to show that an empty list's no-data text goes once a pull to
 * refresh brings a row.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.utils.PreferenceUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The wallet — totals, the month by type, each income list (paged), the rewards, an earlier month; empty lists refreshed. */
public class WalletTest extends MineSupport {

	@Test
	public void theWalletShowsTheMonthByTypeAndEachList() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// Twenty-one phone incomes, at 08:00 to 08:20: one more than a page, so the list needs a
		// load-more.
		for (int i = 0; i < 21; i++) {
			income(1, 2, today + String.format(" 08:%02d:00", i), "电话患者" + i, "");
		}
		for (int i = 0; i < 2; i++) {
			income(0, 30, today + " 09:0" + i + ":00", "图文患者" + i, "");
			income(3, 50, today + " 10:0" + i + ":00", "预约患者" + i, "");
			income(6, 99, today + " 11:0" + i + ":00", "套餐患者" + i, "");
			income(9, 100, today + " 12:0" + i + ":00", "", "奖励" + i);
			income(10, 10, today + " 13:0" + i + ":00", "感谢患者" + i, "谢谢医生" + i);
		}
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.MONTH, -1);
		// The pattern keeps -10 as literal digits, so this income always falls on day 10 of the
		// previous month, whatever today's day.
		income(0, 20, new SimpleDateFormat("yyyy-MM-10 09:00:00").format(earlier.getTime()), "上月患者", "");

		MainActivity main = mineTab();
		main.findViewById(R.id.relativelayout_myaccount).performClick();
		MyAccountActivity wallet = next(MyAccountActivity.class);
		// seed 329 earned and 150 withdrawn, 640 added
		waitFor(() -> "累计收入：969.00".equals(text(wallet, R.id.textview_total)));
		assertEquals("账户余额：819.00", text(wallet, R.id.textview_left));
		answered();
		// Month total 42 + 60 + 100 + 198 + 200 + 20 = 620; each row shows its count and sum, for
		// example phone 21 × 2 = 42.
		assertEquals("620.00", text(wallet, R.id.textview_monthTotal));
		assertEquals("电话咨询（21次） 42.00元", row(wallet, R.id.linearlayout_dianhuazixun));
		assertEquals("图文咨询（2次） 60.00元", row(wallet, R.id.linearlayout_tuwenzixun));
		assertEquals("预约就诊（2次） 100.00元", row(wallet, R.id.linearlayout_yuyue));
		assertEquals("套餐服务（2次） 198.00元", row(wallet, R.id.linearlayout_taocan));
		assertEquals("奖励补贴（2次） 200.00元", row(wallet, R.id.linearlayout_jiangli));
		assertEquals("患者感谢（2次） 20.00元", row(wallet, R.id.linearlayout_huanzhexinyi));

		// phone: a full page, then the rest on load-more
		ListView phone = list(wallet, R.id.linearlayout_dianhuazixun, IncomeDetailActivity.class);
		assertEquals(20, rows(phone).size());
		// Newest first: the first of the 20 rows is the 08:20 income, patient 20.
		assertTrue(rows(phone).get(0).startsWith("电话患者20 " + today + " 08:20:00 2.00元"));
		// Tapping the adapter's last view loads the next page, which brings the 21st row.
		phone.getAdapter().getView(phone.getAdapter().getCount() - 1, null, phone).performClick();
		waitFor(() -> rows(phone).size() == 21);
		back(phone, wallet);

		ListView appointments = list(wallet, R.id.linearlayout_yuyue, IncomeDetailActivity.class);
		assertEquals("预约就诊患者姓名", text((Activity) appointments.getContext(), R.id.textview_title));
		assertEquals(2, rows(appointments).size());
		back(appointments, wallet);
		ListView text = list(wallet, R.id.linearlayout_tuwenzixun, IncomeDetailTuwenActivity.class);
		// Text rows list patient, time and amount, newest first.
		assertEquals("图文患者1 " + today + " 09:01:00 30.00元", rows(text).get(0));
		assertEquals(2, rows(text).size());
		back(text, wallet);
		ListView packages = list(wallet, R.id.linearlayout_taocan, IncomeDetailTaocanActivity.class);
		assertEquals(2, rows(packages).size());
		back(packages, wallet);
		ListView thanks = list(wallet, R.id.linearlayout_huanzhexinyi, HuanzheXinyiIncomeDetailActivity.class);
		// Thanks rows add the patient's message after the amount.
		assertEquals("感谢患者1 " + today + " 13:01:00 10.00元 谢谢医生1", rows(thanks).get(0));
		assertEquals(2, rows(thanks).size());
		back(thanks, wallet);
		ListView rewards = list(wallet, R.id.linearlayout_jiangli, IncomeRewardActivity.class);
		// Rewards have no patient name, so each row starts with the content.
		assertEquals(List.of("奖励1 " + today + " 12:01:00 100.00元", "奖励0 " + today + " 12:00:00 100.00元"),
				List.of(rows(rewards).get(0), rows(rewards).get(1)));
		back(rewards, wallet);

		click(wallet, "上月");
		answered();
		// Last month holds only the 20 text income; types with nothing show 0次 and 0.00.
		assertEquals("20.00", text(wallet, R.id.textview_monthTotal));
		assertEquals("图文咨询（1次） 20.00元", row(wallet, R.id.linearlayout_tuwenzixun));
		assertEquals("电话咨询（0次） 0.00元", row(wallet, R.id.linearlayout_dianhuazixun));
		click(wallet, "下月");
		answered();
		assertEquals("620.00", text(wallet, R.id.textview_monthTotal));
		// the session ran out: the month before shows no figures of this one
		PreferenceUtil.saveString("token", "expired");
		click(wallet, "上月");
		answered();
		// With the token expired, the request for the month before fails, and the month total
		// shows 0.00 instead of keeping 620.00.
		assertEquals("0.00", text(wallet, R.id.textview_monthTotal));
	}

	@Test
	public void anEmptyListsNoDataTextGoesWhenARefreshBringsRows() throws Exception {
		MainActivity main = mineTab();
		main.findViewById(R.id.relativelayout_myaccount).performClick();
		MyAccountActivity wallet = next(MyAccountActivity.class);
		answered();
		refreshedOnceEarned(wallet, R.id.linearlayout_dianhuazixun, IncomeDetailActivity.class, 1);
		refreshedOnceEarned(wallet, R.id.linearlayout_tuwenzixun, IncomeDetailTuwenActivity.class, 0);
		refreshedOnceEarned(wallet, R.id.linearlayout_taocan, IncomeDetailTaocanActivity.class, 6);
		refreshedOnceEarned(wallet, R.id.linearlayout_huanzhexinyi, HuanzheXinyiIncomeDetailActivity.class, 10);
		refreshedOnceEarned(wallet, R.id.linearlayout_jiangli, IncomeRewardActivity.class, 9);
	}

	/** The month's list of the type, empty, then pulled to refresh once an income of that type came in. */
	private static void refreshedOnceEarned(MyAccountActivity wallet, int row, Class<? extends Activity> screen, int type) throws Exception {
		ListView list = list(wallet, row, screen);
		Activity detail = (Activity) list.getContext();
		// The seed has no income this month (MineHomeTest's month total of 100 is its two added
		// incomes), so each list opens empty.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.textview_nodata).getVisibility());
		// Added after the screen loaded, so only the refresh can show it.
		income(type, 10, now(), "新患者", "谢谢");
		pullToRefresh(detail, R.id.listview_income_detail);
		waitFor(() -> rows(list).size() == 1);
		assertEquals(View.GONE, detail.findViewById(R.id.textview_nodata).getVisibility());
		back(list, wallet);
	}

	/** Taps the wallet's row and returns the list of the screen it opens, its first page in. */
	private static ListView list(MyAccountActivity wallet, int row, Class<? extends Activity> screen) {
		wallet.findViewById(row).performClick();
		Activity detail = next(screen);
		answered();
		return (ListView) detail.findViewById(R.id.listview_income_detail);
	}

	private static String row(MyAccountActivity wallet, int id) {
		// Joins the row's texts, giving strings such as "电话咨询（21次） 42.00元" above.
		return texts(wallet.findViewById(id));
	}

	private static void back(ListView list, MyAccountActivity wallet) {
		Activity detail = (Activity) list.getContext();
		click(detail, "返回");
		// closed waits until the detail screen is gone and wallet is in front again, ready for the
		// next row tap.
		closed(detail, wallet);
	}
}
