/*
 * Base for button views, adding nothing beyond BaseRelativeLayout's context and margin size.
 */
package com.talnora.tc.ui.view.base;

import android.content.Context;

/**
 * 按钮的View
 */
public abstract class BaseButtonView extends BaseRelativeLayout {

    public BaseButtonView(Context context) {
        super(context);
    }
}
