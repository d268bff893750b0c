/*
 * Builds the auto-login screen in code: a logo, a line naming the saved account or login method, a
 * hint beside a spinning progress indicator, and a change-account button. These are stacked in the
 * base class's mContainerLayout over its own background. The stored account info and login type
 * are read once during construction, so the text does not follow later changes. Sizes scale from
 * mHeight by per-index factor tables. The screen has no title bar, and callers reach the
 * change-account button through getChangeBtn.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.view.base.BaseButtonView;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseInputView;
import com.talnora.tc.ui.view.base.BaseTitleView;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

/**
 * 自动登录界面
 * 
 */
public class AutoLoginView extends BaseFrameLayout {

	// 输入账号密码的View
	private BaseInputView mInputLayoutView;

	// 找回密码View
	private BaseButtonView mRetrieveBtn;

	private Button change;
    private ProgressBar autoPB;

	protected SdkManager mManager;
	/**
	 * Login type string read at construction; it selects the account line's text.
	 */
	private String loginTpye;

	public AutoLoginView(Context context) {
		super(context);
		initView(context);
	}

	public AutoLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {

		// 设置logo布局
		ImageView logoView = new ImageView(mContext);
		logoView.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_logo"));
		int width;
		int height;
		// The logo height scales with screen height, and the width follows by a fixed aspect
		// factor, so the logo keeps its shape.
		height = (int) (mHeight * Constant.ViewSize.EFUN_LOGO_HEIGHT[index]);
		width = (int) (height * Constant.ViewSize.EFUN_LOGIN_WIDTH[index]);
		LinearLayout.LayoutParams logop = new LinearLayout.LayoutParams(width,
				height);
		logop.gravity = Gravity.CENTER_HORIZONTAL;

		// Portrait gets a larger top gap (20% of the height, versus 10%) to push the content lower
		// on the tall screen.
		logop.topMargin = !isPortrait ? (int) (mHeight * 0.1) : (int) (mHeight * 0.2);
		// 設置logo佈局
		mContainerLayout.addView(logoView, logop);

		// 设置用户账号
		TextView account = new TextView(mContext);
		// accountInfo[0] holds the displayed account name; it is logged and shown only for the
		// "efun" type.
		String[] accountInfo = EfunUiHelper.getAccountInfo(mContext);
		loginTpye = EfunUiHelper.getLoginType(mContext);
		EfunLogUtil.logI("自動登陸頁帳號---》 " + accountInfo[0] + "   登陸類型---》 " + loginTpye);
		// 設置帳號文字
		if (loginTpye.equals("efun")) {
			// Each other known type shows a fixed string resource instead of the account, and any
			// unrecognized type falls through to the platform-app hint.
			account.setText(accountInfo[0]);
		} else if (loginTpye.equals("fb")) {
			account.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login_facebook"));
		} else if (loginTpye.equals("google")) {
			account.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login_google"));
		} else if (loginTpye.equals("baha")) {
			// 巴哈姆特登陸
			account.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login_baha"));
		} else if (loginTpye.equals("mac")) {
			// 遊客登陸
			account.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login_free"));
		} else {
			// 開啟平台登陸
			account.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login_platform_app"));
		}
		
		account.setTextColor(Color.WHITE);

		// Phones get smaller text than larger screens, here and in the hint below.
		account.setTextSize(isPhone ? 22 : 26);

		LinearLayout.LayoutParams accountP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountP.gravity = Gravity.CENTER_HORIZONTAL;

		accountP.topMargin = isPhone ? marginSize : marginSize * 2;

		mContainerLayout.addView(account, accountP);

		// 设置下方文字提示
		TextView hint = new TextView(mContext);
		hint.setText(EfunResourceUtil.findStringIdByName(mContext, "hint_auto_login"));
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(isPhone ? 16 : 20);
		LinearLayout.LayoutParams hintP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hintP.gravity = Gravity.CENTER_HORIZONTAL;

		// 添加自动登录指示器
		autoPB = new ProgressBar(mContext);
		// The progress indicator is a square whose side scales with screen height.
		int pHeight = (int) (mHeight * Constant.ViewSize.EFUN_AUTO_PB_HEIGHT[index]);
		LinearLayout.LayoutParams autoP = new LinearLayout.LayoutParams(
				pHeight, pHeight);
		autoP.gravity = Gravity.CENTER;

		// A horizontal row places the hint and the spinner side by side, centered together.
		LinearLayout autoLogin = new LinearLayout(mContext);
		autoLogin.setOrientation(LinearLayout.HORIZONTAL);
		autoLogin.setGravity(Gravity.CENTER_HORIZONTAL);
		autoLogin.addView(hint, hintP);
		autoLogin.addView(autoPB, autoP);
		mContainerLayout.addView(autoLogin);

		change = new Button(mContext);
		change.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_change_account_btn"));
		int bHeight = (int) (mHeight * Constant.ViewSize.EFUN_AUTO_CHANGE_BTN_HEIGHT[index]);
		// The button keeps a 3.35 width-to-height ratio, e.g. a height of 40 gives a width of 134.
		int bWidth = (int) (bHeight * 3.35);
		LinearLayout.LayoutParams changeP = new LinearLayout.LayoutParams(bWidth, bHeight);
		changeP.gravity = Gravity.CENTER_HORIZONTAL;
		// A 30%-of-height gap separates the button from the status row.
		changeP.topMargin = (int) (mHeight * 0.3);

		mContainerLayout.addView(change, changeP);
	}

	/**
	 * Returning null tells the base layout this screen has no title bar.
	 */
	@Override
	public BaseTitleView getTitleView() {
		// 自动登录界面，不需要标题栏
		return null;
	}

	public BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

	public BaseButtonView getRetrieveBtn() {
		return mRetrieveBtn;
	}

	/**
	 * Replaces the base container background with the auto-login image.
	 */
	@Override
	protected int getContainerLayoutBackgroundResource() {
		return EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_auto_login_bg");
	}

	public Button getChangeBtn() {
		return change;
	}

}
