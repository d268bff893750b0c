/*
 * First login page: each button of a StackLoginView is wired to one action, which is a
 * permission-gated function through withPermission, a bare request with no values, or pushing the
 * LOGIN page onto the container.
 */
package com.talnora.tc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.tc.ui.view.StackLoginView;

/**
 * 首页 "STACKLOGIN": Google and guest logins, the Efun account page, Facebook and Baha.
 */
public class StackLoginFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StackLoginView view = new StackLoginView(getActivity());
        view.getGoogleLoginBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Function 34 runs only once the phone and storage permission check has passed.
                withPermission(34);
            }
        });
        view.getFreeLoginBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent with no content values, so the request carries an empty array.
                request(26);
            }
        });
        view.getEfunBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LoginFragment is built on every click and handed to the container under
                // the tag LOGIN.
                getContainer().addFragment(new LoginFragment(), "LOGIN");
            }
        });
        view.getFbBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withPermission(32);
            }
        });
        view.getBahaBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like 26, this is a bare request type with no values.
                request(25);
            }
        });
        return view;
    }

}
