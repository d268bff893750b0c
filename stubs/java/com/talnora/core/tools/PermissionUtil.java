// Stand-in for the login SDK's runtime permission helper.
package com.talnora.core.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String[] PHONE_STORAGE = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when every result is a grant (and there is at least one). */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the phone and storage permissions are already held; otherwise asks for the
     * missing ones with requestCode and returns false.
     */
    public static boolean requestPermissions_PHONE_STORAGE(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String p : PHONE_STORAGE) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
