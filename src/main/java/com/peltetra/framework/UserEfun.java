/*
 * Adapts the EfunSDK and EfunWrapper calls to the InterfaceUser contract and reports each outcome
 * as an integer code and message through UserWrapper.onActionResult. The constructor queues SDK
 * initialisation on the main thread, and login then checks that it succeeded. setGameUserInfo
 * stores the role that serviceCenter later reads. EfunWrapper.mIsToolBar is shared state:
 * setGameUserInfo sets it when it shows the platform, and hideToolBar, accountSwitch and the
 * account-manager callback clear it so that a later call shows the platform again.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.tc.entrance.EfunPlatform;
import com.talnora.tc.ui.view.cb.OnLogoutListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEfun implements InterfaceUser {
    private final static String LOG_TAG = "UserEfun";
    /**
     * Static and overwritten by each constructor call, so every instance uses the last Activity
     * and reports as the last instance.
     */
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;
    /**
     * Set by setGameUserInfo; serviceCenter returns early while it is still null.
     */
    public static GameUserInfo mUserInfo = null;
    private static String viplevel = "";

    public String getUserIDWithPrefix() {
        return EfunWrapper.getUserIDWithPrefix();
    }

    public String getUserIDPrefix() {
        return EfunWrapper.getUserIDPrefix();
    }

    public String getLoginUserType() {
        return EfunWrapper.getLoginUserType();
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; initialisation only
     * runs later on the main thread, so its outcome arrives through actionResult.
     */
    public UserEfun(Context context) {
        mActivity = (Activity) context;
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private static boolean mDebug = false;

    /**
     * Writes only after setDebugMode(true); logout and the account-manager callback report without
     * going through it.
     */
    private static void LogD(String msg) {
        if (mDebug)
            Log.d(LOG_TAG, msg);
    }

    public static void actionResult(int code, String msg) {
        LogD("actionResult code=" + code + " msg=" + msg);
        UserWrapper.onActionResult(mUserInterface, code, msg);
    }


    /**
     * Codes from the init callback are discarded: any failure is reported as 1 and any success as
     * 0. A false return from initSDK is also reported as 1, with no callback needed.
     */
    private void configDeveloperInfo(Hashtable<String, String> initConfig) {
        LogD("initDeveloperInfo invoked " + initConfig.toString());

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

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

                if (!EfunWrapper.initSDK(mActivity, initConfig, loginCallback)) {
                    actionResult(1, "efuntwWrapper.initSDK false");
                }
            }
        });
    }

    public String getPluginId() {
        return EfunWrapper.getPluginId();
    }

    public String getPluginVersion() {
        return EfunWrapper.getPluginVersion();
    }

    public String getSDKVersion() {
        return EfunWrapper.getSDKVersion();
    }

    public String getUserID() {
        return EfunWrapper.getUserID();
    }

    public boolean isLogined() {
        return EfunWrapper.isLogined();
    }

    /**
     * Matches by name against every public method, including those inherited from Object, so
     * "toString" returns true; parameter types are not considered.
     */
    public boolean isSupportFunction(String funcName) {
        boolean bSup = false;
        Method[] methods = UserEfun.class.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(funcName)) {
                bSup = true;
                break;
            }
        }
        return bSup;
    }

    /**
     * SDK codes pass through unchanged on both callback paths; 5 is reported only if
     * initialisation has not completed when the task runs.
     */
    public void login() {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (!EfunWrapper.isInited()) {
                    actionResult(5, "initSDK fail!");
                } else {
                    EfunWrapper.userLogin(mActivity, new ILoginCallback() {
                        @Override
                        public void onFailed(int code, String msg) {
                            actionResult(code, msg);
                        }

                        @Override
                        public void onSuccessed(int code, String msg) {
                            actionResult(code, msg);
                        }
                    });
                }
            }
        });
    }


    /**
     * Clears only the local login flag and reports 7; no SDK logout is called, and the toolbar
     * flag stays set.
     */
    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EfunWrapper.setLogined(false);
                UserWrapper.onActionResult(mUserInterface, 7, "logout success");
            }
        });
    }

    /**
     * Tears down the platform view and clears mIsToolBar so that the next setGameUserInfo shows it
     * again; no result code is reported.
     */
    public void accountSwitch() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EfunWrapper.setLogined(false);
                EfunWrapper.mIsToolBar = false;
                EfunSDK.getInstance().efunDestoryPlatform(mActivity);
            }
        });
    }

    public void showToolBar(int place) {
    }

    public void hideToolBar() {
        EfunWrapper.mIsToolBar = false;
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
        EfunWrapper.setDebugMode(mDebug);
    }

    /**
     * mUserInfo is replaced on every call, but the view is built only while mIsToolBar is false.
     * Repeated calls therefore keep the first role's details shown until the flag is cleared.
     */
    public void setGameUserInfo(final GameUserInfo gameUserInfo) {
        System.out.println("setGameUserInfo-->" + gameUserInfo);
        mUserInfo = gameUserInfo;
        if(!EfunWrapper.mIsToolBar){
            EfunWrapper.mIsToolBar = true;
            mActivity.runOnUiThread(new Runnable() {
                 public void run() {
                     EfunPlatformEntity platformEntity = new EfunPlatformEntity();
                     platformEntity.setUserId(gameUserInfo.platformUserID);
                     platformEntity.setServerCode(gameUserInfo.zoneID);
                     platformEntity.setRoleId(gameUserInfo.gameUserID);
                     platformEntity.setRoleLevel(gameUserInfo.level);
                     platformEntity.setRoleName(gameUserInfo.gameUserName);
                     platformEntity.setRemark("");
                     EfunSDK.getInstance().efunShowPlatform(mActivity, platformEntity);
                 }
            });
        }

    }

    /**
     * params set the VIP level. null gives "0" and {"viplv":"3"} gives "3". A plain "3" is not a
     * JSON object, so the exception path keeps "3". A JSON object without viplv also throws and
     * keeps the whole text.
     */
    public void serviceCenter(final String params) {
        if(mUserInfo == null){
            System.out.println("mUserInfo == null");
            return;
        }
        if (params == null) {
            viplevel = "0";
        } else {
            try {
                JSONObject jsonParam = new JSONObject(params);
                viplevel = jsonParam.getString("viplv");
            } catch (JSONException e) {
                viplevel = params;
            }
        }
        // Fields are read only when the task runs, so a later setGameUserInfo or serviceCenter
        // call changes what is sent.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                String userid =  EfunWrapper.mUserId;
                String roleid = mUserInfo.gameUserID;
                String roleName = mUserInfo.gameUserName;
                String serverCode = mUserInfo.zoneID;
                String efunVIPLevel = viplevel;

                EfunCustomerServiceEntity customerServiceEntity = new EfunCustomerServiceEntity();
                customerServiceEntity.setUserId(userid);
                customerServiceEntity.setRoleId(roleid);
                customerServiceEntity.setRoleName(roleName);
                customerServiceEntity.setServerCode(serverCode);
                customerServiceEntity.setVipLevel(efunVIPLevel);
                EfunSDK.getInstance().efunCustomerService(mActivity, customerServiceEntity);
            }
        });
    }



    public String getFacebookUserID(){
        return EfunWrapper.fbid;
    }

    public void  destroy(){
        EfunSDK.getInstance().onDestroy(mActivity);
    }

    /**
     * Returns "" at once; the account manager opens later on the UI thread. Its callback ignores
     * the code it receives, clears both flags, destroys the platform and reports 15.
     */
    public String showUserMannger(){
        Log.d("UserEfun", "showUserMannger");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                EfunPlatform.getInstance().startAccountManager(mActivity, new OnLogoutListener() {
                    @Override
                    public void onFunctionClick(int code) {
                        EfunWrapper.mIsToolBar = false;
                        EfunWrapper.setLogined(false);
                        EfunSDK.getInstance().efunDestoryPlatform(mActivity);
                        UserWrapper.onActionResult(mUserInterface, 15, "logout success");
                    }
                });
            }
        });
        return "";
    }
}
