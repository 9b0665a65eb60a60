// Replacement backend: the work tab's phone consultations, call-back numbers, appointments, patient
// profile (memo, main disease, name, follow, blacklist, delete), medical records and health records.
package com.obvorix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ClinicRoutes {

	static void register() {
		// 电话咨询：called 0 待回电，1 已处理
		Server.route("/m/doctor/getNewCallList", r -> calls(r, 0));
		Server.route("/m/doctor/getClosedCallList", r -> calls(r, 1));
		// 回拨号码，deletePhone 只带 phone：医生取自 token
		Server.route("/m/doctor/getPhoneList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject phone : Server.state.where("phones", "doctorId", r.doctor().getInt("doctorId"))) {
				list.put(phone);
			}
			return new JSONObject().put("list", list);
		});
		Server.route("/m/doctor/addPhone", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			String phone = r.param("phone").trim();
			if (!phone.matches("\\d{7,12}")) {
				throw new Server.Fail("号码格式不正确");
			}
			if (phone(doctorId, phone) != null) {
				throw new Server.Fail("该号码已添加");
			}
			return Server.state.add("phones", "phoneId", new JSONObject().put("doctorId", doctorId).put("phone", phone));
		});
		Server.route("/m/doctor/deletePhone", r -> {
			JSONObject phone = phone(r.doctor().getInt("doctorId"), r.param("phone"));
			if (phone == null) {
				throw new Server.Fail("号码不存在");
			}
			Server.state.remove("phones", phone);
			return "";
		});

		// 预约：agree -1 未确认，1 同意，0 拒绝
		Server.route("/m/doctor/getUnConfirmAppointmentList", r -> appointments(r, a -> !decided(a),
				Comparator.comparing((JSONObject a) -> a.optString("appointmentCreateTime")).reversed(), false));
		Server.route("/m/doctor/getConfirmAppointmentList", r -> appointments(r,
				a -> decided(a) && !LocalDate.parse(date(a)).isBefore(LocalDate.now()),
				Comparator.comparing(ClinicRoutes::date), true));
		Server.route("/m/doctor/getHistoryAppointmentList", r -> appointments(r, ClinicRoutes::decided,
				Comparator.comparing(ClinicRoutes::date).reversed(), false));
		Server.route("/m/doctor/getPatientAppointmentByAppointmentId", r -> {
			JSONObject a = appointment(r);
			JSONObject patient = Server.state.find("patients", "patientId", a.getInt("patientId"));
			String timespan = a.optString("timespan"), agreed = slot(a);
			return new JSONObject().put("appointmentId", a.getInt("appointmentId")).put("doctorId", a.getInt("doctorId"))
					.put("userRelationId", patient.getInt("userRelationId")).put("patientName", patient.getString("patientCall"))
					.put("gender", patient.getInt("gender")).put("age", patient.getInt("age"))
					.put("type", a.optInt("type", 2)).put("purpose", a.optString("purpose"))
					.put("conditionDescription", a.optString("conditionDescription")).put("alternateDesc", a.optString("alternateDesc"))
					.put("telephone", a.optString("telephone", patient.getString("userPhone")))
					.put("address", address(a)).put("newAddress", a.optString("newAddress"))
					.put("appointmentDateStr", a.optString("appointmentDate")).put("newAppointmentDateStr", date(a))
					.put("timespan", agreed).put("timeType", timeType(timespan)).put("newTimeType", timeType(agreed))
					.put("addressAppropriate", a.optInt("addressAppropriate", 1)).put("dateAppropriate", a.optInt("dateAppropriate", 1))
					.put("agree", Math.max(a.optInt("agree", 1), 0)).put("message", a.optString("message"))
					.put("appointmentCreateTime", a.optString("appointmentCreateTime")).put("appointmentPrice", a.optInt("appointmentPrice"))
					.put("ispay", a.optInt("ispay")).put("remind", a.optInt("remind")).put("remindDaySpan", a.optInt("remindDaySpan"))
					.put("appointmentReminderId", a.optInt("appointmentReminderId"));
		});
		Server.route("/m/doctor/updatePatientAppointment", r -> {
			JSONObject a = appointment(r);
			if (decided(a)) {
				throw new Server.Fail("该预约已处理");
			}
			String newAddress = r.param("newAddress", "").trim();
			String newDate = r.param("newAppointmentDate", "").trim();
			String timespan = r.param("timespan", "").trim();
			a.put("agree", r.intParam("agree") == 1 ? 1 : 0).put("isNew", false)
					.put("addressAppropriate", r.intParam("addressAppropriate")).put("dateAppropriate", r.intParam("dateAppropriate"))
					.put("newAddress", newAddress.isEmpty() ? a.optString("address") : newAddress)
					.put("newAppointmentDate", newDate.isEmpty() ? a.optString("appointmentDate") : newDate)
					.put("newTimespan", timespan.isEmpty() ? a.optString("timespan") : timespan)
					.put("message", r.param("message", ""));
			return "";
		});

		// 患者档案
		Server.route("/m/doctor/getPatientDetailInfoById", r -> patientDetail(r.doctor().getInt("doctorId"), r.intParam("patientId")));
		Server.route("/m/doctor/selectRemarksByDoctorPatient", r -> {
			JSONObject patient = Server.state.find("patients", "patientId", r.intParam("patientId"));
			JSONObject dp = doctorPatient(r.doctor().getInt("doctorId"), patient.getInt("patientId"));
			String name = dp == null ? "" : dp.optString("patientCall");
			// 备忘的键是 remaks，与 app 读的一致
			return new JSONObject().put("patientRemarkObject", new JSONObject()
					.put("remarkId", dp == null ? 0 : dp.getInt("remarkId"))
					.put("patientCall", name.isEmpty() ? patient.getString("patientCall") : name)
					.put("remaks", dp == null ? "" : dp.optString("remarks")));
		});
		Server.route("/m/doctor/updateRemarks", r -> set(r, "remarks", r.param("remarks")));
		Server.route("/m/doctor/updateMainDisease", r -> set(r, "mainDisease", r.param("mainDisease")));
		Server.route("/m/doctor/updatePatientCall", r -> {
			if (r.param("patientCall").trim().isEmpty()) {
				throw new Server.Fail("请输入患者名称");
			}
			return set(r, "patientCall", r.param("patientCall").trim());
		});
		Server.route("/m/doctor/addAttensionUser", r -> set(r, "isAttension", 1));
		Server.route("/m/doctor/cancelAttensionUser", r -> set(r, "isAttension", 0));
		Server.route("/m/doctor/addToMyPatients", r -> set(r, "isFamiliar", 1));
		Server.route("/m/doctor/addUserToBlackList", r -> set(r, "isBlack", 1));
		Server.route("/m/doctor/deleteUserFromBlackList", r -> set(r, "isBlack", 0));
		// 删除患者：报到记录和医生与患者的关系一起去掉
		Server.route("/m/doctor/deleteUserReport", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			JSONObject report = Server.state.find("reports", "userReportId", r.intParam("userReportId"));
			if (report.getInt("doctorId") != doctorId) {
				throw new Server.Fail("记录不存在");
			}
			Server.state.remove("reports", report);
			JSONObject dp = doctorPatient(doctorId, report.getInt("patientId"));
			if (dp != null) {
				Server.state.remove("doctorPatients", dp);
			}
			return "";
		});

		// 病历本、既往史
		Server.route("/m/doctor/getElectronicRecordList", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			String search = r.param("searchName", "").trim();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject record : Server.state.where("records", "patientId", r.intParam("patientId"))) {
				if (record.optInt("isDel") == 0 && matches(record, search)) {
					found.add(record(record, doctorId));
				}
			}
			found.sort(Comparator.comparing((JSONObject x) -> x.optString("diagnosisTime")).reversed());
			return State.page(found, r.intParam("startIndex"), r.intParam("pageSize"));
		});
		Server.route("/m/doctor/getDetailElectronicRecord", r ->
				record(Server.state.find("records", "electronicRecordId", r.intParam("electronicRecordId")), r.doctor().getInt("doctorId")));
		Server.route("/m/doctor/addCollectElectronicRecord", r -> collect(r, true));
		Server.route("/m/doctor/deleteCollectElectronicRecord", r -> collect(r, false));
		Server.route("/m/doctor/getPatientHealthRecordById", r -> {
			JSONObject patient = Server.state.find("patients", "patientId", r.intParam("patientId"));
			JSONObject health = Server.state.findOrNull("healthRecords", "patientId", patient.getInt("patientId"));
			if (health == null) {
				throw new Server.Fail("暂无健康档案");
			}
			double height = patient.getDouble("height"), weight = patient.getDouble("weight");
			return new JSONObject(health.toString()).put("allergy", patient.getString("allergy"))
					.put("height", height).put("weight", weight)
					.put("bmi", Math.round(weight / (height / 100) / (height / 100) * 10) / 10.0);
		});
	}

	interface Test {
		boolean of(JSONObject item) throws Exception;
	}

	/** The doctor's phone consultations in one state, newest first, one page. */
	static JSONObject calls(Server.Request r, int called) throws Exception {
		int doctorId = r.doctor().getInt("doctorId");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject call : Server.state.where("calls", "doctorId", doctorId)) {
			if (call.getInt("called") == called) {
				// 患者已不在服务器上的申请不带 patient
				JSONObject patient = Server.state.findOrNull("patients", "patientId", call.getInt("patientId")) == null ? null
						: patientDetail(doctorId, call.getInt("patientId"));
				// 这里的患者电话键是 phone
				if (patient != null) {
					patient.put("phone", patient.getString("userPhone"));
				}
				found.add(new JSONObject(call.toString()).put("patient", patient).put("restTime", restTime(call.getString("telephoneTime"))));
			}
		}
		found.sort(Comparator.comparing((JSONObject c) -> c.optString("telephoneTime")).reversed());
		return State.page(found, r.intParam("startIndex"), r.intParam("pageSize"));
	}

	/** 回电时限：申请后 24 小时内，剩余时间如 "3小时20分钟" */
	static String restTime(String telephoneTime) {
		LocalDateTime asked = LocalDateTime.parse(telephoneTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		long minutes = Math.max(0, ChronoUnit.MINUTES.between(LocalDateTime.now(), asked.plusHours(24)));
		return (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟";
	}

	static JSONObject phone(int doctorId, String phone) throws Exception {
		for (JSONObject item : Server.state.where("phones", "doctorId", doctorId)) {
			if (item.getString("phone").equals(phone)) {
				return item;
			}
		}
		return null;
	}

	static boolean decided(JSONObject a) {
		return a.optInt("agree", 1) >= 0;
	}

	/** The date agreed on, else the one asked for (yyyy-MM-dd). */
	static String date(JSONObject a) {
		String date = a.optString("newAppointmentDate");
		return date.isEmpty() ? a.optString("appointmentDate") : date;
	}

	/** The slot agreed on, else the one asked for ("14:00-16:00"). */
	static String slot(JSONObject a) {
		String slot = a.optString("newTimespan");
		return slot.isEmpty() ? a.optString("timespan") : slot;
	}

	/** The place agreed on once decided, else the one asked for. */
	static String address(JSONObject a) {
		String address = a.optString("newAddress");
		return decided(a) && !address.isEmpty() ? address : a.optString("address");
	}

	/** 0 上午，1 下午，2 晚上，from the slot's first hour ("14:00-16:00" → 1). */
	static int timeType(String timespan) {
		int hour = timespan.length() < 2 ? 0 : Integer.parseInt(timespan.substring(0, 2));
		return hour < 12 ? 0 : hour < 18 ? 1 : 2;
	}

	/** An appointment of the doctor of the token. */
	static JSONObject appointment(Server.Request r) throws Exception {
		JSONObject a = Server.state.find("appointments", "appointmentId", r.intParam("appointmentId"));
		if (a.getInt("doctorId") != r.doctor().getInt("doctorId")) {
			throw new Server.Fail("记录不存在");
		}
		return a;
	}

	/** The week, timespan and address of a row go with the date the list shows: the agreed one (confirmed list), else the one asked for. */
	static JSONObject appointments(Server.Request r, Test test, Comparator<JSONObject> order, boolean agreed) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject a : Server.state.where("appointments", "doctorId", r.doctor().getInt("doctorId"))) {
			if (test.of(a)) {
				found.add(a);
			}
		}
		found.sort(order);
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject a : found) {
			JSONObject patient = Server.state.find("patients", "patientId", a.getInt("patientId"));
			LocalDate date = LocalDate.parse(date(a)), shown = agreed ? date : LocalDate.parse(a.optString("appointmentDate"));
			String timespan = agreed ? slot(a) : a.optString("timespan");
			JSONObject item = new JSONObject().put("appointmentId", a.getInt("appointmentId")).put("patientId", a.getInt("patientId"))
					.put("patientCall", patient.getString("patientCall")).put("gender", patient.getInt("gender"))
					.put("age", patient.getInt("age")).put("headPortrait", patient.getString("headPortrait"))
					.put("type", a.optInt("type", 2)).put("purpose", a.optString("purpose")).put("address", agreed ? address(a) : a.optString("address"))
					.put("appointmentDateStr", a.optString("appointmentDate")).put("newAppointmentDateStr", date(a))
					.put("newAppointmentDate", date(a)).put("week", "星期" + "一二三四五六日".charAt(shown.getDayOfWeek().getValue() - 1))
					.put("daySpanToNow", ChronoUnit.DAYS.between(LocalDate.now(), date))
					.put("timespan", timespan).put("timeType", timeType(timespan))
					.put("appointmentCreateTime", a.optString("appointmentCreateTime"));
			if (decided(a)) {
				item.put("agree", a.getInt("agree"));
			}
			items.add(item);
		}
		return State.page(items, r.intParam("startIndex"), r.intParam("pageSize"));
	}

	/** The doctor's record of the patient (memo, main disease, flags), or null. */
	static JSONObject doctorPatient(int doctorId, int patientId) throws Exception {
		for (JSONObject dp : Server.state.where("doctorPatients", "patientId", patientId)) {
			if (dp.getInt("doctorId") == doctorId) {
				return dp;
			}
		}
		return null;
	}

	/** Sets one field of the doctor's record of the patient, made first if there is none. */
	static Object set(Server.Request r, String key, Object value) throws Exception {
		int doctorId = r.doctor().getInt("doctorId");
		JSONObject patient = Server.state.find("patients", "patientId", r.intParam("patientId"));
		JSONObject dp = doctorPatient(doctorId, patient.getInt("patientId"));
		if (dp == null) {
			dp = Server.state.add("doctorPatients", "remarkId", new JSONObject().put("doctorId", doctorId)
					.put("patientId", patient.getInt("patientId")).put("isFamiliar", 0).put("isAttension", 0).put("isBlack", 0)
					.put("groupIds", new JSONArray()).put("mainDisease", "").put("remarks", "").put("customPrice", "").put("isNew", false));
		}
		dp.put(key, value);
		return "";
	}

	/** The patient as the doctor sees them (PATIENT_DETAIL). */
	static JSONObject patientDetail(int doctorId, int patientId) throws Exception {
		JSONObject p = Server.state.find("patients", "patientId", patientId);
		JSONObject dp = doctorPatient(doctorId, patientId);
		if (dp == null) {
			dp = new JSONObject();
		}
		StringBuilder groups = new StringBuilder();
		JSONArray groupIds = dp.optJSONArray("groupIds");
		for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
			JSONObject group = Server.state.findOrNull("groups", "groupId", groupIds.get(i));
			if (group != null) {
				groups.append(groups.length() > 0 ? "," : "").append(group.getString("groupName"));
			}
		}
		int userReportId = 0;
		for (JSONObject report : Server.state.where("reports", "patientId", patientId)) {
			if (report.getInt("doctorId") == doctorId) {
				userReportId = report.getInt("userReportId");
			}
		}
		return new JSONObject().put("patientId", patientId).put("userId", p.getInt("userId"))
				.put("patientCall", p.getString("patientCall")).put("gender", p.getInt("gender")).put("ageStr", p.getString("ageStr"))
				.put("birthDate", p.getString("birthDate")).put("city", p.getString("city")).put("headPortrait", p.getString("headPortrait"))
				.put("allergy", p.getString("allergy")).put("bmi", p.getDouble("bmi")).put("height", p.getDouble("height"))
				.put("weight", p.getDouble("weight")).put("userPhone", p.getString("userPhone")).put("relation", p.getInt("relation"))
				.put("relationship", p.getString("relationship")).put("groupName", groups.toString())
				.put("customPrice", dp.optString("customPrice")).put("mainDisease", dp.optString("mainDisease"))
				.put("isFamiliar", dp.optInt("isFamiliar")).put("isAttension", dp.optInt("isAttension"))
				.put("isBlack", dp.optInt("isBlack")).put("userReportId", userReportId);
	}

	static boolean matches(JSONObject record, String search) {
		for (String key : new String[] {"diagnosis", "hospital", "deptDoctorName", "medicalPurpose", "medicalReason", "symptom", "doctorAdvice"}) {
			if (record.optString(key).contains(search)) {
				return true;
			}
		}
		return false;
	}

	/** A medical record with isCollect for this doctor. */
	static JSONObject record(JSONObject record, int doctorId) throws Exception {
		JSONObject copy = new JSONObject(record.toString());
		copy.remove("collectedBy");
		return copy.put("isCollect", collectedBy(record, doctorId) >= 0 ? 1 : 0);
	}

	static int collectedBy(JSONObject record, int doctorId) throws Exception {
		JSONArray doctors = record.getJSONArray("collectedBy");
		for (int i = 0; i < doctors.length(); i++) {
			if (doctors.getInt(i) == doctorId) {
				return i;
			}
		}
		return -1;
	}

	static Object collect(Server.Request r, boolean on) throws Exception {
		int doctorId = r.doctor().getInt("doctorId");
		JSONObject record = Server.state.find("records", "electronicRecordId", r.intParam("electronicRecordId"));
		int at = collectedBy(record, doctorId);
		if (on && at < 0) {
			record.getJSONArray("collectedBy").put(doctorId);
		} else if (!on && at >= 0) {
			record.getJSONArray("collectedBy").remove(at);
		}
		return "";
	}
}
