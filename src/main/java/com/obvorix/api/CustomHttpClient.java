/*
 * Sends asynchronous GET and POST requests through one OkHttpClient that is built on first use and
 * then shared by every call. Each request carries the same four headers: two are fixed and two are
 * read from preferences when the request is built. GET parameters go into the query string and
 * POST parameters go into a form body. The ResponseHandler is the OkHttp callback. When a Context
 * is given, it is handed to the handler, and a BaseActivity also registers the Call through
 * addToQueue, which ResponseHandler undoes with removeFromQueue.
 */
package com.obvorix.api;

import android.content.Context;
import android.net.Uri;

import com.obvorix.BaseActivity;
import com.obvorix.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every member shown is static, and requests go through asyncHttpClient, never through an instance
 * of this class.
 */
public class CustomHttpClient extends OkHttpClient
{
	/**
	 * Null until the first get or post, then reused for every later request.
	 */
	private static OkHttpClient asyncHttpClient;

	private static Request requestGet(String url)
	{
		Request request = addHeader().url(url).build();
		return request;
	}

	private static void instantiateHttpClient()
	{
		if (asyncHttpClient == null)
		{
			// Only the connect timeout is set, to 30 seconds; read and write timeouts keep
			// OkHttp's defaults.
			asyncHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
		}
	}

	public static void get(String url, HashMap<Object, Object> params, ResponseHandler responseHandler)
	{
		get(null, url, params, responseHandler);
	}

	public static void get(Context context, String url, HashMap<Object, Object> params, ResponseHandler responseHandler)
	{
		// The handler's context is replaced only when both are non-null, so a handler built with
		// its own Context keeps it when get is called without one.
		if (context != null && responseHandler != null)
		{
			responseHandler.setContext(context);
		}
		instantiateHttpClient();
		StringBuilder stringBuilder = new StringBuilder(url);
		// With params {a=1, b=2} the URL becomes "url?a=1&b=2", in HashMap iteration order. Keys and
		// values are percent-encoded, so "&", "=", "#" or "+" in a value stay in it. A null map
		// leaves the URL unchanged.
		if (params != null)
		{
			stringBuilder.append('?');
			for (Object key : params.keySet())
			{
				stringBuilder.append(Uri.encode(String.valueOf(key))).append('=').append(Uri.encode(String.valueOf(params.get(key)))).append('&');
			}
			// Drops the trailing '&'. With an empty, non-null map it drops the '?' instead, so the
			// URL comes out unchanged.
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		Call call = asyncHttpClient.newCall(requestGet(stringBuilder.toString()));
		// Returns at once; the handler is invoked later on an OkHttp worker thread.
		call.enqueue(responseHandler);
		if (context != null && context instanceof BaseActivity)
		{
			((BaseActivity) context).addToQueue(call);
		}
	}

	public static void get(String url, ResponseHandler responseHandler)
	{
		get(url, null, responseHandler);
	}

	private static Request requestPost(String url, HashMap<Object, Object> params)
	{
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null)
		{
			for (Object key : params.keySet())
			{
				// A null key or value becomes the text "null". No Uri.encode here, because
				// FormBody encodes names and values itself.
				builder.add(String.valueOf(key), String.valueOf(params.get(key)));
			}
		}
		RequestBody formBody = builder.build();
		Request request = addHeader().url(url).post(formBody).build();
		return request;
	}

	private static Request.Builder addHeader()
	{
		// The preferences are read on every request, so a token saved after login is sent from the
		// next request on.
		return new Request.Builder().addHeader("platform", "1").addHeader("appVersion", "1.0").addHeader("deviceId", PreferenceUtil.getString("deviceId")).addHeader("token", PreferenceUtil.getString("token"));
	}

	public static void post(String url, HashMap<Object, Object> params, ResponseHandler responseHandler)
	{
		post(null, url, params, responseHandler);
	}

	public static void post(Context context, String url, HashMap<Object, Object> params, ResponseHandler responseHandler)
	{
		if (context != null && responseHandler != null)
		{
			responseHandler.setContext(context);
		}
		instantiateHttpClient();
		Call call = asyncHttpClient.newCall(requestPost(url, params));
		call.enqueue(responseHandler);
		if (context != null && context instanceof BaseActivity)
		{
			((BaseActivity) context).addToQueue(call);
		}
	}

}
