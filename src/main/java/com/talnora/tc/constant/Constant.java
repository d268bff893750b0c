/*
 * Holds the size ratios the login screens scale their views by: a view's pixel size is a ratio
 * times a screen or parent measure. Each array must keep its four entries, since the kind of
 * screen indexes them directly.
 */
package com.talnora.tc.constant;

/**
 * 常量
 */
public class Constant {

    /**
     * Size ratios of the login screens. Each array is indexed by the kind of screen:
     * 0 phone portrait, 1 phone landscape, 2 pad portrait, 3 pad landscape
     * (see BaseFrameLayout.index).
     */
    public static class ViewSize {
        // Logo height against the screen height, and logo width against that height.
        public static final double[] EFUN_LOGO_HEIGHT = {0.12, 0.12, 0.12, 0.12};
        /**
         * Paired with EFUN_LOGO_HEIGHT: on a phone held in landscape whose screen is 1080 px high,
         * the logo is 0.12 × 1080 = 129.6 px high and 2.5 × 129.6 = 324 px wide.
         */
        public static final double[] EFUN_LOGIN_WIDTH = {2.5, 2.5, 2.5, 2.5};
        // Tab bar height against the screen height; its width is 8.54 times that height.
        public static final double[] EFUN_LOGIN_RADIOGROUP_HEIGHT = {0.06, 0.1, 0.05, 0.07};
        // Input row height against the pager width.
        public static final double[] EFUN_INPUT_REGISTER_HEIGHT = {0.14, 0.12, 0.12, 0.12};
        // Third-party icon side against the row width, and the Google icon width against its height.
        public static final double[] EFUN_THIRD_LOGO_WIDTH = {0.15, 0.12, 0.15, 0.12};
        public static final double[] THIRD_LOGIN_BUTTON_GOOGLE_WIDTH = {2.0, 2.0, 2.0, 2.0};
        // Agreement checkbox side against the screen height.
        public static final double[] EFUN_CHECKBOX_HEIGHT = {0.04, 0.04, 0.03, 0.04};
        // Input layout width against the screen width, and input height against that width.
        public static final double[] EFUN_COMMON_INPUT_LAYOUT_WIDTH = {0.9, 0.6, 0.7, 0.5};
        /**
         * Applied to the width from EFUN_COMMON_INPUT_LAYOUT_WIDTH: a phone in portrait 1080 px
         * wide gets a 972 px layout and inputs 0.13 × 972 ≈ 126 px high.
         */
        public static final double[] INUPT_HEIGHT = {0.13, 0.1, 0.1, 0.09};
        // Confirm button width against the screen width, and its height against that width.
        public static final double[] EFUN_COMMON_CONFIRM_BTN_WIDTH = {0.6, 0.35, 0.5, 0.3};
        /**
         * Paired with EFUN_COMMON_CONFIRM_BTN_WIDTH: on a pad in landscape 2400 px wide, the
         * button is 0.3 × 2400 = 720 px wide and 0.2 × 720 = 144 px high.
         */
        public static final double[] CONFIRM_COMMON_CONFIRM_BTN_HEIGHT = {0.25, 0.22, 0.2, 0.2};
        // Phone/email switch width against the screen width.
        public static final double[] WIPERSWITCH_WIDTH = {0.18, 0.1, 0.12, 0.08};
        // Customer-service image width against the screen width.
        public static final double[] BITMAP_SERVICE_WIDTH = {0.2, 0.1, 0.12, 0.08};
        // Title bar parts against the screen height; title image widths against their height.
        public static final double[] TITLE_BACK_HEIGHT = {0.06, 0.09, 0.05, 0.07};
        public static final double[] TITLE_SET_HEIGHT = {0.06, 0.09, 0.05, 0.07};
        public static final double[] TITLE_NAME_HEIGHT = {0.05, 0.08, 0.04, 0.06};
        public static final double[] TITLE_RETRIEVEPASSWORD_WIDTH = {4.0, 4.0, 4.0, 4.0};
        public static final double[] TITLE_RESETPASSWORD_WIDTH = {4.0, 4.0, 4.0, 4.0};
        public static final double[] TITLE_AUTH_WIDTH = {3.0, 3.0, 3.0, 3.0};
        // Auto-login progress indicator and change-account button heights against the screen height.
        public static final double[] EFUN_AUTO_PB_HEIGHT = {0.04, 0.06, 0.03, 0.05};
        public static final double[] EFUN_AUTO_CHANGE_BTN_HEIGHT = {0.06, 0.1, 0.05, 0.08};
    }
}
