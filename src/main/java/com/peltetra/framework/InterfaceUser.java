/*
 * Contract a login plugin implements to be filed with RSDKUser. It reports login state and user
 * ids with and without a prefix, and receives the game's role as GameUserInfo.
 */
package com.peltetra.framework;

/**
 * A login plugin.
 */
public interface InterfaceUser
{
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean debug);

	boolean isSupportFunction(String functionName);

	void login();

	void logout();

	boolean isLogined();

	String getUserID();

	String getUserIDPrefix();

	String getUserIDWithPrefix();

	String getLoginUserType();

	void setGameUserInfo(GameUserInfo gameUserInfo);
}
