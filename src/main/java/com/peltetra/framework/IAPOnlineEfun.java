/*
 * Adapts an in-app purchase interface to EfunSDK. The constructor stores the activity and itself
 * in static fields, then starts SDK initialization. payForProduct takes the product id from the
 * EXT JSON and, on the main thread, checks three gates in order: initialized, network reachable,
 * logged in. When the user is not logged in it runs a login first, and only then does payOnline
 * build and submit the payment. Status codes go back to IAPWrapper through payResult, tagged with
 * the most recently constructed instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineEfun implements InterfaceIAP
{
	private static final String LOG_TAG = "IAPOnlineEfun";
	/**
	 * Static, so each new instance replaces the activity that payment and init calls use; the
	 * constructor's cast requires the context to be an Activity.
	 */
	private static Activity mActivity = null;
	private static InterfaceIAP mIAPOnline = null;
	private static String mOrderId = "";
	private static String platformProductId = "";
	private static boolean mDebug = false;
	/**
	 * Logs only while mDebug, set by setDebugMode, is true.
	 */
	private static void LogD(String msg)
	{
		if (mDebug)
		{
			Log.d(LOG_TAG, msg);
		}
	}
	public IAPOnlineEfun(Context context)
	{
		mActivity = (Activity) context;
		mIAPOnline = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void configDeveloperInfo(Hashtable<String, String> devInfo)
	{
		LogD("initDeveloperInfo invoked " + devInfo.toString());
		// Init runs on the main thread, and its outcome arrives through the callback: code 5 on
		// success and 6 on failure. A false return from initSDK reports 6 at once.
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				ILoginCallback mILoginCallback = new ILoginCallback() {
					@Override
					public void onFailed(int code, String msg) {
						payResult(6, "initSDK failed! " + msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}
				};
				if (!EfunWrapper.initSDK(mActivity, devInfo, mILoginCallback)) {
					payResult(6, "efunWrapper.initSDK false");
				}
			}
		});
	}

	private void payOnline(final String productId)
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				RSDKIAP.getInstance().resetPayState();
				String remark = "android";
				// The remark is "android_3th" only when EfunWrapper.type equals "efun_efun"; any
				// other type keeps "android".
				if("efun_efun".equals(EfunWrapper.type )){//efun自有登录渠道，需更改remark值
					remark = "android_3th";
					System.out.println("efun_efun_pay_remark-->" + remark);
				}
				EfunPayEntity entity = new EfunPayEntity();
				entity.setUserId(EfunWrapper.getUserID());// 值为当前登录用户的userId
				entity.setCreditId(UserEfun.mUserInfo.gameUserID);// 当前登录游戏角色的ID
				entity.setServerCode(UserEfun.mUserInfo.zoneID);// 当前登录游戏角色的区码
				entity.setRoleName(UserEfun.mUserInfo.gameUserName);// 当前登录游戏角色的名字
				entity.setRoleLevel(UserEfun.mUserInfo.level);// 当前登录游戏角色的等级
				entity.setRemark(remark);// 订单备注信息（android_3th \
										// android）
				entity.setRoleId(UserEfun.mUserInfo.gameUserID);// 当前登录游戏角色的ID
				entity.setProductId(productId);// 当前道具的id
				EfunSDK.getInstance().efunPay(mActivity, entity);
			}
		});
	}
	private void payResult(int ret, String msg)
	{
		IAPWrapper.onPayResult(mIAPOnline, ret, msg);
		LogD("payResult: " + ret + " msg : " + msg);
	}
	@Override
	public String getOrderId()
	{
		return mOrderId;
	}

	@Override
	public String getPluginId()
	{
		return EfunWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion()
	{
		return EfunWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion()
	{
		return EfunWrapper.getSDKVersion();
	}

	@Override
	public void payForProduct(Hashtable<String, String> info)
	{
		String extData = info.get("EXT");
		System.out.println("extData--->" + extData);
		platformProductId = "";
		if (extData != null) {
			try {
				JSONObject jsonObject = new JSONObject(extData);
				// optString yields "" when the key is absent. An EXT that is null or not JSON
				// leaves the "" set above, so no earlier call's product is paid again.
				platformProductId = jsonObject.optString("Platform_Product_Id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Checks run in order and stop at the first failure: not initialized reports 6,
				// and no network reports 3.
				if (!EfunWrapper.isInited())
				{
					payResult(6, "inited fialed!");
				}
				else if (!EfunWrapper.networkReachable(mActivity))
				{
					payResult(3, "Network not available!");
				}
				else if (!EfunWrapper.isLogined())
				{
					// A login failure reports code 1; a successful login goes straight on to
					// payOnline, so no second purchase request is needed.
					EfunWrapper.userLogin(mActivity, new ILoginCallback() {
						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "Login failed");//直接失败
						}

						@Override
						public void onSuccessed(int code, String msg) {
							payOnline(platformProductId);
						}
					});
				}
				else
				{
					payOnline(platformProductId);
				}
			}
		});
	}
	public void setDebugMode(boolean debug)
	{
		mDebug = debug;
		EfunWrapper.setDebugMode(mDebug);
	}

}
