// Stand-in for the Umeng share SDK (no registry serves it): share() hands the text (and link) or the
// image on to Android's ACTION_SEND chooser through the activity, then reports to the listener:
// onResult once the chooser is started, onError if that fails.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String text;
	private String targetUrl;
	private UMImage image;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public void share() {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			if (image != null) {
				// 图片经媒体库交给接收的应用
				String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.getBitmap(), "share", null);
				if (uri == null) {
					throw new IllegalStateException("image not saved");
				}
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
			} else {
				intent.setType("text/plain");
			}
			if (text != null || targetUrl != null) {
				intent.putExtra(Intent.EXTRA_TEXT, text == null ? targetUrl : targetUrl == null ? text : text + " " + targetUrl);
			}
			// The platform picks no target app here and only titles the chooser; the Umeng SDK
			// shares straight to the chosen platform.
			activity.startActivity(Intent.createChooser(intent, String.valueOf(platform)));
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
			return;
		}
		if (listener != null) {
			listener.onResult(platform);
		}
	}
}
