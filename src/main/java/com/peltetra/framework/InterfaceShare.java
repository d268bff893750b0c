/*
 * Contract a share plugin implements to be filed with RSDKShare; share takes string key-value
 * info.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A share plugin.
 */
public interface InterfaceShare
{
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	void share(Hashtable<String, String> info);
}
