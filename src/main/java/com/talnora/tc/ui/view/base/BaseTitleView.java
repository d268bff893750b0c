/*
 * Abstract title bar laid out in a RelativeLayout: a back icon vertically centred at the left, a
 * title image in the centre, and a settings icon at the right. init() runs from every constructor
 * and calls the subclass hooks for the colour, the sizes, the resource names and whether the
 * settings icon shows. Those overrides therefore run before any subclass fields are assigned.
 * Callers get the back icon through getBackIV() to attach behaviour.
 */
package com.talnora.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.util.res.drawable.BitmapUtil;

/**
 * 标题的基类
 *
 */
public abstract class BaseTitleView extends BaseRelativeLayout {
    /**
     * Protected so subclasses can change or attach listeners to the back and settings icons after
     * construction.
     */
    protected ImageView backIV;

    protected ImageView settingIV;

    private ImageView titleIV;


    public BaseTitleView(Context context) {
        super(context);
        init(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(backGroundColor());

        // 添加返回键

        backIV = new ImageView(mContext);
        // The back image is looked up by name with EfunResourceUtil, while the title and settings
        // images go through BitmapUtil.createDrawable.
        backIV.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, getBackResName()));

        // Each size hook returns width at index 0 and height at index 1, so its array needs at
        // least two elements.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getBackSize()[0], getBackSize()[1]);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        params.setMargins(marginSize, 0, 0, 0);
        addView(backIV, params);

        titleIV = new ImageView(mContext);
        // With an empty or null title name the image gets no background, but it is still added at
        // getTitleSize() and keeps its centred space.
        if(!TextUtils.isEmpty(titleName()))
            titleIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, titleName()));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(getTitleSize()[0], getTitleSize()[1]);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleIV, titleParams);

        settingIV = new ImageView(mContext);
        settingIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, getSetResName()));
        RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(getSetSize()[0],  getSetSize()[1]);
        settingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        settingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingParams.setMargins(0, 0, marginSize, 0);
        addView(settingIV, settingParams);
        // The settings icon is always created and added; GONE hides it and frees its space when
        // hasSetButton() is false.
        if (!hasSetButton()) {
            settingIV.setVisibility(View.GONE);
        }

    }

    /**
     * 标题栏的背景色
     * @return
     */
    public int backGroundColor () {
        // The title bar is gray unless a subclass overrides this.
        return Color.GRAY;
    }

    /**
     * 返回键的背景图
     * @return
     */
    protected String getBackResName () {
        return "efun_ui_back";
    }

    public ImageView getBackIV(){
        return  backIV ;
    }

    /**
     * 设置键的背景图
     * @return
     */
    public String getSetResName(){
        return "efun_ui_set_btn" ;
    }

    public abstract int[] getBackSize();

    public abstract int[] getTitleSize();

    public abstract int[] getSetSize();

    public abstract boolean hasSetButton();

    /**
     * 标题上的文字
     * @return
     */
    public abstract String titleName();


}
