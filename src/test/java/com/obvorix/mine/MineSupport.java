package com.obvorix.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.api.CustomHttpClient;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;
import com.obvorix.utils.LoadingUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

/** What the me-tab job tests (J27–J35) share: the tab, screens closing back to the one under them, dialogs, photos. */
abstract class MineSupport extends AppSupport {

	/** A loading dialog a test before left showing belongs to a main looper that is gone: forget it. */
	@Before
	public void forgetLoadingOfTestsBefore() throws Exception {
		Field loading = LoadingUtil.class.getDeclaredField("loading");
		loading.setAccessible(true);
		loading.set(null, null);
	}

	/** Lets the answers still on their way arrive now, so that none lands in the next test. */
	@After
	public void drain() throws Exception {
		Field field = CustomHttpClient.class.getDeclaredField("asyncHttpClient");
		field.setAccessible(true);
		waitFor(() -> field.get(null) == null || ((OkHttpClient) field.get(null)).dispatcher().runningCallsCount() == 0);
		settle();
		LoadingUtil.hideLoading();
	}

	/** Logged in, on the me tab, its profile in. */
	static MainActivity mineTab() {
		MainActivity main = login();
		((RadioButton) main.findViewById(R.id.radiobutton_mine)).setChecked(true);
		waitFor(() -> text(main.findViewById(R.id.relativelayout_myaccount), R.id.textview_date).contains("年"));
		return main;
	}

	/** The seed's doctor as the server holds it. */
	static JSONObject doctor() throws Exception {
		return Server.state.find("doctors", "doctorId", 1);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits until the screen has closed itself, then goes back to the one under it as the system
	 * does: that one resumes (and so takes the answers) before the closed one is destroyed.
	 */
	static void closed(Activity child, Activity parent) {
		waitFor(child::isFinishing);
		new Instrumentation().callActivityOnResume(parent);
		destroy(child);
	}

	/** As closed(), handing the child's result to the parent that asked for it first. */
	static void returned(Activity child, Activity parent) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		closed(child, parent);
	}

	/** Runs the main looper until the loading dialog of the last request has gone, i.e. its answer is in. */
	static void answered() {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the label in the dialog shown last. */
	static void tapInDialog(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = withText(dialog.getWindow().getDecorView(), label);
		assertNotNull("no dialog view shows " + label, view);
		view.performClick();
	}

	/** Answers the activity the screen started last for a result, as that activity would. */
	static void answer(Activity activity, Intent data) {
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing asked", asked);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
	}

	/** After 从相册选择: the gallery hands back a photo, the cropper its 320×320 bitmap. */
	static void pickPhoto(Activity activity) {
		tapInDialog("从相册选择");
		answer(activity, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer(activity, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
	}

	/** Adds a paid income of the doctor, at the time given ("yyyy-MM-dd HH:mm:ss"). */
	static void income(int type, double amount, String payTime, String patientName, String content) throws Exception {
		Server.state.add("incomes", "doctorIncomeRecordId", new JSONObject().put("doctorId", 1).put("type", type)
				.put("income", amount).put("payTime", payTime).put("isValid", 1).put("orderId", 2000).put("patientName", patientName)
				.put("userId", 1).put("userRelationId", 1).put("content", content));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Every text a view shows, its own and its shown children's, joined. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
					texts.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
				}
			}
		}
		return texts.toString();
	}

	/** The texts of each row of a list, as its adapter draws them (header and footer rows excluded), one space between. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)).trim().replaceAll("\\s+", " "));
		}
		return rows;
	}
}
