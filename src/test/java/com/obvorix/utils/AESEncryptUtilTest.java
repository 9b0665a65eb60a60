package com.obvorix.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvorix.api.Urls;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The AES request protocol that login rests on: the app encrypts, the server decrypts. */
@RunWith(RobolectricTestRunner.class)
public class AESEncryptUtilTest {

	private final OkHttpClient http = new OkHttpClient();

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	private JSONObject call(Request.Builder request) throws Exception {
		return new JSONObject(http.newCall(request.addHeader("deviceId", PreferenceUtil.getString("deviceId")).build()).execute().body().string());
	}

	private JSONObject login(String password) throws Exception {
		final HashMap[] params = new HashMap[1];
		AESEncryptUtil.encrypt("phone=13800000001&password=" + Utils_md5(password), new AESEncryptUtil.EncryptHandler() {
			@Override
			public void encryptDone(HashMap result) {
				params[0] = result;
			}
		});
		while (params[0] == null) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return call(new Request.Builder().url(Urls.LOGIN).post(new FormBody.Builder().add("params", (String) params[0].get("params")).build()));
	}

	private static String Utils_md5(String password) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("md5").digest(password.toUpperCase().getBytes())) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void encryptedLoginIsReadByTheServer() throws Exception {
		JSONObject device = call(new Request.Builder().url(Urls.REGISTER_DEVICE)).getJSONObject("result");
		PreferenceUtil.saveString("deviceId", device.getString("deviceId"));
		PreferenceUtil.saveString("aesKey", device.getString("aesKey"));

		JSONObject ok = login("123456");
		assertEquals(1, ok.getInt("code"));
		assertEquals("1", ok.getJSONObject("result").getJSONObject("doctor").getString("doctorId"));

		JSONObject wrong = login("654321");
		assertEquals(0, wrong.getInt("code"));
		assertEquals("手机号或密码错误", wrong.getString("message"));
	}
}
