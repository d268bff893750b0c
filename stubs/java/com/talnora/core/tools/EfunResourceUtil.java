// Stand-in for the login SDK's resource helper: looks app resources up by name in the context's package.
package com.talnora.core.tools;

import android.content.Context;

public class EfunResourceUtil {

    public static int findDrawableIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int findStringIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static String findStringByName(Context context, String name) {
        return context.getString(findStringIdByName(context, name));
    }

    public static int findArrayIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }
}
