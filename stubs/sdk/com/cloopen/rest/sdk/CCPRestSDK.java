// Stand-in for the Cloopen REST SDK's CCPRestSDK (no registry serves it; the real one calls Cloopen's
// hosts). Nothing goes over the network: each call answers statusCode "000000" and the data the app
// reads, made from its arguments and the account set before.
package com.cloopen.rest.sdk;

import java.util.ArrayList;
import java.util.HashMap;

public class CCPRestSDK {

	private String accountSid = "";
	private String appId = "";

	public void init(String serverIP, String serverPort) {
	}

	/**
	 * The token is dropped here; the real SDK uses it to sign its requests.
	 */
	public void setAccount(String accountSid, String accountToken) {
		this.accountSid = accountSid;
	}

	public void setSubAccount(String subAccountSid, String subAccountToken) {
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/** data.SubAccount：子账号列表，每个有subAccountSid和subToken */
	public HashMap<String, Object> getSubAccounts(String startNo, String offset) {
		ArrayList<HashMap<String, Object>> subAccounts = new ArrayList<HashMap<String, Object>>();
		int first = Integer.parseInt(startNo);
		for (int i = first; i < first + Integer.parseInt(offset); i++) {
			HashMap<String, Object> subAccount = new HashMap<String, Object>();
			subAccount.put("subAccountSid", accountSid + "-" + appId + "-sub" + i);
			subAccount.put("subToken", "subtoken-" + accountSid + "-" + i);
			subAccounts.add(subAccount);
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("SubAccount", subAccounts);
		return success(data);
	}

	/** 双向回拨：data.CallBack.callSid */
	public HashMap<String, Object> callback(String from, String to, String customerSerNum, String fromSerNum,
			String promptTone, String alwaysPlay, String terminalDtmf, String userData, String maxCallTime,
			String hangupCdrUrl, String needBothCdr, String needRecord, String countDownTime, String countDownPrompt) {
		HashMap<String, Object> callBack = new HashMap<String, Object>();
		callBack.put("callSid", "call-" + userData + "-" + from + "-" + to + "-" + System.currentTimeMillis());
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("CallBack", callBack);
		return success(data);
	}

	public HashMap<String, Object> CallCancel(String callSid, String type) {
		return success(new HashMap<String, Object>());
	}

	private static HashMap<String, Object> success(HashMap<String, Object> data) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("statusCode", "000000");
		result.put("data", data);
		return result;
	}
}
