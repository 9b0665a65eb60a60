// Replacement backend: device, keys, account and login routes, registration, find password, the
// doctor's profile and times, settings, change of phone and password. The SMS code is made here and
// printed to the log, which stands in for the SMS.
package com.obvorix.server;

import org.json.JSONObject;

import java.util.Random;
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
		// 注册：发验证码 → 校验 → 建账号
		Server.route("/m/doctor/open/checkRegisterDoctorPhone", r -> {
			if (Server.state.findOrNull("doctors", "phone", r.param("phone")) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			sendCode(r.param("phone"));
			return "";
		});
		Server.route("/m/doctor/open/checkVerificationCode", r -> {
			JSONObject code = Server.state.findOrNull("verificationCodes", "phone", r.param("phone"));
			if (code == null || !code.getString("code").equals(r.param("verificationCode").trim())) {
				throw new Server.Fail("验证码错误");
			}
			code.put("verified", true);
			return "";
		});
		Server.route("/m/doctor/open/registerAppDoctor", r -> {
			String phone = r.param("phone");
			if (Server.state.findOrNull("doctors", "phone", phone) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			verified(phone);
			JSONObject doctor = new JSONObject(Server.state.db.getJSONObject("newDoctor").toString())
					.put("phone", phone).put("password", r.param("password"));
			Server.state.add("doctors", "doctorId", doctor);
			doctor.put("doctorHomePage", "http://doctor.example/home/" + doctor.getInt("doctorId"));
			return new JSONObject().put("doctorId", doctor.getInt("doctorId"));
		});
		Server.route("/m/doctor/setDoctorInformation", r -> {
			// 职称：滚轮序号 0~4，“其他”(4) 存为 10，与我的页面一致
			int professional = r.intParam("professional");
			r.doctor().put("fullname", r.param("fullname")).put("hospitalName", r.param("hospitalName"))
					.put("hospitalDeptName", r.param("hospitalDeptName"))
					.put("professional", professional == 4 ? 10 : professional)
					.put("professionalName", PROFESSIONS[Math.min(Math.max(professional, 0), 4)])
					.put("outPatientTime", r.param("outPatientTime")).put("operationTime", r.param("operationTime"))
					.put("busyTime", r.param("busyTime")).put("qrcode", r.param("qrcode"))
					.put("wardAddress", r.param("wardAddress")).put("expert", r.param("expert"));
			return "";
		});
		Server.route("/m/doctor/updateDoctorOutpatientTime", r -> update(r, "outPatientTime"));
		Server.route("/m/doctor/updateDoctorOperationTime", r -> update(r, "operationTime"));
		Server.route("/m/doctor/updateDoctorBusyTime", r -> update(r, "busyTime"));
		Server.route("/m/doctor/updateDoctorWardAddress", r -> update(r, "wardAddress"));
		Server.route("/m/doctor/open/getDoctorProtocol", r -> Server.state.db.getJSONObject("doctorProtocol").getString("content"));
		Server.route("/m/doctor/open/login", r -> {
			JSONObject doctor = Server.state.findOrNull("doctors", "phone", r.param("phone"));
			if (doctor == null || !doctor.getString("password").equals(r.param("password"))) {
				throw new Server.Fail("手机号或密码错误");
			}
			int doctorId = doctor.getInt("doctorId");
			return new JSONObject().put("doctor", publicDoctor(doctor)).put("rcUserId", "doctor" + doctorId)
					.put("token", Server.newToken(doctorId)).put("rcToken", "rc" + doctorId);
		});
		// 找回密码
		Server.route("/m/doctor/open/checkDoctorPhoneExists", r -> {
			if (Server.state.findOrNull("doctors", "phone", r.param("phone")) == null) {
				throw new Server.Fail("该手机号未注册");
			}
			sendCode(r.param("phone"));
			return "";
		});
		Server.route("/m/doctor/open/updatePassword", r -> {
			JSONObject doctor = Server.state.findOrNull("doctors", "phone", r.param("phone"));
			if (doctor == null) {
				throw new Server.Fail("该手机号未注册");
			}
			verified(r.param("phone"));
			doctor.put("password", r.param("password"));
			return "";
		});
		// 设置、账户安全
		Server.route("/m/doctor/getAboutUs", r -> Server.state.db.getJSONObject("aboutUs"));
		Server.route("/m/doctor/logout", r -> {
			Server.tokens.remove(r.headers.get("token"));
			return "";
		});
		Server.route("/m/doctor/getDoctorUserPhoneNumber", r -> {
			JSONObject doctor = r.doctor();
			if (!r.params.containsKey("patientId")) {
				return doctor.getString("phone");
			}
			// 电话回拨：医生与患者双方的号码
			JSONObject patient = Server.state.find("patients", "patientId", r.intParam("patientId"));
			return new JSONObject().put("doctorPhoneNumber", doctor.getString("phone")).put("doctorName", doctor.getString("fullname"))
					.put("doctorHeadPortrait", doctor.getString("headPortrait"))
					.put("patientPhoneNumber", patient.getString("userPhone")).put("patientName", patient.getString("patientCall"))
					.put("patientHeadPortrait", patient.getString("headPortrait"));
		});
		Server.route("/m/doctor/checkDoctorPhoneExists", r -> {
			if (Server.state.findOrNull("doctors", "phone", r.param("phone")) != null) {
				throw new Server.Fail("该手机号已注册");
			}
			sendCode(r.param("phone"));
			return "";
		});
		Server.route("/m/doctor/updatePhoneAndPassword", r -> {
			JSONObject other = Server.state.findOrNull("doctors", "phone", r.param("phone"));
			if (other != null && other != r.doctor()) {
				throw new Server.Fail("该手机号已注册");
			}
			verified(r.param("phone"));
			r.doctor().put("phone", r.param("phone")).put("password", r.param("password"));
			return "";
		});
		Server.route("/m/doctor/checkOldPassword", r -> {
			if (!r.doctor().getString("password").equals(r.param("password"))) {
				throw new Server.Fail("原密码错误");
			}
			return "";
		});
		Server.route("/m/doctor/updateNewPassword", r -> {
			r.doctor().put("password", r.param("password"));
			return "";
		});
	}

	static final String[] PROFESSIONS = {"住院医师", "主治医师", "副主任医师", "主任医师", "其他"};

	/** A new 6-digit code for the phone, kept in verificationCodes and logged in place of the SMS. */
	static void sendCode(String phone) throws Exception {
		String code = String.format("%06d", new Random().nextInt(1000000));
		JSONObject record = Server.state.findOrNull("verificationCodes", "phone", phone);
		if (record == null) {
			record = new JSONObject().put("phone", phone);
			Server.state.list("verificationCodes").put(record);
		}
		record.put("code", code).put("verified", false);
		System.out.println("[sms] " + phone + " 验证码 " + code);
	}

	/** Uses up the check of the code sent to the phone: one change for each checked code. */
	static void verified(String phone) throws Exception {
		JSONObject code = Server.state.findOrNull("verificationCodes", "phone", phone);
		if (code == null || !code.optBoolean("verified")) {
			throw new Server.Fail("请先验证手机号");
		}
		code.put("verified", false);
	}

	/** One field of the doctor's profile set from the parameter of the same name. */
	static Object update(Server.Request r, String key) throws Exception {
		r.doctor().put(key, r.param(key));
		return "";
	}

	/** The doctor as the app reads it: everything but the password. */
	static JSONObject publicDoctor(JSONObject doctor) throws Exception {
		JSONObject copy = new JSONObject(doctor.toString());
		copy.remove("password");
		return copy;
	}
}
