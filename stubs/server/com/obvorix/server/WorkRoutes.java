// Replacement backend: the work tab (出诊) routes — dashboard, text consultations (questions, with
// the patient from patients), clinic hours, appointments made from a chat, notifications (messages),
// consultation records, the push client id.
package com.obvorix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WorkRoutes {

	static void register() {
		Server.route("/m/doctor/getDocotorInformationById", r -> {
			JSONObject doctor = r.doctor();
			int doctorId = doctor.getInt("doctorId");
			int unreadQuestions = 0;
			for (JSONObject question : Server.state.where("questions", "doctorId", doctorId)) {
				if (question.getInt("isclosed") == 0 && question.getInt("unReadTotalMessages") > 0) {
					unreadQuestions++;
				}
			}
			return AccountRoutes.publicDoctor(doctor)
					.put("newTotalTextConsultation", unreadQuestions)
					.put("newTotalTelConsultation", unread("calls", doctorId))
					.put("newTotalAppointment", unread("appointments", doctorId))
					.put("newTotalMessage", count("messages", doctorId, "isRead", 0))
					.put("newTotalVideoConsultation", 0)
					.put("totalPatients", Server.state.where("doctorPatients", "doctorId", doctorId).size())
					.put("totalFans", Server.state.where("fans", "doctorId", doctorId).size());
		});
		Server.route("/m/doctor/setOnlineStatus", r -> {
			int online = r.intParam("online");
			if (online != 0 && online != 1) {
				throw new Server.Fail("参数online错误");
			}
			r.doctor().put("online", online);
			return "";
		});

		// 图文咨询
		Server.route("/m/doctor/getAllQuestionListByDoctorId", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject question : newestFirst(Server.state.where("questions", "doctorId", r.doctor().getInt("doctorId")), "msgTime")) {
				list.put(ask(question));
			}
			return new JSONObject().put("list", list);
		});
		Server.route("/m/doctor/getQuestionByDiscussId", r -> ask(question(r, "discussionId", r.param("discussionId"))));
		Server.route("/m/doctor/setReadPatientReply", r -> {
			question(r, "questionId", r.intParam("questionId")).put("unReadTotalMessages", 0);
			return "";
		});
		Server.route("/m/doctor/closeQuestion", r -> {
			question(r, "questionId", r.intParam("questionId")).put("isclosed", 1);
			return "";
		});
		// 医生给患者发起的图文咨询：聊天的讨论组由 app 建好
		Server.route("/m/doctor/sendTextConsultToPatient", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			int patientId = Server.state.find("patients", "patientId", r.intParam("patientId")).getInt("patientId");
			String discussionId = r.param("discussionId");
			if (Server.state.findOrNull("questions", "discussionId", discussionId) != null) {
				throw new Server.Fail("该讨论组已有咨询");
			}
			Server.state.add("questions", "questionId", new JSONObject().put("doctorId", doctorId).put("patientId", patientId)
					.put("discussionId", discussionId).put("type", 3).put("symptom", "").put("questionContent", "")
					.put("lastReplyContent", "").put("msgTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("unReadTotalMessages", 0).put("isclosed", 0).put("isreplyed", 0).put("income", 0.0));
			return "";
		});

		// 聊天里发送门诊时间：纯文本
		Server.route("/m/doctor/getDocotorOutpatientTime", r -> {
			// outPatientTime is the app's week array: {outPatientDay "1".."7", morning/afternoon/night "0"|"1", …Address}
			JSONArray week = new JSONArray(r.doctor().optString("outPatientTime").isEmpty() ? "[]" : r.doctor().getString("outPatientTime"));
			StringBuilder text = new StringBuilder();
			String[] days = {"一", "二", "三", "四", "五", "六", "日"};
			String[][] slots = {{"morning", "上午"}, {"afternoon", "下午"}, {"night", "晚上"}};
			for (int i = 0; i < week.length(); i++) {
				JSONObject day = week.getJSONObject(i);
				for (String[] slot : slots) {
					if ("1".equals(day.getString(slot[0]))) {
						text.append(text.length() == 0 ? "" : "，").append("星期").append(days[day.getInt("outPatientDay") - 1])
								.append(slot[1]).append("（").append(day.getString(slot[0] + "Address")).append("）");
					}
				}
			}
			if (text.length() == 0) {
				throw new Server.Fail("您还没有设置门诊时间");
			}
			return "我的门诊时间：" + text;
		});
		// 聊天里给患者安排的预约：医生定的，直接是已同意的(agree 1)
		Server.route("/m/doctor/createUserAppointment", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			int patientId = Server.state.find("patients", "patientId", r.intParam("patientId")).getInt("patientId");
			Server.state.add("appointments", "appointmentId", new JSONObject().put("doctorId", doctorId).put("patientId", patientId)
					.put("appointmentDate", r.param("appointmentDate")).put("timespan", r.param("timespan"))
					.put("address", r.param("address")).put("message", r.param("message"))
					.put("remind", r.intParam("remind")).put("remindDaySpan", r.intParam("remindDaySpan"))
					.put("appointmentCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("agree", 1).put("isNew", false));
			return "";
		});

		// 通知消息
		Server.route("/m/doctor/getMessageList", r -> {
			List<JSONObject> messages = Server.state.where("messages", "doctorId", r.doctor().getInt("doctorId"));
			messages.sort((a, b) -> Long.compare(b.optLong("sendTime"), a.optLong("sendTime")));
			return State.page(messages, r.intParam("startIndex"), r.intParam("pageSize"));
		});
		Server.route("/m/doctor/getDetailMessageById", r -> {
			JSONObject message = mine(r, "messages", "messageId", r.intParam("messageId"));
			message.put("isRead", 1).put("hits", message.getInt("hits") + 1);
			return message;
		});
		Server.route("/m/doctor/setDoctorClientId", r -> {
			r.doctor().put("clientId", r.param("clientId"));
			return "";
		});

		// 患者的咨询记录：图文的全部，电话的已回电(called 1)
		Server.route("/m/doctor/getQuestionList", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject question : newestFirst(ofPatient(r, "questions"), "msgTime")) {
				rows.add(new JSONObject().put("questionId", question.getInt("questionId")).put("msgTime", question.getString("msgTime")));
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});
		Server.route("/m/doctor/getCallList", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject call : newestFirst(ofPatient(r, "calls"), "telephoneTime")) {
				if (call.getInt("called") == 1) {
					rows.add(new JSONObject().put("telephoneTime", call.getString("telephoneTime")).put("duration", call.getInt("duration")));
				}
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});
	}

	/** The doctor's records of a collection not yet seen (isNew). */
	static int unread(String collection, int doctorId) throws Exception {
		int count = 0;
		for (JSONObject item : Server.state.where(collection, "doctorId", doctorId)) {
			if (item.optBoolean("isNew")) {
				count++;
			}
		}
		return count;
	}

	static int count(String collection, int doctorId, String key, Object value) throws Exception {
		int count = 0;
		for (JSONObject item : Server.state.where(collection, "doctorId", doctorId)) {
			if (String.valueOf(value).equals(String.valueOf(item.opt(key)))) {
				count++;
			}
		}
		return count;
	}

	/** A question as the app reads it: the record and its patient. */
	static JSONObject ask(JSONObject question) throws Exception {
		JSONObject patient = Server.state.find("patients", "patientId", question.getInt("patientId"));
		JSONObject asked = new JSONObject();
		for (String key : new String[] {"age", "headPortrait", "birthDate", "city", "gender", "patientCall", "relation", "relationship"}) {
			asked.put(key, patient.get(key));
		}
		return new JSONObject(question.toString()).put("patient", asked);
	}

	/** A question of the token's doctor. */
	static JSONObject question(Server.Request r, String key, Object value) throws Exception {
		JSONObject question = Server.state.find("questions", key, value);
		if (question.getInt("doctorId") != r.doctor.getInt("doctorId")) {
			throw new Server.Fail("记录不存在");
		}
		return question;
	}

	/** A record of the doctor named by the request. */
	static JSONObject mine(Server.Request r, String collection, String key, Object value) throws Exception {
		int doctorId = r.doctor().getInt("doctorId");
		for (JSONObject item : Server.state.where(collection, key, value)) {
			if (item.getInt("doctorId") == doctorId) {
				return item;
			}
		}
		throw new Server.Fail("记录不存在");
	}

	static List<JSONObject> ofPatient(Server.Request r, String collection) throws Exception {
		List<JSONObject> items = Server.state.where(collection, "doctorId", r.doctor().getInt("doctorId"));
		int patientId = r.intParam("patientId");
		items.removeIf(item -> item.optInt("patientId") != patientId);
		return items;
	}

	/** Sorted by a time ("yyyy-MM-dd HH:mm…"), newest first. */
	static List<JSONObject> newestFirst(List<JSONObject> items, String time) {
		items.sort((a, b) -> b.optString(time).compareTo(a.optString(time)));
		return items;
	}
}
