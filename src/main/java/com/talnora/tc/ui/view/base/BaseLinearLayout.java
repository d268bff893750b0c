/*
 * Reads the phone, orientation and margin values once at construction, so they keep the values of
 * the configuration the view was created in until the view is rebuilt.
 */
package com.talnora.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.talnora.tc.util.res.drawable.EfunUiScreenUtil;

/**
 * LinearLayout that knows the screen it is on. The context must be an Activity.
 */
public abstract class BaseLinearLayout extends LinearLayout {
    protected Context mContext;
    protected boolean isPhone;
    protected boolean isPortrait;
    protected int marginSize;

    public BaseLinearLayout(Context context) {
        super(context);
        mContext = context;
        // Each cast throws if the context is not an Activity.
        isPhone = EfunUiScreenUtil.isPhone((Activity) context);
        isPortrait = EfunUiScreenUtil.isPortrait((Activity) context);
        marginSize = EfunUiScreenUtil.getMarginSize((Activity) context);
    }
}
