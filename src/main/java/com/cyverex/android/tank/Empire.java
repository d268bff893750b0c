/*
 * Main game activity. The static block loads the native cocos2dlua library when the class loads.
 * onCreate first runs the base setup, then on newer Android versions flags GameAPI if the
 * phone-state permission is missing. It then sets up GameAPI with an SDK service and an empty
 * listener, followed by custom functions and the plugin wrapper.
 */
package com.cyverex.android.tank;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androidrsdk.AndroidRSDKService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.peltetra.framework.PluginWrapper;

import org.json.JSONObject;

public class Empire extends RCocos2dxActivity{
	/**
	 * Worked out once at class load. It is true from API 23, where runtime permissions and
	 * checkSelfPermission exist.
	 */
	private static boolean biggerThanL = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	static {
		System.loadLibrary("cocos2dlua");
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		if ( biggerThanL ) {
			if ( checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
				GameAPI.cannotGetDEVICEID = true;
			}
		}
    	try {
    		GameAPI.setup(this, new AndroidRSDKService(), new ActionListener(){
    			public void callback(int actionType, JSONObject response) {

    			}
    		});
        	GameAPI.initCustomFunctions(savedInstanceState, this);
        	//sdk api
        	PluginWrapper.onCreate(savedInstanceState);
    	}catch (Error e) {
    		Log.d("111",e.getMessage());
    	}
    }
}
