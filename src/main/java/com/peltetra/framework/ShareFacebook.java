/*
 * Routes share requests to FacebookWrapper and reports outcomes through ShareWrapper. The
 * constructor stores the activity and itself in static fields, then initializes the wrapper. Init
 * success and failure become codes 0 and 1 through the static actionResult, which reports against
 * the most recently constructed instance. share returns code 1 when the wrapper is not initialized
 * or the network is down, and otherwise passes the wrapper's own code and message through.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ShareFacebook implements InterfaceShare
{
	private static Activity mActivity = null;
	private static InterfaceShare mShareInterface = null;
	private static boolean mDebug = false;

	public ShareFacebook(Context context)
	{
		mActivity = (Activity) context;
		mShareInterface = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());

	}

	private void configDeveloperInfo(Hashtable<String, String> initConfig)
	{
		ILoginCallback loginCallback = new ILoginCallback()
		{

			@Override
			public void onFailed(int code, String msg) {
				actionResult(1, msg);
			}

			@Override
			public void onSuccessed(int code, String msg) {
				actionResult(0, msg);
			}
		};
		boolean isSucceed = FacebookWrapper.initSDK(mActivity, initConfig,
				loginCallback);
		// A false return from initSDK reports code 1 at once.
		if (!isSucceed) {
			actionResult(1, "Facebook323Wrapper.initSDK false");
		}

	}

	public static void actionResult(int code, String msg)
	{
		System.out.println("actionResult" + " code=" + code + " msg=" + msg);
		ShareWrapper.onShareResult(mShareInterface, code, msg);
	}

	@Override
	public String getPluginVersion()
	{
		return FacebookWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion()
	{
		return FacebookWrapper.getSDKVersion();
	}

	/**
	 * Matches by name only against every public method, including those inherited from Object. So
	 * "share" and "toString" both give true, and parameter types are ignored.
	 */
	public boolean isSupportFunction(String functionName)
	{
		boolean isSupport = false;
		Method[] methods = ShareFacebook.class.getMethods();

		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	public void setDebugMode(boolean debug)
	{
		mDebug = debug;
		FacebookWrapper.setDebugMode(mDebug);
	}

	@Override
	public void share(Hashtable<String,String> info) {
		System.out.println("facebook share-->" + info);
		if (!FacebookWrapper.isInited()) {
			ShareWrapper.onShareResult(this, 1, "inited fialed!");
		}else if (!FacebookWrapper.networkReachable(mActivity)) {
			ShareWrapper.onShareResult(this, 1, "Network not available!");
		}else {
			// Both callback paths forward the wrapper's code and message unchanged, reported
			// against this instance rather than the static one.
			FacebookWrapper.share(mActivity, info, new ILoginCallback() {
				@Override
				public void onFailed(int code, String msg) {
					ShareWrapper.onShareResult(ShareFacebook.this, code, msg);

				}

				@Override
				public void onSuccessed(int code, String msg) {
					ShareWrapper.onShareResult(ShareFacebook.this, code, msg);
				}
			} );
		}
	}
	public String getPluginId()
	{
		return FacebookWrapper.getPluginId();
	}

}
