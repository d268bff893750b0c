/*
 * Wraps the Facebook Android SDK in one static class that the game drives through string and JSON
 * messages. initSDK must run first, because it sets the activity, the one CallbackManager, the app
 * event logger and one login callback. Each entry point (userLogin, bindAccount, getFriendsInfo,
 * getMyinfo) sets the shared actiontype and starts a Facebook login, and the login callback uses
 * actiontype to pick the next step: a server token exchange, a bind result, a friends fetch or a
 * profile fetch. Results reach the game as numeric codes through UserFacebook.actionResult,
 * SocialFacebook.actionResult or an ILoginCallback, and the friends list is gathered page by page
 * in one shared list.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper
{
	private static final String CHANNEL = "facebook";
	/**
	 * Returned by getSDKServerName and used as the first value of r_sdkserver_name, which goes
	 * into the login request.
	 */
	private static final String SDK_SERVER_NAME = "facebook";
	private static final String SDK_VERSION = "4.6";
	private static final String PLUGIN_VERSION = "4.6";
	private static final String PLUGIN_ID = "110002";
	private static final String LOG_TAG = "FacebookWrapper";
	
	/**
	 * Set only in the FB_ACTION_TYPE_LOGIN branch of the login callback; the Graph requests read
	 * the SDK's current token instead.
	 */
	private static AccessToken currentAccessToken;
	/**
	 * Graph "fields" strings taken from game messages by getFriendsInfo and getMyinfo;
	 * fbParms_defaultpic replaces GIF friend pictures in parserUser.
	 */
	private static String fbParms_getfriend;
	private static String fbParms_getmyinfo;
	private static String fbParms_defaultpic;
	
	/**
	 * Comes from the "oauthLoginServer" init parameter and is sent as "server_url" by getInfo.
	 */
	private static String mAuthLoginServer;
	private static CallbackManager callbackManager;
	private static AppEventsLogger logger;
	/**
	 * Stored by userLogin and used only after a successful plain login; cancel and error go to the
	 * callback given to initSDK instead.
	 */
	private static ILoginCallback _mLoginCallback;
	private static ILoginCallback mAccontSwitchListener = null;
	private static Activity mActivity = null;	
	private static boolean mIsInited = false;
	/**
	 * Set true only once the server exchange in getAccessToken returns login data, and set false
	 * on cancel, error or a failed exchange.
	 */
	private static boolean sIsLogined = false;
	/**
	 * initSDK only switches these on, when the init parameter is exactly "true"; userLogin reads
	 * them to choose permissions.
	 */
	public static boolean needFriendsWhenlogin=false;
	public static boolean needEmailWhenlogin=false;
	private static boolean mDebug = false;
	/**
	 * Holds the pid from the login server; an empty pid leaves the earlier value in place.
	 */
	private static String sUid = null;
	private static String userIDPrefix = "";
	private static String userType = "";
	
	
	//登录参数
	private static String r_sdkserver_name = SDK_SERVER_NAME;
	/**
	 * Login request values packed by getAccessToken. In this class only r_pid and r_token change,
	 * both from the Facebook token on a plain login; the rest keep these starting values.
	 */
	private static String r_token = "";
	private static String r_refresh_token = "";
	public static String r_pid = "";
	private static String r_nickname = "";
	private static String r_userType = "2";
	private static String r_customData = "";
	private static String r_login_time = "";
	private static String r_sign = "";
	private static String r_platform_sdk_data = "";
	private static String r_ext1 = "";
	private static String r_ext2 = "";
	private static String r_ext3 = "";
	
	/**
	 * One shared selector for what the login callback does next; each entry point writes it just
	 * before starting a login, so the last caller decides what the next login result does.
	 */
	public static int actiontype = 0;
	public static final int FB_ACTION_TYPE_LOGIN = 1;
	public static final int FB_ACTION_TYPE_BIND_USER = 2;
	public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
	public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;
	/**
	 * Parsed by bindAccount and echoed back in the code 22 bind result so the game can match the
	 * answer to its request.
	 */
	public static int _callbackHandler = 0;
	
	
	public static String getSDKServerName() {
		return SDK_SERVER_NAME;
	}
	
	/**
	 * Joins the server prefix and the user id, so prefix "fb_" and uid "123" give "fb_123".
	 */
	public static String getUserIDWithPrefix() {
		return getUserIDPrefix()+getUserID();
	}
	
	public static String getUserIDPrefix() {
		return userIDPrefix;
	}
	public static void setUserIDPrefix(String theUserIDPrefix) {
		userIDPrefix = theUserIDPrefix;
	}
	public static String getLoginUserType() {
		return userType;
	}

	
	/**
	 * Sends the packed r_* values as "rsdk_param", together with the given params, to the login
	 * server through UserWrapper. A non-null result from handlerLoginDataFromServer counts as
	 * success: it stores the login flag, prefix, user type and a non-empty pid, then reports code
	 * 2 with the data's string form. A network error reports code 5.
	 */
	private static void getAccessToken(Context context, Hashtable<String, String> params, final ILoginCallback loginCallback)
	{
		params.put("rsdk_param", UserWrapper.formatLoginRequestData(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname,
				r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3).toString());
		UserWrapper.getAccessToken(context, params, new SdkHttpListener()
		{
			public void onError() 
			{
				System.out.println("getAccessToken onError");
				FacebookWrapper.sIsLogined = false;
				loginCallback.onFailed(5, "getAccessToken onError");
			}

			public void onResponse(String response)
			{
				LoginCallbackDataInfo callbackData = UserWrapper.handlerLoginDataFromServer( response,loginCallback);
				if(callbackData!=null)
				{
					sIsLogined = true;
					FacebookWrapper.setUserIDPrefix(callbackData.pid_prefix);
					FacebookWrapper.userType = callbackData.user_type;
					// An empty or null pid keeps the previous sUid, so a reply without a pid does
					// not clear the id.
					if(callbackData.pid==null||callbackData.pid.equals("")||callbackData.pid.isEmpty()){}
					else
						FacebookWrapper.sUid = callbackData.pid;
					
					loginCallback.onSuccessed(2,callbackData.toString());
				}else{
					// No callback is made here; handlerLoginDataFromServer receives loginCallback
					// and builds the result from the reply.
					sIsLogined = false;
				}
				
			}
		});
	}

	/**
	 * Builds a new table per call; Hashtable rejects null values, so this needs "oauthLoginServer"
	 * to have been passed to initSDK.
	 */
	private static Hashtable<String, String> getInfo()
	{
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("server_url", mAuthLoginServer);
		return info;
	}
	
	public static String getPluginId() 
	{
		return PLUGIN_ID;
	}
	public static String getPluginVersion() 
	{
		return PLUGIN_VERSION;
	}
	public static String getSDKVersion() 
	{
		return SDK_VERSION;
	}
	
	public static String getUserID()
	{
		return sUid;
	}

	/**
	 * A second call returns true at once, so later params and a later loginCallback are ignored.
	 * The SDK must be initialized before the CallbackManager and the LoginManager callback are set
	 * up, and every login and dialog result arrives through that one CallbackManager.
	 */
	public static boolean initSDK(Activity activity, Hashtable<String, String> params, ILoginCallback loginCallback)
	{
		if (mIsInited) {
			return true;
		}

		mAuthLoginServer = params.get("oauthLoginServer");
		if("true".equals(params.get("needFriendsWhenlogin")))
		{
			needFriendsWhenlogin=true;
		}
		if("true".equals(params.get("needEmailWhenlogin")))
		{
			needEmailWhenlogin=true;
		}
		
		mActivity = activity;
		
		FacebookSdk.sdkInitialize(mActivity);
		callbackManager = CallbackManager.Factory.create();
		
		
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
		    @Override
		    public void onSuccess(LoginResult loginResult) {
		    	// Only four action types have a branch; FB_ACTION_TYPE_LOGIN_AND_POST_FEED,
		    	// FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW and the starting value 0 fall to
		    	// default and do nothing after login.
		    	switch (actiontype) {
				case FB_ACTION_TYPE_LOGIN:
					// The Facebook user id and token string become r_pid and r_token, which
					// getAccessToken then sends to the login server.
					currentAccessToken =  loginResult.getAccessToken();
					r_pid = currentAccessToken.getUserId();
					r_token = currentAccessToken.getToken();
					System.out.println("FB-USERID-->"+r_pid);
					getAccessToken(mActivity, getInfo(), _mLoginCallback);
					break;
				
				case FB_ACTION_TYPE_BIND_USER:
					// Reports code 22 with {"userid":..., "callbackHandler":...}, the same shape
					// as the Graph path in bindAccount.
					JSONObject json = new JSONObject();
					try {
						json.put("userid",loginResult.getAccessToken().getUserId());
						json.put("callbackHandler",_callbackHandler);
						UserFacebook.actionResult(22, json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
					// Called once the login succeeds; the friends request reads the SDK's current
					// token rather than loginResult.
					doGetfriendsInfo();					
					break;
				case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
					doGetMyinfo();
					break;
				default:
					break;   
				}

		    }

		    @Override
		    public void onCancel() {
				// Cancel (code 6) and error (code 5) go to the init callback whatever actiontype
				// started the login, and both clear the login flag.
				sIsLogined = false;
				loginCallback.onFailed(6,"login cancel");
		    }

		    @Override
		    public void onError(FacebookException exception) {
		    	sIsLogined = false;
				loginCallback.onFailed(5, exception.getMessage());
		    }
		});
		
		logger = AppEventsLogger.newLogger(mActivity);
		
		// Forwards activity results to callbackManager; without that the Facebook login and dialog
		// callbacks never fire.
		setActivityCallback();
		// The success callback runs before mIsInited becomes true.
		loginCallback.onSuccessed(0, "init success");
		mIsInited = true;
		return mIsInited;
	}
	
	/**
	 * Requests "me" with the fields the game asked for in getMyinfo and reports code 29 with
	 * {"name","id","picture"}. A Graph error, or any of picture.data.url, name or id missing from
	 * the reply, sends "{}" instead.
	 */
	protected static void doGetMyinfo() {
		GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
        @Override
        public void onCompleted(
                JSONObject obj,
                GraphResponse response) {
            if(response.getError() != null){
                returnMyInfoDataToGame("{}");
            }else{
            	try{
					JSONObject userpic = obj.getJSONObject("picture");
					JSONObject userdata = userpic.getJSONObject("data");
					String picurl= userdata.getString("url");
					if(picurl!=null){
						picurl=picurl.replace("https://", "http://");
					}
					JSONObject fi = new JSONObject();
					fi.put("name", obj.getString("name"));
					fi.put("id", obj.getString("id"));
					fi.put("picture", picurl);
					returnMyInfoDataToGame(fi.toString());
            	}catch(Exception e){
            		returnMyInfoDataToGame("{}");
            	}
            }
        }
    });
	Bundle parameters = new Bundle();
    // If the requested fields leave out picture, name or id, getJSONObject or getString throws and
    // the catch sends "{}".
    parameters.putString("fields",fbParms_getmyinfo);
	request.setParameters(parameters);							
	request.executeAsync();
	}
	
	public static boolean isInited()
	{
		return mIsInited;
	}
	
	public static boolean isLogined()
	{
		return sIsLogined;
	}
	
	
	/**
	 * Gives false when there is no active network or the lookup throws, otherwise the network's
	 * isAvailable flag.
	 */
	public static boolean networkReachable(Context context)
	{
		boolean bRet =false;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null)
			{
				bRet = networkInfo.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bRet;
	}
	
	
	/**
	 * Only onPause, onResume and onActivityResult do any work; the other lifecycle hooks are
	 * empty.
	 */
	private static void setActivityCallback()
	{
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			public void onStart() {
			}

			public void onNewIntent(Intent intent) {
			}

			public void onPause() {
				Log.d(LOG_TAG, "onPause() invoked!");
				// deactivateApp and activateApp mark the app session for AppEventsLogger on each
				// pause and resume.
				AppEventsLogger.deactivateApp(mActivity);
			}

			public void onRestart() {
			}

			public void onDestroy() {
			}

			public void onResume() {
				Log.d(LOG_TAG, "onResume() invoked!");
				AppEventsLogger.activateApp(mActivity);
			}

			public void onStop() {
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}

			public void onWindowFocusChanged(boolean hasFocus) {
			}

			public void onCreate(Bundle savedInstanceState){
			}

			public void onBackPressed() {
			}

			public void onConfigurationChanged(
					Configuration newConfig) {
			}

			public void onSaveInstanceState(
					Bundle outState) {
			}
		});
	}
	
	public static void setDebugMode(boolean debug)
	{
		mDebug = debug;
	}
	
	/**
	 * Lets other code override the login flag that getAccessToken and the login callback maintain.
	 */
	public static void setLogined(boolean logined)
	{
		sIsLogined = logined;
	}
	
	/**
	 * The four conditions cover each pair of flag values once, so exactly one login starts; for
	 * example email on and friends off asks for public_profile and email.
	 */
	public static void userLogin(Activity activity, ILoginCallback loginCallback)
	{
		_mLoginCallback = loginCallback;
		actiontype=FB_ACTION_TYPE_LOGIN;
		if((!needEmailWhenlogin)&&(!needFriendsWhenlogin)){
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
		}
		if(needEmailWhenlogin&&(!needFriendsWhenlogin)){
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
		}
		if(needFriendsWhenlogin&&(!needEmailWhenlogin)){
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
		}
		if(needFriendsWhenlogin&&needEmailWhenlogin){
			LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","user_friends", "email"));
		}
		
	}
	/**
	 * A null table does nothing and reports nothing. The "data" entry must be JSON text, otherwise
	 * code 1 is reported; missing name, description, link or picture become empty strings through
	 * optString. Success reports code 23 as text such as {"success":1,"callbackHandler":7}, error
	 * code 1 and cancel code 2, all through the shared callbackManager.
	 */
	public static void share(final Activity activity,Hashtable<String, String> hashtable,final ILoginCallback iLoginCallback)
	{	
	    if(hashtable != null){
	    	JSONObject json = null;
	    	String params = hashtable.get("data");
			try {
				json = new JSONObject(params);
			} catch (Exception e) {
				iLoginCallback.onFailed(1, "share data is not JSON");
				return;
			}
	    	// optInt gives 0 when callbackHandler is missing or not a number.
	    	final int callbackHandler = json.optInt("callbackHandler");
	    	ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(json.optString("name"))
                    .setContentDescription(json.optString("description"))
                    .setContentUrl(Uri.parse(json.optString("link")))
                    .setImageUrl(Uri.parse(json.optString("picture")))
                    .build();
			ShareDialog dialog = new ShareDialog(activity);
			
			dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						iLoginCallback.onSuccessed(23,"{\"success\":1,\"callbackHandler\":"+callbackHandler+"}");
					}
					@Override
					public void onError(FacebookException error) {
						iLoginCallback.onFailed(1,error.getMessage());
						
					}
					
					@Override
					public void onCancel() {
						iLoginCallback.onFailed(2,"SHARE CANCEL");
						
					}});
			dialog.show(content);
	    	}
		}
	
	public static void inviteFriends(final Activity activity,Hashtable<String, String> hashtable,final ILoginCallback iLoginCallback)
	{
	}
	
	
	
	/**
	 * The handler may arrive as a number or a numeric string, since optString turns 12 into "12"
	 * before Integer.valueOf.
	 */
	public static void bindAccount(String params)
	{
		try {
			// A missing or empty callbackHandler reaches Integer.valueOf("") and returns without
			// binding, as params that are not JSON do.
			_callbackHandler = Integer.valueOf(new JSONObject(params).optString("callbackHandler"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}catch (NumberFormatException e) {
			Log.e(LOG_TAG, "NumberFormatException:"+e.getMessage());
			return;
		}catch (Exception e) {
			Log.e(LOG_TAG, "Exception:"+e.getMessage());
			return;
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// With no current token, the bind result comes from the login callback (actiontype 2).
		// Otherwise it comes from a Graph "me" request, whose failure gives an empty userid. Both
		// report code 22 with the same JSON shape.
		if (accessToken == null) {
			actiontype=FB_ACTION_TYPE_BIND_USER;
			// Starts the login on the activity saved by initSDK, not a caller-given one.
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
		} else {
			GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					JSONObject json = new JSONObject();
					try {
						json.put("userid",object == null ? "" : object.optString("id"));
						json.put("callbackHandler",_callbackHandler);
						UserFacebook.actionResult(22, json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			Bundle parameters = new Bundle();
			// Only the id is requested, which is all the bind result needs.
			parameters.putString("fields", "id");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}
	
	public static void getUserEmail()
	{
		// Code 31 always answers, with "" when email was not requested at init, there is no
		// token or the Graph request fails.
		if(needEmailWhenlogin){
			// executeAndWait runs the request synchronously on the calling thread, unlike the
			// executeAsync calls elsewhere, so the call blocks for the network round trip.
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
	
			if (accessToken == null) {
				UserFacebook.actionResult(31, "");
			} else {
				GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback(){
	
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						UserFacebook.actionResult(31, object == null ? "" : object.optString("email"));
					}
				});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "email");
				request.setParameters(parameters);
				request.executeAndWait();
			}
		}else {
			UserFacebook.actionResult(31, "");
		}
	}
	
	/**
	 * Reads "fields" and an optional "defaultIcon" from the message, then always starts a login
	 * with user_friends; the friends fetch runs from the login callback. Text that is not JSON
	 * starts no login and sends no result.
	 */
	public static void getFriendsInfo(String msg)
	{
		try{
			JSONObject jb = new JSONObject(msg);
			fbParms_getfriend = jb.optString("fields");
			
			fbParms_defaultpic=jb.has("defaultIcon")? jb.optString("defaultIcon"):"";
			if(fbParms_defaultpic==null)fbParms_defaultpic="";
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("user_friends", "public_profile"));
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void doGetfriendsInfo() {
		
		// A fresh list per request keeps friends from an earlier call out of this result.
		sendtogamelist = new ArrayList<JSONObject>();		
		GraphRequest request = GraphRequest.newMyFriendsRequest(
	                AccessToken.getCurrentAccessToken(),
	                new GraphRequest.GraphJSONArrayCallback() {
	        @Override
	        public void onCompleted(
	                JSONArray friends,
	                GraphResponse response) {
	            if(response.getError() != null){
	            	// An error or an empty first page sends "[]", the text of an empty ArrayList,
	            	// with code 26.
	            	returnFriendDataToGame(sendtogamelist.toString());
	               
	            }else if(friends.length()==0){
	            	returnFriendDataToGame(sendtogamelist.toString());
	       
	            }else {	
	            	// Hands over the whole response object, which holds both "data" and "paging".
	            	parserFriend(response.getJSONObject());	            		
	            }
	            
	        }            
	    });
		Bundle parameters = new Bundle();
	    parameters.putString("fields",fbParms_getfriend);
		request.setParameters(parameters);							
		request.executeAsync();		
	}	
	
	/**
	 * The list is sent as ArrayList text, so two friends give "[{...}, {...}]", whose elements are
	 * the JSONObject texts.
	 */
	private static void returnFriendDataToGame(String reponse) {	
		SocialFacebook.actionResult(26, reponse);
	}
	
	
	/**
	 * Adds one page of friends and then follows its paging links; a null page does nothing and
	 * sends nothing.
	 */
	private static void parserFriend(JSONObject jsonObject) {
		if(jsonObject != null){
			JSONArray currentfriendJsonArray;
			try {
				currentfriendJsonArray = jsonObject.getJSONArray("data");
				parserUser(currentfriendJsonArray);
				// getJSONObject throws if "paging" is missing; the catch below then sends the
				// friends collected so far.
				JSONObject nextFriendJsonObject =jsonObject.getJSONObject("paging");
				parserNextUser(nextFriendJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				returnFriendDataToGame(sendtogamelist.toString());
			}			
			}		
	}	
	/**
	 * A result is sent to the game only once, from the last page, the one with no "next" link, or
	 * from the page that could not be fetched or read.
	 * Each further page is fetched on a new thread, and httpRequst feeds it back through
	 * parserFriend, so later pages and the final result are handled off the calling thread.
	 */
	private static void parserNextUser(JSONObject nextFriendJsonObject) {
		try {
			if(nextFriendJsonObject.has("next")){
				
				String nextUrl = nextFriendJsonObject.getString("next");
				if(!(nextUrl.equals(""))){
					// Each page with a non-empty "next" link starts one new thread, and that
					// thread handles the next page through httpRequst and parserFriend.
					Thread mThread =new Thread(new Runnable() {
						@Override
						public void run() {
							httpRequst(nextUrl);
						}
					});
					mThread.start();
				}
			}else {
				
				returnFriendDataToGame(sendtogamelist.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Fetches one page by HTTP GET and parses it as JSON; BasicResponseHandler throws on a status
	 * of 300 or above, and any failure sends the friends collected so far.
	 */
	public static void httpRequst(String url){
		try{
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(url);
		String response = null;
	    ResponseHandler<String> handler = new BasicResponseHandler();
	    response = httpclient.execute(request, handler);
	    JSONObject jsonObject = new JSONObject(response);
	    parserFriend(jsonObject);
		}catch(Exception e){e.printStackTrace();returnFriendDataToGame(sendtogamelist.toString());}
	}
	/**
	 * Shared collector for friend entries across pages; doGetfriendsInfo resets it and
	 * addfriendsInfo creates it when it is null.
	 */
	private static ArrayList <JSONObject> sendtogamelist = null;
	

	/**
	 * Each entry needs picture.data.url, name and id; an entry lacking any of them is skipped, and
	 * the rest of the page is still added.
	 */
	private static void parserUser(JSONArray jsonArray) {
		if(jsonArray != null){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = null;
				try {
					json = jsonArray.getJSONObject(i);
					JSONObject userpic = json.getJSONObject("picture");
					JSONObject userdata = userpic.getJSONObject("data");
					String picurl= userdata.getString("url");
					if((picurl!=null)&&(!picurl.equals(""))){
						picurl=picurl.replace("https://", "http://");
						// GIF pictures, by suffix or by ".gif?" after the first character, become
						// the game's defaultIcon, which may be "".
						if (picurl.endsWith(".gif")||picurl.endsWith(".GIF")||picurl.indexOf(".gif?")>0||picurl.indexOf(".GIF?")>0){
							picurl=fbParms_defaultpic;
						}
					}			
					JSONObject fi = new JSONObject();
					fi.putOpt("name",json.getString("name"));
					fi.putOpt("id", json.getString("id"));
					fi.putOpt("picture", picurl);
					addfriendsInfo(fi);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
		
	}
	private static void addfriendsInfo (JSONObject item){
		
		if(sendtogamelist == null){
			sendtogamelist = new ArrayList<JSONObject>();
		}
		sendtogamelist.add(item);

	}
	
	/**
	 * Works like getFriendsInfo but stores the profile fields and asks only for public_profile;
	 * the profile is fetched by doGetMyinfo after login.
	 */
	public static void getMyinfo(String msg)
	{
		try{
			JSONObject jb = new JSONObject(msg);
			fbParms_getmyinfo = jb.optString("fields");
			fbParms_defaultpic=jb.has("defaultIcon")? jb.optString("defaultIcon"):"";
			if(fbParms_defaultpic==null)fbParms_defaultpic="";
			actiontype=FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static void returnMyInfoDataToGame(String reponse) {
		Log.d(LOG_TAG, reponse);
		SocialFacebook.actionResult(29, reponse);
	}
	
	/**
	 * The "data" entry must be JSON; otherwise no dialog is shown. Only success reports, with code
	 * 24 and {"code":0,"data":{"result":"0","uid":[]}}, whose uid list is always empty; cancel and
	 * error report nothing.
	 */
	public static void inviteFriends(Map<String, String> info){
		Log.d(LOG_TAG, info.toString());
	    String params = info.get("data");
		try {
			JSONObject json = new JSONObject(params);
			GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
			
			requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					JSONObject json = new JSONObject();
					try {
						json.putOpt("code", 0);
						JSONObject data = new JSONObject();
						data.putOpt("result", "0");
						data.putOpt("uid", new JSONArray());
						json.putOpt("data", data);
						SocialFacebook.actionResult(24, json.toString());
					} catch (JSONException e) {
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onError(FacebookException error) {
				}});
				String message = json.optString("message");
				// optString gives "" for a missing message, so both missing and empty use the
				// default text.
				if("".equals(message)){
					message = "PLAY WITH ME";
				}
				Log.d(LOG_TAG, message);
				// APP_NON_USERS limits the request dialog to friends who do not use the app.
				GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
				 requestDialog.show(content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
       
	}
	
	/**
	 * Each overload forwards to the logger made in initSDK, so these calls need initSDK to have
	 * run first.
	 */
	public static void logEvent(String eventName){
		logger.logEvent(eventName);
	}
	
	public static void logEvent(String eventName,Bundle parameters){
		logger.logEvent(eventName,parameters);
	}
	
	public static void logEvent(String eventName,double valueToSum){
		logger.logEvent(eventName,valueToSum);
	}
	
	public static void logEvent(String eventName,double valueToSum, Bundle parameters){
		logger.logEvent(eventName,valueToSum, parameters);
	}
}
