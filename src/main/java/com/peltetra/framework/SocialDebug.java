/*
 * Simulates a social plugin for debugging with canned data. Construction initializes the
 * DebugWrapper singleton with the developer info and no callbacks. getFriends builds a fixed
 * friend list, and inviteFriend posts a fixed success result to SocialWrapper. The fb-prefixed
 * methods and bindAccount only log their argument, and version and plugin id queries go to
 * DebugWrapper.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDebug implements InterfaceSocial
{
	protected static final String LOG_TAG = "SocialDebug";
	private Context mContext;
	protected void LogE(String msg, Exception e) {
		if (e == null)
			Log.e(LOG_TAG, msg);
		else {
			Log.e(LOG_TAG, msg, e);
		}
	}
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
			return;
		}
	}
	public SocialDebug(Context context) {
		LogD("SocialDebug() invoked!");
		mContext = context;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	private void configDeveloperInfo(Hashtable<String, String> devInfo) {
		DebugWrapper.getInstance().initSDK(mContext, devInfo, null, null);
	}
	public Vector<Map<String, String>> getFriends(Map<String, String> info) {
		LogD("getFriends(" + info.toString() + ") invoked!");
		Vector<Map<String, String>> friends = new Vector<Map<String, String>>();
		// Builds ten entries for i from 0 to 9; for example, i = 3 gives name "a3" and age "3".
		// The info map is only logged.
		for (int i = 0; i < 10; i += 1) {
			Map<String, String> friend = new HashMap<String, String>();
			friend.put("name", "a" + i);
			friend.put("age", "" + i);
			friends.addElement(friend);
		}
		return friends;
	}
	/**
	 * Reports code 24 synchronously with JSON holding code 0 and data {result "0", uid []}, then
	 * returns an empty string. A JSONException skips the report but still returns "".
	 */
	public String inviteFriend(Map<String, String> info)
	{
		LogD("inviteFriend( " + info.toString() + ") invoked!");
		JSONObject json = new JSONObject();
		try {
			json.putOpt("code", 0);
			JSONObject data = new JSONObject();
			data.putOpt("result", "0");
			JSONArray array = new JSONArray();
			data.putOpt("uid", array);
			json.putOpt("data", data);
			SocialWrapper.onSocialResult(this, 24, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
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
	/**
	 * Calls toString on the argument, so a null argument throws NullPointerException; the same
	 * holds for the three methods below.
	 */
	public void fbGetFriendsInfo(String parms)
	{
		LogD("fbGetFriendsInfo( " + parms.toString() + ") invoked!");
	}
	public void fbInviteFriends(String parms)
	{
		LogD("fbInviteFriends( " + parms.toString() + ") invoked!");
	}
	public void fbGetMyInfo(String parms)
	{
		LogD("fbGetMyInfo( " + parms.toString() + ") invoked!");
	}
	public void bindAccount(String params) {
		LogD("bindAccount( " + params.toString() + ") invoked!");
	}
}
