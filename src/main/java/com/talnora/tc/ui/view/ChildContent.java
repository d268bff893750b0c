/*
 * Frame whose view id is set from the constructor argument, so fragment transactions can target it
 * by that id; getLayoutId returns the same number.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Empty frame with a fixed id, into which fragments are placed by that id.
 */
public class ChildContent extends FrameLayout {
    private int layoutId;

    public ChildContent(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        setId(layoutId);
    }

    public int getLayoutId() {
        return layoutId;
    }
}
