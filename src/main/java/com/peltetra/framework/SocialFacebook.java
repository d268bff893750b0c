/*
 * Routes social requests to FacebookWrapper and reports results through SocialWrapper.
 * Construction stores the activity and this instance in static fields and initializes the wrapper.
 * Init success and failure become codes 0 and 1 through the static actionResult. Of the social
 * calls, only inviteFriend, fbGetFriendsInfo and fbGetMyInfo reach the wrapper; the sign-in,
 * score, leaderboard and achievement methods have empty bodies.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SocialFacebook implements InterfaceSocial {

	private static Activity mActivity = null;
	private static InterfaceSocial mSocialInterface = null;
	private static boolean mDebug = false;

	public SocialFacebook(Context context) {
		mActivity = (Activity) context;
        mSocialInterface = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());

	}

	private void configDeveloperInfo(Hashtable<String, String> initConfig) {
		ILoginCallback loginCallback = new ILoginCallback() {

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
		if (!isSucceed) {
			actionResult(1, "initSDK false");
		}

	}

	/**
	 * Static, so wrapper callbacks can report without holding an instance; it reports as the last
	 * constructed instance.
	 */
	public static void actionResult(int code, String msg) {
		System.out.println("actionResult" + " code=" + code + " msg=" + msg);
		SocialWrapper.onSocialResult(mSocialInterface, code, msg);
	}

	public String getPluginVersion() {
		return FacebookWrapper.getPluginVersion();
	}

	public String getSDKVersion() {
		return FacebookWrapper.getSDKVersion();
	}

	/**
	 * Matches by name alone over every public method, inherited ones included, so an empty stub
	 * such as "signIn" also returns true.
	 */
	public boolean isSupportFunction(String functionName) {
		boolean isSupport = false;
		Method[] methods = SocialFacebook.class.getMethods();

		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	public void setDebugMode(boolean debug) {
		mDebug = debug;
		FacebookWrapper.setDebugMode(mDebug);
	}

	public void signIn() {

	}

	public void signOut() {

	}

	public void submitScore(String leaderboardId, long score) {

	}

	public void showLeaderboard(String leaderboardId) {

	}

	public void unlockAchievement(Hashtable<String, String> achievementInfo) {

	}

	public void showAchievements() {

	}

	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> info) {
		return null;
	}

	/**
	 * Returns null right after handing info to FacebookWrapper.inviteFriends; nothing here reports
	 * the outcome of the invite.
	 */
	@Override
	public String inviteFriend(Map<String, String> info) {
		FacebookWrapper.inviteFriends(info);
		return null;
	}

	public String getPluginId() {
		return FacebookWrapper.getPluginId();
	}

	public void fbGetFriendsInfo(String parms) {
		FacebookWrapper.getFriendsInfo(parms);
	}

	public void fbGetMyInfo(String parms) {
		FacebookWrapper.getMyinfo(parms);
	}

}
