/*
 * Keeps a static list of plugin lifecycle callbacks and fans each host activity event out to all
 * of them. It also keeps a lazily created main-thread Handler that lets worker threads hop back to
 * the main thread. Callbacks are added through setActivityCallback, and RSDK.release empties the
 * list through clearActivityCallbacks.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Hands the host activity's lifecycle to every plugin that registered an activity callback, and
 * runs plugin work on the main thread.
 */
public class PluginWrapper
{
	/**
	 * Registration order is call order. Adding the same callback twice makes it run twice, since
	 * ArrayList keeps duplicates.
	 */
	private static final ArrayList<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();
	private static Handler sMainHandler = null;

	/**
	 * Posts the runnable to the main thread; it runs after the caller returns.
	 */
	public static void runOnMainThread(Runnable runnable)
	{
		// Created on first use rather than at class load; Looper.getMainLooper targets the main
		// thread whichever thread calls first.
		if (sMainHandler == null)
		{
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		// Queued behind whatever the main thread already has pending.
		sMainHandler.post(runnable);
	}

	public static void setActivityCallback(IActivityCallback callback)
	{
		sCallbacks.add(callback);
	}

	/**
	 * Forgets every registered callback, as the plugins are released.
	 */
	public static void clearActivityCallbacks()
	{
		sCallbacks.clear();
	}

	private static IActivityCallback[] callbacks()
	{
		// Iterating a copy lets a callback register or clear callbacks during dispatch without a
		// ConcurrentModificationException; such changes take effect from the next event on.
		return sCallbacks.toArray(new IActivityCallback[0]);
	}

	public static void onCreate(Bundle savedInstanceState)
	{
		for (IActivityCallback c : callbacks())
			c.onCreate(savedInstanceState);
	}

	public static void onStart()
	{
		for (IActivityCallback c : callbacks())
			c.onStart();
	}

	public static void onResume()
	{
		for (IActivityCallback c : callbacks())
			c.onResume();
	}

	public static void onPause()
	{
		for (IActivityCallback c : callbacks())
			c.onPause();
	}

	public static void onStop()
	{
		for (IActivityCallback c : callbacks())
			c.onStop();
	}

	public static void onNewIntent(Intent intent)
	{
		for (IActivityCallback c : callbacks())
			c.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (IActivityCallback c : callbacks())
			c.onActivityResult(requestCode, resultCode, data);
	}

	public static void onWindowFocusChanged(boolean hasFocus)
	{
		for (IActivityCallback c : callbacks())
			c.onWindowFocusChanged(hasFocus);
	}

	public static void onBackPressed()
	{
		for (IActivityCallback c : callbacks())
			c.onBackPressed();
	}
}
