/*
 * Builds the retrieve-password form: a hint, an account field, a switch that chooses between an
 * email box and a phone entry, a confirm button, and two notices. The last notice ends in an
 * image. Only one of the email box and the SpinnerView is visible at a time, and the switch's
 * change listener keeps them in line with its state. getTextContent reads that same switch state
 * to decide which contact value to return and tags the result with FLAG_PHONE or FLAG_EMAIL. All
 * sizes scale from the inherited screen width and height through the constant tables at the
 * inherited index.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

public class RetrievePasswordView  extends BaseFrameLayout{

	/**
	 * These two flags are the fourth element of getTextContent's result and tell the caller which
	 * contact slot is filled.
	 */
	public static final String FLAG_EMAIL = "FLAG_EMAIL";
	public static final String FLAG_PHONE = "FLAG_PHONE";

	private BaseSingleLineInputView account;
	private EditText emailEt;
	private SpinnerView spinner;
	/**
	 * State true means phone and false means email. The initial display, the change listener and
	 * getTextContent all read it this way.
	 */
	private EfunWiperSwitch wiperSwitch;//wipe style switch
	private Button confirm;
	private TextView notiv2;//底部最后提示


	public RetrievePasswordView(Context context) {
		super(context);
		init();
	}

	public RetrievePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		//输入框宽度
		int width = (int) (mWidth * Constant.ViewSize.EFUN_COMMON_INPUT_LAYOUT_WIDTH[index]);
		//输入框高度
		int height = (int) (width *Constant.ViewSize.INUPT_HEIGHT[index]);

		// 提示文字位置
		int titleWidth ;
		// In portrait the text blocks are as wide as the inputs. In landscape they take 80% of the
		// screen width, for example 800 px of 1000.
		if(isPortrait){
			titleWidth = width;
		}
		else{
			titleWidth = (int) (mWidth*0.8);
		}
		// The four branches cover every combination of the two booleans, so one of them always
		// replaces the initial 0.
		int textSize = 0;
		//手机，竖屏
		if(isPhone && isPortrait){
			textSize = 14;
		}
		//非手机，竖屏
		else if(!isPhone && isPortrait){
			textSize = 18;
		}
		//手机，横屏
		else if(isPhone && !isPortrait){
			textSize = 12;
		}
		//非手机，横屏
		else if(!isPhone && !isPortrait){
			textSize = 16;
		}
		//第一段提示
		String title = EfunResourceUtil.findStringByName(mContext, "hint_title");
		TextView titlev = new TextView(mContext);
		titlev.setText(title);
		titlev.setTextColor(Color.GRAY);
		titlev.setTextSize(textSize);
		titlev.setSingleLine(false);
		titlev.setGravity(Gravity.LEFT);
		// This params object is reused for the hint and both notices, so all three share the same
		// width, centring and bottom gap.
		LinearLayout.LayoutParams contentp = new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentp.gravity = Gravity.CENTER_HORIZONTAL;
		//第一段文字提示与下面输入框间隔
		contentp.bottomMargin = marginSize;
		mContainerLayout.addView(titlev, contentp);

		//第一个账号输入框
		account = new BaseSingleLineInputView(mContext, EfunResourceUtil.findStringByName(mContext, "hint_account"),width
				,height){
					@Override
					protected boolean hasEye() {
						//不要显示眼睛
						return false;
					}
		};

		//第二个选择框
		//total layout place chooseImag and spinner horizontal
		int tWidth = (int)(width*0.25);
		//EditText width
		int eWidth = (int)(width*0.65);
		int wsWidth = (int)(mWidth*Constant.ViewSize.WIPERSWITCH_WIDTH[index]);
		// The switch height is 46% of its width, so a width of 100 gives a height of 46.
		int wsHwight = (int)(wsWidth*0.46);

		// The left padding pushes the switch to the right edge of its cell, and the top padding
		// centres it vertically. With height 80 and a switch height of 46, top is 17.
		int left = (tWidth - wsWidth);
		int top = (height-wsHwight)/2;
		LinearLayout chooseLayout = new LinearLayout(mContext);
		LinearLayout switchLayout = new LinearLayout(mContext);
		switchLayout.setPadding(left, top, 0,0);
		wiperSwitch = new EfunWiperSwitch(mContext,wsWidth,wsHwight);
		LinearLayout.LayoutParams wiperSwitchp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		switchLayout.addView(wiperSwitch,wiperSwitchp);

		LinearLayout.LayoutParams switchLayoutp = new LinearLayout.LayoutParams(tWidth, height);
		switchLayoutp.rightMargin = marginSize/2;
		switchLayoutp.gravity = Gravity.CENTER_VERTICAL;
		chooseLayout.addView(switchLayout, switchLayoutp);


		//换成EditText
		emailEt = new EditText(mContext);
		emailEt.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_singleline_input_shape"));
		emailEt.setSingleLine(true);
		emailEt.setPadding(marginSize/2, 0, marginSize/2, 1);
		emailEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailEt.setTextColor(Color.BLACK);
		emailEt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// The box is 2 px shorter than the row so it sits inside the row's height, centred
		// vertically.
		LinearLayout.LayoutParams etp = new LinearLayout.LayoutParams(eWidth,height-2);
		etp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		chooseLayout.addView(emailEt, etp);

		// The spinner receives the full input width and applies its own share of it internally. It
		// is added to the same row as the email box and fills that slot when the box is hidden.
		spinner = new SpinnerView(mContext, width, height);
		chooseLayout.addView(spinner);

		//初始化显示
		if (wiperSwitch.getState()) {
			emailEt.setVisibility(View.GONE);
		}
		else{
			spinner.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
		//输入框之间的间隔
		lp.bottomMargin = marginSize;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(account, lp);
		// The switch row shares the account field's params, so both have the same size and gap.
		mContainerLayout.addView(chooseLayout, lp);

		wiperSwitch.setOnChangedListener(new EfunWiperSwitch.OnChangedListener() {//set wipe switch change event listener

			@Override
			public void OnChanged(EfunWiperSwitch wiperSwitch, boolean checkState) {
				if(!checkState){
					emailEt.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
				}
				else{
					emailEt.setVisibility(View.GONE);
					spinner.setVisibility(View.VISIBLE);
				}

			}
		}
				);


		//简单的一个按钮的设置
		confirm = new Button(mContext);
		confirm.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_confirm_btn"));
		width = (int) (mWidth*Constant.ViewSize.EFUN_COMMON_CONFIRM_BTN_WIDTH[index]);
		height = (int) (width*Constant.ViewSize.CONFIRM_COMMON_CONFIRM_BTN_HEIGHT[index]);
		LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(width,height);
		cp.gravity = Gravity.CENTER_HORIZONTAL;

		width = (int) (mWidth*Constant.ViewSize.EFUN_COMMON_CONFIRM_BTN_WIDTH[index]);
		height = (int) (width*Constant.ViewSize.CONFIRM_COMMON_CONFIRM_BTN_HEIGHT[index]);
		// cp1 is the params object actually attached to the button. In portrait the button gets a
		// gap of twice marginSize above and below; in landscape it gets a single gap below only.
		LinearLayout.LayoutParams cp1 = new LinearLayout.LayoutParams(width,height);
		cp1.gravity = Gravity.CENTER_HORIZONTAL;

		if (isPortrait){
			cp1.topMargin = marginSize * 2;
			cp1.bottomMargin = marginSize * 2;
		}
		else{
			cp1.bottomMargin = marginSize;
		}

		mContainerLayout.addView(confirm, cp1);

		//第二个提示文字
		String notice = EfunResourceUtil.findStringByName(mContext, "hint_notice1");
		TextView notiv = new TextView(mContext);
		notiv.setText(notice);
		notiv.setTextColor(Color.GRAY);
		notiv.setTextSize(textSize);
		notiv.setSingleLine(false);
		notiv.setGravity(Gravity.LEFT);

		mContainerLayout.addView(notiv, contentp);

		//第三个提示，末尾8个字符替换为客服图片
		SpannableString notice2 = new SpannableString(EfunResourceUtil.findStringByName(mContext, "hint_notice2"));
		// The span below covers the last 8 characters, so this string must have at least 8
		// characters or the span start is negative.
		int length = notice2.length();
		Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_guest_service"));
		Matrix m = new Matrix();
		//scale need
		int bitmapWidth = (int) (mWidth*Constant.ViewSize.BITMAP_SERVICE_WIDTH[index]);
		// The image height is 41% of its target width. A target width of 200 gives a height of 82.
		int bitmapHeight = (int) (bitmapWidth *0.41);

		// Adding 0.0 forces floating-point division. A 400 px bitmap scaled to 200 px gives a
		// factor of 0.5.
		float xf = (float)(bitmapWidth/(b.getWidth()+0.0));
		float yf = (float)(bitmapHeight/(b.getHeight()+0.0));
		m.setScale(xf, yf);
		Bitmap b1 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
				m, true);
		// The scaled image replaces the last 8 characters of the notice when drawn, while the
		// underlying text stays unchanged.
		notice2.setSpan(new ImageSpan(mContext,b1),
				length-8, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		notiv2 = new TextView(mContext);
		notiv2.setText(notice2);
		notiv2.setTextColor(Color.GRAY);
		notiv2.setTextSize(textSize);
		notiv2.setSingleLine(false);
		notiv2.setGravity(Gravity.LEFT);

		mContainerLayout.addView(notiv2, contentp);
	}

	@Override
	public BaseTitleView getTitleView() {
		// Each call builds a new title view with a back button and no settings button.
		return new BaseTitleView(mContext) {

			int width = 0;
			int height = 0;

			@Override
			public String titleName() {
				return "efun_ui_title_retrieve";
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight*Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				width = (int) (height*Constant.ViewSize.TITLE_RETRIEVEPASSWORD_WIDTH[index]);
				return new int[]{width,height};
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight*Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				// The height and width computed above are stored in the fields, but the returned
				// array is {0, 0}, matching hasSetButton returning false.
				return new int[2];
			}
			@Override
			public int[] getBackSize() {
				height = (int) (mHeight*Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				// The back button is 1.7 times as wide as it is tall, so a height of 40 gives 68.
				width = (int) (height*1.7);
				return new int[]{width,height};
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}
		};
	}

	
	public Button getRetrieveBtn(){
		return confirm;
	}

	/**
	 * The result is always {account, phone, email, flag}, with the unused contact slot set to "".
	 * The phone is the area code followed by the number, for example "12-" and "345" give
	 * "12-345". It stays "" when no number was typed, even if an area is chosen.
	 */
	public String[] getTextContent(){
		String acc = account.getEditTextContent();
		String email = emailEt.getText().toString();
		String areaCode = spinner.getPositionData();
		String phone_noarea = spinner.getEditTextString();
		String phone = "";
		if(!TextUtils.isEmpty(phone_noarea)){
			phone = areaCode+spinner.getEditTextString();
		}
		String[] s;
		if(wiperSwitch.getState()){
			//选中电话
			EfunLogUtil.logI("选中电话"+phone);
			s = new String[]{acc,phone,"",FLAG_PHONE};
		}
		else{
			EfunLogUtil.logI("选中email"+email);
			s = new String[]{acc,"",email,FLAG_EMAIL};
		}
		return s;
	}

	//设置默认提示帐号
	public void setAccount(String account) {
		this.account.setContent(account);
	}


	/**
	 * This exposes the image-bearing notice to callers; no listener is set on it in this class.
	 */
	public TextView getNotiv2() {
		return notiv2;
	}
}
