/*
 * Single-method callback; an implementer receives only an integer code.
 */
package com.talnora.tc.ui.view.cb;

/**
 * 会员中心的切换账号：called when the user switches account in the member centre.
 */
public interface OnLogoutListener {
    void onFunctionClick(int code);
}
