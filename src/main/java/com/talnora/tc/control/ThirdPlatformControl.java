/*
 * Holds four show-or-hide flags for the mac, Facebook, Google and Baha login icons in one shared
 * instance. Setters store the value as given, with no range check.
 */
package com.talnora.tc.control;

/**
 * Which third-party login icons the login screens show. A flag of 0 means shown, any other value
 * hidden; every flag starts at 0.
 */
public class ThirdPlatformControl {
    /**
     * Made when the class loads, so instance() never returns null; the flags are plain fields with
     * no synchronisation.
     */
    private static final ThirdPlatformControl INSTANCE = new ThirdPlatformControl();

    private int isMacBtnVisible;
    private int isFacebookBtnVisible;
    private int isGoogleBtnVisible;
    private int isBahaBtnVisible;

    public static ThirdPlatformControl instance() {
        return INSTANCE;
    }

    public int getIsMacBtnVisible() {
        return isMacBtnVisible;
    }

    public void setIsMacBtnVisible(int isMacBtnVisible) {
        this.isMacBtnVisible = isMacBtnVisible;
    }

    public int getIsFacebookBtnVisible() {
        return isFacebookBtnVisible;
    }

    public void setIsFacebookBtnVisible(int isFacebookBtnVisible) {
        this.isFacebookBtnVisible = isFacebookBtnVisible;
    }

    public int getIsGoogleBtnVisible() {
        return isGoogleBtnVisible;
    }

    public void setIsGoogleBtnVisible(int isGoogleBtnVisible) {
        this.isGoogleBtnVisible = isGoogleBtnVisible;
    }

    public int getIsBahaBtnVisible() {
        return isBahaBtnVisible;
    }

    public void setIsBahaBtnVisible(int isBahaBtnVisible) {
        this.isBahaBtnVisible = isBahaBtnVisible;
    }
}
