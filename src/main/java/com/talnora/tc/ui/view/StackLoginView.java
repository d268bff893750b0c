/*
 * Builds a login screen inside the inherited container layout: a logo row, two stacked login
 * buttons, an underlined hint text, and a row of third-party icon buttons. All views are created
 * once by init(), which each constructor calls. Their sizes come from the inherited mHeight,
 * mWidth, marginSize and index values. Callers reach the buttons through the getters to attach
 * their own handlers. refreshLogin() can later hide the Facebook and Baha icons when
 * ThirdPlatformControl reports a nonzero flag for them.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.control.ThirdPlatformControl;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseTitleView;

public class StackLoginView extends BaseFrameLayout {
    private Button googleLoginBtn;//Google登录
    private Button freeLoginBtn;//免注册登录
    private ImageView efunBtn;
    private ImageView fbBtn;
    private ImageView bahaBtn;

    public StackLoginView(Context context) {
        super(context);
        init();
    }

    public StackLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContainerLayout.setBackgroundColor(Color.WHITE);
        int lHeight = 0;
        LinearLayout logoL = new LinearLayout(mContext);
        logoL.setGravity(Gravity.CENTER_HORIZONTAL);
            // The logo row gets 17% of mHeight in either orientation, so mHeight 1000 gives a
            // 170-pixel row.
            if (!isPortrait){
                lHeight = (int) (mHeight * 0.17);
            }else if (isPortrait){
                lHeight = (int) (mHeight * 0.17);
            }
        LinearLayout.LayoutParams upP = new LinearLayout.LayoutParams(mWidth, lHeight);
        // Four margins above the logo push it down from the top edge, and one margin separates it
        // from the buttons below.
        upP.topMargin = marginSize * 4;
        upP.bottomMargin = marginSize;
        mContainerLayout.addView(logoL, upP);

        ImageView logoView = new ImageView(mContext);
        logoView.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_logo"));
        // Logo height is a fraction of mHeight picked by index, and width then scales from that
        // height by a second per-index factor, so the logo keeps one aspect ratio for each index.
        int height = (int) (mHeight * Constant.ViewSize.EFUN_LOGO_HEIGHT[index]);
        int width = (int) (height * Constant.ViewSize.EFUN_LOGIN_WIDTH[index]);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(width, height);
        logoL.addView(logoView, logoParams);

        LinearLayout twoLogin = new LinearLayout(mContext);
        twoLogin.setOrientation(LinearLayout.VERTICAL);

        int twoHeight;
        // The button height is 8% of mHeight in portrait and 12% in landscape, and the width is
        // 5.69 times the height; portrait with mHeight 1000 gives 80 by 455 pixels.
        if (isPortrait) {
            twoHeight = (int) (mHeight * 0.08);
        } else {
            twoHeight = (int) (mHeight * 0.12);
        }
        int twoWidth = (int) (twoHeight * 5.69);

        googleLoginBtn = new Button(mContext);
        googleLoginBtn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_stack_google_btn"));

        freeLoginBtn = new Button(mContext);
        freeLoginBtn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_stack_free_btn"));


        LinearLayout.LayoutParams googleP = new LinearLayout.LayoutParams(twoWidth, twoHeight);
        // Only the upper button gets a bottom margin, as the gap between the pair; the space below
        // the lower button comes from twoP's margin.
        googleP.bottomMargin = marginSize / 2;
        LinearLayout.LayoutParams freeP = new LinearLayout.LayoutParams(twoWidth, twoHeight);
        twoLogin.addView(googleLoginBtn, googleP);
        twoLogin.addView(freeLoginBtn, freeP);

        LinearLayout.LayoutParams twoP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        twoP.gravity = Gravity.CENTER_HORIZONTAL;
        twoP.bottomMargin = marginSize;
        mContainerLayout.addView(twoLogin, twoP);

        TextView third_login = new TextView(mContext);
        third_login.setText(EfunResourceUtil.findStringByName(mContext,"hint_other_login"));
        third_login.setTextColor(Color.GRAY);
        third_login.setTextSize(isPhone ? 16 : 20);
        third_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        LinearLayout.LayoutParams third_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        third_params.bottomMargin = marginSize/2;
        third_params.gravity=Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(third_login,third_params);

        LinearLayout thirdbtn_layout = new LinearLayout(mContext);
        efunBtn = new ImageView(mContext);
        efunBtn.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext,"efun_ui_login_stack_efun"));

        fbBtn = new ImageView(mContext);
        fbBtn.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext,"efun_ui_login_fb"));

        bahaBtn = new ImageView(mContext);
        bahaBtn.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext,"efun_ui_login_baha"));

        // Icons are square, sized from the button width so the icon row lines up with the buttons
        // above it.
        int iWidth = (int) (twoWidth * Constant.ViewSize.EFUN_THIRD_LOGO_WIDTH[index]);
        int iHeight = iWidth;
        // One params object with weight 1 is shared by every icon added, so any leftover row width
        // is split equally among them.
        LinearLayout.LayoutParams imagep = new LinearLayout.LayoutParams(iWidth,iHeight,1);
        imagep.gravity = Gravity.CENTER_HORIZONTAL;

        // The Efun icon is added unconditionally; the other two join the row only when their flag
        // is 0 at the time this runs.
        thirdbtn_layout.addView(efunBtn,imagep);
        // 0 means the button is shown
        if (ThirdPlatformControl.instance().getIsFacebookBtnVisible()==0) {
            thirdbtn_layout.addView(fbBtn, imagep);
        }
        if (ThirdPlatformControl.instance().getIsBahaBtnVisible() == 0) {
            thirdbtn_layout.addView(bahaBtn, imagep);
        }
        // The icon row is as wide as the login buttons and as tall as one icon, centred under
        // them.
        LinearLayout.LayoutParams thirdP = new LinearLayout.LayoutParams(twoWidth,iHeight);
        thirdP.gravity = Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(thirdbtn_layout,thirdP);

    }

    @Override
    public BaseTitleView getTitleView() {
        // This screen supplies no title view.
        return null;
    }

    public Button getGoogleLoginBtn() {
        return googleLoginBtn;
    }

    /**
     * Replaces only the field; the button already added to the layout stays in place and keeps any
     * listeners.
     */
    public void setGoogleLoginBtn(Button googleLoginBtn) {
        this.googleLoginBtn = googleLoginBtn;
    }

    public Button getFreeLoginBtn() {
        return freeLoginBtn;
    }

    public void setFreeLoginBtn(Button freeLoginBtn) {
        this.freeLoginBtn = freeLoginBtn;
    }

    public ImageView getEfunBtn() {
        return efunBtn;
    }

    public void setEfunBtn(ImageView efunBtn) {
        this.efunBtn = efunBtn;
    }

    public ImageView getFbBtn() {
        return fbBtn;
    }

    public void setFbBtn(ImageView fbBtn) {
        this.fbBtn = fbBtn;
    }

    public ImageView getBahaBtn() {
        return bahaBtn;
    }

    public void setBahaBtn(ImageView bahaBtn) {
        this.bahaBtn = bahaBtn;
    }

    /**
     * Only hides icons and never shows or adds one, so an icon skipped in init() stays absent even
     * if its flag later becomes 0.
     */
    public void  refreshLogin(){

        if (ThirdPlatformControl.instance().getIsFacebookBtnVisible() != 0) {
            fbBtn.setVisibility(View.GONE);
        }

        if (ThirdPlatformControl.instance().getIsBahaBtnVisible() != 0) {
            bahaBtn.setVisibility(View.GONE);
        }
    }
}
