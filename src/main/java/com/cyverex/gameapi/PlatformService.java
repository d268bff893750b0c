/*
 * Forms the default platform layer that GameAPI drives: each game action lands on a hook here, and
 * a subclass overrides the hooks its platform supports while the rest stay no-ops that return an
 * empty string. setup must run first, because parent backs getCurrentActivity and getCVersion.
 * Instance state includes the listeners, an optional current activity that takes precedence over
 * parent, a language override and at most one overlay web view. Results go back through
 * GameAPI.outputResponse, with formatCppData and formatDataLoginData shaping the JSON the game
 * reads.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a platform's service. GameAPI calls one of these for every game action; a platform
 * overrides what it provides. Hooks that a platform does not provide do nothing and return "".
 */
public class PlatformService
{
	/**
	 * Host activity given by setup. It is the fallback of getCurrentActivity and the source of the
	 * app's version name.
	 */
	protected Activity parent = null;
	/**
	 * Protected so subclasses can reach the listeners; setup stores the init listener here.
	 */
	protected ActionListener initListener = null;
	protected ActionListener loginListener = null;
	/**
	 * Public so it can be replaced from outside. purchaseCallback passes whatever it holds at call
	 * time, including null.
	 */
	public ActionListener purchaseListener = null;

	/**
	 * When set, it replaces parent for every hook that needs an activity; setting it back to null
	 * restores parent.
	 */
	private Activity currentActivity = null;
	/**
	 * Language chosen through setLanguage; null means the device locale is followed.
	 */
	private String language = null;
	/**
	 * The single overlay web view. openUrlInApp replaces it and removeWebView detaches it.
	 */
	private WebView webView = null;

	/**
	 * Must be called before any hook that reads parent; calling it again replaces both the
	 * activity and the listener.
	 */
	public void setup(Activity _parent, ActionListener listener)
	{
		parent = _parent;
		initListener = listener;
	}

	public String getPlatformPrefix()
	{
		return "";
	}

	public void setCurrentActivity(Activity activity)
	{
		currentActivity = activity;
	}

	public Activity getCurrentActivity()
	{
		return currentActivity != null ? currentActivity : parent;
	}

	// ========================================== lifecycle
	public String onGameResume()
	{
		return "";
	}

	public String onGamePause()
	{
		return "";
	}

	public String onGameStart()
	{
		return "";
	}

	public String onGameRestart()
	{
		return "";
	}

	public String onGameStop()
	{
		return "";
	}

	public String onGameNewIntent(Intent intent)
	{
		return "";
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void destroy()
	{
	}

	// ========================================== account
	public String login(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String logout(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String gameLoginCallback(JSONObject data)
	{
		return "";
	}

	public String bindAccount(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String contactGM(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String customAction(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String getPlatformCustomChannelId()
	{
		return "";
	}

	public String getLoadEnd(JSONObject data)
	{
		return "";
	}

	public String getRayUserLvUp(JSONObject data)
	{
		return "";
	}

	public String getRayNoviceGuideStart()
	{
		return "";
	}

	public String getRayNoviceGuideEnd()
	{
		return "";
	}

	// ========================================== payment
	public String purchase(StoreItem item, ActionListener listener)
	{
		return "";
	}

	public String consumePurchase(JSONObject data)
	{
		return "";
	}

	public String checkPay(JSONObject data, ActionListener listener)
	{
		return "";
	}

	/**
	 * Reports a purchase result to the game as action 11, through purchaseListener when one is
	 * set.
	 */
	public void purchaseCallback(int code, JSONObject data)
	{
		// Calls the instance's own formatCppData, so a subclass that overrides it also changes
		// this payload.
		GameAPI.outputResponse(11, formatCppData(code, data), purchaseListener);
	}

	// ========================================== social
	public String postFeed(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String inviteFriend(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public void getFriend(JSONObject data)
	{
	}

	public void getMyInfo(JSONObject data)
	{
	}

	public String showCustomPanel(JSONObject data, ActionListener listener)
	{
		return "";
	}

	// ========================================== exit
	/**
	 * Hands the exit to the game as response 14. Further exits are refused until the game sends
	 * 9006.
	 */
	public String onExit(JSONObject data, ActionListener listener)
	{
		GameAPI.checkIfCanClickRet = false;
		GameAPI.outputResponse(14, null, listener);
		return "";
	}

	public String onExitDown(JSONObject data, ActionListener listener)
	{
		return "";
	}

	// ========================================== device and app
	public String getLocaleName()
	{
		// Locale.toString joins language and country with an underscore, for example en_US, or
		// gives just en when no country is set.
		return Locale.getDefault().toString();
	}

	public String getLanguage()
	{
		// Example: after setLanguage with {"language":"fr"} this returns fr even on an English
		// device; before any such call it returns the device language.
		return language != null ? language : Locale.getDefault().getLanguage();
	}

	public void setLanguage(JSONObject data, ActionListener listener)
	{
		// optString yields an empty string when the key is absent. That empty string then wins
		// over the device language in getLanguage, since only null falls back.
		language = data.optString("language");
	}

	public String getAndroidOSVersion(JSONObject data, ActionListener listener)
	{
		// Ignores its arguments and returns the device's user-visible release string.
		return Build.VERSION.RELEASE;
	}

	public String getCVersion()
	{
		try
		{
			// Reads the versionName of this app's own package through parent, so setup must have
			// run first.
			return parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing own package is reported as empty, the same value an unsupported hook
			// returns.
			return "";
		}
	}

	public String openURLWithBrowser(JSONObject data, ActionListener listener)
	{
		// Hands the URL to whichever app views it. A missing url key becomes an empty string
		// through optString.
		getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url"))));
		return "";
	}

	/**
	 * Shows the page in a web view over the game until removeWebView.
	 */
	public String openUrlInApp(JSONObject data, ActionListener listener)
	{
		// Drops any earlier view first, so repeated calls never stack overlays.
		removeWebView();
		webView = new WebView(getCurrentActivity());
		webView.loadUrl(data.optString("url"));
		// addContentView lays the view over the existing content at full size, so it covers the
		// game until it is removed.
		getCurrentActivity().addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return "";
	}

	public void removeWebView()
	{
		// Does nothing when no view exists or the view has no parent; in every case the field is
		// cleared afterwards.
		if (webView != null && webView.getParent() != null)
		{
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView = null;
	}

	public String forceUpdateApp(JSONObject data, ActionListener listener)
	{
		return "";
	}

	// ========================================== hooks only some platforms provide
	public String antiAddict(JSONObject data, ActionListener listener)
	{
		return "";
	}

	public String onOperateToolbar(JSONObject data)
	{
		return "";
	}

	public String enterPlatform(JSONObject data)
	{
		return "";
	}

	public void updateUserInfo(JSONObject data)
	{
	}

	public void loginWithMultiChannel(JSONObject data, ActionListener listener)
	{
	}

	public void onServerLoginReturn(JSONObject data)
	{
	}

	public void showFloatBall(JSONObject data)
	{
	}

	public void showLoginCallback(JSONObject data)
	{
	}

	public void quickLoginCallback(JSONObject data)
	{
	}

	public void facebookLoginCallback(JSONObject data)
	{
	}

	public void quickLogin(JSONObject data, ActionListener listener)
	{
	}

	public void showOfferWall(JSONObject data, ActionListener listener)
	{
	}

	public void showLine(JSONObject data, ActionListener listener)
	{
	}

	public void onSettingWindowOpen()
	{
	}

	public void onSettingWindowClose()
	{
	}

	// ========================================== data
	public JSONObject formatCppData(int code, Object data)
	{
		// Delegates to GameAPI. Overriding it lets a platform reshape every code/data payload,
		// including the one purchaseCallback builds.
		return GameAPI.formatCppData(code, data);
	}

	/**
	 * The login result the game reads on action 13.
	 */
	public JSONObject formatDataLoginData(String sessionId, String pid, String userName, String token, String sign,
			String userType, int isNew, String pidPrefix, String fbUserId, String fbEmail, String inviterUserId)
	{
		// Each argument is stored under a lowercase key. In org.json, putting a null value removes
		// the key, so null arguments are simply absent from the result.
		JSONObject data = new JSONObject();
		// put throws JSONException only for a null key or a non-finite number; the keys here are
		// literals and isNew is an int, so the catch is left empty.
		try
		{
			data.put("sessionid", sessionId);
			data.put("pid", pid);
			data.put("username", userName);
			data.put("token", token);
			data.put("sign", sign);
			data.put("usertype", userType);
			data.put("isnew", isNew);
			data.put("pidprefix", pidPrefix);
			data.put("fbuserid", fbUserId);
			data.put("fbemail", fbEmail);
			data.put("inviteruserid", inviterUserId);
		}
		catch (JSONException e)
		{
		}
		return data;
	}
}
