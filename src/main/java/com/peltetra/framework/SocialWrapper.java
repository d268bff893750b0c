/*
 * Static bridge a social plugin calls to report a result, routed to the single RSDKSocial
 * instance.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

public class SocialWrapper
{
	/**
	 * Hands a social plugin's result to the listener set on RSDKSocial.
	 */
	public static void onSocialResult(InterfaceSocial plugin, int code, String msg)
	{
		RSDKSocial.getInstance().onResult(code, msg);
	}
}
