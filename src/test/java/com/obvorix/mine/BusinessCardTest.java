/*
 * Applies for business cards from the mine tab, checks the stored application, then reopens the
 * form. The form comes back prefilled, and a second submit changes the same server record instead
 * of adding one.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;

import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;

/** Business cards applied for, then the application updated. */
public class BusinessCardTest extends MineSupport {

	@Test
	public void anApplicationIsMadeThenUpdated() throws Exception {
		MainActivity main = mineTab();
		click(main, "申请名片");
		ApplyBusinessCardActivity apply = next(ApplyBusinessCardActivity.class);
		answered();
		// A doctor without an application gets an empty contact field.
		assertEquals("", text(apply, R.id.textview_contactor));
		type(apply, R.id.textview_contactor, "王医生");
		type(apply, R.id.textview_phone_number, "13800000001");
		type(apply, R.id.textview_address, "北京市东城区1号");
		click(apply, "提交申请");
		closed(apply, main);
		// The record object is kept; reading it again after the update shows the server changed it
		// in place.
		JSONObject card = Server.state.find("cardApplications", "doctorId", 1);
		assertEquals("北京市东城区1号", card.getString("address"));

		click(main, "申请名片");
		ApplyBusinessCardActivity again = next(ApplyBusinessCardActivity.class);
		// The prefill arrives from the server, so the test waits for it before typing.
		waitFor(() -> "13800000001".equals(text(again, R.id.textview_phone_number)));
		type(again, R.id.textview_address, "北京市西城区2号");
		click(again, "提交申请");
		closed(again, main);
		// Still one application: the update did not add a second.
		assertEquals(1, Server.state.list("cardApplications").length());
		assertEquals("北京市西城区2号", card.getString("address"));
		// The contact typed the first time survives an update that did not change it.
		assertEquals("王医生", card.getString("contactor"));
	}
}
