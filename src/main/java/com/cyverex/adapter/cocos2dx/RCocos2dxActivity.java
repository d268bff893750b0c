/*
 * Base Cocos2d-x activity that passes each Android lifecycle callback, window focus change, new
 * intent, activity result and saved state on to static GameAPI hooks. Activity results and saved
 * state also go to rActivityDelegate first, when one is set. Back key presses are consumed and
 * turned into GameAPI.apiCall requests. Each resume can schedule one delayed output response, and
 * a pending flag stops extra ones from queuing. The onMarket methods are empty hooks for
 * subclasses to override.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RCocos2dxActivity extends Cocos2dxActivity {
	public Handler handler;
	public RActivityDelegate rActivityDelegate;
	/**
	 * Set when the delayed resume response is scheduled and cleared when it runs. Both happen on
	 * the thread that runs onResume.
	 */
	private boolean resumeResponsePending = false;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
    }    
    @Override
    protected void onPause() {
    	super.onPause();
    	GameAPI.onGamePause();
    }
    @Override
    protected void onRestart() {
    	super.onRestart();
    	GameAPI.onGameRestart();
    }     
    @Override
    public void onStart() {
    	super.onStart();
    	GameAPI.onGameStart();
    }  
    @Override
    public void onStop() {
    	super.onStop();
    	GameAPI.onGameStop();
    }   
    @Override
    public void onDestroy() {
    	System.out.print("destroy base start"); 
    	GameAPI.onGameDestroy();
    	// GameAPI is notified before the superclass teardown, the reverse of the other callbacks,
    	// which call super first.
    	super.onDestroy();
    	System.out.print("destroy base start"); 
    }    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	GameAPI.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onNewIntent(Intent intent) 
    {
    	super.onNewIntent(intent);
    	GameAPI.onGameNewIntent(intent);
    }  
    @Override
    protected void onResume(){    	
        super.onResume();    
    	GameAPI.onGameResume();
    	Handler mHandler = new Handler();
    	// Example: a resume at 0 ms posts the response for 3000 ms. A second resume at 1000 ms
    	// sees the flag set and posts nothing, so only one response fires. The next resume after
    	// 3000 ms posts a new one.
    	if ( !resumeResponsePending )
    	{
    		resumeResponsePending = true;
    		mHandler.postDelayed(new Runnable(){
    			public void run() {   
    				GameAPI.outputResponse(9003, null, null);	 		
    				resumeResponsePending = false;
    			} 
    		}, 3000);
    	}
    	
    }
    /**
     * Empty by default, so subclasses override only the events they need.
     */
    public void onMarketSDKInit(JSONObject json) { }
	public void onMarketForLaunch(JSONObject json) { }
	public void onMarketForLogin(JSONObject json)  { }
	public void onMarketForBind(JSONObject json)  { }
	public void onMarketForRegist(JSONObject json)  { }
	public void onMarketForPayment(JSONObject json)  { }
	public void onMarketForPaymentSuccess(JSONObject json)  { }
	public void onMarketForCreateRole(JSONObject json) { }
	public void onMarketSetAccount(JSONObject json) { }
	
	/**
	 * The superclass runs first, then the optional delegate, then GameAPI.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (rActivityDelegate != null)
        {
            rActivityDelegate.onActivityResult(requestCode, resultCode, data);
        }
        GameAPI.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (rActivityDelegate != null)
            rActivityDelegate.onSaveInstanceState(outState);
		GameAPI.onSaveInstanceState(outState);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Returning true consumes the key-up, so the superclass never sees the back press.
				GameAPI.apiCall(14, "", null);
				return true;
			}
			default:
				break;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// The key-down is consumed too, with a different call value, so one back press
				// gives two apiCalls: 1401 on down, then 14 on up.
				GameAPI.apiCall(1401, "", null);
				return true;
			}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onSizeChanged_R( ) {
		super.onSizeChanged_R();
		// Sent after the superclass has handled the size change.
		GameAPI.outputResponse(9996, null, null);
    }
}
