// Replacement backend: the me tab (我) routes — profile and its fields, certificates, QR code,
// business-card applications, fees and VIP packages, income (incomes), bank cards (bankcards) and
// withdrawals. The clinic/surgery/busy times and the ward address are in AccountRoutes.
package com.obvorix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MineRoutes {

	static void register() {
		Server.route("/m/doctor/getDoctorInformation", r -> {
			JSONObject doctor = r.doctor();
			int doctorId = doctor.getInt("doctorId");
			String month = new SimpleDateFormat("yyyy-MM").format(new Date());
			double monthTotal = 0;
			for (JSONObject income : Server.state.where("incomes", "doctorId", doctorId)) {
				if (income.getString("payTime").startsWith(month)) {
					monthTotal += income.getDouble("income");
				}
			}
			return new JSONObject().put("doctor", AccountRoutes.publicDoctor(doctor))
					.put("monthTotal", monthTotal).put("total", total(doctorId)).put("accountBalance", balance(doctorId));
		});
		Server.route("/m/doctor/setDoctorQrcode", r -> {
			r.doctor().put("qrcode", r.param("qrcode"));
			return "";
		});

		// 个人信息：每项一个接口
		field("updateDoctorHeadPortrait", "headPortrait");
		field("updateDoctorName", "fullname");
		field("updateDoctorBirthDate", "birthDate");
		field("updateDoctorAddress", "address");
		field("updateDoctorExpert", "expert");
		field("updateDoctorSummary", "summary");
		Server.route("/m/doctor/updateDoctorGender", r -> {
			r.doctor().put("gender", r.intParam("gender"));
			return "";
		});
		// 提交或更新认证信息后待审核
		Server.route("/m/doctor/submitDoctorCertificate", r -> {
			JSONObject doctor = r.doctor();
			int professional = r.intParam("professional");
			String[] names = {"住院医师", "主治医师", "副主任医师", "主任医师"};
			if (professional != 10 && (professional < 0 || professional > 3)) {
				throw new Server.Fail("参数professional错误");
			}
			for (String key : new String[] {"fullname", "hospitalName", "hospitalDeptName", "employeeCard",
					"qualificationCertificate", "practiceCertificate"}) {
				doctor.put(key, r.param(key));
			}
			doctor.put("gender", r.intParam("gender")).put("professional", professional)
					.put("professionalName", professional == 10 ? "其他" : names[professional]).put("authenticated", 2);
			return "";
		});

		// 名片申请：每个医生一份，没有时result为""
		Server.route("/m/doctor/getCardApplicationByDoctorId", r -> {
			JSONObject card = Server.state.findOrNull("cardApplications", "doctorId", r.doctor().getInt("doctorId"));
			return card == null ? "" : card;
		});
		Server.route("/m/doctor/addCardApplication", r -> {
			JSONObject card = new JSONObject().put("doctorId", r.doctor().getInt("doctorId"));
			Server.state.add("cardApplications", "cardApplicationId", cardApplication(r, card));
			return "";
		});
		Server.route("/m/doctor/updateCardApplication", r -> {
			cardApplication(r, Server.state.find("cardApplications", "cardApplicationId", r.intParam("cardApplicationId")));
			return "";
		});

		// 单次服务价格，-1为未开通
		price("updateDoctorTextConsultPrice", "textConsultPrice");
		price("updateDoctorTelephoneConsultPrice", "telephoneConsultPrice");
		price("updateDoctorAppointmentPlusPrice", "appointmentPlusPrice");

		// 套餐：每种(type 0-3)一条，关闭只作标记，再开通或更新时打开
		Server.route("/m/doctor/getDoctorVipServiceList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject service : Server.state.where("vipServices", "doctorId", r.doctor().getInt("doctorId"))) {
				if (service.getInt("isOpen") == 1) {
					list.put(service);
				}
			}
			return new JSONObject().put("list", list);
		});
		Server.route("/m/doctor/addVipService", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			int type = r.intParam("type");
			if (type < 0 || type > 3) {
				throw new Server.Fail("参数type错误");
			}
			JSONObject service = null;
			for (JSONObject each : Server.state.where("vipServices", "doctorId", doctorId)) {
				if (each.getInt("type") == type) {
					service = each;
				}
			}
			if (service == null) {
				service = Server.state.add("vipServices", "vipServiceId", new JSONObject().put("doctorId", doctorId).put("type", type));
			}
			vipCounts(r, service);
			return "";
		});
		Server.route("/m/doctor/updateVipService", r -> {
			vipCounts(r, Server.state.find("vipServices", "vipServiceId", r.intParam("vipServiceId")));
			return "";
		});
		Server.route("/m/doctor/closeVipService", r -> {
			Server.state.find("vipServices", "vipServiceId", r.intParam("vipServiceId")).put("isOpen", 0);
			return "";
		});

		// 收入：incomes每条一笔(type 0图文 1电话 3预约 6套餐 9奖励 10患者感谢)
		Server.route("/m/doctor/getIncomeTotal", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			return new JSONObject().put("total", total(doctorId)).put("accountBalance", balance(doctorId));
		});
		Server.route("/m/doctor/getMonthIncomeTotalList", r -> {
			double monthTotal = 0;
			JSONArray list = new JSONArray();
			for (int type : new int[] {0, 1, 3, 6, 9, 10}) {
				List<JSONObject> incomes = monthIncomes(r, type);
				double sum = 0;
				for (JSONObject income : incomes) {
					sum += income.getDouble("income");
				}
				if (!incomes.isEmpty()) {
					list.put(new JSONObject().put("type", type).put("times", incomes.size()).put("income", sum));
				}
				monthTotal += sum;
			}
			return new JSONObject().put("monthTotal", monthTotal).put("list", list);
		});
		Server.route("/m/doctor/getMonthIncomeDetailList", r -> {
			List<JSONObject> incomes = monthIncomes(r, r.intParam("type"));
			if (r.intParam("type") == 9) {
				// 奖励补贴按ItemReward的字段给出
				List<JSONObject> rewards = new ArrayList<>();
				for (JSONObject income : incomes) {
					rewards.add(new JSONObject().put("id", income.getInt("doctorIncomeRecordId")).put("doctorId", income.getInt("doctorId"))
							.put("incentives", income.getString("content")).put("income", income.getDouble("income"))
							.put("rewardTime", income.getString("payTime")));
				}
				incomes = rewards;
			}
			return State.page(incomes, r.intParam("startIndex"), r.intParam("pageSize"));
		});

		// 银行卡：isSelected为1的是提现用的卡
		Server.route("/m/doctor/getDoctorSelectedBankcard", r -> {
			int doctorId = r.doctor().getInt("doctorId");
			JSONObject selected = new JSONObject().put("bankcardId", -1).put("bankName", "").put("cardholder", "").put("cardNumber", "")
					.put("city", "").put("doctorId", doctorId).put("isSelected", 0).put("last4CardNumber", "").put("subbranchName", "");
			for (JSONObject card : Server.state.where("bankcards", "doctorId", doctorId)) {
				if (card.getInt("isSelected") == 1) {
					selected = bankCard(card);
				}
			}
			return new JSONObject().put("selectedBankCard", selected).put("accountBalance", balance(doctorId));
		});
		Server.route("/m/doctor/getDoctorBankcardList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject card : Server.state.where("bankcards", "doctorId", r.doctor().getInt("doctorId"))) {
				list.put(bankCard(card));
			}
			return list;
		});
		// 新绑定的卡成为提现用的卡
		Server.route("/m/doctor/addDoctorBankcard", r -> {
			JSONObject card = new JSONObject().put("doctorId", r.doctor().getInt("doctorId"));
			for (String key : new String[] {"cardholder", "cardNumber", "bankName", "subbranchName", "city"}) {
				card.put(key, r.param(key));
			}
			select(Server.state.add("bankcards", "bankcardId", card));
			return "";
		});
		Server.route("/m/doctor/setDoctorSelectedBankcard", r -> {
			select(Server.state.find("bankcards", "bankcardId", r.intParam("bankcardId")));
			return "";
		});
		Server.route("/m/doctor/extractIncome", r -> {
			JSONObject card = Server.state.find("bankcards", "bankcardId", r.intParam("bankcardId"));
			double amount = r.doubleParam("extractionAmount");
			if (amount <= 0) {
				throw new Server.Fail("请输入正确的金额");
			}
			if (amount > balance(card.getInt("doctorId")) + 1e-6) {
				throw new Server.Fail("余额不足，可转出余额" + String.format("%.2f", balance(card.getInt("doctorId"))) + "元");
			}
			Server.state.add("withdrawals", "id", new JSONObject().put("doctorId", card.getInt("doctorId"))
					.put("bankcardId", card.getInt("bankcardId")).put("extractionAmount", amount)
					.put("extractTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("isExtraction", 0));
			return "";
		});
		Server.route("/m/doctor/getExtractRecordList", r -> {
			List<JSONObject> records = Server.state.where("withdrawals", "doctorId", r.doctor().getInt("doctorId"));
			records.sort((a, b) -> b.optString("extractTime").compareTo(a.optString("extractTime")));
			return new JSONObject().put("dataList", new JSONArray(records));
		});
	}

	/** A route that sets one text field of the doctor. */
	private static void field(String path, String key) {
		Server.route("/m/doctor/" + path, r -> {
			String value = r.param(key);
			if (value.trim().isEmpty()) {
				throw new Server.Fail("内容不能为空");
			}
			r.doctor().put(key, value);
			return "";
		});
	}

	/** A route that sets one price of the doctor: -1 turns the service off. */
	private static void price(String path, String key) {
		Server.route("/m/doctor/" + path, r -> {
			double price = r.doubleParam(key);
			if (price != -1 && price <= 0) {
				throw new Server.Fail("价格错误");
			}
			r.doctor().put(key, price);
			return "";
		});
	}

	private static JSONObject cardApplication(Server.Request r, JSONObject card) throws Exception {
		for (String key : new String[] {"contactor", "telephone", "address"}) {
			card.put(key, r.param(key));
		}
		return card;
	}

	private static void vipCounts(Server.Request r, JSONObject service) throws Exception {
		service.put("textConsultTimes", r.intParam("textConsultTimes")).put("telephoneConsultTimes", r.doubleParam("telephoneConsultTimes"))
				.put("appointmentPlusTimes", r.intParam("appointmentPlusTimes")).put("videoConsultTimes", r.intParam("videoConsultTimes"))
				.put("isOpen", 1);
	}

	/** The doctor's incomes of one type in the month of day (yyyy-MM-dd), newest first. */
	private static List<JSONObject> monthIncomes(Server.Request r, int type) throws Exception {
		String month = r.param("day").substring(0, 7);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject income : Server.state.where("incomes", "doctorId", r.doctor().getInt("doctorId"))) {
			if (income.getInt("type") == type && income.getString("payTime").startsWith(month)) {
				found.add(income);
			}
		}
		found.sort((a, b) -> b.optString("payTime").compareTo(a.optString("payTime")));
		return found;
	}

	static double total(int doctorId) throws Exception {
		double total = 0;
		for (JSONObject income : Server.state.where("incomes", "doctorId", doctorId)) {
			total += income.getDouble("income");
		}
		return total;
	}

	/** All income less every withdrawal asked for. */
	static double balance(int doctorId) throws Exception {
		double balance = total(doctorId);
		for (JSONObject withdrawal : Server.state.where("withdrawals", "doctorId", doctorId)) {
			balance -= withdrawal.getDouble("extractionAmount");
		}
		return balance;
	}

	/** The card as the app reads it, with the last four digits. */
	private static JSONObject bankCard(JSONObject card) throws Exception {
		String number = card.getString("cardNumber");
		return new JSONObject(card.toString()).put("last4CardNumber", number.substring(Math.max(0, number.length() - 4)));
	}

	/** Makes the card the doctor's only selected one. */
	private static void select(JSONObject card) throws Exception {
		for (JSONObject each : Server.state.where("bankcards", "doctorId", card.getInt("doctorId"))) {
			each.put("isSelected", each == card ? 1 : 0);
		}
	}
}
