/*
 * Bridges the native game engine and a PlatformService: the game calls apiCall with a numeric
 * action type and JSON text, and a switch routes it to the platform, PaymentManager, the XML
 * config or device queries, returning a string at once. Asynchronous replies go back through
 * outputResponse, either to an ActionListener on the calling thread or, when none is given, as an
 * RRunnable queued onto the Cocos2d-x GL thread, which calls the native apiResponseToGame. All
 * state is static: setup must run first, storing the Activity, parsing the asset config into
 * config and installing platformAPI, which it also hands to PaymentManager. The lifecycle hooks
 * forward Activity events to that platform.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKUser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI
{
    /**
     * Shared with PaymentManager.platform by setup; apiCall and most lifecycle hooks call it
     * without checking, so it must be non-null before they run.
     */
    public static PlatformService platformAPI = null;

    /**
     * Activity given to setup; the source of assets, the content resolver, system services and
     * meta values, and the Activity finished by action 9999.
     */
    protected static Activity parent = null;
    /**
     * Parsed asset config read by getConfigData; it stays null if no config asset could be opened
     * or parsed during the first setup.
     */
    protected static Document config = null;

    public static boolean tuType = false;
    /**
     * Gate for onExit: while false, exit action 14 returns "" and does nothing; action 9006 sets
     * it back to true.
     */
    public static boolean checkIfCanClickRet = true;
    public static String BDPushKeyName = "BDPush_api_key";
    /**
     * Meta-data key read by checkIfHasBDPushFunction.
     */
    public static String BDPushPower = "BDPushPower";
    /**
     * When true, getDeviceID returns "" without asking TelephonyManager.
     */
    public static boolean cannotGetDEVICEID = false;

    // delivers a response to the game on the GL thread
    public static class RRunnable implements Runnable
    {
        public int _actionType;
        public String _dataJSON;

        public RRunnable(int actionType, String dataJSON)
        {
            this._actionType = actionType;
            this._dataJSON = dataJSON;
        }

        @Override
        public void run()
        {
            // Only Error is caught and printed; an Exception thrown by the native side still
            // propagates out of run.
            try
            {
                GameAPI.apiResponseToGame(this._actionType, this._dataJSON);
            }
            catch (Error e)
            {
                System.out.println("~~~~~~~~~~~~~~" + e.getMessage());
            }
        }
    };

    /**
     * Queues the reply on the GL view and returns at once, so the native side receives it later on
     * the GL thread; the Cocos2d-x view instance must already exist.
     */
    public static void apiResponse(int actionType, String dataJSON)
    {
        RRunnable r = new RRunnable(actionType, dataJSON);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
    }

    /**
     * Implemented in native code; receives each reply queued by apiResponse, with "" in place of
     * null data.
     */
    public static native void apiResponseToGame(int actionType, String dataJSON);

    /**
     * Native synchronous request hook used by sendSynRequestToServer; its result is returned
     * unchanged.
     */
    public static native String apiSendRequestToGame(int requestType, String url, String parmStr);

    /**
     * Native call whose return value comes straight back to Java; the JSONObject overload below
     * turns null data into "" before calling it.
     */
    public static native String callApiWithRetToGame(int actionType, String dataJSON);

    /**
     * Order matters: initConfig must run before getPlatformService because the SDK name comes from
     * the parsed config. Platform setup and the PaymentManager wiring happen only when a non-null
     * platform comes back.
     */
    public static void setup(Activity _parent, ActionListener listener)
    {
        parent = _parent;

        // init the config
        initConfig();

        // get the platform service
        platformAPI = getPlatformService(null);

        if (platformAPI != null)
        {
            platformAPI.setup(_parent, listener);
            PaymentManager.instance().platform = platformAPI;
        }
    }

    /**
     * Same as the setup above but with a platform supplied by the caller; here PaymentManager is
     * given the platform before platform.setup runs, so it already holds it during that call.
     */
    public static void setup(Activity _parent, PlatformService _platformAPI, ActionListener listener)
    {
        parent = _parent;

        // init the config
        initConfig();

        platformAPI = _platformAPI;

        if (platformAPI != null)
        {
            PaymentManager.instance().platform = platformAPI;
            platformAPI.setup(_parent, listener);
        }
    }

    // current activity onResume
    public static void onGameResume()
    {
        // Like the other lifecycle hooks below, this requires setup to have installed a non-null
        // platformAPI.
        platformAPI.onGameResume();
    }

    public static void onGamePause()
    {
        platformAPI.onGamePause();
    }

    public static void onGameStart()
    {
        platformAPI.onGameStart();
    }

    public static void onGameRestart()
    {
        platformAPI.onGameRestart();
    }

    public static void onGameStop()
    {
        platformAPI.onGameStop();
    }

    // current activity onDestroy
    public static void onGameDestroy()
    {
        // Forwards to the platform's destroy method.
        platformAPI.destroy();
    }

    // current activity onNewIntent
    public static void onGameNewIntent(Intent intent)
    {
        platformAPI.onGameNewIntent(intent);
    }

    // current activity onSaveInstanceState
    public static void onSaveInstanceState(Bundle outState)
    {
        platformAPI.onSaveInstanceState(outState);
    }

    // current activity onWindowFocusChanged
    public static void onWindowFocusChanged(boolean hasFocus)
    {
        platformAPI.onWindowFocusChanged(hasFocus);
    }

    /**
     * Forwards to the platform only; the parent stored by setup, which the rest of GameAPI uses,
     * is not changed.
     */
    public static void setCurrentAcitivity(Activity curActivity)
    {
        platformAPI.setCurrentActivity(curActivity);
    }

    // actionType - int, action type
    // dataJSON - String, JSON data
    // listener - callback object, used when it is an ActionListener
    // returns the direct result string
    public static String apiCall(int actionType, String dataJSON, Object listener)
    {
        String platformTracking = getPlatformName();
        // data is null when dataJSON is null or "", and also when it is malformed, in which case
        // errorHandler has already queued a code-5 error on action 10; cases that read data
        // directly, such as 9011, need valid JSON.
        JSONObject data = getObjectFromJSON(dataJSON);
        // Result for actions whose handler returns nothing, for the no-op codes and for unknown
        // codes.
        String returnStr = "";

        // check if the listener is the callback
        ActionListener callback = null;
        // A listener that is not an ActionListener is ignored, so the handlers receive a null
        // callback.
        if (listener != null)
        {
            if (listener instanceof ActionListener)
            {
                callback = (ActionListener) listener;
            }
        }

        switch (actionType)
        {
        case 11:
            returnStr = purchase(data, callback);
            break;

        case 12:
            returnStr = consumePurchase(data);
            break;

        // Exit request; it may be swallowed by checkIfCanClickRet, see onExit.
        case 13:
            returnStr = login(data, callback);
            break;

        case 14:
            returnStr = onExit(data, callback);
            break;

        case 15:
            returnStr = onToolbar(data);
            break;

        case 16:
            returnStr = checkPay(data, callback);
            break;

        case 18:
            returnStr = enterPlatform(data);
            break;

        // Codes 13, 20 and 30 all go to the same login handler.
        case 20:
            returnStr = login(data, callback);
            break;

        // Accepted no-op codes: they return "" without the log line that the default branch
        // prints.
        case 21:
        case 3002:
        case 3003:
        case 3004:
        case 9027:
            break;

        // Returns bindAccount's result, whereas 9035 calls the same method but returns "".
        case 22:
            returnStr = platformAPI.bindAccount(data, callback);
            break;

        case 23:
            platformAPI.postFeed(data, null);
            break;

        case 24:
            platformAPI.updateUserInfo(data);
            break;

        case 25:
            returnStr = platformAPI.antiAddict(data, callback);
            break;

        case 26:
            platformAPI.getFriend(data);
            break;

        case 27:
            platformAPI.logout(data, callback);
            break;

        case 28:
            returnStr = platformAPI.contactGM(data, callback);
            break;

        case 29:
            platformAPI.getMyInfo(data);
            break;

        case 30:
            returnStr = login(data, callback);
            break;

        case 31:
            platformAPI.loginWithMultiChannel(data, callback);
            break;

        case 32:
            platformAPI.onServerLoginReturn(data);
            break;

        case 1401:
            returnStr = platformAPI.onExitDown(data, callback);
            break;

        case 2005:
            System.out.println("ACTION_TYPE_FB_INVITE_FRIEND");
            platformAPI.inviteFriend(data, null);
            break;

        case 9001:
            returnStr = platformTracking;
            break;

        case 9002:
            returnStr = platformAPI.getLocaleName();
            break;

        // Re-enables exit handling for action 14.
        case 9006: {
            checkIfCanClickRet = true;
        }
            break;

        case 9007: {
            returnStr = getUserMobileInfo();
        }
            break;

        case 9008:
            returnStr = getTestUserMobileInfo();
            break;

        case 9009:
            returnStr = platformAPI.openURLWithBrowser(data, callback);
            break;

        // Looks up a meta value through RayMetaUtil for the given key and value type; a missing
        // field in data reads as "" through optString, but data itself must not be null.
        case 9011: {
            String _key = data.optString("key");
            String _valuetype = data.optString("valuetype");
            returnStr = RayMetaUtil.getMetaValue(parent, _key, _valuetype);
        }
            break;

        case 9012:
            platformAPI.setLanguage(data, callback);
            break;

        case 9014:
            returnStr = platformAPI.getLanguage();
            break;

        case 9018:
            platformAPI.removeWebView();
            break;

        case 9019: {
            returnStr = platformAPI.getPlatformCustomChannelId();
        }
            break;

        case 9020:
            returnStr = platformAPI.openUrlInApp(data, callback);
            break;

        case 9021: {
            returnStr = getAndroidID();
        }
            break;

        case 9022:
            platformAPI.showFloatBall(data);
            break;

        case 9023:
            returnStr = getLoadPath(data);
            break;

        case 9024:
            returnStr = gameLoginCallback(data);
            break;

        case 9025:
            returnStr = platformAPI.getCVersion();
            break;

        case 9026:
            returnStr = getRayUserLvUp(data);
            break;

        case 9028:
            returnStr = getRayNoviceGuideStart();
            break;

        case 9029:
            returnStr = getRayNoviceGuideEnd();
            break;

        case 9030:
            returnStr = isEncryptRequest();
            break;

        case 9031:
            platformAPI.showLoginCallback(data);
            break;

        case 9032:
            platformAPI.quickLoginCallback(data);
            break;

        case 9033:
            platformAPI.facebookLoginCallback(data);
            break;

        case 9034:
            platformAPI.quickLogin(data, callback);
            break;

        case 9035:
            platformAPI.bindAccount(data, callback);
            break;

        case 9036:
            platformAPI.showOfferWall(data, callback);
            break;

        case 9037: {
            platformAPI.showCustomPanel(data, callback);
        }
            break;

        case 9038: {
            platformAPI.showLine(data, callback);
        }
            break;

        case 9041:
            returnStr = platformAPI.customAction(data, callback);
            break;

        case 9079: {
            returnStr = platformAPI.getAndroidOSVersion(data, callback);
        }
            break;

        case 9082: {
            returnStr = platformAPI.getLoadEnd(data);
        }
            break;

        case 9500:
            System.out.println("apicall : ACTION_TYPE_BDPUSH_BIND");
            RSDKPush.startPush();
            break;

        case 9501:
        {
            RSDKPush.getInstance().closePush();
            System.out.println("apicall : ACTION_TYPE_BDPUSH_UNBIND");
        }
            break;

        case 9511:
            platformAPI.onSettingWindowOpen();
            break;

        case 9512:
            platformAPI.onSettingWindowClose();
            break;

        case 9560:
            returnStr = getDeviceID();
            break;

        case 9997: {
            platformAPI.forceUpdateApp(data, callback);
        }
            break;

        // Destroys the platform if there is one, finishes the Activity and kills the process, so
        // the game never receives a result from this call.
        case 9999:
            if (platformAPI != null)
            {
                platformAPI.destroy();
            }
            parent.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            break;

        /////////////////plugins/////////////////////
        case 1009000:
            // Codes 1009000 to 1009003 all return the RSDK custom parameter.
            returnStr = get_rsdk_custom_parm();
            break;
        case 1009001:
            returnStr = get_rsdk_custom_parm();
            break;
        case 1009002:
            returnStr = get_rsdk_custom_parm();
            break;
        case 1009003:
            returnStr = get_rsdk_custom_parm();
            break;
        default:
            // Unknown codes are logged and return "".
            System.out.println("error,no this action type :" + actionType);
            break;
        }

        return returnStr;
    }

    /**
     * ArrayList.toString gives a bracketed list such as [a, b], or [] when the list is empty.
     */
    public static String getLoginPluginIdList()
    {
        ArrayList<String> idlist = RSDKUser.getInstance().getPluginId();
        return idlist.toString();
    }

    public static String getPaymentPluginIdList()
    {
        ArrayList<String> idlist = RSDKIAP.getInstance().getPluginId();
        return idlist.toString();
    }

    public static String getAnalyticsPluginIdList()
    {
        ArrayList<String> idlist = RSDKAnalytics.getInstance().getPluginId();
        return idlist.toString();
    }

    public static void initCustomFunctions(Bundle savedInstanceState, Activity activity)
    {
        getPlatformName();
        checkIfHasFacebookFunction();
        checkIfHasVKFunction();
        checkIfHasBDPushFunction();
    }

    /**
     * True only when the meta value under BDPushPower is exactly "On"; case matters, and null or
     * any other text gives false.
     */
    public static boolean checkIfHasBDPushFunction()
    {
        boolean returnRet = false;
        String hasPower = RayMetaUtil.getMetaValue(parent, BDPushPower, "string");
        if (hasPower != null)
        {
            if (hasPower.equals("On"))
            {
                returnRet = true;
            }
        }
        return returnRet;
    };

    /**
     * Unlike the other forwarding hooks here, this one skips the call when platformAPI is null.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        if (platformAPI != null)
        {
            platformAPI.onActivityResult(requestCode, responseCode, data);
        }
    }

    // listener is some special action, like login, purchase
    public static void outputResponse(int actionType, JSONObject data, ActionListener listener)
    {
        // via the call back, otherwise via the native code
        if (listener != null)
        {
            // The listener path runs synchronously on the calling thread and receives the
            // JSONObject itself.
            listener.callback(actionType, data);
        }
        else
        {
            if (data != null)
            {
                // The native path serializes data, with null becoming "", and delivers it later on
                // the GL thread.
                apiResponse(actionType, data.toString());
            }
            else
            {
                apiResponse(actionType, "");
            }
        }
    }

    /**
     * Always goes to the native side; there is no listener path here.
     */
    public static void outputResponse(int actionType, String data)
    {
        if (data != null)
        {
            apiResponse(actionType, data);
        }
        else
        {
            apiResponse(actionType, "");
        }
    }

    /**
     * Blocks on the native call and returns its answer; a null parameter string is sent as "".
     */
    public static String sendSynRequestToServer(int requestType, String url, String requestParmStr)
    {
        String ret = apiSendRequestToGame(requestType, url, requestParmStr == null ? "" : requestParmStr);
        return ret;
    }

    /**
     * Null data is sent as "" rather than the text "null".
     */
    public static String callApiWithRetToGame(int actionType, JSONObject data)
    {
        String dataJSON;
        if (data == null)
        {
            dataJSON = "";
        }
        else
        {
            dataJSON = data.toString();
        }
        String ret = callApiWithRetToGame(actionType, dataJSON);
        return ret;
    }

    /**
     * Reports an error to the native side on action 10 as {"code":errorCode,"message":msg}; putOpt
     * leaves out message when msg is null, and a JSONException is ignored, so the partly built
     * object is still sent.
     */
    public static void errorHandler(int errorCode, String msg)
    {
        JSONObject error = new JSONObject();

        try
        {
            error.putOpt("code", errorCode);
            error.putOpt("message", msg);
        }
        catch (JSONException e)
        {
        }

        outputResponse(10, error, null);
    }

    /**
     * format the android data into a JSON object data = {"code":, "data":} if
     * the data is empty, then data field does not exist
     */
    public static JSONObject formatCppData(int code, Object data)
    {
        // Example: (0, "") gives {"code":0}, (1, "ok") gives {"code":1,"data":"ok"}, and a
        // non-string value such as a JSONObject or a number is stored as it is.
        JSONObject result = new JSONObject();

        try
        {
            result.putOpt("code", code);

            if (data != null)
            {
                if (data instanceof String)
                {
                    if (!((String) data).isEmpty())
                    {
                        result.putOpt("data", data);
                    }
                }
                else
                {
                    result.putOpt("data", data);
                }
            }
        }
        catch (JSONException e)
        {
            // The failure is reported on action 10, and the partly built object is still returned.
            errorHandler(5, "Format json data error!");
        }

        return result;
    }

    public static String getConfigData(String key)
    {
        // Requires initConfig to have parsed a config; a missing tag yields "".
        NodeList list = config.getElementsByTagName(key);

        String result = null;
        if (list.getLength() <= 0)
        {
            result = "";
        }
        else
        {
            // Only the first element with this tag is read, and only its text ("" when empty).
            // One leading quote is stripped, then a trailing quote only if it is the first quote
            // left. So "abc" gives abc, but "a"b" keeps a"b".
            result = list.item(0).getTextContent();

            if (result.indexOf("\"") == 0)
            {
                result = result.substring(1, result.length());
            }

            if (!result.isEmpty() && result.indexOf("\"") == result.length() - 1)
            {
                result = result.substring(0, result.length() - 1);
            }
            System.out.println(result);
        }

        return result;
    }

    public static PlatformService getPlatformService()
    {
        return platformAPI;
    }

    public static String getSDKName()
    {
        // Falls back to the platform tag when sdk_name is absent or empty, giving "" if both are
        // missing.
        String sdkName = getConfigData("sdk_name");
        if (sdkName == null || sdkName.equals(""))
        {
            sdkName = getConfigData("platform");
        }
        return sdkName;
    }

    public static String getPlatformName()
    {
        String platformName = "";
        // Channel 999999 takes the name from the config's platform tag; any other channel uses
        // RSDK's sub-app id.
        if (RSDK.getChannelId().equals("999999"))
        {
            platformName = getConfigData("platform");
        }
        else
        {
            platformName = RSDK.getSubAppId();
        }

        return platformName;
    }

    public static String get_rsdk_custom_parm()
    {
        return RSDK.getInstance().getCustomParam();
    }

    public static boolean checkIfHasFacebookFunction()
    {
        String platformTracking = getPlatformName();
        // Exact, case-sensitive match against a fixed list of platform names; any other name gives
        // false.
        boolean haveFacebook =
                platformTracking.equals("googleplay") || platformTracking.equals("memoriki")
                        || platformTracking.equals("efunandroidtw") || platformTracking.equals("efunandroiddny")
                        || platformTracking.equals("androidsevenga") || platformTracking.equals("androidzhongshouyouru")
                        || platformTracking.equals("androidkunlun") || platformTracking.equals("androidlongzhong")
                        || platformTracking.equals("efunandroidmemoriki") || platformTracking.equals("efunandroid360")
                        || platformTracking.equals("efunandroidnm") || platformTracking.equals("efunandroidnmopera")
                        || platformTracking.equals("androidzhongshouyouko")
                        || platformTracking.equals("android360ausgoogle")
                        || platformTracking.equals("android360ausgoogle")
                        || platformTracking.equals("androidkunlun1mobile") || platformTracking.equals("androidArab")
                        || platformTracking.equals("androidjapan") || platformTracking.equals("androidfeiliutw")
                        || platformTracking.equals("androidfltwmycard") || platformTracking.equals("androidom2")
                        || platformTracking.equals("androidkunlunz") || platformTracking.equals("androidklfy")
                        || platformTracking.equals("androidtuerqi");
        return haveFacebook;
    }

    public static boolean checkIfHasVKFunction()
    {
        String platformTracking = getPlatformName();

        // Exact, case-sensitive match against a single platform name.
        return platformTracking.equals("androidzhongshouyouru");
    }

    // ========================================== SPECIAL ACTIONS
    protected static String purchase(JSONObject data, ActionListener listener)
    {
        // Builds a StoreItem from the request and lets PaymentManager choose the route; its
        // result, possibly "", goes back to the game.
        StoreItem item = new StoreItem(data);
        String result = PaymentManager.instance().purchase(item, listener);

        return result;
    }

    protected static String login(JSONObject data, ActionListener listener)
    {
        String result = platformAPI.login(data, listener);
        return result;
    }

    protected static String gameLoginCallback(JSONObject data)
    {
        String result = platformAPI.gameLoginCallback(data);
        return result;
    }

    protected static String consumePurchase(JSONObject data)
    {
        String result = platformAPI.consumePurchase(data);
        return result;
    }

    protected static String onExit(JSONObject data, ActionListener callback)
    {
        String result = "";
        // Exit is ignored while checkIfCanClickRet is false.
        if (!checkIfCanClickRet)
        {
            return result;
        }
        // When PaymentManager.onExit returns true, the callback, if any, gets {"code":201} on
        // action 14 and the platform is skipped; as shown it returns false, so control reaches
        // platformAPI.onExit.
        if (PaymentManager.instance().onExit())
        {
            if (callback != null)
            {
                JSONObject response = new JSONObject();

                try
                {
                    response.put("code", 201);
                }
                catch (JSONException e)
                {
                }

                callback.callback(14, response);
            }
            return result;
        }

        result = platformAPI.onExit(data, callback);
        return result;
    }

    protected static String onToolbar(JSONObject data)
    {
        String result = platformAPI.onOperateToolbar(data);
        return result;
    }

    protected static String checkPay(JSONObject data, ActionListener listener)
    {
        String result = platformAPI.checkPay(data, listener);
        return result;
    }

    protected static String enterPlatform(JSONObject data)
    {
        String result = platformAPI.enterPlatform(data);
        return result;
    }

    protected static JSONObject getObjectFromJSON(String jsonStr)
    {
        JSONObject object = null;
        // Null and "" give null without any report; malformed text reports code 5 with an empty
        // message and also gives null.
        if (!(jsonStr == null || jsonStr.equals("")))
        {
            try
            {
                object = new JSONObject(jsonStr);
            }
            catch (JSONException e)
            {
                errorHandler(5, "");
            }
        }
        return object;
    }

    protected static void initConfig()
    {
        // Requires parent from setup; rjoyconfig.xml is tried first, and config.xml only if that
        // asset cannot be opened.
        AssetManager assets = parent.getAssets();
        InputStream stream = null;

        // Try "rjoyconfig.xml"
        try
        {
            stream = assets.open("rjoyconfig.xml");
        }
        catch (IOException e1)
        {
            // Try "config.xml" if "rjoyconfig.xml" not existed
            try
            {
                stream = assets.open("config.xml");
            }
            catch (IOException e2)
            {
                // With neither asset present, code 2 goes out on action 10 and config keeps its
                // earlier value.
                errorHandler(2, "config.xml not found!");
                return;
            }
        }

        try
        {
            // try to parse the xml file
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parse failures are reported on action 10 with code 2 and leave config unchanged.
            config = builder.parse(stream);
        }
        catch (IOException e)
        {
            errorHandler(2, "config.xml not found!");
        }
        catch (SAXException e)
        {
            errorHandler(2, "config.xml is not a correct xml!");
        }
        catch (ParserConfigurationException e)
        {
            errorHandler(2, "config.xml error!");
        }
        finally
        {
            try
            {
                // stream is open here, because a failed open returns above before parsing; an
                // error on close is ignored.
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    protected static PlatformService getPlatformService(String sdkName)
    {
        // A null or empty name falls back to the config's SDK name; the method then returns null,
        // so setup(Activity, ActionListener) leaves platformAPI null.
        if (sdkName == null || sdkName.isEmpty())
        {
            sdkName = getSDKName();
        }
        return null;
    }

    protected static String getUserMobileInfo()
    {
        String ret = "Unknown";
        try
        {
            String brand = Build.BRAND;
            String mobile = Build.MODEL;
            String osVersionName = Build.VERSION.RELEASE;

            // Example: brand Foo, model Bar and release 9 give Foo;!;Bar;!;9; any throwable leaves
            // "Unknown".
            ret = brand + ";!;" + mobile + ";!;" + osVersionName;
        }
        catch (Exception | Error e)
        {
        }
        return ret;
    }

    protected static String getAndroidID()
    {
        // Fallback text returned if the lookup throws.
        String retStr = "Not get AndroidID";
        try
        {
            retStr =
                    Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception | Error e)
        {
        }
        return retStr;
    }

    protected static String getLoadPath(JSONObject data)
    {
        try
        {
            // A missing iftest key throws JSONException and gives ""; data must be non-null,
            // because a NullPointerException is not caught.
            int iftest = data.getInt("iftest");
            // Only 0 and 1 are recognised; any other number also gives "".
            if (iftest == 0)
            {
                return getConfigData("rayloadpath");
            }
            else if (iftest == 1)
            {
                return getConfigData("rayloadpathtest");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    protected static String isEncryptRequest()
    {
        String isEncrypt = getConfigData("rayencrypt");
        // A missing or empty rayencrypt defaults to "0"; any other text is returned as read.
        if (isEncrypt == null || isEncrypt.equals(""))
        {
            System.out.println("=============isEncrypt=" + isEncrypt + " ==============");
            isEncrypt = "0";
        }
        return isEncrypt;
    }

    protected static String getRayUserLvUp(JSONObject data)
    {
        String retString = platformAPI.getRayUserLvUp(data);
        return retString;
    }

    protected static String getRayNoviceGuideStart()
    {
        String retString = platformAPI.getRayNoviceGuideStart();
        return retString;
    }

    protected static String getRayNoviceGuideEnd()
    {
        String retString = platformAPI.getRayNoviceGuideEnd();
        return retString;
    }

    protected static String getTestUserMobileInfo()
    {
        String retStr = "Unknown";
        try
        {
            String brand = Build.BRAND;
            String mobile = Build.MODEL;
            String osVersion = Build.VERSION.RELEASE;
            String osVersionName = "";
            // Keeps only major.minor: 10.0.1 gives 10.0, while a release without a dot, such as 9,
            // stays 9.
            String[] versionParts = osVersion.split("\\.");
            if (versionParts != null && versionParts.length > 1)
            {
                osVersionName = versionParts[0] + "." + versionParts[1];
            }
            else
            {
                osVersionName = osVersion;
            }
            retStr = brand + "__" + mobile + "__" + osVersionName;
            // All spaces are removed after joining, so brand My Brand, model A 1 and release
            // 10.0.1 give MyBrand__A1__10.0.
            retStr = retStr.replace(" ", "");
        }
        catch (Exception | Error e)
        {
        }
        return retStr;
    }

    protected static String getDeviceID()
    {
        String deviceID = "";
        // The flag short-circuits to "" before any system service is touched.
        if (cannotGetDEVICEID)
        {
            System.out.println("sorry,cannot get deviceid,return empty string");
            return deviceID;
        }
        else
        {
            TelephonyManager tm = (TelephonyManager) parent.getSystemService(Context.TELEPHONY_SERVICE);
            // Needs the phone-state permission; a SecurityException from getDeviceId is not caught
            // here.
            deviceID = tm.getDeviceId();
            return deviceID;
        }
    }
}
