/*
 * Password-recovery page: shows a RetrievePasswordView prefilled from the "data" argument and
 * sends its text as request type 27 on each click of the retrieve button.
 */
package com.talnora.tc.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.tc.ui.view.RetrievePasswordView;

/**
 * 找回密码页: sends a new password to the account's phone or email; the account typed on the login
 * page comes as "data".
 */
public class RetrievePasswordFragment extends PageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RetrievePasswordView view = new RetrievePasswordView(getActivity());
        // Without arguments the account field is left as the view creates it.
        if (getArguments() != null) {
            view.setAccount(getArguments().getString("data"));
        }
        view.getRetrieveBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so edits made after the page opened are what
                // gets sent.
                request(27, view.getTextContent());
            }
        });
        return view;
    }
}
