/*
 * Stand-in for the game engine's Java activity (the engine itself is not part of this project).
 * It makes the GL view its content and tells subclasses when that view changes size.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	/**
	 * Called by the GL view when its size changes.
	 */
	protected void onSizeChanged_R()
	{
	}
}
