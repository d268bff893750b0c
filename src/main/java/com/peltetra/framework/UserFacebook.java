/*
 * Adapts FacebookWrapper to the InterfaceUser contract and reports outcomes through
 * UserWrapper.onActionResult, with this instance as the source. The constructor initialises the
 * SDK right away on the caller's thread, and login requires that step to have succeeded. The
 * Activity and listener fields are static, so the most recently constructed instance supplies both
 * for all instances.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import com.facebook.login.LoginManager;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserFacebook implements InterfaceUser{
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;

    public String getUserIDWithPrefix() {
        return FacebookWrapper.getUserIDWithPrefix();
    }

    public String getUserIDPrefix() {
        return FacebookWrapper.getUserIDPrefix();
    }

    public String getLoginUserType() {
        return FacebookWrapper.getLoginUserType();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public UserFacebook(Context context) {
        mActivity = (Activity) context;
        mUserInterface = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private static boolean mDebug = false;

    public static void actionResult(int code, String msg) {
        System.out.println("actionResult code=" + code + " msg=" + msg);
        UserWrapper.onActionResult(mUserInterface, code, msg);
    }

    /**
     * Unlike login, this is not moved to the main thread: initSDK is called directly from the
     * constructor. Callback codes are forwarded unchanged, and only a false return from initSDK is
     * mapped to 1.
     */
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        System.out.println("initDeveloperInfo invoked " + cpInfo.toString());

        ILoginCallback loginCallback = new ILoginCallback() {
            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }
        };

        if (!FacebookWrapper.initSDK(mActivity, cpInfo, loginCallback)) {
            actionResult(1, "facebook.initSDK false");
        }
    }

    public String getPluginId() {
        return FacebookWrapper.getPluginId();
    }

    public String getPluginVersion() {
        return FacebookWrapper.getPluginVersion();
    }

    public String getSDKVersion() {
        return FacebookWrapper.getSDKVersion();
    }

    public String getUserID() {
        return FacebookWrapper.getUserID();
    }

    public boolean isLogined() {
        return FacebookWrapper.isLogined();
    }

    /**
     * Name-only check over all public methods, including inherited ones, so overloads and
     * parameter types never matter.
     */
    public boolean isSupportFunction(String funcName) {
        boolean bSup = false;
        Method[] methods = UserFacebook.class.getMethods();
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(funcName)) {
                bSup = true;
                break;
            }
        }
        return bSup;
    }

    /**
     * A failed login forwards the SDK's code, but any success is reported as 2 whatever code
     * arrives; 5 means initialisation had not succeeded.
     */
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (!FacebookWrapper.isInited()) {
                    actionResult(5, "initSDK fail!");
                } else {
                    FacebookWrapper.userLogin(mActivity, new ILoginCallback() {
                        @Override
                        public void onFailed(int code, String msg) {
                            actionResult(code, msg);
                        }

                        @Override
                        public void onSuccessed(int code, String msg) {
                            actionResult(2, msg);
                        }
                    });
                }
            }
        });
    }


    /**
     * Does nothing: no code is reported and FacebookWrapper's state is left unchanged.
     */
    public void logout() {
    }

    /**
     * Signs out through LoginManager on the calling thread; FacebookWrapper's login state is not
     * updated here and no result is reported.
     */
    public void accountSwitch() {
        LoginManager.getInstance().logOut();
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
        FacebookWrapper.setDebugMode(debug);
    }
    /**
     * Only logs the info; nothing is stored.
     */
    public void setGameUserInfo(final GameUserInfo gameUserInfo) {
        System.out.println("setGameUserInfo-->" + gameUserInfo);
    }

    public String getFacebookUserID() {
        return FacebookWrapper.r_pid;
    }

    public void bindAccount(final String params) {
        FacebookWrapper.bindAccount(params);
    }

    public void getFbUserEmail() {
        FacebookWrapper.getUserEmail();
    }
}
