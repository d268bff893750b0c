/*
 * Set on one plugin registry through setListener; results that arrive before it is set are queued
 * and replayed to it.
 */
package com.peltetra.framework.java;

/**
 * Receives the results of one kind of plugin: a code and its message.
 */
public interface RSDKListener
{
	void onCallBack(int code, String msg);
}
