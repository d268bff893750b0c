/*
 * Copies the accepted user's fields out of the server's object when built, and keeps that object
 * so toString can reproduce it in full.
 */
package com.peltetra.framework;

import org.json.JSONObject;

/**
 * The user the RSDK login server accepted: its "rsdk_ret" object.
 */
public class LoginCallbackDataInfo
{
	public String pid;
	public String pid_prefix;
	public String user_type;
	public String token;
	public String nickname;
	private final JSONObject ret;

	public LoginCallbackDataInfo(JSONObject ret)
	{
		this.ret = ret;
		// optString turns a missing field into an empty string rather than null.
		pid = ret.optString("pid");
		pid_prefix = ret.optString("pid_prefix");
		user_type = ret.optString("user_type");
		token = ret.optString("token");
		nickname = ret.optString("nickname");
	}

	@Override
	public String toString()
	{
		// The public fields are not written back to the object, so changing one does not change
		// this text.
		return ret.toString();
	}
}
