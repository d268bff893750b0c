/*
 * Reads one string from the application's manifest meta-data through PackageManager and falls back
 * to the empty string on every failure path.
 */
package com.talnora.tc.util.res.drawable;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 平台地址
 */
public class EfunDynamicHelper {

    /**
     * The platform server's base URL, from the application meta-data "efun_platform_url" (for
     * example http://127.0.0.1:8080, without a trailing slash); "" when it is not set.
     */
    public static String getEfunPlatformPreferredUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a missing key or a
            // value that is not a string yields the default.
            return info.metaData == null ? "" : info.metaData.getString("efun_platform_url", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
