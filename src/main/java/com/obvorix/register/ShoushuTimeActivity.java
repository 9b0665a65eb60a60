/*
 * Lets a user pick weekly operation slots (morning, afternoon or night for each of seven days) and
 * sends the changed schedule back to the caller and, when changed, to the server. onCreate reads
 * three JSON arrays from the intent: chosen operation slots go into hashMap, while outpatient and
 * busy slots go into timeMap, and both maps are handed to ShoushuTimeAdapter. done rebuilds
 * jsonString from hashMap and calls back. back builds a readable day summary in builder, uploads
 * jsonString only if it differs from the string first received, then returns both strings with
 * result code 2 and finishes.
 */
package com.obvorix.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.ShoushuTimeAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemShoushuTime;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class ShoushuTimeActivity extends BaseActivity {

	private ListView listView;
	private ShoushuTimeAdapter adapter;
	// key: day * 3 + timeOfDay (0 morning, 1 afternoon, 2 night)
	private HashMap<String, ItemShoushuTime> hashMap = new HashMap<String, ItemShoushuTime>();
	private String jsonString = "";
	/**
	 * Copy of the incoming schedule; back compares jsonString against it to decide whether an
	 * upload is needed.
	 */
	private String originalString = "";
	private String jsonMenzhenTime = "", jsonMangluTime = "";
	/**
	 * Readable summary built by createManReadString; it is returned under "dayString".
	 */
	private StringBuilder builder = new StringBuilder();
	/**
	 * Indexed by zero-based day, so index 0 is the Monday label and index 6 the Sunday label.
	 */
	private int[] stringIds = new int[] { R.string.Monday, R.string.Tuesday,
			R.string.Wednesday, R.string.Thursday, R.string.Friday,
			R.string.Saturday, R.string.Sunday };
	// slots already taken by outpatient or busy time, with the message to show
	private HashMap<Integer, String> timeMap = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoushu_time);

		jsonString = getIntent().getStringExtra("jsonShoushuTime");
		originalString = jsonString;
		jsonMenzhenTime = getIntent().getStringExtra("jsonMenzhenTime");
		jsonMangluTime = getIntent().getStringExtra("jsonMangluTime");
		// Each of the three extras may be absent and is then skipped. A JSONException stops only
		// that array's loop, so entries added before it stay in the maps.
		if (jsonString != null) {
			try {
				JSONArray array = new JSONArray(jsonString);
				for (int i = 0; i < array.length(); i++) {
					fillGridData(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (jsonMenzhenTime != null) {
			try {
				JSONArray array = new JSONArray(jsonMenzhenTime);
				for (int i = 0; i < array.length(); i++) {
					fillGridDataMenzhen(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (jsonMangluTime != null) {
			try {
				JSONArray array = new JSONArray(jsonMangluTime);
				for (int i = 0; i < array.length(); i++) {
					fillGridDataManglu(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		listView = (ListView) findViewById(R.id.listview_shoushu);
		// The adapter gets the same map instances, so selections it changes are what done later
		// reads from hashMap.
		adapter = new ShoushuTimeAdapter(hashMap, this, timeMap);
		listView.setAdapter(adapter);
	}

	private void fillGridData(JSONObject object) throws JSONException {
		// operationDay is one-based; subtracting 1 gives day 0 to 6. Example: "3" gives day 2, and
		// an afternoon flag gives key 1 + 2*3 = 7, stored as "7".
		int day = Integer.parseInt(object.getString("operationDay")) - 1;
		int timeOfDay = 0;
		if (Integer.parseInt(object.getString("morning")) == 1) {
			// Java evaluates timeOfDay + day * 3 as integer addition before appending "", so the
			// key is the slot number as text, not a concatenation.
			hashMap.put(timeOfDay + day * 3 + "", new ItemShoushuTime(day + "",
					timeOfDay + ""));
		}
		timeOfDay = 1;
		if (Integer.parseInt(object.getString("afternoon")) == 1) {
			hashMap.put(timeOfDay + day * 3 + "", new ItemShoushuTime(day + "",
					timeOfDay + ""));
		}
		timeOfDay = 2;
		if (Integer.parseInt(object.getString("night")) == 1) {
			hashMap.put(timeOfDay + day * 3 + "", new ItemShoushuTime(day + "",
					timeOfDay + ""));
		}
	}

	/**
	 * Uses the same slot numbering as fillGridData, but keys are Integers and values are the
	 * message shown for that slot.
	 */
	private void fillGridDataMenzhen(JSONObject object) throws JSONException {
		int day = Integer.parseInt(object.getString("outPatientDay")) - 1;
		int timeOfDay = 0;
		if (Integer.parseInt(object.getString("morning")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在门诊时间里设置了该时间，不能再设置!");
		}
		timeOfDay = 1;
		if (Integer.parseInt(object.getString("afternoon")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在门诊时间里设置了该时间，不能再设置!");
		}
		timeOfDay = 2;
		if (Integer.parseInt(object.getString("night")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在门诊时间里设置了该时间，不能再设置!");
		}
	}

	private void fillGridDataManglu(JSONObject object) throws JSONException {
		int day = Integer.parseInt(object.getString("busyDay")) - 1;
		int timeOfDay = 0;
		if (Integer.parseInt(object.getString("morning")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在忙碌时间里设置了该时间，不能再设置!");
		}
		timeOfDay = 1;
		if (Integer.parseInt(object.getString("afternoon")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在忙碌时间里设置了该时间，不能再设置!");
		}
		timeOfDay = 2;
		if (Integer.parseInt(object.getString("night")) == 1) {
			timeMap.put(timeOfDay + day * 3, "您已经在忙碌时间里设置了该时间，不能再设置!");
		}
	}

	@Override
	public void back(View view) {
		// Summary text is built only when a schedule string exists. The deleteCharAt call removes
		// the trailing ";" left by the last day.
		if (jsonString != null && jsonString.length() > 0) {
			createManReadString();
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
		}
		// A null original skips the upload and goes to the else branch. Otherwise any difference,
		// including an empty string produced by done, triggers the request.
		if (originalString != null && !originalString.equals(jsonString)) {
			LoadingUtil.showLoading(this);
			String doctorId = PreferenceUtil.getString("doctorId");
			// doctorId comes from preferences and must parse as an int.
			UrlRequest.updateOperationTime(this,
					Integer.parseInt(doctorId), jsonString,
					new ResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers,
									responseString);
							ResponseData data = JSONParseUtil
									.parseJSON(responseString);
							// Result 2 is set only when the server code is 1. onFinish closes
							// the activity whether the request succeeded or not.
							if (data.getCode() == 1) {
								setResult(2,
										new Intent().putExtra("data",
												jsonString).putExtra("dayString",
												builder.toString()));
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							finish();
						}
					});
		} else {
			setResult(2, new Intent().putExtra("data", jsonString).putExtra(
					"dayString", builder.toString()));
			finish();
		}
	}

	public void done(View view) {
		// An empty selection leaves jsonString as "".
		jsonString = "";
		if (hashMap.size() > 0) {
			JSONArray array = new JSONArray();
			try {
				// Adds seven objects for days 1 to 7 at array indexes 0 to 6, with every flag set
				// to "0".
				initJsonArray(array, "1");
				initJsonArray(array, "2");
				initJsonArray(array, "3");
				initJsonArray(array, "4");
				initJsonArray(array, "5");
				initJsonArray(array, "6");
				initJsonArray(array, "7");
				for (String key : hashMap.keySet()) {
					ItemShoushuTime item = hashMap.get(key);
					// item.getDay() is already zero-based, so it is the index of that day's
					// object. Example: key "7" has day "2", so it sets afternoon on index 2, which
					// is operationDay "3".
					createJson(array, Integer.parseInt(item.getDay()), item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonString = array.toString();
		}
		// Passing null is fine because back never reads the view.
		back(null);
	}

	/**
	 * Uses temp to collect one day's slots. Example: morning and night on Monday append the Monday
	 * label, then ":上午,晚上;" to builder.
	 */
	private void initManReadDayString(int i, StringBuilder temp) {
		String weekday = getResources().getString(stringIds[i]);
		if (hashMap.containsKey(3 * i + 0 + "")) {
			temp.append(String.format("%s:上午", weekday));
		}
		if (hashMap.containsKey(3 * i + 1 + "")) {
			// temp is emptied after each day, so a non-empty temp here means an earlier slot of
			// the same day was already written. Only the first slot carries the weekday prefix.
			if (temp.length() > 0) {
				temp.append(",下午");
			} else {
				temp.append(String.format("%s:下午", weekday));
			}
		}
		if (hashMap.containsKey(3 * i + 2 + "")) {
			if (temp.length() > 0) {
				temp.append(",晚上");
			} else {
				temp.append(String.format("%s:晚上", weekday));
			}
		}
		if (temp.length() > 0) {
			builder.append(temp.toString());
			builder.append(";");
			temp.delete(0, temp.length());
		}
	}

	private void createManReadString() {
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			initManReadDayString(i, temp);
		}
	}

	private void initJsonArray(JSONArray array, String day)
			throws JSONException {
		array.put(new JSONObject().put("operationDay", day)
				.put("morning", "0").put("afternoon", "0").put("night", "0"));
	}

	private void createJson(JSONArray array, int index, ItemShoushuTime item)
			throws JSONException {
		// Expects the seven objects from initJsonArray, in day order.
		JSONObject object = array.getJSONObject(index);
		String timeOfDay = item.getTimeOfDay();
		// Any value other than "0" or "1" is treated as night.
		if (timeOfDay.equals("0")) {
			object.put("morning", "1");
		} else if (timeOfDay.equals("1")) {
			object.put("afternoon", "1");
		} else {
			object.put("night", "1");
		}
	}

}
