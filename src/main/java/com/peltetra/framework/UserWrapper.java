/*
 * Runs the server side of a login. A plugin builds the request with getAccessTokenInfo, which
 * pairs oauthLoginServer from the developer info with the user data as JSON. getAccessToken then
 * posts it on a new thread and delivers the reply on the main thread. handlerLoginDataFromServer
 * turns the reply into a LoginCallbackDataInfo or null, optionally reporting a refusal to an
 * ILoginCallback. RSDK.initPluginSystem must have filled the developer info beforehand.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login helpers of the user plugins: results to RSDKUser, and the login verification against the
 * RSDK login server.
 */
public class UserWrapper
{
	private static final String LOG_TAG = "UserWrapper";

	/**
	 * Hands a login plugin's result to the listener set on RSDKUser.
	 */
	public static void onActionResult(InterfaceUser plugin, int code, String msg)
	{
		RSDKUser.getInstance().onResult(code, msg);
	}

	/**
	 * The user data that the RSDK login server verifies.
	 */
	public static JSONObject formatLoginRequestData(String sdkServerName, String token, String refreshToken,
			String pid, String nickname, String userType, String customData, String loginTime, String sign,
			String platformSdkData, String ext1, String ext2, String ext3)
	{
		// A null argument removes its key rather than storing JSON null, so that field is simply
		// absent from the request.
		JSONObject json = new JSONObject();
		try
		{
			json.put("sdkserver_name", sdkServerName);
			json.put("token", token);
			json.put("refresh_token", refreshToken);
			json.put("pid", pid);
			json.put("nickname", nickname);
			json.put("user_type", userType);
			json.put("custom_data", customData);
			json.put("login_time", loginTime);
			json.put("sign", sign);
			json.put("platform_sdk_data", platformSdkData);
			json.put("ext1", ext1);
			json.put("ext2", ext2);
			json.put("ext3", ext3);
		}
		catch (JSONException e)
		{
		}
		return json;
	}

	/**
	 * The parameters of getAccessToken: the login server of the developer info and the user data.
	 */
	public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token,
			String refreshToken, String pid, String nickname, String userType, String customData, String loginTime,
			String sign, String platformSdkData, String ext1, String ext2, String ext3)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Hashtable refuses null values, so this throws NullPointerException unless
		// oauthLoginServer is present in the developer info.
		params.put("server_url", Wrapper.getDeveloperInfo().get("oauthLoginServer"));
		// The JSON is turned into text here; it is form-encoded only when getAccessToken sends it.
		params.put("rsdk_param", formatLoginRequestData(sdkServerName, token, refreshToken, pid, nickname, userType,
				customData, loginTime, sign, platformSdkData, ext1, ext2, ext3).toString());
		return params;
	}

	/**
	 * Posts rsdk_param to server_url off the main thread; the reply or the error is handed to the
	 * listener on the main thread.
	 */
	public static void getAccessToken(Context context, final Hashtable<String, String> params,
			final SdkHttpListener listener)
	{
		// A plain new thread per call keeps network access off the main thread, and nothing limits
		// how many requests run at once.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// Stays null on any failure, and null is what later selects onError.
				String reply = null;
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(params.get("server_url")).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// Limits of ten seconds for connecting and for each read, so an unresponsive
					// server ends in onError rather than a hang.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					// Sends one form field whose value is the URL-encoded JSON: {"pid":"7"} goes
					// out as rsdk_param=%7B%22pid%22%3A%227%22%7D. A missing rsdk_param throws
					// here and ends in onError.
					out.write(("rsdk_param=" + URLEncoder.encode(params.get("rsdk_param"), "UTF-8")).getBytes("UTF-8"));
					out.close();
					// getInputStream throws for an HTTP error status such as 500, so those replies
					// also end in onError and their body is never read.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// read returns -1 at the end of the stream, which stops the loop.
					for (int n; (n = in.read(buf)) > 0;)
						body.write(buf, 0, n);
					in.close();
					// Decoded as UTF-8 whatever charset the server declares.
					reply = body.toString("UTF-8");
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "getAccessToken error", e);
				}
				// Copied to a final local so the inner Runnable can capture it.
				final String response = reply;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run()
					{
						// An empty body is still a non-null string, so it goes to onResponse, not
						// onError.
						if (response == null)
							listener.onError();
						else
							listener.onResponse(response);
					}
				});
			}
		}).start();
	}

	/**
	 * The accepted user of a reply {"status":"ok","rsdk_ret":{...}}, or null when the server refused
	 * the login or the reply is not JSON.
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response)
	{
		try
		{
			JSONObject json = new JSONObject(response);
			// Both checks must pass: status exactly ok, and rsdk_ret an object. For example,
			// {"status":"ok","rsdk_ret":"x"} yields null.
			if ("ok".equals(json.optString("status")) && json.optJSONObject("rsdk_ret") != null)
			{
				return new LoginCallbackDataInfo(json.getJSONObject("rsdk_ret"));
			}
		}
		catch (JSONException e)
		{
			Log.e(LOG_TAG, "login reply is not JSON: " + response);
		}
		return null;
	}

	/**
	 * As above; a refused or unreadable reply is also reported to the callback as a failed login (5).
	 */
	public static LoginCallbackDataInfo handlerLoginDataFromServer(String response, ILoginCallback callback)
	{
		LoginCallbackDataInfo info = handlerLoginDataFromServer(response);
		// A null callback just skips the report; the return value is the same either way.
		if (info == null && callback != null)
		{
			// The raw reply text is handed to the callback as the message.
			callback.onFailed(5, response);
		}
		return info;
	}
}
