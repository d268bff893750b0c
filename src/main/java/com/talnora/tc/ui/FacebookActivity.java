/*
 * Runs a Facebook login behind a progress dialog and reports the user id back to the caller. A
 * chain of proxy callbacks saves the uid, then the profile name and gender, to Efun.db. With the
 * "bind" extra it returns result code 1003; otherwise it first fetches and saves a business id and
 * returns 1002, each time with the uid under "data". Any error or cancel finishes without setting
 * a result. onActivityResult hands activity results to the proxy, and onDestroy dismisses the
 * dialog.
 */
package com.talnora.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLogUtil;
import com.facebook.efun.EfunFacebookProxy;
import com.facebook.efun.EfunFacebookProxy.EfunFbBusinessIdCallBack;
import com.facebook.efun.EfunFacebookProxy.EfunFbLoginCallBack;
import com.facebook.efun.EfunFacebookProxy.User;

public class FacebookActivity extends Activity {
	private static final String Tag = "efun fb login";
	private EfunFacebookProxy efp;
	private boolean isBindCome;
	private ProgressDialog dialog;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks the binding path (result 1003) over the login path (result 1002); when the extra
		// is absent the login path is used.
		isBindCome = getIntent().getBooleanExtra("bind", false);
		dialog = new ProgressDialog(this);
		//设置ProgressDialog 提示信息
		dialog.setMessage("Loading...");
		//让ProgressDialog显示
		dialog.show();
		efp = new EfunFacebookProxy(this);
		efp.fbLogin(this, new EfunFbLoginCallBack() {
			@Override
			public void onSuccess(final User user) {
				// Kept final so the nested callbacks can put it in the result intent.
				final String facebook_uid = user.getUserId();
				EfunLogUtil.logI(Tag, "facebook_uid --> " + facebook_uid);
				 EfunDatabase.saveSimpleInfo(FacebookActivity.this,
				 "Efun.db", "EFUN_FB_LOGIN_ID", facebook_uid);

				efp.getMyProfile(FacebookActivity.this,
						new EfunFbLoginCallBack() {
							@Override
							public void onSuccess(User user) {

								EfunLogUtil
										.logI("FB user:getFirstName"
												+ user.getFirstName()
												+ " getLastName "
												+ user.getLastName() + " getName "
												+ user.getName()
												+ " getLinkUri "
												+ user.getLinkUri());
								 EfunDatabase.saveSimpleInfo(
								 FacebookActivity.this,
								 "Efun.db",
								 "EFUN_FB_LOGIN_USER_NAME",
								 user.getName());

								 EfunDatabase.saveSimpleInfo(
								 FacebookActivity.this,
								 "Efun.db",
								 "EFUN_FB_USER_GENDER",
								 user.getGender());
								// PageContainer routes 1003 to its BIND page and 1002 to whichever
								// of its LOGIN or STACKLOGIN pages is visible.
								Intent it = new Intent();
								it.putExtra("data", facebook_uid);
								if (isBindCome) {
									FacebookActivity.this.setResult(
											1003, it);
									FacebookActivity.this.finish();
								} else {
									efp.requestBusinessId(FacebookActivity.this,
											new EfunFbBusinessIdCallBack() {

												@Override
												public void onSuccess(
														String businessId) {
													EfunLogUtil
															.logD(Tag,
																	"requestBusinessId --> "
																			+ businessId);
													 EfunDatabase
													 .saveSimpleInfo(
													 FacebookActivity.this,
													 "Efun.db",
													 "EFUN_APP_BUSINESS_IDS",
													 businessId);

													FacebookActivity.this
															.setResult(
																	1002,
																	it);
													FacebookActivity.this
															.finish();
												}

												// Without a business id the activity closes with no
												// result, so the caller never sees 1002.
												@Override
												public void onError() {
													FacebookActivity.this
															.finish();
												}
											});
								}
							}

							@Override
							public void onError(String msg) {
								EfunLogUtil
										.logE("获取FB个人信息失败  --> " + msg);
								FacebookActivity.this.finish();
							}

							@Override
							public void onCancel() {
								FacebookActivity.this.finish();
							}

						});
			}

			@Override
			public void onError(String message) {
				EfunLogUtil.logE("efun fb loginerror message --> "
						+ message);
				FacebookActivity.this.finish();
			}

			@Override
			public void onCancel() {
				EfunLogUtil.logI(Tag, "facebook login cancel");
				FacebookActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the proxy as well, for the Facebook login started in onCreate.
		efp.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every callback path ends in finish(), so the dialog is removed here rather than in each
		// callback.
		dialog.dismiss();
	}
}
