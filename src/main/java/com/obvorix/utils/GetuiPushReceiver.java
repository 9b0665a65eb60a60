/*
 * Handles broadcasts from the Getui push SDK by their command action. A message payload becomes a
 * local notification, and a new client id is reported to the server. Broadcasts without extras,
 * and all other actions, are ignored.
 */
package com.obvorix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushConsts;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推推送接收：clientId上报服务器；透传消息(JSON: title, content, url, url_type, type)转成通知
 */
public class GetuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are read as UTF-8 JSON; a null payload is skipped.
                    showNotification(new String(payload, StandardCharsets.UTF_8));
                }
                break;
            case PushConsts.GET_CLIENTID:
                // 登录后才有doctorId
                String doctorId = PreferenceUtil.getString("doctorId");
                // Without a stored doctorId, the client id is not reported.
                if (!TextUtils.isEmpty(doctorId)) {
                    UrlRequest.setClientId(context, Integer.parseInt(doctorId), bundle.getString("clientid"), "", new ResponseHandler());
                }
                break;
        }
    }

    private void showNotification(String payload) {
        try {
            JSONObject object = new JSONObject(payload);
            // A missing url and a JSON null url both give null; the opt getters give empty text
            // for a missing title or content and 0 for missing numbers.
            String url = object.isNull("url") ? null : object.getString("url");
            // isShow为2才发出通知
            NotificationUtil.createNotificationWithData(object.optString("title"), object.optString("content"), true,
                    url, object.optInt("url_type"), object.optInt("type"), 2);
        } catch (JSONException e) {
            // Malformed JSON only prints its trace, and no notification is shown.
            e.printStackTrace();
        }
    }
}
