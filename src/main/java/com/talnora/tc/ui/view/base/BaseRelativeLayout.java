/*
 * Every constructor funnels into init, so mContext and marginSize are set whichever constructor
 * the inflater or the code uses; the margin stays fixed after construction.
 */
package com.talnora.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talnora.tc.util.res.drawable.EfunUiScreenUtil;

/**
 * RelativeLayout that knows the screen's margin size. The context must be an Activity.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {
    protected Context mContext;
    protected int marginSize;

    public BaseRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With the 1/40 rule, a 1080 x 1920 screen gives 1080 / 40 = 27 pixels.
        marginSize = EfunUiScreenUtil.getMarginSize((Activity) context);
    }
}
