/*
 * Registry of analytics plugins with one routed call that sends an event to the plugin filed under
 * a given id.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;

import java.util.Hashtable;
import java.util.Map;

/**
 * The analytics plugins.
 */
public class RSDKAnalytics extends RSDKPlugins<InterfaceAnalytics>
{
	private static RSDKAnalytics sInstance = null;

	public static RSDKAnalytics getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKAnalytics();
		return sInstance;
	}

	public void logEvent(String pluginId, String eventId, Map<String, String> params)
	{
		// An unknown plugin id drops the event silently. The params map is copied into a
		// Hashtable, which throws on null keys or values.
		InterfaceAnalytics plugin = plugins.get(pluginId);
		if (plugin != null)
			plugin.logEvent(eventId, new Hashtable<String, String>(params));
	}
}
