/*
 * Builds a real-name verification form in code. It stacks account and password rows, a row where a
 * switch picks a phone entry (the SpinnerView) or an email box, a get-code button with a
 * code-entry row, and a confirm button, all inside the base class's mContainerLayout. Every size
 * is scaled from mWidth or mHeight by per-index factor tables. The switch listener keeps the
 * visible controls matched to the chosen contact method, and getTextContent reads the same switch
 * state to decide which fields fill the result. Callers attach click handlers through getAuthBtn
 * and getConfirmBtn.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseSingleLineInputView;
import com.talnora.tc.ui.view.base.BaseTitleView;
import com.talnora.tc.ui.view.base.EfunWiperSwitch;

// 實名認證
// 1.需要判斷用戶選擇的是 email 還是 phone
// 2.需要保持用戶單選操作的狀態
public class AuthView extends BaseFrameLayout {

	/**
	 * Used as the last element of the array from getTextContent, so the caller can tell whether
	 * the phone fields or the email field were filled.
	 */
	public static final String FLAG_PHONE = "FLAG_PHONE";
	public static final String FLAG_EMAIL = "FLAG_EMAIL";
	// 實名認證帳號
	private BaseSingleLineInputView accountLayout;
	// 實名認證密碼
	private BaseSingleLineInputView passwordLayout;
	// EfunWiperSwitch
	private EfunWiperSwitch wiperSwitch;
	// SpinnerView 如果選擇電話後，則改View顯示，否則隱藏
	private SpinnerView spinner;
	// EditText 如果選擇郵箱後，改EditText顯示，否則隱藏
	private EditText emailEt;
	// 獲取驗證碼按鈕
	private Button authBtn;
	/**
	 * Entry for the verification code; the switch listener shows its row when the switch turns on
	 * and hides it when the switch turns off.
	 */
	private EditText authEt;
	// 確定按鈕
	private Button confirm;

	/**
	 * Both constructors build the whole view tree at once; init reads mWidth, index, marginSize
	 * and mContainerLayout from the base class, so these must be ready once super returns.
	 */
	public AuthView(Context context) {
		super(context);
		init();
	}

	public AuthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Row size, e.g. a width of 400 gives a 100-wide label column (tWidth) and a 260-wide
		// input column (eWidth), leaving 10% for margins.
		int width = (int) (mWidth * Constant.ViewSize.EFUN_COMMON_INPUT_LAYOUT_WIDTH[index]);
		int height = (int) (width * Constant.ViewSize.INUPT_HEIGHT[index]);
		int tWidth = (int) (width * 0.25);
		int eWidth = (int) (width * 0.65);
		// 先計算switch寬高
		int wsWidth = (int) (mWidth * Constant.ViewSize.WIPERSWITCH_WIDTH[index]);
		int wsHwight = (int) (wsWidth * 0.46);
		// Left padding pushes the switch to the right edge of the label column. For example,
		// tWidth 100 and wsWidth 60 give left 40; with height 50 and wsHwight 27 (60 × 0.46
		// truncated), top is (50 - 27) / 2 = 11.
		int left = tWidth - wsWidth;
		int top = (height - wsHwight) / 2;
		// 外層線性佈局包含SwitchLayout 以及SpinnerView或者EditText兩種
		LinearLayout chooseLayout = new LinearLayout(mContext);
		LinearLayout switchLayout = new LinearLayout(mContext);
		// 設置邊距，調整wiperSwitch的位置
		switchLayout.setPadding(left, top, 0, 0);
		wiperSwitch = new EfunWiperSwitch(mContext, wsWidth, wsHwight);

		LinearLayout.LayoutParams wiperSwitchp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		switchLayout.addView(wiperSwitch, wiperSwitchp);
		// 設置外層線性佈局的佈局參數
		LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(tWidth,
				height);
		tvp.rightMargin = marginSize / 2;
		tvp.gravity = Gravity.CENTER_VERTICAL;

		chooseLayout.addView(switchLayout, tvp);

		emailEt = new EditText(mContext);
		emailEt.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_singleline_input_shape"));
		emailEt.setSingleLine(true);
		emailEt.setPadding(marginSize / 2, 0, marginSize / 2, 1);
		emailEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailEt.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams etp = new LinearLayout.LayoutParams(
				eWidth, height - 2);
		etp.gravity = Gravity.CENTER_VERTICAL;
		spinner = new SpinnerView(mContext, width, height);
		chooseLayout.addView(spinner);
		// Both alternatives sit in the same row and only their visibility changes, so toggling the
		// switch never rebuilds the layout.
		chooseLayout.addView(emailEt, etp);

		// 與開關狀態保持一致，選中時顯示電話
		if (wiperSwitch.getState()) {
			emailEt.setVisibility(View.GONE);
		} else {
			spinner.setVisibility(View.GONE);
		}

		// 設置獲取驗證碼button 佈局
		int gWidth = (int) (width * 0.25);
		// The get-code button is 25% of the row width, at a 0.29 aspect ratio, e.g. width 400
		// gives 100 × 29.
		int gHeight = (int) (gWidth * 0.29);
		LinearLayout.LayoutParams authgp = new LinearLayout.LayoutParams(gWidth,
				gHeight);
		// The left margin lines the button up past the label column, so it sits over the input
		// column; landscape uses a wider margin.
		if (isPortrait) {
			authgp.leftMargin = (int) (tWidth + marginSize * 1.5);
		} else {
			authgp.leftMargin = marginSize * 11 + tWidth;
		}

		authgp.bottomMargin = marginSize;
		authBtn = new Button(mContext);
		authBtn.setGravity(Gravity.CENTER);
		authBtn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_get_auth_btn"));
		authBtn.setPadding(0, 0, 0, 0);

		accountLayout = new BaseSingleLineInputView(mContext,
				EfunResourceUtil.findStringByName(mContext, "hint_account"), width,
				height) {

			@Override
			protected boolean hasEye() {
				return false;
			}

		};

		// The password row moves the keyboard to the next field and masks its input, unlike the
		// account row, which also drops the eye toggle.
		passwordLayout = new BaseSingleLineInputView(mContext,
				EfunResourceUtil.findStringByName(mContext, "hint_password"), width,
				height, EditorInfo.IME_ACTION_NEXT,
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) {
		};

		// 獲取驗證碼佈局
		LinearLayout authLayout = new LinearLayout(mContext);
		TextView authtv = new TextView(mContext);
		authtv.setText(EfunResourceUtil.findStringByName(
				mContext, "hint_get_auth"));
		authtv.setTextSize(isPhone ? 16 : 18);
		authtv.setTextColor(Color.GRAY);
		authtv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams authp = new LinearLayout.LayoutParams(
				tWidth, height - marginSize / 8);
		authp.gravity = Gravity.CENTER_VERTICAL;
		authp.rightMargin = marginSize / 2;
		authLayout.addView(authtv, authp);

		LinearLayout.LayoutParams authp1 = new LinearLayout.LayoutParams(
				(int) (eWidth * 0.5), height - marginSize / 8);
		authp1.gravity = Gravity.CENTER_VERTICAL;
		authEt = new EditText(mContext);
		authEt.setTextColor(Color.BLACK);
		authEt.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_singleline_input_shape"));
		authEt.setSingleLine(true);
		authEt.setPadding(marginSize / 2, 0, marginSize / 2, 1);
		authEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		authEt.setInputType(InputType.TYPE_CLASS_TEXT);
		authLayout.addView(authEt, authp1);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		lp.bottomMargin = marginSize;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Add order fixes the vertical order: account, password, choose row, then the get-code
		// button, the code row and the confirm button.
		mContainerLayout.addView(accountLayout, lp);
		mContainerLayout.addView(passwordLayout, lp);
		mContainerLayout.addView(chooseLayout, lp);
		// The switch on means phone: this shows the spinner, the code row and the get-code button,
		// and hides the email box. Off reverses all four.
		wiperSwitch.setOnChangedListener(new EfunWiperSwitch.OnChangedListener() {

			@Override
			public void OnChanged(EfunWiperSwitch wiperSwitch,
					boolean checkState) {
				if (!checkState) {
					authLayout.setVisibility(View.INVISIBLE);
					authBtn.setVisibility(View.INVISIBLE);
					emailEt.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
				} else {
					authLayout.setVisibility(View.VISIBLE);
					authBtn.setVisibility(View.VISIBLE);
					emailEt.setVisibility(View.GONE);
					spinner.setVisibility(View.VISIBLE);
				}
			}
		});
		// Added before authLayout, so the button appears above the code-entry row.
		mContainerLayout.addView(authBtn, authgp);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(width,
				height);
		if (isPortrait) {
			lpp.bottomMargin = marginSize * 3;
		} else {
			lpp.bottomMargin = marginSize;
		}

		lpp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(authLayout, lpp);
		confirm = new Button(mContext);
		confirm.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext,
				"efun_ui_confirm_btn"));
		// width and height are reused here for the confirm button's own scaled size.
		width = (int) (mWidth * Constant.ViewSize.EFUN_COMMON_CONFIRM_BTN_WIDTH[index]);
		height = (int) (width * Constant.ViewSize.CONFIRM_COMMON_CONFIRM_BTN_HEIGHT[index]);
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(width,
				height);
		cp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(confirm, cp);
	}

	@Override
	public BaseTitleView getTitleView() {
		// Both size methods write the shared width and height fields, so each call overwrites the
		// last call's values.
		return new BaseTitleView(mContext) {
			int width = 0;
			int height = 0;
			@Override
			public String titleName() {
				// Returns a resource name for the base title view to look up, not display text.
				return "efun_ui_title_authentication";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height * Constant.ViewSize.TITLE_AUTH_WIDTH[index]);
				return new int[] { width, height };
			}

			@Override
			public int[] getBackSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = (int) (height * 1.7);
				return new int[] { width, height };
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}

			@Override
			public int[] getSetSize() {
				// Zero-filled size, because hasSetButton reports no settings button.
				return new int[2];
			}

		};
	}

	public Button getAuthBtn() {
		return authBtn;
	}

	public Button getConfirmBtn() {
		return confirm;
	}

	/**
	 * Returns six strings in fixed order: account, password, phone, email, code, flag. Unused
	 * slots hold empty strings, so callers can index by position in either mode.
	 */
	public String[] getTextContent() {
		String account = accountLayout.getEditTextContent();
		String password = passwordLayout.getEditTextContent();
		String email = emailEt.getText().toString();
		String areaCode = spinner.getPositionData();
		String phone_noarea = spinner.getEditTextString();
		String phone = "";
		// The area code is prefixed only when a number was typed. For example, "+886" and "912"
		// give "+886912", while an empty number leaves phone as "".
		if (!TextUtils.isEmpty(phone_noarea))
			phone = areaCode + spinner.getEditTextString();

		String authCode = authEt.getText().toString();
		String[] s ;
		// The switch state at call time picks the mode, not which fields hold text.
		if (wiperSwitch.getState()) {
			// 電話號碼 + 驗證碼
			EfunLogUtil.logI("选中电话");
			s = new String[] { account, password, phone, "", authCode, FLAG_PHONE };
			EfunLogUtil.logI("ac --> " + account + "   ph--->" + phone + "   auc--->" + authCode);
		} else {
			EfunLogUtil.logI("选中email");
			// 郵箱地址
			s = new String[] { account, password, "", email, "", FLAG_EMAIL };
			EfunLogUtil.logI("ac --> " + account + "   em--->" + email + "   auc--->" + authCode);
		}
		return s;
	}

	/**
	 * Pre-fills the account row, e.g. with an account the caller already knows.
	 */
	public void setAccount(String account) {
		accountLayout.setContent(account);
	}

}
