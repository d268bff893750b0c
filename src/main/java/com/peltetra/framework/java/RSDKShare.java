/*
 * Keeps one shared share object, made on the first getInstance call, which routes a share or a
 * named function call to the plugin registered under the given id.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceShare;

import java.util.Hashtable;
import java.util.Map;

/**
 * The share plugins.
 */
public class RSDKShare extends RSDKPlugins<InterfaceShare>
{
	private static RSDKShare sInstance = null;

	public static RSDKShare getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKShare();
		return sInstance;
	}

	public void share(String pluginId, Map<String, String> info)
	{
		// An id with no plugin makes share do nothing. Otherwise info is copied into a Hashtable,
		// which throws NullPointerException on a null key or value, so info must hold none.
		InterfaceShare plugin = plugins.get(pluginId);
		if (plugin != null)
			plugin.share(new Hashtable<String, String>(info));
	}

	public void callFunction(String pluginId, String functionName, RSDKParam... params)
	{
		invoke(plugins.get(pluginId), functionName, params);
	}
}
