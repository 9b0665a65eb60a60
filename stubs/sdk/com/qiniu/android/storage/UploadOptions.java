// Stand-in for the Qiniu Android SDK (its real one only talks to Qiniu's hosts): upload options, a
// type only (the app passes null).
package com.qiniu.android.storage;

public class UploadOptions {
}
