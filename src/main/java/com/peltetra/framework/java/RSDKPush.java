/*
 * Keeps a single shared instance, made on the first getInstance call and returned from then on.
 * startPush is static and needs no instance, while closePush and setAlias are called on that
 * shared one.
 */
package com.peltetra.framework.java;

import android.util.Log;

/**
 * Push messages. The plugin config names no push plugin, so starting, closing and the alias are
 * logged only; a listener gets nothing until a push plugin reports.
 */
public class RSDKPush extends RSDKPlugins<Object>
{
	private static RSDKPush sInstance = null;

	public static RSDKPush getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKPush();
		return sInstance;
	}

	public static void startPush()
	{
		Log.d("RSDKPush", "startPush: no push plugin");
	}

	public void closePush()
	{
		Log.d("RSDKPush", "closePush: no push plugin");
	}

	public void setAlias(String alias)
	{
		Log.d("RSDKPush", "setAlias " + alias + ": no push plugin");
	}
}
