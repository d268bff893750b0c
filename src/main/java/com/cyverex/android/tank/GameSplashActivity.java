/*
 * Splash screen. It goes fullscreen and fades its image in over two seconds. When the fade ends,
 * it starts Empire and finishes itself. The layout and image view are looked up by name at
 * runtime. Hiding the system bars is posted as a handler message, so it runs after onCreate
 * returns.
 */
package com.cyverex.android.tank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

public class GameSplashActivity extends Activity{
	
	/**
	 * Built without a looper, so it binds to the thread that creates the activity, and
	 * hideSystemUi runs on that thread.
	 */
	Handler mhidesystemUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideSystemUi();
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState); 
		
		// Even with zero delay, the message is queued and handled after onCreate ends, by which
		// time the content view is set.
		delayedHide();
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		int res = getResources().getIdentifier("game_splash", "layout", getPackageName());
		setContentView(res);
		
		AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
		// The repeat count is 0, so the animation plays once and REVERSE has no effect.
		// setFillAfter keeps the image fully opaque at the end.
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(0);
		ani.setDuration(2000);
		ani.setFillAfter(true);
		
		ImageView image = findViewById(getResources().getIdentifier("game_splash_img", "id", getPackageName()));
		
		image.setAnimation(ani);
		ani.setAnimationListener(new AnimationListener() {	
			public void onAnimationStart(Animation animation) { }	
			public void onAnimationRepeat(Animation animation) { }
			public void onAnimationEnd(Animation animation) { startGameActivity(); }
		});
		image.startAnimation(ani);
	}
	
	private void startGameActivity() {
		try {
			Intent intent = new Intent(this, Empire.class);
		    startActivity(intent);
		    // Finishing removes the splash from the back stack, so back does not return to it.
		    finish();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void delayedHide() {
		// Clearing pending messages first keeps at most one hide request queued.
		mhidesystemUiHandler.removeMessages(0);
		mhidesystemUiHandler.sendEmptyMessageDelayed(0, 0);
	}

	@SuppressLint("NewApi")
	private void hideSystemUi() {
		// The immersive sticky flag needs API 19 (KITKAT), so older devices only get the
		// fullscreen window flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
		
}
