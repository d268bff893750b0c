/*
 * Lays out the login screen: a logo strip on top, then a two-button RadioGroup tab bar over a
 * ViewPager holding a LoginPager and a RegisterPager. The tabs and the pager stay in step both
 * ways. A tap moves the pager, and a page change checks the matching button through an id array
 * indexed by page position. Sizes derive from the inherited mWidth and mHeight and from the ratio
 * tables in Constant.ViewSize. The tab bar's computed width is also passed to both pages and to
 * the pager. getTitleView supplies a white title bar whose logo gets a non-zero size only in
 * landscape.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.ui.view.base.BaseButtonView;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseInputView;
import com.talnora.tc.ui.view.base.BaseTitleView;

import java.util.ArrayList;

/**
 * 登录界面布局
 */
public class LoginView extends BaseFrameLayout {

    private BaseInputView mInputLayoutView;
    private BaseButtonView mFacebookBtn;
    private BaseButtonView mFreeBtn;
    private BaseButtonView mYahooBtn;
    private BaseButtonView googleBtn;
    private BaseButtonView bahaBtn;

    private LoginPager loginPager;
    private RegisterPager registerPager;

    private ViewPager viewPager;
    int i = 0;

    public LoginView(Context context) {
        super(context);
        init();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContainerLayout.setBackgroundColor(Color.WHITE);
        LinearLayout logoL = new LinearLayout(mContext);
        LinearLayout loginL = new LinearLayout(mContext);
        loginL.setOrientation(LinearLayout.VERTICAL);
        loginL.setGravity(Gravity.CENTER_HORIZONTAL);
        // Logo strip height is 0 in landscape and 17% of mHeight in portrait, for example 170 for
        // an mHeight of 1000.
        int lHeight = 0;
        if (!isPortrait) {
            lHeight = 0;
        } else if (isPortrait) {
            lHeight = (int) (mHeight * 0.17);
            logoL.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        LinearLayout.LayoutParams upP = new LinearLayout.LayoutParams(mWidth, lHeight);
        mContainerLayout.addView(logoL, upP);
        // The form column fills the height that remains below the logo strip.
        LinearLayout.LayoutParams downP = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(loginL, downP);
        ImageView logoView = new ImageView(mContext);
        logoView.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_logo"));
        // Logo height is a ratio of mHeight and its width a ratio of that height, so the logo
        // keeps its proportions as the screen height changes.
        int height = (int) (mHeight * Constant.ViewSize.EFUN_LOGO_HEIGHT[index]);
        int width = (int) (height * Constant.ViewSize.EFUN_LOGIN_WIDTH[index]);

        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(width, height);
        if (!isPortrait) {
            // In landscape the margin is half the height left over after the logo, for example
            // (720 - 100) / 2 = 310.
            logoParams.bottomMargin = (mHeight - height ) / 2;
        }

        logoL.addView(logoView, logoParams);

        final RadioGroup rg = new RadioGroup(mContext);
        rg.setOrientation(RadioGroup.HORIZONTAL);

        final RadioButton login = new RadioButton(mContext);
        // An empty BitmapDrawable as the button drawable removes the standard radio circle, so
        // only the selector background shows which tab is checked.
        login.setButtonDrawable(new BitmapDrawable());
        login.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_selecter"));

        final RadioButton register = new RadioButton(mContext);
        register.setButtonDrawable(new BitmapDrawable());
        register.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_register_selecter"));


        RadioGroup.LayoutParams rgp = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        rg.addView(login, rgp);
        rg.addView(register, rgp);
        // login already has an id here, because RadioGroup gives an id to any child added without
        // one. Checking it first makes the login tab start selected, matching page 0.
        rg.check(login.getId());
        height = (int) (mHeight * Constant.ViewSize.EFUN_LOGIN_RADIOGROUP_HEIGHT[index]);
        // The tab bar is 8.54 times its height wide, so a 50 pixel bar is 427 wide; this same
        // width sizes both pages and the pager below.
        width=(int) (height*8.54);
        LinearLayout.LayoutParams lrParams=new LinearLayout.LayoutParams(width,height);
        lrParams.gravity=Gravity.CENTER_HORIZONTAL;
        lrParams.bottomMargin=marginSize;
        loginL.addView(rg, lrParams);

        viewPager=new ViewPager(mContext);
        ArrayList<View> listViews = new ArrayList<View>();
        loginPager=new LoginPager(mContext,width);
        registerPager=new RegisterPager(mContext,width);
        // List order fixes the page positions, 0 for login and 1 for register, and must match the
        // order of ids below.
        listViews.add(loginPager);
        listViews.add(registerPager);
        viewPager.setAdapter(new ViewPagerAdapter(listViews));
        // Maps each page position to its radio button id; it is read after addView, so both ids
        // exist.
        final int[] ids={login.getId(),register.getId()};
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Fires for swipes and for setCurrentItem alike and checks the new page's tab;
            // paramInt indexes ids, which holds the two positions that getCount reports.
            @Override
            public void onPageSelected(int paramInt) {
                EfunLogUtil.logI("onPageSelected --> "+paramInt);
                EfunLogUtil.logI("ids[paramInt] --> "+ids[paramInt]);
                EfunLogUtil.logI("rg.getCheckedRadioButtonId() --> "+rg.getCheckedRadioButtonId());
                rg.check(ids[paramInt]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the pager only when it is not already on page 0. The resulting
                // onPageSelected then checks a button that is already checked, so the loop stops
                // there.
                if(viewPager.getCurrentItem()!=0){
                    viewPager.setCurrentItem(0);
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same guard for the register page at position 1.
                if(viewPager.getCurrentItem()!=1){
                viewPager.setCurrentItem(1);
                }
            }
        });

        // The pager takes the tab bar's width and fills the column's remaining height.
        LinearLayout.LayoutParams pagerParams=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        pagerParams.gravity=Gravity.CENTER_HORIZONTAL;
        loginL.addView(viewPager,pagerParams);
    }

    @Override
    public BaseTitleView getTitleView() {
        // Builds a new title view on every call. width and height are scratch fields that each
        // size method overwrites before use, so those methods can be called in any order.
        return new BaseTitleView(mContext) {

            int width = 0;
            int height = 0;

            @Override
            public String titleName() {
                return "efun_ui_logo";
            }

            // Portrait returns {0, 0}, because a new int array is zero-filled. Landscape returns a
            // logo 13% of mHeight tall and twice that wide, for example 93 by 186 at an mHeight of
            // 720.
            @Override
            public int[] getTitleSize() {
                height = (int) (mHeight * 0.13);
                width = height * 2;
                int[] size=null;
                if(isPortrait){
                    size= new int[2];
                }else {
                    size= new int[] { width, height };
                }
                return size;
            }

            @Override
            public int[] getBackSize() {
                // The back and settings buttons are square, with a side of mHeight times a table
                // ratio.
                height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
                width = height;
                return new int[] { width, height };
            }

            @Override
            public int[] getSetSize() {
                height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
                width = height;
                return new int[] { width, height };
            }

            @Override
            public boolean hasSetButton() {
                return true;
            }

            @Override
            public int backGroundColor() {
                return Color.WHITE;
            }

            @Override
            protected String getBackResName() {
                return "efun_ui_login_stack_back";
            }
        };
    }

    public BaseInputView getInputLayoutView() {
        return mInputLayoutView;
    }

    public BaseButtonView getFacebookBtn() {
        return mFacebookBtn;
    }

    public BaseButtonView getFreeBtn() {
        return mFreeBtn;
    }

    public BaseButtonView getBigPlayerBtn() {
        return mBigPlayerBtn;
    }
    private BaseButtonView mBigPlayerBtn;
    public View getRetriveIV() {
        return retriveIV;
    }

    public View getRegisterIV() {
        return registerIV;
    }

    private View retriveIV;
    private View registerIV;

    public BaseButtonView getYahooBtn() {
        return mYahooBtn;
    }

    public BaseButtonView getGoogleBtn() {
        return googleBtn;
    }

    public void setGoogleBtn(BaseButtonView googleBtn) {
        this.googleBtn = googleBtn;
    }

    public BaseButtonView getBahaBtn() {
        return bahaBtn;
    }

    public void setBahaBtn(BaseButtonView bahaBtn) {
        this.bahaBtn = bahaBtn;
    }

    public LoginPager getLoginPager() {
        return loginPager;
    }

    /**
     * Replaces only the field; the adapter keeps its own list, so the ViewPager goes on showing
     * the page built in init.
     */
    public void setLoginPager(LoginPager loginPager) {
        this.loginPager = loginPager;
    }

    public RegisterPager getRegisterPager() {
        return registerPager;
    }

    /**
     * As with setLoginPager, only the field changes and the adapter's list does not.
     */
    public void setRegisterPager(RegisterPager registerPager) {
        this.registerPager = registerPager;
    }

    /**
     * Pages come from a fixed list of ready-made views. Each view is built once in init, added
     * when the pager requests its position and removed on destroy, never rebuilt.
     */
    private class ViewPagerAdapter extends PagerAdapter{

        ArrayList<View> mListViews;

        public ViewPagerAdapter(ArrayList<View> listViews) {// 构造方法，参数是页卡列表
            this.mListViews = listViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a view matches its
                // key only by identity.
                return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in mListViews after removal, so a later instantiateItem adds the same
            // instance back with its typed text intact.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {  //这个方法用来实例化页卡
                // Adds the existing page view and returns that same view as the key that
                // isViewFromObject compares against.
                container.addView(mListViews.get(position), 0);
                return mListViews.get(position);

        }
    }

}
