// Replacement backend: the work tab (出诊) routes.
package com.obvorix.server;

import org.json.JSONObject;

class WorkRoutes {

	static void register() {
		Server.route("/m/doctor/getDocotorInformationById", r -> {
			JSONObject doctor = r.doctor();
			int doctorId = doctor.getInt("doctorId");
			return AccountRoutes.publicDoctor(doctor)
					.put("newTotalTextConsultation", unread("questions", doctorId))
					.put("newTotalTelConsultation", unread("calls", doctorId))
					.put("newTotalAppointment", unread("appointments", doctorId))
					.put("newTotalMessage", unread("messages", doctorId))
					.put("newTotalVideoConsultation", 0)
					.put("totalPatients", Server.state.where("doctorPatients", "doctorId", doctorId).size())
					.put("totalFans", Server.state.where("fans", "doctorId", doctorId).size());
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
}
