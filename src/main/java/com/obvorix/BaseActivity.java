/*
 * Base screen that makes itself the application's current activity on create and resume, and
 * tracks the OkHttp calls it starts. Calls are registered with addToQueue and dropped with
 * removeFromQueue. onDestroy cancels whatever is left before calling super, and clears the current
 * activity only if it still points here.
 */
package com.obvorix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvorix.api.UrlRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 界面基类：记录当前界面，管理本界面发出的网络请求
 */
public class BaseActivity extends FragmentActivity {

	/** 本界面未完成的请求 */
	private List<Call> calls = new ArrayList<Call>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		cancelRequest();
		if (MyApplication.getInstance().getCurrentActivity() == this) {
			MyApplication.getInstance().setCurrentActivity(null);
		}
		super.onDestroy();
	}

	public void addToQueue(Call call) {
		calls.add(call);
	}

	public void removeFromQueue(Call call) {
		calls.remove(call);
	}

	/**
	 * 取消本界面未完成的请求
	 */
	public void cancelRequest() {
		// Iterating over a copy keeps the loop valid even if cancelling a call ends in
		// removeFromQueue on this same list.
		for (Call call : new ArrayList<Call>(calls)) {
			UrlRequest.cancelRequest(call);
		}
		calls.clear();
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}
}
