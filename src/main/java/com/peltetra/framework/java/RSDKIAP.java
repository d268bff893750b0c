/*
 * Registry of pay plugins. It routes a payment to one plugin by id and refuses overlapping
 * payments with a flag that payForProduct raises and resetPayState lowers.
 */
package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceIAP;

import java.util.Hashtable;
import java.util.Map;

/**
 * The pay plugins. One payment runs at a time: a new one waits until resetPayState.
 */
public class RSDKIAP extends RSDKPlugins<InterfaceIAP>
{
	private static RSDKIAP sInstance = null;
	/**
	 * Raised by an accepted payForProduct and cleared only by resetPayState, which RSDK.release
	 * also calls.
	 */
	private boolean paying = false;

	public static RSDKIAP getInstance()
	{
		if (sInstance == null)
			sInstance = new RSDKIAP();
		return sInstance;
	}

	public void setDebugMode(boolean debug)
	{
		for (InterfaceIAP plugin : plugins.values())
			plugin.setDebugMode(debug);
	}

	public void payForProduct(String pluginId, Map<String, String> productInfo)
	{
		InterfaceIAP plugin = plugins.get(pluginId);
		// An unknown id returns before the flag is touched, so it never blocks later payments.
		if (plugin == null)
			return;
		if (paying)
		{
			Log.d("RSDKIAP", "a payment is already running");
			return;
		}
		paying = true;
		// The flag is raised before the plugin call, so a call that re-enters here from inside the
		// plugin is already refused.
		plugin.payForProduct(new Hashtable<String, String>(productInfo));
	}

	public void resetPayState()
	{
		paying = false;
	}
}
