/*
 * Keeps one shared social object, made on the first getInstance call, which sends every invite or
 * function call to whichever plugin the plugins map yields first.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;

import java.util.Map;

/**
 * The social plugin. It has no plugin id: the one social plugin of the config serves every call.
 */
public class RSDKSocial extends RSDKPlugins<InterfaceSocial>
{
	private static RSDKSocial sInstance = null;

	public static RSDKSocial getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKSocial();
		return sInstance;
	}

	private InterfaceSocial plugin()
	{
		// With no plugin it returns null, so inviteFriend does nothing; with several, the one used
		// is the first in the map's iteration order.
		return plugins.isEmpty() ? null : plugins.values().iterator().next();
	}

	public void inviteFriend(Map<String, String> info)
	{
		if (plugin() != null)
			plugin().inviteFriend(info);
	}

	public void callFunction(String functionName, RSDKParam... params)
	{
		invoke(plugin(), functionName, params);
	}
}
