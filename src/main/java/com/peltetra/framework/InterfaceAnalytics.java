/*
 * Contract an analytics plugin class implements so RSDK files it with RSDKAnalytics. Events carry
 * an id and optional string key-value data, and a timed event pairs a begin and an end under the
 * same id.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * An analytics plugin.
 */
public interface InterfaceAnalytics
{
	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void setDebugMode(boolean enabled);

	void startSession();

	void stopSession();

	void setCaptureUncaughtException(boolean enabled);

	void setSessionContinueMillis(int interval);

	void logError(String errorId, String message);

	void logEvent(String eventId);

	void logEvent(String eventId, Hashtable<String, String> eventData);

	void logTimedEventBegin(String eventId);

	void logTimedEventEnd(String eventId);
}
