/*
 * Implements InterfaceAnalytics by turning a few app-level event ids into named events with Bundle
 * parameters and handing them to FacebookWrapper.logEvent. Session, error, timed-event, debug and
 * plain logEvent calls do nothing. The constructor stores the Activity and the instance in static
 * fields, so the most recently built instance replaces both. It also reads developer info from
 * Wrapper, which is passed to an empty configDeveloperInfo. The version and id getters only
 * delegate to FacebookWrapper.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

public class AnalyticsFacebook implements InterfaceAnalytics {
	
	private static final String TAG = "AnalyticsFacebook"; // for debugging
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call.
	 */
	private static Activity mActivity = null;
    private static InterfaceAnalytics mAnalyticsInterface = null;
    
	/**
	 * Specify the context, which must be an Activity
	 * @param context
	 */
	public AnalyticsFacebook(Context context) {
		// The cast throws ClassCastException when the context is not an Activity, so construction
		// fails for other contexts.
		mActivity = (Activity)context;
		mAnalyticsInterface = this;
		Hashtable<String, String> config = Wrapper.getDeveloperInfo();
		configDeveloperInfo(config);
    }


	@Override
	public void startSession() {
	}
	
	@Override
	public void stopSession() {
	}

	@Override
	public void setCaptureUncaughtException(boolean enabled) {
	}
	
	@Override
	public void setDebugMode(boolean enabled) {
	}
	
	@Override
	public void logError(String errorId, String message) {
	}
	
	@Override
	public void logEvent(String eventId) {
	}
    
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }

	/**
	 * Ids are compared with equals, so a null eventId throws NullPointerException, and an id not
	 * listed below is dropped silently. A null eventData throws in the registration and pay
	 * branches but not in the tutorial branch.
	 */
	@Override
	public void logEvent(String eventId, Hashtable<String, String> eventData) {
    	Log.d("AnalyticsFacebook", "logEvent(String, Hashtable) invoked!");
    	Log.d("AnalyticsFacebook", "eventId = " + eventId);
    	Log.d("AnalyticsFacebook", "events = " + eventData);
    	
    	if (eventId.equals("completed_registration")) {
        	Bundle param_complete_registration = new Bundle();
        	// A missing registration_method key puts a null value into the Bundle rather than
        	// failing.
        	param_complete_registration.putString("fb_registration_method", eventData.get("registration_method"));
            FacebookWrapper.logEvent("fb_mobile_complete_registration", param_complete_registration);
    	} else if (eventId.equals("completed_pay")) {
    		// Built as num_items, an underscore, then content_type; for example "2" and "gem" give
    		// "2_gem", and a missing key appears as the text "null".
    		String content_type = eventData.get("num_items") + "_" + eventData.get("content_type");
        	Log.d("AnalyticsFacebook", content_type);
        	Bundle param_complete_pay = new Bundle();
        	// fb_num_items is filled from num_transactions; num_items only feeds the content type
        	// string above.
        	param_complete_pay.putString("fb_num_items", eventData.get("num_transactions"));
        	param_complete_pay.putString("fb_content_type", content_type);
        	param_complete_pay.putString("fb_content_id", eventData.get("content_id"));
        	param_complete_pay.putString("fb_currency", eventData.get("currency"));
        	// Parsing happens before anything is sent, so an absent price throws
        	// NullPointerException and a non-numeric one throws NumberFormatException. A price of
        	// "4.99" becomes 4.99 and is passed as the purchase value.
        	double purchaseAmount = Double.parseDouble(eventData.get("price"));
            FacebookWrapper.logEvent("fb_mobile_purchase", purchaseAmount, param_complete_pay);
    	} else if (eventId.equals("activated_app")) {
    		// app activation is not forwarded
    	} else if (eventId.equals("completed_tutorial")) {
    		Bundle param_completed_tutorial = new Bundle();
    		// The tutorial event always reports the fixed success flag "1" and ignores eventData.
    		param_completed_tutorial.putString("fb_success", "1");
            FacebookWrapper.logEvent("fb_mobile_tutorial_completion", param_completed_tutorial);
    	}
	}

	@Override
	public void logTimedEventBegin(String eventId) {
	}

	@Override
	public void logTimedEventEnd(String eventId) {
	}

	@Override
	public void setSessionContinueMillis(int interval) {
	}


	@Override
	public String getPluginVersion() {
		return FacebookWrapper.getPluginVersion();
	}


	@Override
	public String getSDKVersion() {
		return FacebookWrapper.getSDKVersion();
	}
	
    @Override
    public String getPluginId() {
        return FacebookWrapper.getPluginId();
    }

}
