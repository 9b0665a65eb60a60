// Replacement backend: the me tab (我) routes.
package com.obvorix.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class MineRoutes {

	static void register() {
		Server.route("/m/doctor/getDoctorInformation", r -> {
			JSONObject doctor = r.doctor();
			int doctorId = doctor.getInt("doctorId");
			String month = new SimpleDateFormat("yyyy-MM").format(new Date());
			double total = 0, monthTotal = 0, withdrawn = 0;
			for (JSONObject income : Server.state.where("incomes", "doctorId", doctorId)) {
				total += income.getDouble("amount");
				if (income.getString("payTime").startsWith(month)) {
					monthTotal += income.getDouble("amount");
				}
			}
			for (JSONObject withdrawal : Server.state.where("withdrawals", "doctorId", doctorId)) {
				withdrawn += withdrawal.getDouble("amount");
			}
			return new JSONObject().put("doctor", AccountRoutes.publicDoctor(doctor))
					.put("monthTotal", monthTotal).put("total", total).put("accountBalance", total - withdrawn);
		});
		Server.route("/m/doctor/setDoctorQrcode", r -> {
			r.doctor().put("qrcode", r.param("qrcode"));
			return "";
		});
	}
}
