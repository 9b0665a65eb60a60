// Stand-in for the Qiniu Android SDK (its real one only talks to Qiniu's hosts): put() POSTs the bytes
// to <obvorix.baseUrl>/qiniu/upload?token=…[&key=…] on a background thread and calls the handler on
// the main thread with the key and the server's JSON ({"key": …}); a failed upload gets a JSONObject
// without "key" and a ResponseInfo with the error.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UploadManager {

	/**
	 * options is ignored, while Qiniu's SDK reads parameters, MIME type and progress handling from
	 * it.
	 */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int statusCode = -1;
				String error = null;
				JSONObject response = new JSONObject();
				try {
					String url = System.getProperty("obvorix.baseUrl", "http://127.0.0.1:18080") + "/qiniu/upload?token="
							+ URLEncoder.encode(token, "UTF-8") + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = connection.getOutputStream();
					out.write(data);
					out.close();
					statusCode = connection.getResponseCode();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					response = new JSONObject(body.toString("UTF-8"));
					if (!response.has("key")) {
						error = body.toString("UTF-8");
					}
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final ResponseInfo info = new ResponseInfo(statusCode, error);
				final JSONObject result = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(result.optString("key", key), info, result);
					}
				});
			}
		}).start();
	}
}
