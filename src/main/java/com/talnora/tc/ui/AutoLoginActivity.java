/*
 * Shows a fullscreen auto-login screen and, after a 3-second delay, replays the last saved login
 * through SdkManager, falling back to PageContainer on failure. onCreate asks for phone and
 * storage permission with request code 1000001. Auto login starts at once if that permission is
 * already granted, otherwise from onRequestPermissionsResult. startAutoLogin waits on a Timer
 * thread, then posts the request to the UI thread, where success finishes this activity and
 * failure calls startEfunLogin. The back key and the change button also call startEfunLogin, which
 * sets changeFlag so a delayed task that is still pending does nothing.
 */
package com.talnora.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.tc.control.SdkListener;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.view.AutoLoginView;
import com.talnora.tc.util.res.drawable.EfunUiHelper;
import com.facebook.efun.EfunFacebookProxy;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginActivity extends Activity implements View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Shared between the UI thread, which sets it in startEfunLogin, and the Timer thread, which
	 * reads it when the delay ends.
	 */
	private boolean changeFlag = false;
	private AutoLoginView autoLoginView;
	protected SdkManager mManager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Immersive sticky mode needs API 19 or later, hence the check for values above 18.
		if (android.os.Build.VERSION.SDK_INT > 18) {
			this.getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		autoLoginView = new AutoLoginView(this);
		this.setContentView(autoLoginView);
		// Wires the change button before auto login is scheduled, so a tap during the delay can
		// cancel it.
		init();
		if (PermissionUtil.requestPermissions_PHONE_STORAGE(this, 1000001)) {
			EfunLogUtil.logI(
					"efun autologin", "有权限，自动登陆");
			startAutoLogin();
		} else {
			EfunLogUtil.logI("efun autologin", "没有权限，需要请求");
		}

	}

	/**
	 * Reads the saved account info and login type once, on the calling thread, then schedules the
	 * request; the Runnable is posted with runOnUiThread so the SDK call runs on the main thread.
	 */
	private void startAutoLogin() {
		final String[] accountInfo = EfunUiHelper.getAccountInfo(this);
		final String loginTpye = EfunUiHelper.getLoginType(this);
		this.mManager = new SdkListener();
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				EfunLogUtil.logI("changeFlag--- > " + changeFlag);
				if (changeFlag) {
					// 点击切换按钮
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SdkManager.Request request = new SdkManager.Request();
							// The login type selects the request type: "efun" gives 30 and also
							// carries the saved account info, "fb" gives 23, "google" 24, "baha"
							// 25 and "eapp" 28.
							if ("efun".equals(loginTpye)) { // Efun登录
								request.setRequestType(30);
								request.setContentValues(accountInfo);
							} else if ("fb".equals(loginTpye)) { // FB登录
								request.setRequestType(23);
							} else if ("google".equals(loginTpye)) { // Google登录
								request.setRequestType(24);
							} else if ("baha".equals(loginTpye)) { // baha登录
								request.setRequestType(25);
							} else if ("eapp".equals(loginTpye)) { // eapp登录
								request.setRequestType(28);
							}
							request.setRequestLinstener(new SdkManager.Request.RequestLinstener() {
								@Override
								public void onRequestResult(boolean isSuccess) {
									if (isSuccess) {
										EfunLogUtil.logI(
												"efun autologin", "自动登陆成功，关闭自动登陆页面");
										AutoLoginActivity.this.finish();
									} else {
										EfunLogUtil.logI(
												"efun autologin", "自动登陆失败，进入一般登陆页面");
										// Passing false here skips writing IS_AUTOLOGIN, unlike
										// the back key and change button paths.
										startEfunLogin(false);
									}
								}
							});
							mManager.sdkRequest(AutoLoginActivity.this, request);

						}
					});
				}
			}
		};
		timer.schedule(task, 3000);
	}

	private void init() {
		Button change = autoLoginView.getChangeBtn();
		if (change != null) {
			change.setOnClickListener(this);
		}
	}

	@Override
	public void onBackPressed() {

		startEfunLogin(true);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		if (v == autoLoginView.getChangeBtn()) {
			startEfunLogin(true);
		}
	}

	private void startEfunLogin(boolean isAutoLogin) {
		new EfunFacebookProxy(this).fbLogout(this);
		changeFlag = true;
		Intent it = new Intent(AutoLoginActivity.this, PageContainer.class);
		if (isAutoLogin)
		 EfunDatabase.saveSimpleInfo(this, "Efun.db",
		 "IS_AUTOLOGIN", true);
		startActivity(it);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		EfunLogUtil.logI(
				"efun autologin requestCode --> ", requestCode + "");
		// Auto login starts for this code whatever grantResults hold.
		if (requestCode == 1000001) {
			startAutoLogin();
		}
	}
}
