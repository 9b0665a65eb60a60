// Stand-in for the Qiniu Android SDK (its real one only talks to Qiniu's hosts): how an upload went.
package com.qiniu.android.http;

public class ResponseInfo {

	/** HTTP状态码，连不上为-1 */
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
