/*
 * Shows the weekly clinic schedule in a list and returns it, uploading it first when it changed.
 * Three JSON arrays arrive as intent extras: clinic records fill hashMap with one ItemMenzhenTime
 * per slot, while surgery and busy records fill timeMap with a message per slot, and both maps go
 * to the list adapter. Slots are numbered dayOfWeek * 3 + timeOfDay, so Monday morning is 0 and
 * Sunday night is 20. done rebuilds a seven-record JSON array from hashMap and calls back, which
 * builds a readable summary, uploads the array if it differs from what arrived, and returns both
 * as the result.
 */
package com.obvorix.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.MenzhenTimeAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemMenzhenTime;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 出诊时间
 */
public class MenzhenTimeActivity extends BaseActivity {

    private ListView listView;

    private MenzhenTimeAdapter adapter;

    /**
     * Clinic slots keyed by the slot number as a decimal string, e.g. Wednesday afternoon is "7"
     * (2 * 3 + 1); a later record for the same slot replaces the earlier one.
     */
    private HashMap<String ,ItemMenzhenTime> hashMap = new HashMap<String ,ItemMenzhenTime>();

    /**
     * Current clinic schedule as a JSON array string; done replaces it, and it becomes both the
     * upload body and the "data" result extra.
     */
    private String jsonString= "";

    private String jsonShoushuTime = "";
    private String jsonMangluTime = "";

    /**
     * Copy of the schedule as received, compared with jsonString in back to decide whether to
     * upload.
     */
    private String originalString = "";

    // 日:上午 下午 晚上
    private StringBuilder builder = new StringBuilder();

    /**
     * Indexed by dayOfWeek 0 to 6, so day value 1 in the JSON maps to the first entry,
     * R.string.Monday.
     */
    private int dayStringIds[] = new int[]{R.string.Monday, R.string.Tuesday, R.string.Wednesday, R.string.Thursday, R.string.Friday, R.string.Saturday, R.string.Sunday};

    /**
     * Slots taken by surgery or busy time, numbered as in hashMap but with Integer keys, each
     * mapped to the message for its kind; busy records load last and replace a surgery message on
     * the same slot.
     */
    private HashMap<Integer, String> timeMap = new HashMap<Integer, String>(); //  上午 下午 晚上

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menzhen_time);
        // Any of the three extras may be absent; a null string skips its parsing block and leaves
        // the matching map without those entries.
        jsonString = getIntent().getStringExtra("jsonMenzhenTime");
        originalString = jsonString;
        jsonShoushuTime = getIntent().getStringExtra("jsonShoushuTime");
        jsonMangluTime = getIntent().getStringExtra("jsonMangluTime");
        if (jsonString != null) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int index = 0; index < array.length(); index ++) {
                    // The catch sits outside the loop, so a JSONException in one record stops
                    // reading the records after it, while slots already stored are kept.
                    fillGridData(array.getJSONObject(index), "您已经在门诊时间里设置了该时间，不能再设置!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonShoushuTime != null) {
            try {
                JSONArray array = new JSONArray(jsonShoushuTime);
                for (int index = 0; index < array.length(); index ++) {
                    fillGridDataShoushu(array.getJSONObject(index), "您已经在手术时间里设置了该时间，不能再设置!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonMangluTime != null) {
            try {
                JSONArray array = new JSONArray(jsonMangluTime);
                for (int index = 0; index < array.length(); index ++) {
                    fillGridDataManglu(array.getJSONObject(index), "您已经在忙碌时间里设置了该时间，不能再设置!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listView = (ListView) findViewById(R.id.listview_menzhen);
        // Both maps are handed over as they are; done later serializes whatever hashMap holds at
        // that point.
        adapter = new MenzhenTimeAdapter(hashMap, this, timeMap);
        listView.setAdapter(adapter);
    }

    private void fillGridData(JSONObject json, String tipString) throws JSONException {
        // outPatientDay runs 1 to 7 and becomes 0 to 6; a flag counts as set only when it parses
        // to 1. Example: {outPatientDay "3", morning "1", night "1"} stores keys "6" and "8".
        int dayOfWeek = Integer.parseInt(json.getString("outPatientDay")) - 1; // 0~6
        int timeOfDay = 0; // 0:上午  1：下午 2：晚上
        if (Integer.parseInt(json.getString("morning")) == 1) { // 上午
            timeOfDay = 0;
            hashMap.put(String.valueOf(dayOfWeek * 3 + timeOfDay), new ItemMenzhenTime(json.getString("morningAddress"), String.valueOf(dayOfWeek), String.valueOf(timeOfDay)));
        }
        if (Integer.parseInt(json.getString("afternoon")) == 1) { // 下午
            timeOfDay = 1;
            hashMap.put(String.valueOf(dayOfWeek * 3 + timeOfDay), new ItemMenzhenTime(json.getString("afternoonAddress"), String.valueOf(dayOfWeek), String.valueOf(timeOfDay)));
        }
        if (Integer.parseInt(json.getString("night")) == 1) { // 晚上
            timeOfDay = 2;
            hashMap.put(String.valueOf(dayOfWeek * 3 + timeOfDay), new ItemMenzhenTime(json.getString("nightAddress"), String.valueOf(dayOfWeek), String.valueOf(timeOfDay)));
        }
    }

    private void fillGridDataShoushu(JSONObject json, String tipString) throws JSONException {
        // Same slot numbering as fillGridData, but only the slot number and tipString are kept; no
        // address is read.
        int dayOfWeek = Integer.parseInt(json.getString("operationDay")) - 1; // 0~6
        int timeOfDay = 0; // 0:上午  1：下午 2：晚上
        if (Integer.parseInt(json.getString("morning")) == 1) { // 上午
            timeOfDay = 0;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
        if (Integer.parseInt(json.getString("afternoon")) == 1) { // 下午
            timeOfDay = 1;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
        if (Integer.parseInt(json.getString("night")) == 1) { // 晚上
            timeOfDay = 2;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
    }

    private void fillGridDataManglu(JSONObject json, String tipString) throws JSONException {
        // Busy records carry their day in busyDay; otherwise this matches fillGridDataShoushu.
        int dayOfWeek = Integer.parseInt(json.getString("busyDay")) - 1; // 0~6
        int timeOfDay = 0; // 0:上午  1：下午 2：晚上
        if (Integer.parseInt(json.getString("morning")) == 1) { // 上午
            timeOfDay = 0;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
        if (Integer.parseInt(json.getString("afternoon")) == 1) { // 下午
            timeOfDay = 1;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
        if (Integer.parseInt(json.getString("night")) == 1) { // 晚上
            timeOfDay = 2;
            timeMap.put(dayOfWeek * 3 + timeOfDay, tipString);
        }
    }

    @Override
    public void back(View view) {
        // The summary is built only when there is schedule data; after done with an empty hashMap
        // jsonString is "" and the "dayString" result stays empty.
        if (jsonString != null && jsonString.length() > 0) {
            createManReadString();
            if (builder.length() > 0) {
                // Drops the final ';' that initManReadDayString appends after each day.
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        // The list is uploaded only when it differs from what was passed in; a null original never
        // uploads. The activity finishes in onFinish whether or not the update succeeded. The
        // result is set only when the server returns code 1.
        if (originalString != null && !originalString.equals(jsonString)) {
            LoadingUtil.showLoading(this);
            // The stored doctorId must be a decimal integer string, since Integer.parseInt throws
            // otherwise.
            UrlRequest.updateOutPatientTime(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), jsonString, new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1) {
                        // Uses the summary built above, before the request was sent.
                        MenzhenTimeActivity.this.setResult(1, new Intent().putExtra("data", jsonString).putExtra("dayString", builder.toString()));
                    }
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    MenzhenTimeActivity.this.finish();
                }
            });
        } else {
            // With no change nothing is sent and the result carries the current data at once.
            setResult(1, new Intent().putExtra("data", jsonString).putExtra("dayString", builder.toString()));
            finish();
        }
    }

    public void done(View view) {
        // Cleared first so that an empty hashMap yields "" rather than the old schedule.
        jsonString = "";
        if (hashMap.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                // Seven blank records for days "1" to "7" at array indexes 0 to 6, so createJson
                // finds a day's record by its 0-based index and every day is present even with no
                // slots.
                initJsonArray(jsonArray, "1");
                initJsonArray(jsonArray, "2");
                initJsonArray(jsonArray, "3");
                initJsonArray(jsonArray, "4");
                initJsonArray(jsonArray, "5");
                initJsonArray(jsonArray, "6");
                initJsonArray(jsonArray, "7");
                // Each slot sets only its own flag and address on its day's record, so HashMap
                // iteration order does not change the result.
                for (String key : hashMap.keySet()) {
                    ItemMenzhenTime item = hashMap.get(key);
                    createJson(jsonArray, Integer.parseInt(item.getDay()), item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = jsonArray.toString();
        }
        // back does not read its view argument.
        back(null);
    }

    /**
     * Appends one day to builder, e.g. a Tuesday with morning and night gives "<Tuesday>:上午,晚上;".
     * temp is scratch space shared across days and is cleared after any day that produced text, so
     * it is empty on each entry.
     */
    private void initManReadDayString(int dayOfWeek, StringBuilder temp) {
        String dayString = getResources().getString(dayStringIds[dayOfWeek]);
        if (hashMap.containsKey(String.valueOf(dayOfWeek * 3))) { // 上午
            temp.append(String.format("%s:上午", dayString));
        }
        if (hashMap.containsKey(String.valueOf(dayOfWeek * 3 + 1))) { // 下午
            // A non-empty temp means an earlier slot of this day already wrote the day label, so
            // only a comma and the period are added.
            if (temp.length() > 0) {
                temp.append(",下午");
            } else {
                temp.append(String.format("%s:下午", dayString));
            }
        }
        if (hashMap.containsKey(String.valueOf(dayOfWeek * 3 + 2))) { // 晚上
            if (temp.length() > 0) {
                temp.append(",晚上");
            } else {
                temp.append(String.format("%s:晚上", dayString));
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
        // Walks Monday to Sunday in order, so the summary follows week order regardless of hashMap
        // iteration.
        for (int i = 0; i < 7; i++) {
            initManReadDayString(i, temp);
        }
    }

    private void initJsonArray(JSONArray jsonArray, String day) throws JSONException {
        jsonArray.put(new JSONObject().put("outPatientDay", day)
                .put("morning", "0")
                .put("afternoon", "0")
                .put("night", "0")
                .put("morningAddress", "")
                .put("afternoonAddress", "")
                .put("nightAddress", ""));
    }

    private void createJson(JSONArray jsonArray, int day, ItemMenzhenTime item) throws JSONException {
        // day is the item's 0-based day, matching the index set up by initJsonArray; e.g. item day
        // "2" edits the record for outPatientDay "3".
        JSONObject json = jsonArray.getJSONObject(day);
        String timeOfDay = item.getTimeOfDay(); // 0:上午  1：下午 2：晚上
        String address = item.getAddress();
        if (timeOfDay.equals("0")) {
            json.put("morning", "1");
            json.put("morningAddress", address);
        } else if (timeOfDay.equals("1")) {
            json.put("afternoon", "1");
            json.put("afternoonAddress", address);
        } else {
            // Any timeOfDay other than "0" or "1" is treated as night.
            json.put("night", "1");
            json.put("nightAddress", address);
        }

    }
}
