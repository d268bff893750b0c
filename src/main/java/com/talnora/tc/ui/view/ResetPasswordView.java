/*
 * Builds the password-change form: an account field, three masked password fields and a confirm
 * button, stacked and centred in the inherited container layout. Every size is scaled from the
 * inherited screen dimensions by per-index constant tables. The caller gets the button through
 * getConfirmBtn and reads the four entries through getTextContent. The title view shows a title
 * and a back button but no settings button.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseSingleLineInputView;
import com.talnora.tc.ui.view.base.BaseTitleView;

public class ResetPasswordView extends BaseFrameLayout{

	private BaseSingleLineInputView accountLayout;
	private BaseSingleLineInputView oldPasswordLayout;
	private BaseSingleLineInputView newPasswordLayout;
	private BaseSingleLineInputView confirmPasswordLayout;
	private Button confirm;

	public ResetPasswordView(Context context) {
		super(context);
		init();
	}

	public ResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * All sizes come from the inherited mWidth times a constant table entry picked by the
	 * inherited index. For example, with mWidth 1000 and a width ratio of 0.8, every input is 800
	 * px wide, and its height is that width times the height ratio.
	 */
	private void init(){
		//输入框宽度
		int width = (int) (mWidth * Constant.ViewSize.EFUN_COMMON_INPUT_LAYOUT_WIDTH[index]);
		//输入框高度
		int height = (int) (width *Constant.ViewSize.INUPT_HEIGHT[index]);
		
		//账号输入框
		accountLayout = new BaseSingleLineInputView(mContext, EfunResourceUtil.findStringByName(mContext, "hint_account"),width
				,height){
					// The account is plain text, so its visibility toggle is turned off. The three
					// password fields do not override this.
					@Override
					protected boolean hasEye() {
						//不要显示眼睛
						return false;
					}};
		//旧密码输入框
		oldPasswordLayout = new BaseSingleLineInputView(mContext, EfunResourceUtil.findStringByName(mContext, "hint_old_password"),width
				,height,EditorInfo.IME_ACTION_NEXT,EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD){};
		//新密码输入框
		newPasswordLayout = new BaseSingleLineInputView(mContext, EfunResourceUtil.findStringByName(mContext, "hint_cnew_password"),width
				,height,EditorInfo.IME_ACTION_NEXT,EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD){};
		//确认新密码输入框
		confirmPasswordLayout = new BaseSingleLineInputView(mContext, EfunResourceUtil.findStringByName(mContext, "hint_confirn_password"),width
				,height,EditorInfo.IME_ACTION_DONE,EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD){};

		// One params object is shared by the first three fields, so they get the same size,
		// centring and bottom gap. The last field gets its own params so its larger gap does not
		// spread to the others.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
		//输入框之间的间隔
		lp.bottomMargin = marginSize;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// The order of addView calls is the top-to-bottom order on screen.
		mContainerLayout.addView(accountLayout, lp);
		mContainerLayout.addView(oldPasswordLayout, lp);
		mContainerLayout.addView(newPasswordLayout, lp);
		LinearLayout.LayoutParams  lpp =new LinearLayout.LayoutParams(width,height);
		// This sets the gap between the last field and the button. With marginSize 10 it is 30 px
		// in portrait and 20 px in landscape.
		if (isPortrait){
			lpp.bottomMargin = marginSize * 3;
		}
		else{
			lpp.bottomMargin = marginSize * 2;
		}
		lpp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(confirmPasswordLayout, lpp);

		//简单的一个按钮的设置
		confirm = new Button(mContext);
		confirm.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_confirm_btn"));
		// width and height are reused here and recomputed from the button tables, so the button
		// can differ in size from the inputs.
		width = (int) (mWidth*Constant.ViewSize.EFUN_COMMON_CONFIRM_BTN_WIDTH[index]);
		height = (int) (width*Constant.ViewSize.CONFIRM_COMMON_CONFIRM_BTN_HEIGHT[index]);
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(width,height);
		cp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(confirm, cp);
	}

	@Override
	public BaseTitleView getTitleView() {
		// Each call builds a new title view. Its size methods read the outer mHeight and index at
		// the time they are called.
		return new BaseTitleView(mContext) {
			
			int width = 0;
			int height = 0;
			
			@Override
			public String titleName() {
				return "efun_ui_title_reset";
			}
			
			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight*Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height*Constant.ViewSize.TITLE_RESETPASSWORD_WIDTH[index]);
				return new int[]{width,height};
			}
			
			@Override
			public int[] getSetSize() {
				// This returns {0, 0}, matching hasSetButton returning false.
				return new int[2];
			}
			@Override
			public int[] getBackSize() {
				height = (int) (mHeight*Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				// The back button is 1.7 times as wide as it is tall. A height of 40 gives a width
				// of 68.
				width = (int) (height*1.7);
				return new int[]{width,height};
			}
			
			@Override
			public boolean hasSetButton() {
				return false;
			}
		};
	}

	/**
	 * The array is always in the order account, old password, new password, confirmation, and
	 * callers read it by position. The values are passed on as the input views return them, with
	 * no checks here.
	 */
	public String[] getTextContent(){
		String account = accountLayout.getEditTextContent();
		String oldP = oldPasswordLayout.getEditTextContent();
		String newP = newPasswordLayout.getEditTextContent();
		String conP = confirmPasswordLayout.getEditTextContent();
		String[] s = {account,oldP,newP,conP};
		return s;
	}

	/**
	 * No click listener is set in this class, so the caller must attach one to this button.
	 */
	public Button getConfirmBtn(){
		return confirm;
	}

	/**
	 * This fills the account field in advance, for example with a known user name.
	 */
	public void setAccount(String account) {
		accountLayout.setContent(account);
	}
}
