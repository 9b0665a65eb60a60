/*
 * Exercises the fee screen reached from the me tab: the single prices and the two VIP packages
 * shown from the seed, edited through AdjustPriceActivity and AdjustPackageActivity, and switched
 * off and on. Each edit follows one pattern: open taps the row around a value, the editor is
 * changed, leaving it hands control back to ChargeActivity, and the test then reads both the fee
 * screen's text and the server's doctor or vipServices records. answered() is called wherever a
 * switch flip or a screen start sends a request, so the next assertion sees the server's reply.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The fees — single prices and the VIP packages, on, off and edited. */
public class ChargeTest extends MineSupport {

	@Test
	public void pricesAndPackagesAreSetFromTheMeTab() throws Exception {
		ChargeActivity charge = charge();
		// Seed prices are shown with one decimal and a unit: per time for text and appointment,
		// per minute for phone.
		assertEquals("20.0元/次", text(charge, R.id.textview_tuwenzixun_price));
		assertEquals("2.0元/分钟", text(charge, R.id.textview_dianhuazixun_price));
		assertEquals("50.0元/次", text(charge, R.id.textview_yuyuejiuzhen_price));
		// An open package lists its three counts, with the phone minutes carrying a decimal like
		// the prices; an unopened package reads 未开通.
		assertEquals("图文5次 电话10.0分钟 预约1次", text(charge, R.id.textview_taocan99));
		assertEquals("未开通", text(charge, R.id.textview_taocan199));

		AdjustPriceActivity price = open(charge, R.id.textview_tuwenzixun_price, AdjustPriceActivity.class);
		type(price, R.id.edittext_price, "30");
		click(price, "确定");
		returned(price, charge);
		assertEquals("30.0元/次", text(charge, R.id.textview_tuwenzixun_price));
		// The typed "30" reaches the server as the number 30.0 in textConsultPrice.
		assertEquals(30.0, doctor().getDouble("textConsultPrice"), 0);

		// the open 99 package's counts changed, then the 199 package on, the 99 one off
		counts(charge, open(charge, R.id.textview_taocan99, AdjustPackageActivity.class), "6", "12", "2");
		// waitFor, not assertEquals, because the fee screen's reload reply may arrive after
		// returned.
		waitFor(() -> "图文6次 电话12.0分钟 预约2次".equals(text(charge, R.id.textview_taocan99)));
		AdjustPackageActivity on = open(charge, R.id.textview_taocan199, AdjustPackageActivity.class);
		((Switch) on.findViewById(R.id.switch_adjust_package)).setChecked(true);
		counts(charge, on, "10", "20", "2");
		waitFor(() -> "图文10次 电话20.0分钟 预约2次".equals(text(charge, R.id.textview_taocan199)));
		AdjustPackageActivity off = open(charge, R.id.textview_taocan99, AdjustPackageActivity.class);
		((Switch) off.findViewById(R.id.switch_adjust_package)).setChecked(false);
		// The switch flip sends its own request; answered() lets it finish before 返回 leaves the
		// editor.
		answered();
		click(off, "返回");
		returned(off, charge);
		waitFor(() -> "未开通".equals(text(charge, R.id.textview_taocan99)));

		// edited: off and on again with other counts
		AdjustPackageActivity edit = open(charge, R.id.textview_taocan199, AdjustPackageActivity.class);
		// The minutes typed earlier as "20" come back as "20.0", so the editor shows the saved
		// value, not the typed text.
		assertEquals("20.0", text(edit, R.id.edittext_dianhua));
		((Switch) edit.findViewById(R.id.switch_adjust_package)).setChecked(false);
		answered();
		((Switch) edit.findViewById(R.id.switch_adjust_package)).setChecked(true);
		counts(charge, edit, "12", "30", "3");
		waitFor(() -> "图文12次 电话30.0分钟 预约3次".equals(text(charge, R.id.textview_taocan199)));

		List<JSONObject> packages = Server.state.where("vipServices", "doctorId", 1);
		// Only two records: turning a package off and on again updates its record instead of
		// adding one.
		assertEquals(2, packages.size());
		// The test expects the first record to be the 99 package left off, and the second to hold
		// the last counts typed for the 199 package.
		assertEquals(0, packages.get(0).getInt("isOpen"));
		assertEquals(12, packages.get(1).getInt("textConsultTimes"));
		assertEquals(3, packages.get(1).getInt("appointmentPlusTimes"));
	}

	@Test
	public void aPriceIsTurnedOffThenOnAgain() throws Exception {
		ChargeActivity charge = charge();
		AdjustPriceActivity off = open(charge, R.id.textview_dianhuazixun_price, AdjustPriceActivity.class);
		((Switch) off.findViewById(R.id.switch_adjust_package)).setChecked(false);
		returned(off, charge);
		assertEquals("未开通", text(charge, R.id.textview_dianhuazixun_price));
		// Switching a price off needs no confirm; returning is enough, and the server stores -1.0.
		assertEquals(-1.0, doctor().getDouble("telephoneConsultPrice"), 0);

		// off: no price shown; switched on, the default price is set at once, then the doctor's own
		AdjustPriceActivity on = open(charge, R.id.textview_dianhuazixun_price, AdjustPriceActivity.class);
		assertEquals(View.GONE, on.findViewById(R.id.anchor).getVisibility());
		((Switch) on.findViewById(R.id.switch_adjust_package)).setChecked(true);
		waitFor(() -> on.findViewById(R.id.anchor).getVisibility() == View.VISIBLE);
		// Switched on, the editor fills in 5.0, and the server holds it before anything is
		// confirmed.
		assertEquals("5.0", text(on, R.id.edittext_price));
		assertEquals(5.0, doctor().getDouble("telephoneConsultPrice"), 0);
		// off again before any price was confirmed: the price row goes with the service
		((Switch) on.findViewById(R.id.switch_adjust_package)).setChecked(false);
		answered();
		assertEquals(View.GONE, on.findViewById(R.id.anchor).getVisibility());
		((Switch) on.findViewById(R.id.switch_adjust_package)).setChecked(true);
		answered();
		// a price that is no number is asked for again
		type(on, R.id.edittext_price, ".");
		click(on, "确定");
		// The refusal comes without any wait, and the screen stays open for the next try.
		assertEquals("请输入价格", toast());
		type(on, R.id.edittext_price, "8");
		click(on, "确定");
		returned(on, charge);
		assertEquals("8.0元/分钟", text(charge, R.id.textview_dianhuazixun_price));
		assertEquals(8.0, doctor().getDouble("telephoneConsultPrice"), 0);
	}

	/** The fees screen from the me tab, its packages in. */
	private static ChargeActivity charge() {
		MainActivity main = mineTab();
		click(main, "收费标准");
		ChargeActivity charge = next(ChargeActivity.class);
		// Lets the package request return before the rows are read.
		answered();
		return charge;
	}

	/** Taps the row holding the view, as a user taps a fee. */
	private static <T extends Activity> T open(ChargeActivity charge, int id, Class<T> screen) {
		((View) charge.findViewById(id).getParent()).performClick();
		return next(screen);
	}

	/** Types the package's counts and goes back, which saves them; the fees screen reloads. */
	private static void counts(ChargeActivity charge, AdjustPackageActivity adjust, String text, String phone, String appointment) {
		type(adjust, R.id.edittext_tuwen, text);
		type(adjust, R.id.edittext_dianhua, phone);
		type(adjust, R.id.edittext_yuyue, appointment);
		click(adjust, "返回");
		// returned hands the editor's result to the fee screen, which then reloads; callers still
		// wait for the new text because that reload finishes later.
		returned(adjust, charge);
	}
}
