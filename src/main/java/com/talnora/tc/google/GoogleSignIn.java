/*
 * Opens the system account chooser limited to Google accounts. When a result comes back under its
 * own request code, it sends the chosen account name as a Google login through the PageContainer's
 * manager. The container must forward its activity results to handleActivityResult, and bindSignIn
 * must come before the chooser result it applies to.
 */
package com.talnora.tc.google;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.PageContainer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Google 登录：the Google account is chosen with the platform's own account chooser; the chosen
 * account logs in as request 24 (a bind also carries the values it was given).
 */
public class GoogleSignIn {
    private static final int REQUEST_SIGN_IN = 9001;
    private final PageContainer activity;
    /**
     * Set by bindSignIn and cleared by startSignIn and handleActivityDestroy, so a plain sign-in
     * never carries values from an earlier bind.
     */
    private String[] bindValues;

    public GoogleSignIn(PageContainer activity) {
        this.activity = activity;
    }

    public void startSignIn() {
        bindValues = null;
        chooseAccount();
    }

    public void bindSignIn(String[] values) {
        bindValues = values;
        chooseAccount();
    }

    private void chooseAccount() {
        Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
        activity.startActivityForResult(chooser, REQUEST_SIGN_IN);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled chooser, another request's result or missing data sends nothing and tells no
        // one.
        if (requestCode != REQUEST_SIGN_IN || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> values = new ArrayList<String>();
        values.add(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        if (bindValues != null) {
            // The account name stays first, and SdkListener sends only that first value as the
            // Google id.
            values.addAll(Arrays.asList(bindValues));
        }
        SdkManager.Request request = new SdkManager.Request();
        request.setRequestType(24);
        request.setContentValues(values.toArray(new String[0]));
        this.activity.getSdkManager().sdkRequest(activity, request);
    }

    public void handleActivityDestroy(Activity activity) {
        bindValues = null;
    }
}
