// Replacement backend: the patients tab (患者) routes. Check-in reports (reports), groups, fans,
// collected records (records.collectedBy) and recruits; a doctor's patients are doctorPatients.
package com.obvorix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PatientRoutes {

	static void register() {
		Server.route("/m/doctor/getNewPatientsTotalByDoctorId", r -> {
			int count = 0;
			for (JSONObject report : Server.state.where("reports", "doctorId", doctorId(r))) {
				count += report.getInt("isReceive") == 0 ? 1 : 0;
			}
			return count;
		});
		Server.route("/m/doctor/getNewDoctorFans", r -> {
			int count = 0;
			for (JSONObject fan : Server.state.where("fans", "doctorId", doctorId(r))) {
				count += fan.getBoolean("isNew") ? 1 : 0;
			}
			return count;
		});

		// 分组：黑名单 is no stored group; the patients tab shows it after the doctor's groups
		Server.route("/m/doctor/getGroupListTotalByDoctorId", r -> {
			int doctorId = doctorId(r);
			JSONArray list = groups(doctorId);
			list.put(new JSONObject().put("groupId", 0).put("doctorId", doctorId).put("groupName", "黑名单")
					.put("sequence", list.length() + 1).put("total", blacklisted(doctorId).size())
					.put("createTime", "").put("updateTime", ""));
			return new JSONObject().put("allTotal", Server.state.where("doctorPatients", "doctorId", doctorId).size()).put("list", list);
		});
		Server.route("/m/doctor/getGroupListByDoctorId", r -> new JSONObject().put("list", groups(doctorId(r))));
		Server.route("/m/doctor/addGroup", r -> {
			int doctorId = doctorId(r);
			String name = r.param("groupName");
			if (name.equals("黑名单") || group(doctorId, name) != null) {
				throw new Server.Fail("分组已存在");
			}
			String now = now();
			return Server.state.add("groups", "groupId", new JSONObject().put("doctorId", doctorId).put("groupName", name)
					.put("sequence", Server.state.where("groups", "doctorId", doctorId).size() + 1)
					.put("createTime", now).put("updateTime", now));
		});
		Server.route("/m/doctor/updateGroup", r -> {
			JSONObject group = ownGroup(r, r.intParam("groupId"));
			String name = r.param("groupName");
			JSONObject same = group(group.getInt("doctorId"), name);
			if (name.equals("黑名单") || same != null && same != group) {
				throw new Server.Fail("分组已存在");
			}
			group.put("groupName", name).put("updateTime", now());
			return "";
		});
		Server.route("/m/doctor/deleteDoctorGroup", r -> {
			JSONObject group = ownGroup(r, r.intParam("groupId"));
			Server.state.remove("groups", group);
			for (JSONObject relation : Server.state.where("doctorPatients", "doctorId", group.getInt("doctorId"))) {
				JSONArray ids = relation.getJSONArray("groupIds");
				for (int i = ids.length() - 1; i >= 0; i--) {
					if (ids.getInt(i) == group.getInt("groupId")) {
						ids.remove(i);
					}
				}
			}
			return "";
		});
		Server.route("/m/doctor/getPatientListByGroupId", r -> {
			int groupId = r.intParam("groupId");
			String search = r.param("searchName", "");
			JSONArray rows = new JSONArray();
			for (JSONObject relation : relations(doctorId(r))) {
				if (contains(relation.getJSONArray("groupIds"), groupId) && matches(relation, search)) {
					rows.put(row(relation, groupId));
				}
			}
			return new JSONObject().put("dataList", rows);
		});
		Server.route("/m/doctor/getBlackPatientListByDoctorId", r -> {
			JSONArray rows = new JSONArray();
			for (JSONObject relation : blacklisted(doctorId(r))) {
				rows.put(row(relation, -1));
			}
			return new JSONObject().put("dataList", rows);
		});
		// groupId: the chosen group ids joined with commas, "" for none
		Server.route("/m/doctor/updatePatientGroup", r -> {
			JSONObject report = ownReport(r);
			JSONArray ids = new JSONArray();
			for (String id : r.param("groupId").split(",")) {
				if (!id.trim().isEmpty()) {
					JSONObject group = Server.state.findOrNull("groups", "groupId", id.trim());
					if (group == null || group.getInt("doctorId") != report.getInt("doctorId")) {
						throw new Server.Fail("分组不存在");
					}
					ids.put(group.getInt("groupId"));
				}
			}
			relation(report.getInt("doctorId"), report.getInt("patientId")).put("groupIds", ids);
			return "";
		});

		// 患者报到
		Server.route("/m/doctor/getUserReportlist", r -> {
			List<JSONObject> reports = Server.state.where("reports", "doctorId", doctorId(r));
			reports.sort((a, b) -> Integer.compare(b.optInt("createTime"), a.optInt("createTime")));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject report : reports) {
				JSONObject relation = relation(report.getInt("doctorId"), report.getInt("patientId"));
				rows.add(row(relation, -1));
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});
		Server.route("/m/doctor/receiveUserReport", r -> {
			JSONObject report = ownReport(r);
			if (report.getInt("isReceive") == 1) {
				throw new Server.Fail("已接受该报到");
			}
			report.put("isReceive", 1).put("updateTime", (int) (System.currentTimeMillis() / 1000));
			relation(report.getInt("doctorId"), report.getInt("patientId")).put("isNew", false);
			return "";
		});

		// 粉丝：opening the list marks every fan as seen
		Server.route("/m/doctor/getFanslist", r -> {
			List<JSONObject> fans = Server.state.where("fans", "doctorId", doctorId(r));
			fans.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int todayNew = 0;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject fan : fans) {
				todayNew += fan.getString("createTime").startsWith(today) ? 1 : 0;
				fan.put("isNew", false);
				JSONObject user = Server.state.find("users", "userId", fan.getInt("userId"));
				rows.add(new JSONObject().put("userId", user.getInt("userId")).put("nickname", user.getString("nickname"))
						.put("gender", user.getInt("gender")).put("city", user.getString("city")).put("headPortrait", user.getString("headPortrait")));
			}
			return new JSONObject().put("total", fans.size()).put("todayNewFans", todayNew)
					.put("list", State.page(rows, r.intParam("startIndex"), r.intParam("pageSize")));
		});
		Server.route("/m/doctor/getDoctorAttensionlist", r -> {
			String search = r.param("searchName", "");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject relation : relations(doctorId(r))) {
				if (relation.getInt("isAttension") == 1 && relation.getInt("isBlack") == 0 && matches(relation, search)) {
					rows.add(row(relation, -1));
				}
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});

		// 收藏的病历：one row per patient, carrying the patient's latest collected record
		Server.route("/m/doctor/getDoctorALLElectronicRecordlist", r -> {
			int doctorId = doctorId(r);
			String search = r.param("searchName", "");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject relation : relations(doctorId)) {
				List<JSONObject> records = collected(doctorId, relation.getInt("patientId"), "");
				if (records.isEmpty() || !matches(relation, search)) {
					continue;
				}
				JSONObject record = records.get(0);
				JSONObject row = row(relation, -1);
				for (String key : new String[] {"electronicRecordId", "visitingTime", "diagnosisTime", "doctorAdvice", "diagnosis", "medicalPurpose",
						"hospital", "medicalReason", "symptom", "pathogenesis", "inspectionReport", "changesDisease"}) {
					row.put(key, record.get(key));
				}
				// read as text holding an integer
				row.put("createTime", String.valueOf(row.getInt("createTime"))).put("updateTime", String.valueOf(row.getInt("updateTime")));
				rows.add(row);
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});
		Server.route("/m/doctor/getCollectElectronicRecordList", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject record : collected(doctorId(r), r.intParam("patientId"), r.param("searchName", ""))) {
				JSONObject row = new JSONObject(record.toString());
				row.remove("collectedBy");
				rows.add(row.put("isCollect", 1));
			}
			return State.page(rows, r.intParam("startIndex"), r.intParam("pageSize"));
		});

		// 招募
		Server.route("/m/doctor/getDoctorRecruitList", r -> {
			List<JSONObject> recruits = Server.state.where("recruits", "doctorId", doctorId(r));
			recruits.sort((a, b) -> b.optInt("recruitId") - a.optInt("recruitId"));
			return new JSONObject().put("dataList", new JSONArray(recruits));
		});
		// 招募期三个月
		Server.route("/m/doctor/createRecruit", r -> {
			Date now = new Date();
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			JSONObject recruit = recruitFields(r, new JSONObject().put("doctorId", doctorId(r)).put("total", 0)
					.put("publishTime", day.format(now)).put("expirationDate", day.format(new Date(now.getTime() + 90L * 24 * 3600 * 1000))));
			return Server.state.add("recruits", "recruitId", recruit);
		});
		Server.route("/m/doctor/getRecruit", r -> {
			JSONObject recruit = Server.state.find("recruits", "recruitId", r.intParam("recruitId"));
			if (recruit.getInt("doctorId") != r.doctor.getInt("doctorId")) {
				throw new Server.Fail("记录不存在");
			}
			return recruit;
		});
		Server.route("/m/doctor/updateRecruit", r -> {
			JSONObject recruit = Server.state.findOrNull("recruits", "recruitId", r.intParam("recruitId"));
			if (recruit == null || recruit.getInt("doctorId") != doctorId(r)) {
				throw new Server.Fail("记录不存在");
			}
			recruitFields(r, recruit);
			return "";
		});
	}

	private static int doctorId(Server.Request r) throws Exception {
		return r.doctor().getInt("doctorId");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The doctor's groups, each with its number of patients. */
	private static JSONArray groups(int doctorId) throws Exception {
		List<JSONObject> groups = Server.state.where("groups", "doctorId", doctorId);
		groups.sort((a, b) -> a.optInt("sequence") - b.optInt("sequence"));
		JSONArray list = new JSONArray();
		for (JSONObject group : groups) {
			int total = 0;
			for (JSONObject relation : Server.state.where("doctorPatients", "doctorId", doctorId)) {
				total += contains(relation.getJSONArray("groupIds"), group.getInt("groupId")) ? 1 : 0;
			}
			list.put(new JSONObject(group.toString()).put("total", total));
		}
		return list;
	}

	private static JSONObject group(int doctorId, String name) throws Exception {
		for (JSONObject group : Server.state.where("groups", "doctorId", doctorId)) {
			if (group.getString("groupName").equals(name)) {
				return group;
			}
		}
		return null;
	}

	private static JSONObject ownGroup(Server.Request r, int groupId) throws Exception {
		JSONObject group = Server.state.find("groups", "groupId", groupId);
		if (group.getInt("doctorId") != r.doctor.getInt("doctorId")) {
			throw new Server.Fail("记录不存在");
		}
		return group;
	}

	private static JSONObject ownReport(Server.Request r) throws Exception {
		JSONObject report = Server.state.find("reports", "userReportId", r.intParam("userReportId"));
		if (report.getInt("doctorId") != r.doctor.getInt("doctorId")) {
			throw new Server.Fail("记录不存在");
		}
		return report;
	}

	private static List<JSONObject> blacklisted(int doctorId) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject relation : relations(doctorId)) {
			if (relation.getInt("isBlack") == 1) {
				found.add(relation);
			}
		}
		return found;
	}

	/** The doctor's patients, the latest to check in first. */
	private static List<JSONObject> relations(int doctorId) throws Exception {
		List<JSONObject> relations = Server.state.where("doctorPatients", "doctorId", doctorId);
		Map<JSONObject, Integer> times = new HashMap<>();
		for (JSONObject relation : relations) {
			times.put(relation, report(relation).optInt("createTime"));
		}
		relations.sort((a, b) -> Integer.compare(times.get(b), times.get(a)));
		return relations;
	}

	/** The check-in report that made the patient the doctor's, or an empty one. */
	private static JSONObject report(JSONObject relation) throws Exception {
		for (JSONObject report : Server.state.where("reports", "patientId", relation.getInt("patientId"))) {
			if (report.getInt("doctorId") == relation.getInt("doctorId")) {
				return report;
			}
		}
		return new JSONObject();
	}

	private static JSONObject relation(int doctorId, int patientId) throws Exception {
		for (JSONObject relation : Server.state.where("doctorPatients", "doctorId", doctorId)) {
			if (relation.getInt("patientId") == patientId) {
				return relation;
			}
		}
		throw new Server.Fail("患者不存在");
	}

	private static boolean contains(JSONArray ids, int id) throws Exception {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(JSONObject relation, String search) throws Exception {
		return name(relation).contains(search);
	}

	/** The name the doctor gave the patient (updatePatientCall), else the patient's own. */
	private static String name(JSONObject relation) throws Exception {
		String name = relation.optString("patientCall");
		return name.isEmpty() ? Server.state.find("patients", "patientId", relation.getInt("patientId")).getString("patientCall") : name;
	}

	/** A patient row as the lists read it: the patient, the doctor's relation to them and the check-in report. */
	private static JSONObject row(JSONObject relation, int groupId) throws Exception {
		JSONObject patient = Server.state.find("patients", "patientId", relation.getInt("patientId"));
		JSONObject report = report(relation);
		int createTime = report.optInt("createTime");
		JSONArray groupIds = relation.getJSONArray("groupIds");
		JSONObject row = new JSONObject();
		for (String key : new String[] {"patientId", "userId", "userRelationId", "gender", "age", "birthDate", "headPortrait", "relation"}) {
			row.put(key, patient.get(key));
		}
		return row.put("patientCall", name(relation)).put("doctorId", relation.getInt("doctorId")).put("mainDisease", relation.getString("mainDisease"))
				.put("isAttention", relation.getInt("isAttension"))
				.put("groupId", groupId > 0 ? groupId : groupIds.length() > 0 ? groupIds.getInt(0) : "")
				.put("userReportId", report.optInt("userReportId")).put("isReceive", report.optInt("isReceive", 1))
				.put("isDiagnosis", report.optInt("isDiagnosis")).put("title", report.optString("title"))
				.put("show", report.optInt("show", 1)).put("createTime", createTime).put("updateTime", report.optInt("updateTime"))
				.put("daySpanToNow", (int) ((System.currentTimeMillis() / 1000 - createTime) / 86400));
	}

	/** The patient's records this doctor collected, latest first, whose diagnosis or hospital holds search. */
	private static List<JSONObject> collected(int doctorId, int patientId, String search) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : Server.state.where("records", "patientId", patientId)) {
			if (contains(record.getJSONArray("collectedBy"), doctorId) && record.getInt("isDel") == 0
					&& (record.getString("diagnosis").contains(search) || record.getString("hospital").contains(search))) {
				found.add(record);
			}
		}
		found.sort((a, b) -> b.optString("diagnosisTime").compareTo(a.optString("diagnosisTime")));
		return found;
	}

	private static JSONObject recruitFields(Server.Request r, JSONObject recruit) throws Exception {
		for (String key : new String[] {"title", "diseaseName", "medicalCharacteristics", "purpose", "welfare", "teamAdvantage"}) {
			recruit.put(key, r.param(key));
		}
		return recruit;
	}
}
