/*
 * Connects a third-party login SDK (EfunSDK) to the game's plugin layer, with all state held in
 * static fields. initSDK runs once: it stores the activity, forwards lifecycle events to the SDK,
 * chooses the channel and shows ads three seconds later. userLogin opens the SDK login, and on
 * success fills the r_* request fields. getAccessToken then sends those fields through UserWrapper
 * to the auth server. The server's reply sets the login flag, the user ID prefix, the user type
 * and the user ID before the caller's callback runs, so initSDK must come first because it
 * supplies the server URL.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunChannelType;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class EfunWrapper
{
  private static final String SDK_SERVER_NAME = "efundgtw";
  private static final String SDK_VERSION = "6.12";
  private static final String PLUGIN_ID = "000095";
  private static final String PLUGIN_VERSION = "2.0.4_6.12";
  /**
   * True only after the auth server accepts a login; each new SDK login success resets it to false
   * until the server answers.
   */
  private static boolean sIsLogined = false;

  /**
   * Set only once a channel type is present, which makes later initSDK calls return early.
   */
  private static boolean mIsInited = false;
  private static ILoginCallback mILoginCallback;
  private static ILoginCallback mAccontSwitchListener = null;

  /**
   * Both initSDK and userLogin overwrite this, and lifecycle forwarding and the delayed ads call
   * use whichever activity was stored last.
   */
  private static Activity mActivity = null;

  // EFun渠道类型 google,efun
  public static String type;

  // 用户id
  public static String mUserId;
  // 是否使用Debug模式
  private static boolean mDebug = false;
  // 是否使用toolBar
  public static boolean mIsToolBar = false;

  /**
   * Assigned only when an SDK login returns a non-null fb id.
   */
  public static String fbid = "";

  private static String mAuthLoginServer;
  private static String userIDPrefix = "";
  private static String userType = "";

  // 游戏请求中RSDKServer要登录的服务器名
  private static String r_sdkserver_name = SDK_SERVER_NAME;
  // token
  private static String r_token = "";
  // refresh_token
  private static String r_refresh_token = "";
  // 用户id
  private static String r_pid = "";
  // 用户昵称
  private static String r_nickname = "";
  // 用户类型
  private static String r_userType = "1";
  // 扩展字段
  private static String r_customData = "";
  // 登陆时间
  private static String r_login_time = "";
  // 用户签名
  private static String r_sign = "";
  // 渠道返回的数据
  private static String r_platform_sdk_data = "";

  /**
   * r_ext1 carries the SDK login timestamp; r_ext2 and r_ext3 are never assigned in this class and
   * are sent empty.
   */
  private static String r_ext1 = "";
  private static String r_ext2 = "";
  private static String r_ext3 = "";

  // 获取SDK服务器中的serverName
  public static String getSDKServerName()
  {
    return SDK_SERVER_NAME;
  }

  // 返回带前缀的用户ID
  public static String getUserIDWithPrefix()
  {
    // Plain string concatenation, so prefix "tw_" and ID "123" give "tw_123", and a null user ID
    // gives "tw_null".
    return getUserIDPrefix() + getUserID();
  }

  // 获取用户唯一id前缀
  public static String getUserIDPrefix()
  {
    return userIDPrefix;
  }

  // 记录用户ID前缀
  public static void setUserIDPrefix(String theUserIDPrefix)
  {
    userIDPrefix = theUserIDPrefix;
  }

  public static String getLoginUserType()
  {
    return userType;
  }

  // Debug log
  private static void LogD(String msg)
  {
    // Debug messages print only after setDebugMode(true).
    if (mDebug) {
      Log.d("efunWrapper", msg);
    }
  }

  // 统一打印错误信息
  private static void LogE(String msg, Exception e)
  {
    // Errors are logged whatever the debug setting.
    Log.e("efunWrapper", msg, e);
    e.printStackTrace();
  }

  // SDK登入
  private static void getAccessToken(final Context context, final ILoginCallback loginCallback)
  {
    // Hashtable rejects null values, so a missing oauthLoginServer makes this put throw a
    // NullPointerException.
    Hashtable<String, String> params = new Hashtable<String, String>();
    params.put("server_url", mAuthLoginServer);
    // The thirteen r_* values are passed by position, so their order must match
    // formatLoginRequestData's parameters.
    params.put("rsdk_param", UserWrapper.formatLoginRequestData(
      r_sdkserver_name, r_token, r_refresh_token, r_pid,
      r_nickname, r_userType, r_customData, r_login_time,
      r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString());
    UserWrapper.getAccessToken(context, params, new SdkHttpListener()
    {
      public void onError()
      {
        // A network failure clears the login flag and reports code 5.
        EfunWrapper.LogD("getAccessToken onError");
        EfunWrapper.sIsLogined = false;
        loginCallback.onFailed(5, "getAccessToken onError");
      }

      public void onResponse(String response)
      {
        LoginCallbackDataInfo login;
        // A null parse result counts as a rejected login and also reports code 5.
        if ((login = UserWrapper.handlerLoginDataFromServer(response)) != null)
        {
          EfunWrapper.sIsLogined = true;
          // 记录用户id前缀
          EfunWrapper.setUserIDPrefix(login.pid_prefix);
          EfunWrapper.userType = login.user_type;
          // rsdk验证后的用户id
          if ((login.pid != null) && (!login.pid.isEmpty())) {
            // 用户id赋值
            EfunWrapper.mUserId = login.pid;
          }
          // Success reports code 2 with the parsed login data as a string.
          loginCallback.onSuccessed(2, login.toString());
        } else {
          EfunWrapper.sIsLogined = false;
          loginCallback.onFailed(5, "login fail");
        }
      }
    });
  }

  // 获取SDK插件Id
  public static String getPluginId()
  {
    return PLUGIN_ID;
  }

  // 获取SDK插件版本
  public static String getPluginVersion()
  {
    return PLUGIN_VERSION;
  }

  // 获取SDK版本
  public static String getSDKVersion()
  {
    return SDK_VERSION;
  }

  // 返回用户ID
  public static String getUserID()
  {
    return mUserId;
  }

  public static boolean ismIsToolBar() {
    return mIsToolBar;
  }

  public static void setmIsToolBar(boolean misToolBar) {
    mIsToolBar = misToolBar;
  }

  // SDK初始化
  public static boolean initSDK(final Activity activity, Hashtable<String, String> devInfo,
    final ILoginCallback loginCallback)
  {
    // A repeat call returns true without reading devInfo or calling the callback.
    if (mIsInited) {
      return true;
    } else {
      mActivity = activity;
      // Runs before the channel type check, so the lifecycle callback is registered even when init
      // fails.
      setActivityCallback();
      // Only the channel type is checked for null; a missing oauthLoginServer only fails later, in
      // getAccessToken.
      type = devInfo.get("efunChannelType");
      mAuthLoginServer = devInfo.get("oauthLoginServer");
      if (type == null) {
        Log.e("Efuntw", "DeveloperInfo something is null.");
        loginCallback.onFailed(0, "INIT_FAIL DeveloperInfo something is null");
        return false;
      } else {
        mIsInited = true;

        // Any value other than "google", including "efun", selects the Efun channel.
        if ("google".equals(type)) {
          Log.d("EfunWrapper", "EfunChannelType.CHANNEL_GOOGLE TW");
          EfunSDK.getInstance().efunChannelType(mActivity, EfunChannelType.CHANNEL_GOOGLE);
        } else {
          Log.d("EfunWrapper", "EfunChannelType.CHANNEL_EFUN TW");
          EfunSDK.getInstance().efunChannelType(mActivity, EfunChannelType.CHANNEL_EFUN);
        }
        // 显示广告界面
        new Handler().postDelayed(new Runnable() {
          public void run() {
            EfunSDK.getInstance().efunAds(mActivity);
          }
        }, 3000L);
      }
      // This point is reached only after mIsInited was set, so it returns true.
      return mIsInited;
    }
  }

  public static boolean isInited()
  {
    return mIsInited;
  }

  public static boolean isLogined()
  {
    return sIsLogined;
  }

  public static boolean networkReachable(Context context)
  {
    boolean reachable = false;
    try
    {
      // The result is false when there is no active network or the lookup throws.
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (networkInfo != null) reachable = networkInfo.isAvailable();
    } catch (Exception error) {
      LogE("netWork error", error);
    }
    return reachable;
  }

  // 在SDK的初始化会初始化好接口回调
  private static void setActivityCallback()
  {
    PluginWrapper.setActivityCallback(new IActivityCallback()
    {

      // activityResult
      public void onActivityResult(int requestCode, int resultCode, Intent data)
      {
        // Events go to the SDK with the stored activity, not the activity that raised them.
        EfunSDK.getInstance().onActivityResult(EfunWrapper.mActivity, requestCode, resultCode, data);
      }

      public void onBackPressed()
      {
      }

      public void onConfigurationChanged(Configuration newConfig) {}

      public void onDestroy()
      {
        EfunSDK.getInstance().onDestroy(EfunWrapper.mActivity);
      }

      public void onNewIntent(Intent intent)
      {
      }

      // 游戏暂停
      public void onPause()
      {
        EfunSDK.getInstance().onPause(EfunWrapper.mActivity);
      }

      public void onRestart()
      {
      }

      // 重新打开游戏
      public void onResume()
      {
        EfunSDK.getInstance().onResume(EfunWrapper.mActivity);
      }

      public void onSaveInstanceState(Bundle outState)
      {
      }

      public void onStop()
      {
        EfunSDK.getInstance().onStop(EfunWrapper.mActivity);
      }

      public void onStart()
      {
      }

      public void onCreate(Bundle savedInstanceState)
      {
      }

      @Override
      public void onWindowFocusChanged(boolean hasFocus) {

      }
    });
  }

  // 如果是debug模式，则在控制台打印相关日志
  public static void setDebugMode(boolean debug)
  {
    mDebug = debug;
  }

  // 设置登入状态
  public static void setLogined(boolean logined)
  {
    sIsLogined = logined;
  }

  /**
   * The login notice shows until the first successful login and stays off for the rest of the
   * process.
   */
  public static boolean isShowAnnouncement = true;
  // SDK用户登入
  public static void userLogin(Activity activity, ILoginCallback loginCallback) {
    // These are kept in statics because the listener reads them when it fires; a second userLogin
    // before the first finishes sends the result to the newer callback.
    mActivity = activity;
    mILoginCallback = loginCallback;
    EfunLoginEntity loginEntity = new EfunLoginEntity();
    loginEntity.setShowNotice(isShowAnnouncement);
    loginEntity.setEfunCallBack(new OnEfunLoginListener() {
      @Override
      public void onFinishLoginProcess(LoginParameters params) {
        // Codes "1000" and "1006" continue to server verification and "1101" reports failure 6;
        // any other code calls neither callback.
        if ("1000".equals(params.getCode()) || "1006".equals(params.getCode())) {
          isShowAnnouncement = false;
          String efunUserid = "" + params.getUserId();
          if (params.getFbId() != null) {
            // User type "2" marks a login that returned an fb id; otherwise it is "1".
            r_userType = "2";
            fbid = params.getFbId();
          } else {
            r_userType = "1";
          }
          // Cleared here so that isLogined stays false until getAccessToken's reply arrives.
          sIsLogined = false;
          mUserId = efunUserid;
          r_pid = efunUserid;
          // The SDK's sign is sent as the token and its timestamp as r_ext1, and then the stored
          // activity and callback start server verification.
          r_token = params.getSign();
          r_ext1 = params.getTimestamp()+"";
          // 验证用户id
          getAccessToken(mActivity, mILoginCallback);
        } else if ("1101".equals(params.getCode())) {
          Log.i("efunLog", "按下返回键");
          mILoginCallback.onFailed(6, "user cancel");
        }
      }
    });

    // Returns at once; the result arrives later through the listener above.
    EfunSDK.getInstance().efunLogin(mActivity, loginEntity);
  }

}
