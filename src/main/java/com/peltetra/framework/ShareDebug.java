/*
 * Simulates a share plugin for debugging. share checks connectivity, then on the main thread
 * echoes the callbackHandler from the request's "data" JSON back through ShareWrapper with code
 * 23. It reports code 1 when the network check or the JSON parse fails. Version and plugin id
 * queries are answered by the DebugWrapper singleton.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONObject;

public class ShareDebug implements InterfaceShare
{
	protected static final String LOG_TAG = "ShareDebug";
	private Context mContext = null;
	protected void LogE(String msg, Exception e) {
		if (e == null)
			Log.e(LOG_TAG, msg);
		else {
			Log.e(LOG_TAG, msg, e);
		}
	}
	/**
	 * A failing Log.d is reported through LogE rather than thrown to the caller.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
			return;
		}
	}
	public ShareDebug(Context context) {
		mContext = context;
	}

	@Override
	public void share(final Hashtable cpInfo) {
		LogD("share invoked " + cpInfo.toString());
		// The network check runs on the caller's thread; only the JSON work is posted to the main
		// thread.
		if (!networkReachable())
		{
			shareResult(1, "Network error!");// 如果没有网络就调用shareResult(1, msg)
		}
		else
		{
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					String jonStr = (String) cpInfo.get("data");
					try {
						// If "data" is missing or not valid JSON, code 1 is reported.
						JSONObject jsonObject = new JSONObject(jonStr);
						String callbackHandler = jsonObject
								.optString("callbackHandler");
						LogD("callbackHandler = " + callbackHandler);
						// The handler text is inserted without quotes, so "cb" yields
						// {"success":1,"callbackHandler":cb}.
						shareResult(
								23,
								"{\"success\":1,\"callbackHandler\":"
										+ callbackHandler + "}");
					} catch (Exception e) {
						e.printStackTrace();
						shareResult(1, "data is not JSON");
					}
				}
			});
		}
	}
	/**
	 * Returns false when there is no active network or when the lookup throws; the exception is
	 * logged.
	 */
	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo != null) {
				bRet = netInfo.isAvailable();
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;

	}
	public void shareResult(int nCode, String msg)
	{
		ShareWrapper.onShareResult(this, nCode, msg);
		LogD("shareResult result : " + nCode + " msg : " + msg);
	}
	public void setDebugMode(boolean bDebug)
	{
	}
	public String getSDKVersion()
	{
		return DebugWrapper.getInstance().getSDKVersion();
	}
	public String getPluginVersion()
	{
		return DebugWrapper.getInstance().getPluginVersion();
	}
	public String getPluginId()
	{
		return DebugWrapper.getInstance().getPluginId();
	}
}
