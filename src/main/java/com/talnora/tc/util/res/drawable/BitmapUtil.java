/*
 * Thin wrapper that resolves a drawable name to its resource id through EfunResourceUtil; it
 * creates no bitmap itself.
 */
package com.talnora.tc.util.res.drawable;

import android.content.Context;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * 图片资源
 */
public class BitmapUtil {

    /**
     * The id of the drawable named name, for setBackgroundResource; 0 when there is none.
     */
    public static int createDrawable(Context context, String name) {
        return EfunResourceUtil.findDrawableIdByName(context, name);
    }
}
