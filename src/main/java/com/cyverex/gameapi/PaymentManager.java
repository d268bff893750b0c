/*
 * Routes purchases from GameAPI to the platform installed by setup and keeps the last requested
 * item, so later result codes can refer to it. purchase goes straight to platform.purchase when
 * the item has no payment type, stores the listener on the platform for gate2play, and does
 * nothing for any other type. onPurchaseResult must follow a purchase, since it reads currentItem.
 */
package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager
{
	private static PaymentManager _instance = null;

	// actual platform
	public PlatformService platform = null;

	// payment related
	private StoreItem currentItem = null;

	public static PaymentManager instance()
	{
		// Created on the first call, with no locking.
		if (_instance == null)
		{
			_instance = new PaymentManager();
		}

		return _instance;
	}

	public String purchase(StoreItem item, ActionListener listener)
	{
		currentItem = item;
		String result = "";

		if (item.getPaymentType() == null || item.getPaymentType().isEmpty())
		{
			result = platform.purchase(item, listener);
		}
		else
		{
			if (item.getPaymentType().equals("gate2play"))
			{
				platform.purchaseListener = listener;
			}
		}

		return result;
	}

	public void onPurchaseResult(int code, JSONObject data)
	{
		JSONObject resultData = new JSONObject();
		try
		{
			resultData.put("paymenttype", currentItem.getPaymentType());
		}
		catch (JSONException e)
		{
		}
		switch (code)
		{
		case 0:
			platform.purchaseCallback(code, resultData);
			break;
		case 1:
			platform.purchaseCallback(code, resultData);
			break;
		// Code 103 repeats the purchase of currentItem with the stored listener; codes other than
		// 0, 1 and 103 are ignored.
		case 103:
			platform.purchase(currentItem, platform.purchaseListener);
			break;
		default:
			break;
		}
	}

	public boolean onExit()
	{
		return false;
	}

}
