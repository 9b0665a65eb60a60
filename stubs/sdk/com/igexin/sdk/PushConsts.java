// Stand-in for the Getui push SDK (no registry serves it): what its broadcast to the app's receiver
// carries. The action is ACTION_PREFIX + the app's package name, sent to that package; the int extra
// CMD_ACTION says what came: GET_CLIENTID with the String extra "clientid", or GET_MSG_DATA with the
// byte[] extra "payload" (the pushed message). No push server is here: a test sends the payload
// broadcast itself.
package com.igexin.sdk;

public class PushConsts {

	public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
	public static final String CMD_ACTION = "action";
	public static final int GET_MSG_DATA = 1;
	public static final int GET_CLIENTID = 2;
}
