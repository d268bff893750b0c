/*
 * Owns the ChildContent frame whose fixed id is the target of every child page transaction, so the
 * frame must exist, from onCreateView, before onActivityCreated adds the first page.
 */
package com.talnora.tc.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.tc.ui.view.ChildContent;

/**
 * 页面栈：holds the login pages, STACKLOGIN first; PageContainer adds the others on top and goBack
 * returns one page.
 */
public class StackFragment extends Fragment {
    private ChildContent childContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        childContent = new ChildContent(getActivity(), 789457);
        return childContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a configuration change the child fragment manager restores its pages itself, so
        // the first page is added only when no fragment with that tag exists, which avoids a
        // second copy.
        if (getChildFragmentManager().findFragmentByTag("STACKLOGIN") == null) {
            getChildFragmentManager().beginTransaction()
                    .add(childContent.getLayoutId(), new StackLoginFragment(), "STACKLOGIN").commit();
        }
    }

    public ChildContent getChildFragment() {
        return childContent;
    }

    public void goBack() {
        // Pops only back-stack entries; the first page is added without addToBackStack, so popping
        // never removes it.
        getChildFragmentManager().popBackStack();
    }
}
