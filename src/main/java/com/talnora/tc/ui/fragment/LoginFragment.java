/*
 * Builds the login view and wires its buttons to request types: 30 for an Efun account, 26 for
 * guest, 25 for Baha, and 21 and 22 for the register pager. Facebook and Google go through
 * withPermission instead. Results come back from SdkListener as toasts and statuses, not through
 * this fragment.
 */
package com.talnora.tc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.ui.view.LoginPager;
import com.talnora.tc.ui.view.LoginView;
import com.talnora.tc.ui.view.RegisterPager;

/**
 * 登录注册页 "LOGIN": the login pager logs in to an Efun account, or by the third-party icons; the
 * register pager asks a code and registers; "find password" opens the retrieve page.
 */
public class LoginFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoginView view = new LoginView(getActivity());
        final LoginPager login = view.getLoginPager();
        final RegisterPager register = view.getRegisterPager();
        login.getLoginConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContent is passed whole; request 30 reads its first two values as account and
                // password.
                request(30, login.getContent());
            }
        });
        login.getRetrieve().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account typed so far goes to the retrieve page, added under the tag
                // RETRIEVE.
                getContainer().addFragment(new RetrievePasswordFragment(), "RETRIEVE", login.getContent()[0]);
            }
        });
        login.getFree().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No values are given, so SdkListener uses the saved guest id, or ANDROID_ID when
                // the saved one is empty.
                request(26);
            }
        });
        login.getFb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withPermission(32);
            }
        });
        login.getGoogle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withPermission(34);
            }
        });
        login.getBaha().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(25);
            }
        });
        register.getCheckNumBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the third value, the phone, is sent to ask for the code.
                request(21, register.getContent()[2]);
            }
        });
        register.getRegisterConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box gates only the register; asking for a code needs no tick.
                if (register.getCheckBox().isChecked()) {
                    request(22, register.getContent());
                } else {
                    Toast.makeText(getActivity(), EfunResourceUtil.findStringByName(getActivity(), "hint_read_clause"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

}
