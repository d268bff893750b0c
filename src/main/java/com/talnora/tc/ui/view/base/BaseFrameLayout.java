/*
 * Builds every page's skeleton in the constructor: a vertical LinearLayout that holds an optional
 * title bar and the content layout and fills this frame. Because init runs from the superclass
 * constructor, getTitleView and getContainerLayoutBackgroundResource are called before a
 * subclass's field initialisers and constructor body have run, so overrides must not rely on
 * subclass fields. The screen fields are filled before either override is called, so the overrides
 * may use them.
 */
package com.talnora.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talnora.tc.util.res.drawable.EfunUiScreenUtil;

/**
 * 页面的基类：the title bar that getTitleView() gives (none for null) above mContainerLayout, a
 * vertical, horizontally centred layout that subclasses fill. The screen facts are set before
 * getTitleView() and the subclass's own init run. The context must be an Activity. The title
 * bar's back arrow acts as the back key does in the page's window.
 */
public abstract class BaseFrameLayout extends FrameLayout {
    protected Context mContext;
    protected LinearLayout mContainerLayout;
    /** Screen width and height in pixels. */
    protected int mWidth;
    protected int mHeight;
    protected boolean isPortrait;
    protected boolean isPhone;
    /** Index into Constant.ViewSize: 0 phone portrait, 1 phone landscape, 2 pad portrait, 3 pad landscape. */
    protected int index;
    protected int marginSize;

    public BaseFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Throws ClassCastException when the view is built from a context that is not an Activity,
        // such as the application context.
        Activity activity = (Activity) context;
        isPhone = EfunUiScreenUtil.isPhone(activity);
        isPortrait = EfunUiScreenUtil.isPortrait(activity);
        // For example, a pad in landscape gives 2 + 1 = 3, and a phone in portrait gives 0 + 0 =
        // 0.
        index = (isPhone ? 0 : 2) + (isPortrait ? 0 : 1);
        mWidth = EfunUiScreenUtil.getScreenWidth(activity);
        mHeight = EfunUiScreenUtil.getScreenHeight(activity);
        marginSize = EfunUiScreenUtil.getMarginSize(activity);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // Called once, during construction; the same returned instance is added and gets the back
        // listener.
        BaseTitleView titleView = getTitleView();
        if (titleView != null) {
            page.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleView.getBackIV().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends both the down event and the up event, because Android's back handling
                    // starts tracking on the down event and acts on the up event.
                    v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            });
        }
        mContainerLayout = new LinearLayout(context);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The default of 0 leaves no background; a subclass override supplies a drawable id.
        mContainerLayout.setBackgroundResource(getContainerLayoutBackgroundResource());
        page.addView(mContainerLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 标题栏，没有时返回null
     */
    public abstract BaseTitleView getTitleView();

    /**
     * 内容背景，0为没有
     */
    protected int getContainerLayoutBackgroundResource() {
        return 0;
    }
}
