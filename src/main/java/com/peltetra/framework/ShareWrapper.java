/*
 * Static bridge a share plugin calls to report a result, routed to the single RSDKShare instance.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

public class ShareWrapper
{
	/**
	 * Hands a share plugin's result to the listener set on RSDKShare.
	 */
	public static void onShareResult(InterfaceShare plugin, int code, String msg)
	{
		RSDKShare.getInstance().onResult(code, msg);
	}
}
