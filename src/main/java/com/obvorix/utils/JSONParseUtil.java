/*
 * Turns a server response string into a ResponseData built from its "code", "message" and "result"
 * fields, with a fixed error value when parsing fails.
 */
package com.obvorix.utils;

import com.obvorix.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseUtil {
    /**
     * 将响应数据解析成JSONObject并得到code message result
     */
    public static ResponseData parseJSON(String response) {
        ResponseData rd;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            String result = jsonObject.getString("result");
            rd = new ResponseData(code, message, result);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable text or any missing field ends up here, and code -1 with empty strings
            // marks the failure for callers.
            rd = new ResponseData(-1, "", "");
        }
        return rd;
    }
}
