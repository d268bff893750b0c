// Stand-in for the login SDK's small key-value store, kept in SharedPreferences named after the db.
package com.talnora.core.db;

import android.content.Context;

public class EfunDatabase {

    public static void saveSimpleInfo(Context context, String dbName, String key, String value) {
        context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void saveSimpleInfo(Context context, String dbName, String key, boolean value) {
        context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /** The saved string, or "" when none was saved. */
    public static String getSimpleString(Context context, String dbName, String key) {
        return context.getSharedPreferences(dbName, Context.MODE_PRIVATE).getString(key, "");
    }
}
