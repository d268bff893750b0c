/*
 * Connects the game's PlatformService calls to the RSDK plugin framework. setup starts the plugin
 * system and registers a listener for each RSDK module (user, IAP, push, share, social). After
 * that, login, purchase, share, social and lifecycle calls are forwarded to a chosen plugin id.
 * Results come back later through those listeners, which reply to the game via GameAPI and fill
 * shared fields such as userType, fbToken, _fbUserEmail and _inviteUserId that later calls read.
 * The user-module calls act on the login plugin id stored by login, and each analytics event goes
 * to every plugin id RSDKAnalytics reports.
 */
package com.cyverex.androidrsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;
import com.peltetra.framework.java.ToolBarPlaceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class AndroidRSDKService extends PlatformService {

	/**
	 * Set by login once a plugin is chosen; logout, exit, bind, customAction, gameLoginCallback
	 * and the user listener's success branch all target this id.
	 */
	private String _currentLoginPluginId;
	private String _currentPaymentPluginId;
	private String _currentSharePluginId;
	/**
	 * Item of the purchase in flight; the IAP listener writes the game order id into it and passes
	 * it to purchaseEvent when payment succeeds.
	 */
	private StoreItem _currentStoreItem;
	/**
	 * Guards setInitsuccess so activated_app is logged once, even though the user, share and
	 * social listeners can each report init code 0.
	 */
	private boolean initSuccess = false;
	/**
	 * Set by the social listener's code 9 when msg is "true"; onExit reads it to skip the base
	 * exit once and then clears it.
	 */
	private boolean onbackpressed = false;

	private LinearLayout myLayout;
	
    /**
     * 平台UserType，用来区分分享的功能
     */
    private static String userType = "";
    
    /**
     * Parsed from the login-success message; setUserId sends it along when userType is "2".
     */
    private static String fbToken = "";
    
	private String apporderid;
	private String goldnum;
	private String productid;
	private String rsdkchannelid;
	private String rsdkcustom;
	/**
	 * Written by the user listener's code 31; getFbUserEmail returns whatever value it holds at
	 * the moment it is called.
	 */
	private static String _fbUserEmail = "";
	/**
	 * Set by the push listener's code 1; gameLoginCallback registers a push alias only once this
	 * is true.
	 */
	private static boolean  pushTokenReceived = false;
	/**
	 * Written by the social listener's code 30 and returned by getInviterUserId.
	 */
	private String _inviteUserId = "";
	/**
	 * Stays false until getLoadEnd runs; until then the user listener does not send login failure
	 * or cancel responses to the game.
	 */
	private boolean isLoadEnd = false;
	
/*
 *  @see com.cyverex.gameapi.PlatformService#getPlatformPrefix()
 */
	@Override
	public String getPlatformPrefix() {
		String pre = GameAPI.getConfigData("platformprefix");
		System.out.println("PlatformPrefix:" + pre);
		return pre;
	}
	
	/**
	 * Order matters: initRSDK needs parent, listeners are registered after the plugin system
	 * exists, and the game gets response 19 straight away rather than waiting for the SDK's own
	 * init callbacks.
	 */
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		this.parent = _parent;
		this.initListener = listener;

		/**
		 * 初始化SDK
		 */
		this.initRSDK();
		/**
		 * SDK回调设置
		 */
		this.setRSDKListener();
		/**
		 * 初始化完成回调
		 */
		GameAPI.outputResponse(19, null, null);
	}
	
	/**
	 * An explicit login_pluginid wins; otherwise the SDK's list must hold exactly one id. With
	 * zero or several ids it shows a toast and returns without logging in, so loginListener never
	 * hears back. The login result arrives later through the user listener.
	 */
	@Override
	public String login(JSONObject data, ActionListener listener) {
		
		this.loginListener = listener;

		// zoneid falls back to empty when data is null or lacks the key.
		String zoneID = "";
		if(data != null && data.has("zoneid")){
			zoneID = data.optString("zoneid");
		}
		
		String curLoginPluginId = "";
		if(data!=null&&data.has("login_pluginid")){
			curLoginPluginId = data.optString("login_pluginid");
		}
		if(curLoginPluginId.equals("")){
			ArrayList<String> loginPluginIdList = RSDKUser.getInstance().getPluginId();
			if(loginPluginIdList.size()==1){
				curLoginPluginId = loginPluginIdList.get(0);
			}else{
				showTip("multi login id,but no effective login plugin id");
				Log.d("RSDK", "multi login id,but no effective login plugin id");
				return "";
			}
		}
		
		
		// Stored before the SDK call so the user listener's success branch reads the id of this
		// login.
		_currentLoginPluginId = curLoginPluginId;
		RSDKUser.getInstance().login(curLoginPluginId,zoneID,"");
		return "";
	}
	
	/**
	 * Hides the toolbar, then switches account if the plugin supports it or logs out. For userType
	 * "2" it also asks share plugin "100105" to switch account. userType is cleared on every path
	 * because there is no early return.
	 */
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		
		//logout前调用hideToolBar将悬浮窗隐藏
        if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"hideToolBar")){
        	RSDKUser.getInstance().callFunction(_currentLoginPluginId,"hideToolBar");
        }

		// 支持账号切换的平台调用accountSwitch，否则调用logout
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"accountSwitch")){
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"accountSwitch");
		}else{
			RSDKUser.getInstance().callFunction(_currentLoginPluginId,"logout");
		}
		/**
		 * 增加getsocial的处理 退出fb帐号
		 */
		if("2".equals(userType)){
			ArrayList<String> shareIds = RSDKShare.getInstance().getPluginId();
			System.out.println("shareIds-->"+shareIds);
			for (String shareId : shareIds) {
				if("100105".equals(shareId)){
					RSDKShare.getInstance().callFunction(shareId,"accountSwitch");
				}
			}
		}
		userType = "";
		return "";
	}

	/**
	 * Copies the StoreItem into the product map for payForProduct: price is turned into text by
	 * concatenation, and Product_Count and Product_Type are fixed. The plugin is picked by the
	 * same rule as login, and _currentStoreItem is replaced even when no plugin can be picked.
	 */
	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		
		this._currentStoreItem = item;
		
		HashMap<String, String> mProductionInfo = new HashMap<String, String>();

		mProductionInfo.put("Product_Price", item.getTotalPrice()+"");
		mProductionInfo.put("Product_Name", item.getName());
		mProductionInfo.put("Server_Id", item.getZoneID());
		mProductionInfo.put("Product_Count", "1");
		mProductionInfo.put("Role_Id", item.getGameID());
		mProductionInfo.put("Role_Name", item.getUserName());
		mProductionInfo.put("Product_Id", item.getID());
		mProductionInfo.put("Product_Type", "gold");
		mProductionInfo.put("Coin_Num", item.getGoldNum());
		mProductionInfo.put("Pid", item.getPlatformUID());
		mProductionInfo.put("Third_Pay", item.getThirdPay());
		mProductionInfo.put("Currency_Type", item.getCurrency());
		// EXT repeats the product id as JSON. putOpt skips a null value, so a null getID() gives
		// "{}".
		JSONObject extJSON=new JSONObject();
		try {
			extJSON.putOpt("Platform_Product_Id", item.getID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String extJSONstr=extJSON.toString();
		mProductionInfo.put("EXT", extJSONstr);
		String payPluginId=item.getPayPluginId();
		if(payPluginId.equals("")){
			ArrayList<String> idArrayList = RSDKIAP.getInstance().getPluginId();
			if(idArrayList.size()==1){
				payPluginId = idArrayList.get(0);
			}else{
				showTip("multi payment id,but no effective payment plugin id");
				Log.d("RSDK", "multi payment id,but no effective payment plugin id");
				return "";
			}
		}
		_currentPaymentPluginId = payPluginId;
		RSDKIAP.getInstance().payForProduct(payPluginId,mProductionInfo);
		return "";
	}
	
	/**
	 * The lifecycle hooks below notify PluginWrapper first, then return the base class result.
	 */
	@Override
	public String onGamePause() {
		
		PluginWrapper.onPause();
		return super.onGamePause();
	}
	
	@Override
	public String onGameStop() {
		
		PluginWrapper.onStop();
		return super.onGameStop();
	}
	
	@Override
	public String onGameResume() {
		PluginWrapper.onResume();
		return super.onGameResume();
	}
	
	@Override
	public String onGameNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		return super.onGameNewIntent(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class runs first here, then the plugins, the reverse of the lifecycle hooks
		// above.
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void destroy() {
		
		System.out.print("destroy start");
		// The login plugin's destroy runs while the plugin system is still alive, before
		// RSDK.release.
		RSDKUser.getInstance().callFunction(_currentLoginPluginId, "destroy");
		RSDK.getInstance().release();
		System.out.print("destroy end");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PluginWrapper.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Three cases. A login plugin with its own "exit" handles it. Otherwise the base exit runs,
	 * unless onbackpressed is set, in which case the flag is consumed and "" is returned. Example:
	 * social code 9 with "true", then onExit returns "" and clears the flag, and the next onExit
	 * calls super.
	 */
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		
		String result = "";
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "exit")){
			RSDKUser.getInstance().callFunction(_currentLoginPluginId, "exit");
		}else if(!onbackpressed){
			result = super.onExit(data, listener);
		}else{
			onbackpressed = false;
		}
		return result;
	}

	@Override
	public String onExitDown(JSONObject data, ActionListener listener) 
	{
		
		String result = "";
		// When the login plugin supports "sinaExit" it takes over entirely; otherwise
		// PluginWrapper sees the back press before the base class does.
		if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "sinaExit"))
		{
			RSDKUser.getInstance().callFunction(_currentLoginPluginId, "sinaExit");
		}
		else
		{
			PluginWrapper.onBackPressed();
			result = super.onExitDown(data, listener);
		}
		return result;
	}
	
	/**
	 * 初始化SDK接口
	 */
	private void initRSDK() {
		String appKey = "testkey";
		String appSecret = "testsecret";
		// Read from the app's meta data through parent, which is why setup assigns parent before
		// calling this.
		String privateKey = RayMetaUtil.getMetaValue(parent,"privateKey","string");
		/**
		 * 登录验证服务接口
		 */
		String oauthLoginServer = "https://sdk.example/rsdk/api/index.php/rsdklogin";
		// The last argument is the login verification server; debug mode is switched off for the
		// user and IAP modules only after init.
		RSDK.getInstance().initPluginSystem(parent,appKey, appSecret, privateKey,
				oauthLoginServer);
		
		RSDKUser.getInstance().setDebugMode(false);
		RSDKIAP.getInstance().setDebugMode(false);
	}


/**
 * setRSDKListener 平台回调方法
 */
	private void setRSDKListener() {
		
		
		// The user listener maps SDK codes to game responses; codes without a case are ignored.
		RSDKUser.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				
		        switch (code) {
 		        // 表示用户SDK初始化成功
					case 0:
					setInitsuccess();
				break;
				// 表示登陆接口回调返回失败
				case 5:{
					
					System.out.println("-------------login failed----------------");
                    
					// Before getLoadEnd a failure is dropped, so a login that fails during loading
					// gets no reply to loginListener.
					if(isLoadEnd){
						JSONObject cppData = formatCppData(1, null);
						GameAPI.outputResponse(13, cppData,
	                     loginListener);
					}
           
                }
				
				break;
				// 表示登陆接口回调返回取消状态
				case 6:{
                    System.out.println("-------------login  cancel----------------");
                    if(isLoadEnd){                    	
                    JSONObject cppData = formatCppData(1, null);
					GameAPI.outputResponse(13, cppData,
						loginListener);
                    }
				}
				break;
				// 表示登陆接口回调返回超时状态
				case 3:
					
					// A timeout is only logged; the game receives no response for it.
					System.out.println("-------------login time out----------------");
                    
				break;
				// 表示登陆接口回调返回成功状态
				case 2:
			
	                System.out.println("-------------login success--------------");
					// Id, prefix and type all come from the plugin chosen in login. An empty type
					// becomes "4" before it is sent, and type "2" also fetches the fb user id.
					String pid =RSDKUser.getInstance().getUserID(_currentLoginPluginId);
					String prefix = RSDKUser.getInstance().getUserIDPrefix(_currentLoginPluginId);
					userType=RSDKUser.getInstance().getLoginUserType(_currentLoginPluginId);
					String _fbuserid="";
					if("2".equals(userType)){
						_fbuserid=RSDKUser.getInstance().callStringFunction(_currentLoginPluginId, "getFacebookUserID");
					}else if("".equals(userType)){
						userType = "4";
					}
					System.out.println("send to game fbuid-->"+_fbuserid);
					
					// getFbUserEmail and getInviterUserId each trigger a plugin call and return
					// the field as it stands then; codes 31 and 30 fill those fields.
					JSONObject data = formatDataLoginData("",
							pid, "", "", "", userType,0,prefix,_fbuserid,getFbUserEmail(),getInviterUserId());
					JSONObject cppData = formatCppData(0, data);
					GameAPI.outputResponse(13, cppData,
							loginListener);
					//悬浮窗口
					if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"showToolBar")){
						// The toolbar is shown only after the game has been answered, and only
						// where the plugin supports it.
						RSDKParam toolBarPlace = new RSDKParam(ToolBarPlaceEnum.kToolBarTopBottomLeft.getPlace());
						RSDKUser.getInstance().callFunction(_currentLoginPluginId,"showToolBar",toolBarPlace);
					}
					
					// If msg is JSON without "token", fbToken becomes ""; if msg is not JSON,
					// fbToken keeps its earlier value.
					try {
						JSONObject json = new JSONObject(msg);
						fbToken = json.optString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:{
                    
					System.out.println("-------------login no need----------------");
                }
				break;
				// Code 15 notifies the game (9013), then repeats logout's step for type "2" before
				// clearing userType.
				case 15:
					GameAPI.outputResponse(9013, null);
					
					/**
					 * 增加getsocial的处理 退出fb帐号
					 */
					if("2".equals(userType)){
						ArrayList<String> shareIds = RSDKShare.getInstance().getPluginId();
						System.out.println("shareIds-->"+shareIds);
						for (String shareId : shareIds) {
							if("100105".equals(shareId)){
								RSDKShare.getInstance().callFunction(shareId,"accountSwitch");
							}
						}
					}
					userType = "";
				break;
				case 31:
					_fbUserEmail = msg;
				break;
				case 22:
					System.out.println("bindfbuserinfo--->"+msg.toString());
					 GameAPI.apiResponse(22,msg);
				break;
			}
			}
		});

		// Only code 0 is handled. resetPayState runs after any code, handled or not.
		RSDKIAP.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
		         switch (code) {
		        case 0: {
		        	
		        	System.out.println("------------------payment success------------------");
		        	String orderid = "";
		        	String platorderid = "";
					try {
						// Example: {"game_order_id":"A1"} with no platform_order_id gives orderid
						// "A1" and platorderid "A1". If msg is not JSON, purchaseEvent still runs
						// with an empty platform order id.
						JSONObject payjsonobject = new JSONObject(msg);
						orderid = payjsonobject.optString("game_order_id");
						platorderid = payjsonobject.optString("platform_order_id");
						if("".equals(platorderid)||platorderid==null){
							platorderid=orderid;
						}
						_currentStoreItem.setOrder(orderid);
						System.out.println("---game-order-id--->" + orderid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					purchaseEvent(_currentStoreItem,platorderid);
		        	break;
		        }
		         }
		         
		         RSDKIAP.getInstance().resetPayState();
			}
		});
		
		/**
		 * push消息
		 */
		RSDKPush.getInstance().setListener(new RSDKListener() {

			// Code 0 forwards the message to the game as 9502. Code 1 only records that a token
			// exists, which gameLoginCallback checks before setting an alias.
			@Override
			public void onCallBack(int code, String msg) {
				Log.d("RSDKPush", msg);
		         switch (code) {
		         /* 外围收到消息*/
		         case 0:
		        	 GameAPI.apiResponseToGame(9502,msg);
		         break;
		         /* 获取到token*/
		         case 1:
		        	 pushTokenReceived = true; 
		         break;
		         }
			}
		});
		
		/**
		 * 分享回调函数
		 */
		RSDKShare.getInstance().setListener(new RSDKListener() {

			// Code 23 passes the share result to the game; code 0 counts as SDK init, the same as
			// in the user and social listeners.
			@Override
			public void onCallBack(int code, String msg) {
				Log.d(String.valueOf(code), msg);
		         switch (code) {
				case 23:
					Log.d("share", msg);
	                 GameAPI.apiResponse(23, msg);
					break;
 		        // 表示分享SDK初始化成功
					case 0:
						setInitsuccess();
					break;
				}
			}});
		
		
		/**
		 * 论坛，社交分享回调函数
		 */
		RSDKSocial.getInstance().setListener(new RSDKListener() {

			// Code 9 arms onbackpressed, codes 24, 26 and 29 forward msg to the game (24 under
			// 9017), and code 30 stores the inviter id.
			@Override
			public void onCallBack(int code, String msg) 
			{
				Log.d(String.valueOf(code), msg);
		         switch (code) 
		         {
		        // 初始化SDK
				case 0:
				{
					setInitsuccess();
				}
					break;
					case 9:{
						// Only the exact text "true" sets the flag; any other value leaves an
						// earlier true in place.
						if("true".equals(msg)){
							onbackpressed = true;
						}
					}break;
					case 24:{
						GameAPI.outputResponse(9017, msg);
					}break;
					case 26:{
						GameAPI.outputResponse(26, msg);
					}break;
					case 29:{
						GameAPI.outputResponse(29, msg);
					}break;
					//返回邀请id
					case 30:{
						_inviteUserId = msg;
					}break;
		        }
			}});
	}

	/**
	 * 获取facebook用户的邮箱
	 */
	public String getFbUserEmail(){
		// Returns "" if the plugin lacks the function. Otherwise it returns _fbUserEmail after the
		// call, which is "" until code 31 has arrived.
		if(!RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getFbUserEmail")){
        	return "";
        }
		RSDKUser.getInstance().callFunction(_currentLoginPluginId,"getFbUserEmail");
		System.out.println("getFbUserEmail.."+_fbUserEmail);
		return _fbUserEmail;
	}
	
	/**
	 * 获取邀请人id，仅在配置了getsocial_fbinviter_flag时调用接口
	 */
	public String getInviterUserId(){
		String getsocial_inviter_flag = RayMetaUtil.getMetaValue(parent,"getsocial_fbinviter_flag","string");
		// Only the presence of the meta key counts; its value is never checked.
		if(getsocial_inviter_flag==null){
			return "";
		}else{
			//调接口
			RSDKSocial.getInstance().callFunction("getInviterUserId");
			 System.out.println("_inviterfbUserId.."+_inviteUserId);
			return _inviteUserId;
		}
	}
	
	/**
	 * 获取平台自定义渠道id
	 */
	@Override
	public String getPlatformCustomChannelId(){
		System.out.println("getPlatformCustomChannelIdinit");
		// Returns "" when the login plugin lacks the function; otherwise it returns the plugin's
		// string unchanged.
		if(!RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,"getPlatformCustomChannelId")){
			System.out.println("getPlatformCustomChannelId-->return");
        	return "";
        }else{
        	System.out.println("RSDKUsergetPlatformCustomChannelId");
        	String result = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId,"getPlatformCustomChannelId");
        	System.out.println("getPlatformCustomChannelId-->"+result);
        	return result;
        }
	}
	
	@Override
	public String gameLoginCallback(JSONObject data) {
		
		Log.d("RSDK", "gameLoginCallback start");

		// Null data returns "" without reaching the base class.
		if (data == null) {
			return "";
		}

		String platformUserID = data.optString("pid");
		String gameUserID = data.optString("gameid");
		String gameUserName = data.optString("username");
		String level = data.optString("userlv");
		String zoneID = data.optString("zoneid");
		String zoneName = data.optString("zonename");
		String isNew = data.optString("isnew");
		String backday = data.optString("backday");
		String inguide = data.optString("inguide");
		String isPayUser = data.optString("ispayuser");
		
	    //扩展所用数据
		String ext = data.optString("ext");
		
		GameUserInfo gInfo = new GameUserInfo();
		gInfo.platformUserID = platformUserID;
		gInfo.isPayUser = isPayUser;
		gInfo.gameUserID = gameUserID;
		gInfo.zoneID = zoneID;
		gInfo.gameUserName = gameUserName;
		gInfo.zoneName = zoneName;
		gInfo.backday = backday;
		gInfo.inGuide = inguide;
		gInfo.isNew = isNew;
		gInfo.level = level;
		gInfo.logType = "0";
		gInfo.extData = ext;
		
		// optString gives "" for a missing isnew, so such a user counts as returning. When isnew
		// is "1", the registration event is logged with logType "1" before the login event.
		if(gInfo.isNew.equals("1")){
			gInfo.logType = "1";
			registEvent(gInfo);
		}
		
		// The plugin gets the user info before the analytics login event and before the forum
		// link.
		RSDKUser.setGameUserInfo(_currentLoginPluginId, gInfo);
		loginEvent(gInfo);
		
		//设置论坛Id 名字
		setUserId(gameUserName, platformUserID, gameUserID);
		// The alias is gameid. A push token that arrives after this call leaves the alias unset
		// until the next gameLoginCallback.
		if (pushTokenReceived) { // push
			RSDKPush.getInstance().setAlias(gameUserID);// 向后台注册别名
		}
		Log.d("RSDK", "gameLoginCallback end");
		
		return super.gameLoginCallback(data);
	}
	/**
	 * 设置用户id，使论坛与SDK玩家关联
	 * 有pid时用pid，否则用gameid
	 */
	private void setUserId(String gameUserName,String pid,String gameid){
		/**
		 * 读取配置中getsocial是否使用这个方法
		 */
		String getsocial_setuserid_flag = RayMetaUtil.getMetaValue(parent,"getsocial_setuserid_flag","string");
		// Runs only when the meta key is present. userid falls back to gameid when pid is empty:
		// pid "" and gameid "77" gives userid "77". The param is Map.toString(), e.g.
		// {displayname=p1, userid=77}, not JSON, and HashMap key order is not fixed.
		if(getsocial_setuserid_flag!=null){
			Map<String,String> param = new HashMap<String, String>();
			param.put("displayname", gameUserName);
			param.put("userid", (!"".equals(pid))?pid:gameid);
			if("2".equals(userType)){
				param.put("isfblogin", "true");
				param.put("token", fbToken);
			}
			RSDKParam userIdParam =new RSDKParam(param.toString());
			RSDKSocial.getInstance().callFunction("setUserId",userIdParam);
		}
	}
	//用户等级提升
	@Override
	public String getRayUserLvUp(JSONObject data) {
		Log.d("RSDK", "getRayUserLvUp start");
		// Same field mapping as gameLoginCallback, but with logType "2" and a user_update event.
		// data must not be null, since optString is called on it directly.
		String platformUserID = data.optString("pid");
		String gameUserID = data.optString("gameid");
		String gameUserName = data.optString("username");
		String level = data.optString("userlv");
		String zoneID = data.optString("zoneid");
		String zoneName = data.optString("zonename");
		String isNew = data.optString("isnew");
		String backday = data.optString("backday");
		String inguide = data.optString("inguide");
		String isPayUser = data.optString("ispayuser");
		
	    //扩展所用数据
		String ext = data.optString("ext");
		
		GameUserInfo gInfo = new GameUserInfo();
		gInfo.platformUserID = platformUserID;
		gInfo.isPayUser = isPayUser;
		gInfo.gameUserID = gameUserID;
		gInfo.zoneID = zoneID;
		gInfo.gameUserName = gameUserName;
		gInfo.zoneName = zoneName;
		gInfo.backday = backday;
		gInfo.inGuide = inguide;
		gInfo.isNew = isNew;
		gInfo.level = level;
		gInfo.logType = "2";
		gInfo.extData = ext;
		
		
		RSDKUser.setGameUserInfo(_currentLoginPluginId, gInfo);
		updateEvent(gInfo);
		Log.d("RSDK", "getRayUserLvUp end");
		return "";
	}

	/**
	 * 强制更新的处理
	 */
	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener){
		// Hands updateUrl to whichever activity handles ACTION_VIEW for that URI.
		String updateUrl = data.optString("updateUrl");
		Uri uri = Uri.parse(updateUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(it);
		
		return "";
	}
	
	private void showTip(String msg){
		// runOnUiThread lets callers post the toast from any thread; parent is the toast's
		// context.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(parent, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	 /**
     * 社交相关接口
     */
    @Override
	public void getFriend(JSONObject data){
    	System.out.println("getFriend parms-->"+data.toString());
    	// The whole JSON goes to the plugin as one string param; data must not be null.
    	RSDKParam param =new RSDKParam(data.toString());
    	RSDKSocial.getInstance().callFunction("fbGetFriendsInfo",param);
    }
    
    @Override
	public void getMyInfo(JSONObject parms){
    	System.out.println("getmyinfo parms-->"+parms.toString());
    	RSDKParam param =new RSDKParam(parms.toString());
    	RSDKSocial.getInstance().callFunction("fbGetMyInfo",param);
    }
    
    /**
     * 分享，需要优先获取分享的接口
     */
    @Override
	public String postFeed(JSONObject data,ActionListener listener){
    	// An explicit share_pluginid wins, else the single registered share plugin. "300008" opens
    	// the social activity instead of sharing, but only when passed explicitly; a sole
    	// registered plugin with that id is shared to as normal.
    	String curSharePluginId = "";
		if(data!=null&&data.has("share_pluginid")){
			curSharePluginId = data.optString("share_pluginid");
		}
		if(curSharePluginId.equals("")){
			ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
			if(sharePluginIdList.size()==1){
				curSharePluginId = sharePluginIdList.get(0);
			}else{
				showTip("multi share id,but no effective login plugin id");
				Log.d("RSDK", "multi share id,but no effective share plugin id");
				return "";
			}
			
		}else if("300008".equals(curSharePluginId)){
			RSDKSocial.getInstance().callFunction("showGetSocialActivity");
			return "";
		}
		
		_currentSharePluginId = curSharePluginId;
		System.out.println("postFeed Supported-->"+_currentSharePluginId);
		
    	HashMap<String, String> map = new HashMap<String, String>();
    	// String.valueOf turns a null data into the text "null" when a single plugin was found.
    	map.put("data", String.valueOf(data));
    	RSDKShare.getInstance().share(_currentSharePluginId, map);
    	return "";
    }
    
    /**
     * 邀请好友
     */
    @Override
	public String inviteFriend(JSONObject data,ActionListener listener){
    	System.out.println("showSocialView Supported");
    	HashMap<String, String> map = new HashMap<String,String>();
    	// All of data goes through as the "data" entry; a null data throws here.
    	map.put("data", data.toString());
    	RSDKSocial.getInstance().inviteFriend(map);
    	return "";
    }
    
    /**
     * 绑定账号
     */
    @Override
	public String bindAccount(JSONObject data,ActionListener listener){
    	// Without "bindAccount" support this does nothing and still returns "".
    	if(RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,
    			"bindAccount")){
    		RSDKParam param = new RSDKParam(data.toString());
    		RSDKUser.getInstance().callFunction
    		(_currentLoginPluginId, "bindAccount", param);
    	}
    	return "";
    }
    
    @Override
	public String contactGM(JSONObject data,ActionListener listener){

    	if (RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId,
				"serviceCenter")) {
            // With null data, serviceCenter is called with no param.
            if (data != null) {
                RSDKParam param = new RSDKParam(data.toString());
            	RSDKUser.getInstance().callFunction(_currentLoginPluginId,
        				"serviceCenter",param);
            }else{
            	RSDKUser.getInstance().callFunction(_currentLoginPluginId,
        				"serviceCenter");
            }
		} 	
    	
    	return "";

    }
    /**
     * 显示好友列表
     */
    @Override
	public String showCustomPanel(JSONObject data,ActionListener listener){
    	if(data!=null){
    		System.out.println("showCustomPanel data-->"+data);
    		try {
				// parms is itself a JSON string. A missing parms gives "", which fails to parse;
				// the exception is swallowed and nothing opens. Only type "1" shows the friends
				// list.
				String parms = data.optString("parms");
				String type = new JSONObject(parms).optString("type");
				if("1".equals(type)){
		    		RSDKSocial.getInstance().callFunction("showFriendsList");
				}
			} catch (JSONException e) {
			}
    	}
    	return "";
    }
    @Override
	public String onGameStart() {
		
		PluginWrapper.onStart();
		
		return super.onGameStart();
	}
	
	private void setInitsuccess(){
    	// The first init callback from any module triggers the boot event; later ones do nothing.
    	if (!initSuccess) {
    		initSuccess = true;
    		appBootEvent();
		}
    }
    
	/*******************************************************************
	 * 第三方统计的事件定义：
	 ********************************************************************/
	private void appBootEvent() {

		// activated_app is logged with empty params to every analytics plugin.
		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			RSDKAnalytics.getInstance().logEvent(pluginId, "activated_app", params);			
		}
	}
	
	@Override
	public String getRayNoviceGuideEnd() {
		// completed_tutorial goes to every analytics plugin before the base class result is
		// returned.
		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_tutorial", params);
		}
		return super.getRayNoviceGuideEnd();
	}

	public void purchaseEvent(StoreItem item,String platform_orderid) {
		
		
		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_user_id", item.getGameID());
			params.put("platform_user_id", item.getPlatformUID());
			params.put("level", item.getUserLv());
			// VIP level "" or null becomes "0", so "3" stays "3" and "" becomes "0".
			params.put("vip_level", ("".equals(item.getUserVIPLv())||item.getUserVIPLv()==null) ? "0":item.getUserVIPLv());
			params.put("server_id", item.getZoneID());
			// Both server_id and server_name are filled from getZoneID.
			params.put("server_name", item.getZoneID());
			params.put("content_id", item.getID());
			params.put("currency", item.getCurrency());
			Log.d("currency", item.getCurrency());
			params.put("price", String.valueOf(item.getTotalPrice()));
			params.put("channel", "iap");
			params.put("content_type", "Diamond");
			params.put("num_items", item.getGoldNum());
			params.put("num_transactions", "1");
			params.put("game_orderid", item.getOrder());
			params.put("platform_orderid",platform_orderid);
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_pay", params);
		}
	}

	public void registEvent(GameUserInfo u) {
		// Called by gameLoginCallback only when isnew is "1"; registration_method is fixed to
		// "client".
		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_user_id", u.gameUserID);
			params.put("platform_user_id", u.platformUserID);
			params.put("game_user_name", u.gameUserName);
			params.put("server_id", u.zoneID);
			params.put("server_name", u.zoneName);
			params.put("registration_method", "client");
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_registration", params);
		}
	}

	private void loginEvent(GameUserInfo u) {

		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();

		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_user_id", u.gameUserID);
			params.put("platform_user_id", u.platformUserID);
			params.put("game_user_name", u.gameUserName);
			params.put("level", u.level);
			params.put("server_id", u.zoneID);
			params.put("server_name", u.zoneName);
			// vip_level is fixed at "0" here and in updateEvent, unlike purchaseEvent, which reads
			// it from the item.
			params.put("vip_level", "0");
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_login", params);
		}
	}

	private void updateEvent(GameUserInfo u) {
		ArrayList<String> analyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();
		for (String pluginId : analyticsPluginIdList) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("game_user_id", u.gameUserID);
			params.put("platform_user_id", u.platformUserID);
			params.put("game_user_name", u.gameUserName);
			params.put("level", u.level);
			params.put("server_id", u.zoneID);
			params.put("server_name", u.zoneName);
			params.put("vip_level", "0");
			RSDKAnalytics.getInstance().logEvent(pluginId, "user_update", params);
		}
	}
	/**
	 * 自定义的Action 方法
	 */
	@Override
	public String customAction(JSONObject data,ActionListener listener){
		// parms must be an object with a string type; a missing key throws, and the catch turns
		// that into "". Type "1" calls customAction and "2" calls showUserMannger, each only if
		// supported. Any other type, or a null plugin result, also returns "".
		Log.d("CustomActionData", data.toString());
		String msg ="";
		try {
			JSONObject parmsobj= data.getJSONObject("parms");
			String type=parmsobj.getString("type");
			if("1".equals(type)){
				if(!RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "customAction")){
					return "";
				}else{
					msg = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId, "customAction");		
				}
			}else if("2".equals(type)){
				if(!RSDKUser.getInstance().isFunctionSupported(_currentLoginPluginId, "showUserMannger")){
					return "";
				}else{
					msg = RSDKUser.getInstance().callStringFunction(_currentLoginPluginId, "showUserMannger");
				}
			}
			if(msg!=null){
				return msg;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 加载完成
	 */
	@Override
	public String getLoadEnd(JSONObject data){
		// From here on, login failure and cancel callbacks are forwarded to the game.
		isLoadEnd = true;
		Log.d("androidrsdkservice", "isloadend:"+isLoadEnd);
		return "";
	}
}
