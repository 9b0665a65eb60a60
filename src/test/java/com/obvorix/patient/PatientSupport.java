package com.obvorix.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvorix.AppSupport;
import com.obvorix.R;
import com.obvorix.login.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the patients-tab tests share: the tab itself, list rows as drawn, screens that return results. */
public abstract class PatientSupport extends AppSupport {

	/** The seed's doctor logged in, on the patients tab, its three answers shown. */
	static MainActivity patientTab() {
		MainActivity main = login();
		((RadioButton) main.findViewById(R.id.radiobutton_huanzhe)).setChecked(true);
		// The tab sends its requests before its fragment is committed (MainActivity.java:144); a device
		// runs the commit long before a reply comes, here the looper might not: run it now.
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> text(main, R.id.textview_total).startsWith("全部患者 "));
		settle();
		return main;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows of a list (no header or footer), each as the texts its adaptor draws, joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	static List<String> rows(Activity activity, int id) {
		return rows((ListView) activity.findViewById(id));
	}

	static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).length() == 0 ? "" : ((TextView) view).getText() + " ";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Taps the row (counted without the header) as the list reports it to its item listener. */
	static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The view with the given id inside a row, as its adaptor draws it: a row's own buttons. */
	static View inRow(ListView list, int row, int id) {
		View found = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).findViewById(id);
		assertNotNull(found);
		return found;
	}

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Like next(), keeping the controller, so that the screen can take a result and resume. */
	static <T extends Activity> T open(Class<T> activity) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Back from a finished screen to the one that started it for a result: the result, then onResume. */
	static void backTo(Activity caller, Activity finished) {
		ActivityController<?> controller = controllers.get(caller);
		if (controller != null) {
			controller.pause();
		}
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		if (controller != null) {
			controller.resume();
		}
	}
}
