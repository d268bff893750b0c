/*
 * A lazily created singleton that handles login inside the app without a platform SDK, plus a
 * server token check. initSDK records the user or IAP adapter, initializes only once, registers
 * activity hooks that only log, and reports init code 0. userLogin shows a dialog on the main
 * thread whose username becomes the user id. getAccessToken sends the stored r_ fields through
 * UserWrapper and updates login state from the reply. Both login paths write isLogined, sUid,
 * userIDPrefix and userType, which the getters read. initSDK must run first, because mContext is
 * null until then and the dialog and resource lookups need it.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

public class DebugWrapper {
	private static DebugWrapper mInstance = null;
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static DebugWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new DebugWrapper();
		}
		return mInstance;
	}
	
	private final String SDK_VERSION = "1.0.0";
	private final String PLUGIN_VERSION = "2.0.01.0.0";
	private final String PLUGIN_ID = "0000";
	private final String SDK_SERVER_NAME = "debug";
	private static final String LOG_TAG = "DebugWrapper";
	
	private boolean mDebug = false;
	private Context mContext = null;
	private boolean isLogined = false;
	private boolean isInited = false;
	private String sUid = "";
	private String userIDPrefix = "";
	private String userType = "";
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	
	private String r_sdkserver_name = SDK_SERVER_NAME;
	private String r_token = "";
	private String r_refresh_token = "";
	private String r_pid = "";
	private String r_nickname = "";
	private String r_userType = "1";
	private String r_customData = "";
	private String r_login_time = "";
	private String r_sign = "";
	private String r_platform_sdk_data = "";
	private String r_ext1 = "";
	private String r_ext2 = "";
	private String r_ext3 = "";
	
	public boolean initSDK(Context context, Hashtable<String, String> cpInfo, final Object adapter, final ILoginCallback loginCallback) {
		// The adapter is stored before the init guard, so a later call can still register the
		// other kind. An object implementing both interfaces is stored only as the user adapter.
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (InterfaceUser) adapter;
		} else if (adapter instanceof InterfaceIAP) {
			mIAPAdapter = (InterfaceIAP) adapter;
		}
		
		// After the first call this returns true at once, without replacing mContext or calling
		// loginCallback.
		if (isInited)
			return isInited;
		else
			isInited = true;
		
		mContext = context;
		setActivityCallback();
		
		// Callback codes used by this class are 0 for init success, 2 for login success, 5 for
		// login failure and 6 for cancel.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (loginCallback != null) {
					// 0: init succeeded
					loginCallback.onSuccessed(0, "init success");
				}
			}
		});
		
		return isInited;
	}
	
	public void userLogin(final ILoginCallback loginCallback) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LogD("userLogin() invoked!");
				showLoginDialog(loginCallback);
			}
		});
	}
	
	
	/**
	 * Builds Views, so it must run on the main thread; userLogin posts it there. Layout, strings
	 * and ids are found by name through getResourceId.
	 */
	public void showLoginDialog(final ILoginCallback loginCallback) {  
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle(getResourceId("plugin_login_title", "string"));
        
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(getResourceId("rsdk_plugin_login", "layout"), null);
        alert.setView(view);

        alert.setPositiveButton(getResourceId("plugin_login", "string"), 
    		new DialogInterface.OnClickListener() {
	           
       				@Override
       				public void onClick(DialogInterface dialog, int which) {
       					EditText username = (EditText) view .findViewById(getResourceId("rsdk_login_username", "id"));

       					EditText passwd = (EditText) view .findViewById(getResourceId("rsdk_login_password", "id"));

       					// Both fields must be non-empty; TextUtils.isEmpty also treats null as
       					// empty.
       					if(!TextUtils.isEmpty(username.getText()) && !TextUtils.isEmpty(passwd.getText())) {
       						// r_pid and the fixed token are kept in fields, so a later
       						// getAccessToken sends them to the server.
       						r_pid = username.getText().toString();
       						r_token = "12345678";
       						isLogined = true;
       						setUserIDPrefix("TEST_");
       						sUid = r_pid;
       						// The success payload echoes the username as pid; for example
       						// "player1" yields "pid":"player1", with the other fields fixed or
       						// empty.
       						String firstMsg = "{\"status\":\"ok\",\"rsdk_ret\":{\"pid\":\""
       								+ r_pid
       								+ "\","
       						        + "\"pid_prefix\":\"DG_\","
       								+ "\"nickname\":\"\","
       								+ "\"token\":\"\","
       								+ "\"token_expire\":\"\","
       								+ "\"token_refresh\":\"\","
       								+ "\"server_ext_param\":\"\","
       								+ "\"source\":\"\","
       								+ "\"user_type\":\"1\","
       								+ "\"custom_data\":\"\"}"
       								+ "}";
       						// 2: login succeeded
       						loginCallback.onSuccessed(2, firstMsg);
       					} else {
       						// 5: login failed
       						loginCallback.onFailed(5, "帐号或密码不能为空");
       					}
       				}
	        });

	        alert.setNegativeButton(getResourceId("plugin_cancel", "string"),
	         		new DialogInterface.OnClickListener() {
	        	 			@Override
				            public void onClick(DialogInterface dialog, int which) {
				                // 6: login cancelled
				                loginCallback.onFailed(6, "登陆取消");
				            }
	         		});
	        
	        // Not cancelable, so back or an outside touch cannot close it; the user must press a
	        // button, and each button reports to loginCallback.
	        alert.setCancelable(false);
	        alert.show();
	    }
	
	
	/**
	 * Of the r_ fields, only r_pid and r_token are changed in this class (by the login dialog);
	 * the rest keep their initial values. A null result from handlerLoginDataFromServer, or a
	 * transport error, clears isLogined and reports code 5. Success copies prefix, user type and
	 * pid from the reply, replacing the dialog's "TEST_" prefix.
	 */
	public void getAccessToken(final ILoginCallback loginCallback) {
		LogD("getAccessToken() invoked!");
		
		Hashtable<String,String> params = 
				UserWrapper.getAccessTokenInfo(r_sdkserver_name, 
											   r_token, 
											   r_refresh_token, 
											   r_pid, 
											   r_nickname, 
											   r_userType, 
											   r_customData, 
											   r_login_time, 
											   r_sign, 
											   r_platform_sdk_data, 
											   r_ext1, 
											   r_ext2, 
											   r_ext3);
		
		LogD("getAccessTokenParams:"+params.toString());
		
		UserWrapper.getAccessToken(mContext, 
								   params, 
								   new SdkHttpListener() {
										
										@Override
										public void onResponse(String s) {
											LogD("getAccessToken response:"+s);
											
											LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(s);
											
											if (info != null) {
												isLogined = true;
												setUserIDPrefix(info.pid_prefix);
												userType = info.user_type;
												sUid = info.pid;
												loginCallback.onSuccessed(2, info.toString());
												
											} else {
												isLogined = false;
												loginCallback.onFailed(5, "getAccessToken error");
											}
										}
										
										@Override
										public void onError() {
											isLogined = false;
											loginCallback.onFailed(5, "getAccessToken onError");
										}
								   	});
	}

	public String getPluginVersion() {
        return PLUGIN_VERSION;
    }
	
	public String getSDKVersion() {
        return SDK_VERSION;
    }
	
	public String getPluginId() {
        return PLUGIN_ID;
    }
	
	public String getUserID() {
    	return sUid;
    }
	
	/**
	 * Returns the constant, not r_sdkserver_name, although both start with the same value.
	 */
	public String getSDKServerName() {
		return SDK_SERVER_NAME;
	};
	
    public boolean isLogined() {
    	return isLogined;
    }
    
    public boolean isInited() {
    	return isInited;
    }
    
    /*******
	 * 获取带用户ID前缀的用户ID
	 * @return 返回带用户ID前缀的用户ID
	 */
	public String getUserIDWithPrefix() {
		// For example, prefix "TEST_" and user id "player1" give "TEST_player1"; before any login
		// both parts are empty, so the result is "".
		return getUserIDPrefix() + getUserID();
	}
    
    public String getUserIDPrefix() {
    	return userIDPrefix;
    }
    
    public void setUserIDPrefix(String theUserIDPrefix) {
    	userIDPrefix = theUserIDPrefix;
    }
    
    public String getLoginUserType() {
    	return userType;
    }

	/**
	 * Called only from the first initSDK, so the hooks are registered once; each hook only logs,
	 * and onConfigurationChanged and onSaveInstanceState do nothing.
	 */
	protected void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onResume() {
				LogD("onResume invoked!");
				
			}
			
			@Override
			public void onStop() {
				LogD("onStop invoked!");
				
			}
			
			@Override
			public void onStart() {
				LogD("onStart invoked!");
				
			}
			
			@Override
			public void onRestart() {
				LogD("onRestart invoked!");
				
			} 
			
			@Override
			public void onPause() {
				LogD("onPause invoked!");
				
			}
			
			@Override
			public void onNewIntent(Intent intent) {
				LogD("onNewIntent invoked!");
			}
			
			@Override
			public void onDestroy() {
				LogD("onDestroy invoked!");
				
			}
			
			@Override
			public void onBackPressed() {
				LogD("onBackPressed invoked!");
				
			} 
	
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				LogD("onActivityResult invoked!");
				
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				LogD("onCreate invoked!");
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				LogD("onWindowFocusChanged invoked!");
			}
	
		});
	}
	
	/**
	 * Reports false when there is no active network or when any exception is raised, for example
	 * if the lookup fails; the exception is logged, not thrown.
	 */
	public boolean networkReachable(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = network.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bisConnFlag;
	}
	
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * A failure of Log.d is passed on to LogE with the same message.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}
	
	/**
	 * @return the resource id of the given name and type
	 */
	public int getResourceId(String name, String defType) {
		// getIdentifier returns 0 when no resource has that name and type, and callers pass that 0
		// on to Android as the id.
		return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
	}
}
