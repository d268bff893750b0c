/*
 * Keeps a single boolean, starting true, and renders it only through the selected flag.
 * performClick is the only place the boolean changes, and there is no setter, so state changes
 * come from clicks alone.
 */
package com.talnora.tc.ui.view.base;

import android.content.Context;
import android.view.View;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Wipe-style two-way switch of a fixed size: on (the start) chooses the phone, off the email. A
 * tap flips it and tells the listener. The state shows as the selected state of the
 * "efun_ui_wiper_switch" selector.
 */
public class EfunWiperSwitch extends View {
    private final int sWidth;
    private final int sHeight;
    private boolean state = true;
    private OnChangedListener listener;

    public EfunWiperSwitch(Context context, int width, int height) {
        super(context);
        sWidth = width;
        sHeight = height;
        setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "efun_ui_wiper_switch"));
        setSelected(state);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs entirely, so layout params such as MATCH_PARENT have
        // no effect on the size.
        setMeasuredDimension(sWidth, sHeight);
    }

    @Override
    public boolean performClick() {
        // The state is flipped and shown before the listener runs, so the listener sees the new
        // value in getState() as well as in checkState.
        state = !state;
        setSelected(state);
        if (listener != null) {
            listener.OnChanged(this, state);
        }
        // The super call still fires any ordinary OnClickListener and the click sound, after the
        // change listener has run.
        return super.performClick();
    }

    public boolean getState() {
        return state;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(EfunWiperSwitch wiperSwitch, boolean checkState);
    }
}
