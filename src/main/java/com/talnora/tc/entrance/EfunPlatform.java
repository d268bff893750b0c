/*
 * Builds the member centre anew on each startAccountManager call, with a fresh dialog, a fresh
 * SdkListener and the saved account read once at that moment. The entry buttons swap the dialog's
 * content between the menu and the two pages. The pages' buttons send requests 31, 32 and 33
 * through request, whose listener puts the menu back after a success.
 */
package com.talnora.tc.entrance;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.control.SdkListener;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.view.AuthView;
import com.talnora.tc.ui.view.ResetPasswordView;
import com.talnora.tc.ui.view.cb.OnLogoutListener;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

/**
 * 会员中心：a full-screen dialog over the game with three entries: change password
 * (ResetPasswordView), real-name authentication (AuthView, with its verification code) and switch
 * account, which closes the centre and calls the OnLogoutListener. A finished change or
 * authentication returns to the entries; back closes the centre.
 */
public class EfunPlatform {
    private static final EfunPlatform INSTANCE = new EfunPlatform();

    public static EfunPlatform getInstance() {
        return INSTANCE;
    }

    public void startAccountManager(final Activity activity, final OnLogoutListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final SdkManager manager = new SdkListener();
        // Read when the centre opens, so a change to the saved account while it is open is not
        // seen by the two pages.
        final String account = EfunUiHelper.getAccountInfo(activity)[0];
        final LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);

        final ResetPasswordView reset = new ResetPasswordView(activity);
        reset.setAccount(account);
        reset.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are the page's text (account, old, new and confirm password), in the
                // order request 31 expects. Success also updates the saved password when the
                // account is the saved one.
                request(activity, manager, 31, reset.getTextContent(), dialog, menu);
            }
        });
        final AuthView auth = new AuthView(activity);
        auth.setAccount(account);
        auth.getAuthBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone, the third value on the page, is sent. With no dialog given,
                // success keeps the authentication page open for entering the code.
                request(activity, manager, 32, new String[]{auth.getTextContent()[2]}, null, null);
            }
        });
        auth.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(activity, manager, 33, auth.getTextContent(), dialog, menu);
            }
        });

        menu.addView(entry(activity, "efun_member_password", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setContentView(reset);
            }
        }));
        menu.addView(entry(activity, "efun_member_auth", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setContentView(auth);
            }
        }));
        menu.addView(entry(activity, "efun_member_switch", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener gets 0; switching account sends no request through the manager.
                listener.onFunctionClick(0);
            }
        }));
        dialog.setContentView(menu);
        dialog.show();
    }

    private static Button entry(Activity activity, String text, View.OnClickListener click) {
        Button button = new Button(activity);
        // The text is looked up as a string resource by the given name, such as
        // efun_member_password.
        button.setText(EfunResourceUtil.findStringByName(activity, text));
        button.setOnClickListener(click);
        return button;
    }

    /** Sends a request of the centre; with a page given, its success returns to the entries. */
    private static void request(Activity activity, SdkManager manager, int type, String[] values,
            final Dialog dialog, final View menu) {
        SdkManager.Request request = new SdkManager.Request();
        request.setRequestType(type);
        request.setContentValues(values);
        request.setRequestLinstener(new SdkManager.Request.RequestLinstener() {
            @Override
            public void onRequestResult(boolean isSuccess) {
                // A failure leaves the page as it is; the toast with the server's message comes
                // from SdkListener.
                if (isSuccess && dialog != null) {
                    dialog.setContentView(menu);
                }
            }
        });
        manager.sdkRequest(activity, request);
    }
}
