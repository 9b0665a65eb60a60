/*
 * Shared helpers for the me-tab tests, built on AppSupport's login, click and wait helpers.
 * mineTab and information open screens and wait for their server data. doctor and income read and
 * add rows in the in-process server's state. answer and pickPhoto play the part of activities
 * started for a result, consuming the started-activity queue in order, so each answer must follow
 * the start it replies to.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RadioButton;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** What the me-tab tests share: the tab, the doctor on the server, photos, incomes. */
abstract class MineSupport extends AppSupport {

	/** Logged in, on the me tab, its profile in. */
	static MainActivity mineTab() {
		MainActivity main = login();
		((RadioButton) main.findViewById(R.id.radiobutton_mine)).setChecked(true);
		// The wait ends when the account card's date label contains 年, the form it takes in
		// MineHomeTest once filled.
		waitFor(() -> text(main.findViewById(R.id.relativelayout_myaccount), R.id.textview_date).contains("年"));
		return main;
	}

	/** The me tab's personal information screen, once it shows the certification state. */
	static InformationSetActivity information(MainActivity main, String certification) {
		main.findViewById(R.id.relativelayout_info).performClick();
		InformationSetActivity info = next(InformationSetActivity.class);
		waitFor(() -> certification.equals(text(info, R.id.textview_quanweirenzheng)));
		return info;
	}

	/** The seed's doctor as the server holds it. */
	static JSONObject doctor() throws Exception {
		return Server.state.find("doctors", "doctorId", 1);
	}

	/** Answers the activity the screen started last for a result, as that activity would. */
	static void answer(Activity activity, Intent data) {
		// getNextStartedActivity removes the intent from the queue, so two calls answer two starts
		// in the order they happened.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing asked", asked);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
	}

	/** After 从相册选择: the gallery hands back a photo, the cropper its 320×320 bitmap. */
	static void pickPhoto(Activity activity) {
		tapInDialog("从相册选择");
		answer(activity, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The crop result carries its bitmap in the data extra, not as a URI.
		answer(activity, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
	}

	/** Adds a paid income of the doctor, at the time given ("yyyy-MM-dd HH:mm:ss"). */
	static void income(int type, double amount, String payTime, String patientName, String content) throws Exception {
		// Every income is valid, for doctor 1 and user 1, under the same order id 2000; only the
		// type, amount, time, patient name and content vary.
		Server.state.add("incomes", "doctorIncomeRecordId", new JSONObject().put("doctorId", 1).put("type", type)
				.put("income", amount).put("payTime", payTime).put("isValid", 1).put("orderId", 2000).put("patientName", patientName)
				.put("userId", 1).put("userRelationId", 1).put("content", content));
	}

	static String now() {
		// Matches the payTime format that income expects, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
