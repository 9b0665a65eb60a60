// Replacement backend: device, keys, account and login routes.
package com.obvorix.server;

import org.json.JSONObject;

import java.util.UUID;

class AccountRoutes {

	static void register() {
		Server.route("/m/doctor/open/registerDevice", r -> {
			String deviceId = UUID.randomUUID().toString();
			String aesKey = UUID.randomUUID().toString().replace("-", "");
			Server.devices.put(deviceId, aesKey);
			return new JSONObject().put("deviceId", deviceId).put("aesKey", aesKey);
		});
		Server.route("/m/system/getAppKey", r -> new JSONObject()
				.put("qiniuDomain", Server.baseUrl() + "/files")
				.put("qiniuToken", "upload:" + UUID.randomUUID())
				.put("ronglianAppKey", "appKey").put("ronglianACCOUNTSID", "accountSid").put("ronglianAUTHTOKEN", "authToken"));
		Server.route("/m/doctor/open/registerAppDoctor", r -> {
			String phone = r.param("phone");
			if (Server.state.findOrNull("doctors", "phone", phone) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			JSONObject doctor = new JSONObject(Server.state.db.getJSONObject("newDoctor").toString())
					.put("phone", phone).put("password", r.param("password"));
			Server.state.add("doctors", "doctorId", doctor);
			doctor.put("doctorHomePage", "http://doctor.example/home/" + doctor.getInt("doctorId"));
			return "";
		});
		Server.route("/m/doctor/open/login", r -> {
			JSONObject doctor = Server.state.findOrNull("doctors", "phone", r.param("phone"));
			if (doctor == null || !doctor.getString("password").equals(r.param("password"))) {
				throw new Server.Fail("手机号或密码错误");
			}
			int doctorId = doctor.getInt("doctorId");
			return new JSONObject().put("doctor", publicDoctor(doctor)).put("rcUserId", "doctor" + doctorId)
					.put("token", Server.newToken(doctorId)).put("rcToken", "rc" + doctorId);
		});
		Server.route("/m/doctor/logout", r -> {
			Server.tokens.remove(r.headers.get("token"));
			return "";
		});
	}

	/** The doctor as the app reads it: everything but the password. */
	static JSONObject publicDoctor(JSONObject doctor) throws Exception {
		JSONObject copy = new JSONObject(doctor.toString());
		copy.remove("password");
		return copy;
	}
}
