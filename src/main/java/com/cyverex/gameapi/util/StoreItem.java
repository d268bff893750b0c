/*
 * Wraps the purchase JSON and exposes its fields through getters, plus a mutable order id that
 * starts empty and is filled by setOrder.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One item the game wants to buy, read from the purchase action's JSON.
 */
public class StoreItem
{
	/**
	 * Kept by reference, so later changes to the same JSONObject show through every getter.
	 */
	private final JSONObject data;
	private String order = "";

	public StoreItem(JSONObject data)
	{
		this.data = data;
	}

	public String getPaymentType()
	{
		// Every string getter uses optString, so a missing key reads as an empty string, never
		// null.
		return data.optString("paymenttype");
	}

	public String getPayPluginId()
	{
		return data.optString("pay_pluginid");
	}

	public String getID()
	{
		return data.optString("id");
	}

	public String getName()
	{
		return data.optString("name");
	}

	public double getTotalPrice()
	{
		// A missing or non-numeric price reads as 0, while a numeric string such as "6.99" is
		// parsed to 6.99.
		return data.optDouble("price", 0);
	}

	public String getCurrency()
	{
		return data.optString("currency");
	}

	public String getGoldNum()
	{
		return data.optString("goldnum");
	}

	public String getThirdPay()
	{
		return data.optString("thirdpay");
	}

	public String getZoneID()
	{
		return data.optString("zoneid");
	}

	public String getGameID()
	{
		return data.optString("gameid");
	}

	public String getUserName()
	{
		return data.optString("username");
	}

	public String getPlatformUID()
	{
		return data.optString("pid");
	}

	public String getUserLv()
	{
		return data.optString("userlv");
	}

	public String getUserVIPLv()
	{
		return data.optString("viplv");
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}
}
