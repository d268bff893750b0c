/*
 * Contract a social plugin implements to be filed with RSDKSocial; its friend query returns a list
 * of string maps.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plugin.
 */
public interface InterfaceSocial
{
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	Vector<Map<String, String>> getFriends(Map<String, String> info);

	String inviteFriend(Map<String, String> info);
}
