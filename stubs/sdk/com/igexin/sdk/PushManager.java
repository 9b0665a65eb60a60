// Stand-in for the Getui push SDK (no registry serves it): initialize hands the app's push receiver
// a client id through the broadcast described in PushConsts, as the SDK would once registered.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();
	/** 本进程的clientId */
	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// Broadcasts at once; the real SDK sends the id only after registering with its server.
		Intent intent = new Intent(PushConsts.ACTION_PREFIX + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
