// Stand-in for the RongCloud IM SDK's image message (no registry serves it): thumbnail, local and
// remote uris; nothing is uploaded here, so a sent image keeps only its local uris.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;
	private boolean upLoadExp;
	private String base64;
	private boolean full;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.localUri = localUri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public void setThumUri(Uri thumUri) {
		this.thumUri = thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public Uri getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}

	public boolean isUpLoadExp() {
		return upLoadExp;
	}

	public String getBase64() {
		return base64;
	}

	public boolean isFull() {
		return full;
	}
}
