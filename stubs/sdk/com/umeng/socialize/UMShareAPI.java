// Stand-in for the Umeng share SDK (no registry serves it). There are no platform accounts here:
// doOauthVerify completes at once with no data, and no share starts an activity for a result.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		if (listener != null) {
			listener.onComplete(platform, 0, new HashMap<String, String>());
		}
	}

	/**
	 * Ignores the result here, whereas the Umeng SDK passes it on to the platform's login or share
	 * handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
