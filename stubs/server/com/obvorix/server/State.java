// Replacement backend's state: the seed's collections (JSON arrays of records), changed in place.
package com.obvorix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class State {

	public final JSONObject db;

	State(JSONObject db) {
		this.db = db;
	}

	/** A collection; an absent one starts empty. */
	public JSONArray list(String name) throws Exception {
		JSONArray array = db.optJSONArray(name);
		if (array == null) {
			array = new JSONArray();
			db.put(name, array);
		}
		return array;
	}

	public List<JSONObject> where(String name, String key, Object value) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		JSONArray array = list(name);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (String.valueOf(value).equals(item.opt(key) == null ? null : String.valueOf(item.opt(key)))) {
				found.add(item);
			}
		}
		return found;
	}

	public JSONObject findOrNull(String name, String key, Object value) throws Exception {
		List<JSONObject> found = where(name, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject find(String name, String key, Object value) throws Exception {
		JSONObject item = findOrNull(name, key, value);
		if (item == null) {
			throw new Server.Fail("记录不存在");
		}
		return item;
	}

	/** Adds a record under the next free id. */
	public JSONObject add(String name, String idKey, JSONObject item) throws Exception {
		int max = 0;
		JSONArray array = list(name);
		for (int i = 0; i < array.length(); i++) {
			max = Math.max(max, array.getJSONObject(i).optInt(idKey));
		}
		item.put(idKey, max + 1);
		array.put(item);
		return item;
	}

	public void remove(String name, JSONObject item) throws Exception {
		JSONArray array = list(name);
		for (int i = 0; i < array.length(); i++) {
			if (array.get(i) == item) {
				array.remove(i);
				return;
			}
		}
	}

	/** {dataList, total}: the items from index from on, at most size of them. */
	public static JSONObject page(List<JSONObject> items, int from, int size) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(items.size(), from + size); i++) {
			data.put(items.get(i));
		}
		return new JSONObject().put("dataList", data).put("total", items.size());
	}
}
