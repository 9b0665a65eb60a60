package com.obvorix.constants;

/**
 * 广播名称
 */
public class BroadCastName {
	/** 网络状态变化，extra neterror */
	public static final String NET_STATE_CHANGE = "com.obvorix.NET_STATE_CHANGE";
}
