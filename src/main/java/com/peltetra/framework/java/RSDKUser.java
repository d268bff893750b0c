/*
 * Keeps one shared user object, made on the first getInstance call, which routes login, user
 * queries, game user info and named functions to the login plugin under a given id. setDebugMode
 * alone reaches every plugin. The calls differ on an unknown id: login, setGameUserInfo and
 * isFunctionSupported skip it, while the getters and function calls go on with the null that
 * plugins.get returns.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;

/**
 * The login plugins.
 */
public class RSDKUser extends RSDKPlugins<InterfaceUser>
{
	private static RSDKUser sInstance = null;

	public static RSDKUser getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKUser();
		return sInstance;
	}

	public void setDebugMode(boolean debug)
	{
		for (InterfaceUser plugin : plugins.values())
			plugin.setDebugMode(debug);
	}

	public void login(String pluginId, String zoneId, String ext)
	{
		InterfaceUser plugin = plugins.get(pluginId);
		if (plugin != null)
			plugin.login();
	}

	public String getUserID(String pluginId)
	{
		// The id must name a registered plugin here, as it must for getUserIDPrefix and
		// getLoginUserType, since the result of get is used directly.
		return plugins.get(pluginId).getUserID();
	}

	public String getUserIDPrefix(String pluginId)
	{
		return plugins.get(pluginId).getUserIDPrefix();
	}

	public String getLoginUserType(String pluginId)
	{
		return plugins.get(pluginId).getLoginUserType();
	}

	/**
	 * Being static, it goes through getInstance and creates the shared object if nothing has yet.
	 */
	public static void setGameUserInfo(String pluginId, GameUserInfo gameUserInfo)
	{
		InterfaceUser plugin = getInstance().plugins.get(pluginId);
		if (plugin != null)
			plugin.setGameUserInfo(gameUserInfo);
	}

	public boolean isFunctionSupported(String pluginId, String functionName)
	{
		InterfaceUser plugin = plugins.get(pluginId);
		return plugin != null && plugin.isSupportFunction(functionName);
	}

	public void callFunction(String pluginId, String functionName, RSDKParam... params)
	{
		invoke(plugins.get(pluginId), functionName, params);
	}

	public String callStringFunction(String pluginId, String functionName, RSDKParam... params)
	{
		// The cast holds only when invoke yields a String or null; any other result throws
		// ClassCastException.
		return (String) invoke(plugins.get(pluginId), functionName, params);
	}
}
