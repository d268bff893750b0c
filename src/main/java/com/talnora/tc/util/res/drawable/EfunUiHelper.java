/*
 * Reads saved login values from the simple-string store of one database; each call reads the store
 * again and nothing is cached.
 */
package com.talnora.tc.util.res.drawable;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;

/**
 * The last saved login, kept in "Efun.db".
 */
public class EfunUiHelper {

    /**
     * {account, password} of the last Efun account login; "" where nothing was saved.
     */
    public static String[] getAccountInfo(Context context) {
        // The array order is fixed: index 0 is the username and index 1 is the password.
        return new String[]{EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_LOGIN_USERNAME"),
                EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_LOGIN_PASSWORD")};
    }

    /**
     * Type of the last login: "efun", "fb", "google", "baha", "mac" or "eapp"; "" when none.
     */
    public static String getLoginType(Context context) {
        return EfunDatabase.getSimpleString(context, "Efun.db", "EFUN_LOGIN_TYPE");
    }
}
