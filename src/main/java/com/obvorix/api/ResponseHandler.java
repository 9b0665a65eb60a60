/*
 * Acts as the OkHttp callback for CustomHttpClient. It moves each outcome onto the current
 * activity's UI thread and then calls the overridable onSuccess or onFailure, which use an older
 * status/headers/string signature. Both paths first take the Call out of the BaseActivity queue it
 * was added to, and both end with onFinish, which hides the loading indicator.
 */
package com.obvorix.api;

import android.content.Context;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.ToastUtil;
import com.obvorix.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class ResponseHandler implements Callback
{
	/**
	 * Set by a constructor or by CustomHttpClient through setContext, and used only to unregister
	 * the finished call.
	 */
	private Context mContext;

	public ResponseHandler()
	{
	}

	public ResponseHandler(Context context)
	{
		this.mContext = context;
	}

	public void setContext(Context context)
	{
		this.mContext = context;
	}

	/**
	 * A failed request gives statusCode -1, and headers and responseString null. UrlRequest.makeCallBack
	 * passes the call-back service's status code and message instead.
	 */
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
	}

	/**
	 * When called from onResponse, statusCode is always 0 and headers is null. responseString is
	 * the body, or "" if reading it failed.
	 */
	public void onSuccess(int statusCode, Header[] headers, String responseString)
	{
	}

	@Override
	public void onFailure(final Call call, final IOException e)
	{
		// If no activity is current, nothing runs: no callback, no onFinish, and the call is not
		// removed from its queue.
		if (MyApplication.getInstance().getCurrentActivity() != null)
		{
			MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					removeRequestCall(call);
					onFailure(-1, null, null, e);
					try
					{
						JSONObject jsonObject = new JSONObject();
						// Joins the cause, both messages and the stack trace with "|" into one
						// JSON log entry.
						jsonObject.put("IOException", (e.getCause() + "|" + e.getLocalizedMessage() + "|" + e.getMessage() + "|" + Utils.logStackTrace(e)));
						Utils.addLogToFile(jsonObject.toString());
					}
					catch (Exception ee)
					{
						ee.printStackTrace();
					}
					ToastUtil.toast(R.string.net_error);
					onFinish();
				}
			});
		}
	}

	@Override
	public void onResponse(final Call call, Response response)
	{
		// OkHttp delivers every HTTP status here, errors included, so onSuccess gets the body
		// whatever the status. If reading the body throws, it gets "" instead.
		String result = "";
		try
		{
			// Read on OkHttp's thread, before switching threads, because string() blocks while the
			// body downloads.
			result = response.body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		final String finalResult = result;
		if (MyApplication.getInstance().getCurrentActivity() != null)
		{
			MyApplication.getInstance().getCurrentActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					removeRequestCall(call);
					onSuccess(0, null, finalResult);
					onFinish();
				}
			});
		}
	}

	private void removeRequestCall(Call call)
	{
		if (mContext != null && mContext instanceof BaseActivity)
		{
			((BaseActivity) mContext).removeFromQueue(call);
		}
	}

	/**
	 * An override that does not call super leaves the loading indicator showing.
	 */
	public void onFinish()
	{
		LoadingUtil.hideLoading();
	}
}
