/*
 * Base of the login pages hosted by PageContainer. Subclasses turn clicks into request calls,
 * which wrap a type and string values in an SdkManager.Request and pass it to the container's
 * SdkManager. Permission-gated actions go through withPermission instead, which records the
 * function in a static field before the permission check.
 */
package com.talnora.tc.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.talnora.core.tools.PermissionUtil;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.PageContainer;

/**
 * 登录页面的基类：a page of PageContainer that sends requests through the container's SdkManager.
 */
public abstract class PageFragment extends Fragment {

    /**
     * 1002: FacebookActivity logged in; its "data" is the Facebook uid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1002) {
            request(23, data.getStringExtra("data"));
        }
    }

    protected PageContainer getContainer() {
        // Casts the host activity, so a subclass may only be attached to a PageContainer; before
        // attachment getActivity() is null.
        return (PageContainer) getActivity();
    }

    protected void request(int type, String... values) {
        SdkManager.Request request = new SdkManager.Request();
        request.setRequestType(type);
        request.setContentValues(values);
        getContainer().getSdkManager().sdkRequest(getActivity(), request);
    }

    /**
     * Runs a permission function of PageContainer (32 Facebook, 34 Google): at once when the phone
     * and storage permissions are held, else once the permission request returns.
     */
    protected void withPermission(int function) {
        // Set before the check so the value is in place whichever path reaches the container's
        // callback.
        PageContainer.request_permission_function = function;
        // A true return is taken as the permissions already held; the callback is then invoked
        // directly with an empty permission list and one GRANTED result under the same code 21.
        if (PermissionUtil.requestPermissions_PHONE_STORAGE(getActivity(), 21)) {
            getContainer().onRequestPermissionsResult(21, new String[0],
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }
}
