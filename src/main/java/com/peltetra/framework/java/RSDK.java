/*
 * Starts the plugin system. initPluginSystem loads the config asset, stores the channel, sub-app
 * and custom parameters, and rebuilds the shared developer info from the given keys plus every
 * leftover config key. It then builds each class named in the comma-separated plugins list by
 * reflection, and a built plugin joins the registry of every plugin interface it implements.
 * release empties all registries, lowers the payment flag and drops activity callbacks.
 */
package com.peltetra.framework.java;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The plugin system: reads the plugin config (asset rsdk_config.properties: channelId, subAppId,
 * customParam, plugins, and the developer info as every other key), builds each plugin with the
 * activity as its Context and files it by type and plugin id.
 */
public class RSDK
{
	public static final String CONFIG_ASSET = "rsdk_config.properties";
	/**
	 * Created on the first getInstance call.
	 */
	private static RSDK sInstance = null;
	/**
	 * Static, unlike customParam, so getChannelId and getSubAppId work without the instance; both
	 * stay empty until initPluginSystem runs.
	 */
	private static String sChannelId = "";
	private static String sSubAppId = "";
	private String customParam = "";

	public static RSDK getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDK();
		return sInstance;
	}

	public static String getChannelId()
	{
		return sChannelId;
	}

	public static String getSubAppId()
	{
		return sSubAppId;
	}

	public String getCustomParam()
	{
		return customParam;
	}

	/**
	 * oauthLoginServer is the login verification server the plugins use, unless the plugin config
	 * names its own.
	 */
	public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey,
			String oauthLoginServer)
	{
		Properties config = new Properties();
		try
		{
			// A missing asset is only logged. The config then stays empty, so the ids become empty
			// strings, only the passed-in keys are stored and no plugin is built.
			InputStream in = activity.getAssets().open(CONFIG_ASSET);
			config.load(in);
			in.close();
		}
		catch (IOException e)
		{
			Log.e("RSDK", CONFIG_ASSET + " not found", e);
		}
		sChannelId = config.getProperty("channelId", "");
		sSubAppId = config.getProperty("subAppId", "");
		customParam = config.getProperty("customParam", "");

		Hashtable<String, String> devInfo = Wrapper.getDeveloperInfo();
		// Cleared first so keys from an earlier call do not linger.
		devInfo.clear();
		// Hashtable rejects null, so appKey, appSecret and oauthLoginServer must be non-null or
		// this throws NullPointerException. Only privateKey may be null, in which case it is left
		// out.
		devInfo.put("appKey", appKey);
		devInfo.put("appSecret", appSecret);
		if (privateKey != null)
			devInfo.put("privateKey", privateKey);
		devInfo.put("oauthLoginServer", oauthLoginServer);
		// Copied after the arguments, so a config key of the same name wins over an argument,
		// appKey and appSecret included.
		for (String key : config.stringPropertyNames())
		{
			if (!key.equals("channelId") && !key.equals("subAppId") && !key.equals("customParam")
					&& !key.equals("plugins"))
				devInfo.put(key, config.getProperty(key));
		}

		// Example: plugins=a.B, ,c.D builds a.B and then c.D, skipping the blank entry and the
		// surrounding spaces.
		for (String name : config.getProperty("plugins", "").split(","))
		{
			if (!name.trim().isEmpty())
				loadPlugin(activity, name.trim());
		}
	}

	private void loadPlugin(Activity activity, String className)
	{
		try
		{
			// The class needs a public constructor taking a Context; the activity is passed as
			// that Context.
			Object plugin = Class.forName(className).getConstructor(Context.class).newInstance(activity);
			// The checks are independent, so a class implementing several interfaces is filed in
			// each registry. A later plugin with the same id replaces the earlier one.
			if (plugin instanceof InterfaceUser)
				RSDKUser.getInstance().add(((InterfaceUser) plugin).getPluginId(), (InterfaceUser) plugin);
			if (plugin instanceof InterfaceIAP)
				RSDKIAP.getInstance().add(((InterfaceIAP) plugin).getPluginId(), (InterfaceIAP) plugin);
			if (plugin instanceof InterfaceShare)
				RSDKShare.getInstance().add(((InterfaceShare) plugin).getPluginId(), (InterfaceShare) plugin);
			if (plugin instanceof InterfaceSocial)
				RSDKSocial.getInstance().add(((InterfaceSocial) plugin).getPluginId(), (InterfaceSocial) plugin);
			if (plugin instanceof InterfaceAnalytics)
				RSDKAnalytics.getInstance().add(((InterfaceAnalytics) plugin).getPluginId(),
						(InterfaceAnalytics) plugin);
		}
		catch (Exception e)
		{
			// Any exception, whether a missing class, no matching constructor or a throwing
			// constructor, is logged and the remaining plugins still load.
			Log.e("RSDK", "plugin " + className + " could not be built", e);
		}
	}

	/**
	 * Drops every plugin and its activity callbacks.
	 */
	public void release()
	{
		RSDKUser.getInstance().release();
		RSDKIAP.getInstance().release();
		// Lowers the payment flag so payForProduct is not refused after the plugins are loaded
		// again.
		RSDKIAP.getInstance().resetPayState();
		RSDKShare.getInstance().release();
		RSDKSocial.getInstance().release();
		RSDKAnalytics.getInstance().release();
		PluginWrapper.clearActivityCallbacks();
	}
}
