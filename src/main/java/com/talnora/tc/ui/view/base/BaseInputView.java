/*
 * Base for input views, adding nothing beyond BaseLinearLayout's screen fields.
 */
package com.talnora.tc.ui.view.base;

import android.content.Context;

/**
 * 输入账号密码的View
 */
public abstract class BaseInputView extends BaseLinearLayout {

    public BaseInputView(Context context) {
        super(context);
    }
}
