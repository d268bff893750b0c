/*
 * Hosts the fullscreen login pages as children of one StackFragment tagged "STACK", placed in a
 * ChildContent view. addFragment pushes pages onto that fragment's child back stack, and other
 * methods find pages by the tags "LOGIN", "STACKLOGIN" and "BIND". Activity results, permission
 * results and SDK response statuses are routed to those pages, to the GoogleSignIn helper, or to
 * closing the container. The static request_permission_function is read when a permission result
 * arrives and chooses which login or bind flow to resume.
 */
package com.talnora.tc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.tc.control.SdkListener;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.google.GoogleSignIn;
import com.talnora.tc.ui.fragment.StackFragment;
import com.talnora.tc.ui.view.ChildContent;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("NewApi")
public class PageContainer extends FragmentActivity {
	private static final String TAG = "efun_PageContainer";
	private StackFragment stack;
	private FragmentManager manager;
	protected SdkManager mManager;
	private GoogleSignIn googleSignIn;
	/**
	 * 要进行权限请求的功能ID，0代表没有
	 */
	public static int request_permission_function = 0;
	/**
	 * Read only when the pending function is 37; while it is null, the Google bind is skipped.
	 */
	public static String[] googleBindValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Re-applies the immersive flags each time system UI visibility changes, for example when
		// the user swipes the bars into view.
		if(Build.VERSION.SDK_INT > 18){
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					Log.d("efun visibility", visibility+"");
					PageContainer.this.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					);
				}
			});
		}
		ChildContent tabContent = new ChildContent(this,
				789456);
		// Created before the pages load, because activity results and permission results go to it.
		this.setGoogleSignIn(new GoogleSignIn(this));
		this.setContentView(tabContent);
		initSdkListner();
		stack = new StackFragment();
		manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Every lookup in this class finds the stack through the tag "STACK".
		ft.replace(tabContent.getLayoutId(), stack, "STACK");
		ft.commit();
	}

	public StackFragment getCurrentStackFragment() {

		return (StackFragment) manager.findFragmentByTag("STACK");
	}

	/**
	 * Replaces the current page in the stack's child container and adds it to the back stack, so
	 * goBack or the back key returns to the previous page; commitAllowingStateLoss lets it run
	 * even after state has been saved.
	 */
	public void addFragment(Fragment fragment, String tag) {
		FragmentManager fm = manager.findFragmentByTag("STACK")
				.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(stack.getChildFragment().getLayoutId(), fragment, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same as the two-argument version, but first gives the page its values as the string argument
	 * "data".
	 */
	public void addFragment(Fragment fragment, String tag, String values) {
		FragmentManager fm = manager.findFragmentByTag("STACK")
				.getChildFragmentManager();

		Bundle bundle = new Bundle();
		bundle.putString("data", values);
		fragment.setArguments(bundle);
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(stack.getChildFragment().getLayoutId(), fragment, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// On the STACKLOGIN page, back sends request type 10 and closes the container. Elsewhere,
		// or while the stack holds no STACKLOGIN page, it pops one page.
		Fragment first = manager.findFragmentByTag("STACK")
				.getChildFragmentManager()
				.findFragmentByTag("STACKLOGIN");
		if (first != null && first.isVisible()) {
			SdkManager.Request request=new SdkManager.Request();
			request.setRequestType(10);
			mManager.sdkRequest(this,request);
			finish();
		} else {
			getCurrentStackFragment().goBack();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These checks are independent: code 1007 goes to STACKLOGIN, every result also goes to
		// googleSignIn when set, and result codes 1002 and 1003 are routed below.
		if (requestCode == 1007) {
			getCurrentStackFragment().getChildFragmentManager()
					.findFragmentByTag("STACKLOGIN")
					.onActivityResult(requestCode, resultCode, data);
		}
		if (googleSignIn != null) {
			googleSignIn.handleActivityResult(this, requestCode, resultCode,data);
		}
		// 1002 is FacebookActivity's login result: LOGIN gets it if visible, else STACKLOGIN; with
		// neither visible it is dropped.
		if (resultCode == 1002) {
			boolean loginVisible = false, stackloginVisible = false;
			if (getCurrentStackFragment()
					.getChildFragmentManager().findFragmentByTag(
							"LOGIN") != null) {
				loginVisible = getCurrentStackFragment()
						.getChildFragmentManager().findFragmentByTag(
								"LOGIN").isVisible();
			}
			if (getCurrentStackFragment()
					.getChildFragmentManager().findFragmentByTag(
							"STACKLOGIN") != null) {
				stackloginVisible = getCurrentStackFragment()
						.getChildFragmentManager().findFragmentByTag(
								"STACKLOGIN").isVisible();
			}
			EfunLogUtil.logI("efun pageContainer activityResult",
					"loginVisible --> " + loginVisible
							+ "  stackloginVisible --> " + stackloginVisible);
			if (loginVisible) {
				getCurrentStackFragment()
						.getChildFragmentManager()
						.findFragmentByTag("LOGIN")
						.onActivityResult(requestCode, resultCode, data);
			} else if (stackloginVisible) {
				getCurrentStackFragment()
						.getChildFragmentManager()
						.findFragmentByTag("STACKLOGIN")
						.onActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == 1003) {
			// 1003 is FacebookActivity's bind result, delivered to the BIND page.
			getCurrentStackFragment()
					.getChildFragmentManager()
					.findFragmentByTag("BIND")
					.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the immersive flags when returning to this screen.
		if(Build.VERSION.SDK_INT > 18){
			this.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

			);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleSignIn != null) {
			googleSignIn.handleActivityDestroy(this);
		}
		// Sends request type 20 when the container goes away, if a manager exists.
		if (mManager != null){
			SdkManager.Request request=new SdkManager.Request();
			request.setRequestType(20);
			mManager.sdkRequest(this,request);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.i(TAG, "onRequestPermissionsResult:requestCode:" + requestCode);
		Log.i(TAG, "onRequestPermissionsResult:permissions:" + permissions);
		// Example: with function 35 and a denial, the toast shows, then FacebookActivity starts in
		// bind mode with code 4033; with function 30 or 31, a denial stops after the toast.
		if (requestCode == 21 ) {

			if (!PermissionUtil.verifyPermissions(grantResults)) {
				Toast.makeText(
						this,
						"您已經拒絕了相應權限請求，運行缺少相應權限，請轉到應用設置裡面開啟權限",
						Toast.LENGTH_SHORT).show();
				if (request_permission_function == 30||request_permission_function == 31) {
					return;
				}
			}
			// 32 starts the Facebook login (4031), 34 starts Google sign-in, 35 starts the
			// Facebook bind (4033) and 37 starts the Google bind with googleBindValues; any other
			// value calls repeatSdkRequest.
			if (request_permission_function == 32 ) {
				startActivityForResult(new Intent(this, FacebookActivity.class),
						4031);
			} else if (request_permission_function == 34) {
				GoogleSignIn googleSignIn = getGoogleSignIn();
				if (googleSignIn != null) {
					googleSignIn.startSignIn();
				}
			}else if (request_permission_function == 35) {
				Intent it = new Intent(this, FacebookActivity.class);
				it.putExtra("bind", true);
				startActivityForResult(it, 4033);
			}else if (request_permission_function == 37) {
				GoogleSignIn googleSignIn = getGoogleSignIn();
				if (googleSignIn != null&&PageContainer.googleBindValues!=null ) {
					googleSignIn.bindSignIn(PageContainer.googleBindValues);
				}
			}else {
				mManager.repeatSdkRequest();
			}
			request_permission_function = 0;
		} else {
			// Other request codes clear the pending function without acting on it.
			request_permission_function = 0;
		}
	}

	/**
	 * Creates the manager only once and registers StatusObserver on a new Response whose status
	 * starts at 0.
	 */
	private void initSdkListner() {
		if (mManager == null) {
			mManager = new SdkListener();
			SdkManager.Response response = new SdkManager.Response();
			response.setStatus(0);

			response.addObserver(new StatusObserver());
		}
	}

	/**
	 * Maps a response status to navigation: 1, 2, 3, 5, 13, 17 and 27 close the container, 22 and
	 * 29 keep the current page, and any other status pops one page.
	 */
	private class StatusObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			int status = ((SdkManager.Response) observable).getStatus();
			switch (status) {
			case 5:
			case 1:
			case 2:
			case 3:
			case 13:
			case 17:
			case 27:
				finishActivity();
				break;
			case 22:
			case 29:
				EfunLogUtil.logI("獲取手機驗證碼，不回退");

				break;

			default:
				try {
					// Status 14 also calls handleActivityDestroy on googleSignIn before popping.
					if (status == 14) {
						googleSignIn.handleActivityDestroy(PageContainer.this);
					}
					if (getSupportFragmentManager() != null
							&& getSupportFragmentManager().findFragmentByTag(
									"STACK") != null) {
						((StackFragment) getSupportFragmentManager()
								.findFragmentByTag("STACK")).goBack();
					}
				} catch (Exception e) {
					// If popping throws, the container is closed instead.
					finishActivity();
					e.printStackTrace();
				}
				break;
			}
		}

	}

	public void finishActivity() {

		finish();
	}

	public SdkManager getSdkManager() {
		return mManager;
	}

	public void setSdkManager(SdkManager mManager) {
		this.mManager = mManager;
	}

	public interface LoginWaysResponse {
		public void onLoginWaysResponse();
	}

	public GoogleSignIn getGoogleSignIn() {
		return googleSignIn;
	}

	public void setGoogleSignIn(GoogleSignIn googleSignIn) {
		this.googleSignIn = googleSignIn;
	}
}
