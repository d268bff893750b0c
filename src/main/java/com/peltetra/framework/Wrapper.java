/*
 * A single static Hashtable shared by reference: RSDK.initPluginSystem clears and refills it, and
 * UserWrapper reads the login server from it.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * Holds the developer info of the RSDK plugin config, which every plugin reads when it is built.
 */
public class Wrapper
{
	private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();

	public static Hashtable<String, String> getDeveloperInfo()
	{
		return sDeveloperInfo;
	}
}
