/*
 * Static bridge a pay plugin calls to report a result, routed to the single RSDKIAP instance.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKIAP;

public class IAPWrapper
{
	/**
	 * Hands a pay plugin's result to the listener set on RSDKIAP.
	 */
	public static void onPayResult(InterfaceIAP plugin, int code, String msg)
	{
		RSDKIAP.getInstance().onResult(code, msg);
	}
}
