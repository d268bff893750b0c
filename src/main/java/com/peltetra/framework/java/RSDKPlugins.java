/*
 * Base of the per-type plugin registries: plugins filed by id in insertion order, a single
 * listener, and a queue of results that arrived before that listener was set. onResult either
 * forwards a result or queues it, and setListener drains the queue in arrival order. invoke calls
 * a plugin method by name through reflection.
 */
package com.peltetra.framework.java;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The plugins of one type, filed by plugin id, and the listener their results go to. Results that
 * come before a listener is set are kept and handed to it when it is set.
 */
abstract class RSDKPlugins<T>
{
	/**
	 * LinkedHashMap keeps the order plugins were first added, which is the order getPluginId
	 * returns. Re-adding an id keeps its original position.
	 */
	protected final LinkedHashMap<String, T> plugins = new LinkedHashMap<String, T>();
	private RSDKListener listener = null;
	private final ArrayList<Object[]> pending = new ArrayList<Object[]>();

	void add(String pluginId, T plugin)
	{
		plugins.put(pluginId, plugin);
	}

	void release()
	{
		plugins.clear();
		pending.clear();
		listener = null;
	}

	public ArrayList<String> getPluginId()
	{
		return new ArrayList<String>(plugins.keySet());
	}

	public void setListener(RSDKListener listener)
	{
		this.listener = listener;
		// Drains a copy of the queue in arrival order: results (1,"a") then (2,"b") reach the new
		// listener as 1 then 2 before this returns.
		for (Object[] result : pending.toArray(new Object[0][]))
		{
			listener.onCallBack((Integer) result[0], (String) result[1]);
		}
		pending.clear();
	}

	public void onResult(int code, String msg)
	{
		if (listener == null)
			pending.add(new Object[] { code, msg });
		else
			listener.onCallBack(code, msg);
	}

	/**
	 * Calls the public method of the plugin with this name that takes these arguments, and maybe
	 * more: those left out are null. Null when there is no such plugin or method.
	 */
	static Object invoke(Object plugin, String functionName, RSDKParam... params)
	{
		if (plugin == null)
			return null;
		// getMethods covers only public methods, inherited ones included. The first fitting method
		// in the array wins, and that array order is unspecified.
		for (Method method : plugin.getClass().getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			// A method may take more parameters than were supplied, never fewer.
			if (!method.getName().equals(functionName) || types.length < params.length)
				continue;
			Object[] args = new Object[types.length];
			boolean fits = true;
			for (int i = 0; i < types.length; i++)
			{
				if (i < params.length)
				{
					// Types must match exactly: an Integer or long parameter does not accept an
					// int RSDKParam, and an Object parameter does not accept a String one.
					fits &= types[i] == params[i].getType();
					args[i] = params[i].getValue();
				}
				else
					fits &= !types[i].isPrimitive();
			}
			if (!fits)
				continue;
			try
			{
				// A void method returns null here, the same as a failure.
				return method.invoke(plugin, args);
			}
			catch (Exception e)
			{
				Log.e("RSDK", "callFunction " + functionName + " failed", e);
				return null;
			}
		}
		Log.e("RSDK", "callFunction " + functionName + " failed: no such function");
		return null;
	}
}
