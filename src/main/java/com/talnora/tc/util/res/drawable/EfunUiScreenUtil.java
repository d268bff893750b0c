/*
 * Derives the screen class, orientation and sizes from the Activity's current resources, so each
 * result follows the configuration at call time.
 */
package com.talnora.tc.util.res.drawable;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 屏幕信息
 */
public class EfunUiScreenUtil {

    /**
     * A phone is a screen whose smallest width is under 600 dp; wider ones are pads.
     */
    public static boolean isPhone(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isPortrait(Activity activity) {
        // Any orientation that is not landscape, including undefined, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity activity) {
        // Pixels in the current orientation, so width and height swap when the screen rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The gap the login screens put between their parts: 1/40 of the shorter screen side.
     */
    public static int getMarginSize(Activity activity) {
        // Uses the shorter side so the gap is the same in both orientations; a 720 x 1280 screen
        // gives 720 / 40 = 18.
        return Math.min(getScreenWidth(activity), getScreenHeight(activity)) / 40;
    }
}
