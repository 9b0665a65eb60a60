/*
 * Drives the wallet's withdraw flow in Robolectric against the in-process Server state, checking
 * both the screens' texts and the server tables they change. The first test goes from the me tab
 * to the wallet and the withdraw screen, adds a card, picks another from the card list, withdraws,
 * reads the record list and comes back to the wallet. The second sends amounts that must be
 * refused. Both tests use the two private helpers in order, because withdrawScreen needs the
 * wallet activity that wallet() returns.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Withdrawing — the selected card, a card added, another chosen, the withdrawal and its record. */
public class WithdrawTest extends MineSupport {

	@Test
	public void aCardIsAddedAnotherChosenAndMoneyWithdrawn() throws Exception {
		// Clearing isSelected on every card of doctor 1 makes the withdraw screen open with no
		// chosen card, so the card row starts hidden and the add link is the only way forward.
		for (JSONObject card : Server.state.where("bankcards", "doctorId", 1)) {
			card.put("isSelected", 0);
		}
		MyAccountActivity wallet = wallet();
		WithdrawActivity withdraw = withdrawScreen(wallet);
		assertEquals("可转出余额179.00元", text(withdraw, R.id.textview_accoutbalance));
		assertEquals(View.GONE, withdraw.findViewById(R.id.relativelayout_cardlist).getVisibility());

		click(withdraw, "+ 添加储蓄卡");
		AddCardActivity add = next(AddCardActivity.class);
		type(add, R.id.edittext__xingming, "王医生");
		type(add, R.id.edittext__kahao, "6217000010001234");
		type(add, R.id.edittext__kaihuhang, "建设银行");
		type(add, R.id.edittext__zhihang, "海淀支行");
		type(add, R.id.edittext__chengshi, "北京");
		click(add, "完成");
		returned(add, withdraw);
		// The new card becomes the shown one only after the server answers, so the test polls
		// rather than asserting at once.
		waitFor(() -> "尾号1234储蓄卡".equals(text(withdraw, R.id.textview_trailnumber)));
		assertEquals("建设银行", text(withdraw, R.id.textview_bank));

		withdraw.findViewById(R.id.relativelayout_cardlist).performClick();
		CardListActivity cards = next(CardListActivity.class);
		answered();
		ListView list = (ListView) cards.findViewById(R.id.listview_cardlist);
		// The list keeps server order, so the added card comes last and row 1 is the second seeded
		// card.
		assertEquals(List.of("招商银行 尾号5678储蓄卡 王医生", "工商银行 尾号2233储蓄卡 王医生", "建设银行 尾号1234储蓄卡 王医生"), rows(list));
		tapRow(list, 1);
		returned(cards, withdraw);
		assertEquals("工商银行", text(withdraw, R.id.textview_bank));
		assertEquals("尾号2233储蓄卡", text(withdraw, R.id.textview_trailnumber));
		// The choice is kept on the server, not only shown on the screen.
		assertEquals(1, Server.state.find("bankcards", "bankcardId", 2).getInt("isSelected"));

		type(withdraw, R.id.edittext_jine, "79.5");
		withdraw.findViewById(R.id.textview_withdraw).performClick();
		// Worked number: 179.00 minus 79.5 leaves 99.50, which the balance label must show once
		// the withdrawal is answered.
		waitFor(() -> "可转出余额99.50元".equals(text(withdraw, R.id.textview_accoutbalance)));
		assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现成功"));
		tapInDialog("我知道了");

		click(withdraw, "提现记录");
		ExtractRecordActivity records = next(ExtractRecordActivity.class);
		answered();
		List<String> rows = rows((ListView) records.findViewById(R.id.listview_withdraw_record));
		// Two seeded withdrawals plus the new one make three rows, newest first. The new row's
		// time comes from the clock, so only its amount and pending status at the end are checked.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0).endsWith(" 79.50元 处理中"));
		assertEquals("2026-09-20 10:00:00 100.00元 已提现", rows.get(2));

		// back in the wallet, the balance is the new one
		click(records, "返回");
		closed(records, withdraw);
		click(withdraw, "返回");
		closed(withdraw, wallet);
		// The wallet shows the same new balance once both screens above it are closed.
		assertEquals("账户余额：99.50", text(wallet, R.id.textview_left));
	}

	@Test
	public void aWithdrawalOverTheLimitOrTheBalanceIsRefused() throws Exception {
		// Without the clearing done in the first test, the seeded selected card is shown.
		WithdrawActivity withdraw = withdrawScreen(wallet());
		assertEquals("招商银行", text(withdraw, R.id.textview_bank));
		// 10000.01 is over the limit, which is refused on the device with the limit string as a
		// toast.
		type(withdraw, R.id.edittext_jine, "10000.01");
		withdraw.findViewById(R.id.textview_withdraw).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jinelimit), toast());

		type(withdraw, R.id.edittext_jine, "500");
		withdraw.findViewById(R.id.textview_withdraw).performClick();
		// 500 is within the limit but above the 179.00 balance, so the refusal comes back as a
		// dialog message that quotes the balance.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textview_message) != null);
		assertEquals("余额不足，可转出余额179.00元", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textview_message));
		// Still the two seeded withdrawals: neither refused attempt added a record.
		assertEquals(2, Server.state.list("withdrawals").length());
	}

	/** The wallet, from the me tab. */
	private static MyAccountActivity wallet() {
		MainActivity main = mineTab();
		main.findViewById(R.id.relativelayout_myaccount).performClick();
		return next(MyAccountActivity.class);
	}

	/** The withdraw screen, from the wallet, its card and balance in. */
	private static WithdrawActivity withdrawScreen(MyAccountActivity wallet) {
		click(wallet, "提现");
		WithdrawActivity withdraw = next(WithdrawActivity.class);
		// The caller's asserts on card and balance rely on the screen's first answers being in.
		answered();
		return withdraw;
	}
}
