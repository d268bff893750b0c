/*
 * Stand-in for the game engine's GL view. No rendering: it keeps the one instance getInstance()
 * returns, runs queued events in order on the main looper (off the caller's stack, as the GL
 * thread would), and tells its activity when its size changes.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View
{
	private static Cocos2dxGLSurfaceView sInstance;
	private final Cocos2dxActivity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Cocos2dxActivity activity)
	{
		super(activity);
		mActivity = activity;
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance()
	{
		return sInstance;
	}

	public void queueEvent(Runnable event)
	{
		mHandler.post(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mActivity.onSizeChanged_R();
	}
}
