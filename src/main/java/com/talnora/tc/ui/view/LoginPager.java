/*
 * Builds the login page as a fixed stack of views in the inherited container: account field,
 * password view, confirm button, underlined retrieve text, an underlined caption and a row of
 * third-party login icons. Every size scales from the width passed to the constructor, so the
 * whole layout is settled once, in initLogin, during construction. Callers reach the widgets
 * through the getters to attach listeners. They read the typed pair with getContent, prefill it
 * with setContent, and call refreshLogin to hide icons whose ThirdPlatformControl flag is no
 * longer 0.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.control.ThirdPlatformControl;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseTitleView;
import com.talnora.tc.ui.view.base.EfunSingleLineEyeInputView;

public class LoginPager extends BaseFrameLayout {

    private EditText account;
    private EfunSingleLineEyeInputView password;
    private TextView retrieve;
    private Button confirm;
    private ImageView free;
    private ImageView fb;
    private ImageView google;
    private ImageView baha;

    public TextView getRetrieve() {
        return retrieve;
    }

    private int pWidth;
    public LoginPager(Context context,int width) {
        super(context);
        // Must be set before initLogin runs, because every height and icon size there multiplies
        // pWidth; a width of 0 makes each computed size 0.
        pWidth=width;
        initLogin();
    }

    private void initLogin(){
        // Row height for both input fields is pWidth times a ratio that the inherited index picks
        // from the size table; for example, a ratio of 0.15 at a pWidth of 500 gives 75.
        int height=(int) (pWidth*Constant.ViewSize.EFUN_INPUT_REGISTER_HEIGHT[index]);
        account=new EditText(mContext);
        account.setSingleLine(true);
        account.setPadding(15, 0, 15, 0);
        account.setHint(EfunResourceUtil.findStringByName(mContext, "hint_account"));
        account.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_singleline_input_shape_top_rouond"));
        // IME_ACTION_NEXT moves focus on from the account field, while the password view below is
        // given IME_ACTION_DONE so the keyboard's action ends input.
        account.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setTextSize(account);

        // The anonymous subclass supplies the hint resource name and the IME action, and the view
        // gets the same pWidth and row height as the account field.
        password=new EfunSingleLineEyeInputView(mContext,pWidth,height){

            @Override
            protected String getHintText() {
                return "hint_password";
            }
            @Override
            protected int getImeOptions(){
                return EditorInfo.IME_ACTION_DONE;
            }
        };
        // Both fields share this params object, so they get the same height and the -2 bottom
        // margin, which pulls the following view up 2 pixels so adjacent borders overlap.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.gravity=Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin=-2;
        mContainerLayout.addView(account,lp);
        mContainerLayout.addView(password,lp);

        // The confirm button is 18% of pWidth tall, for example 90 at a pWidth of 500; reusing
        // height is harmless because the fields above already hold their value in lp.
        height=(int) (pWidth*0.18);
        confirm=new Button(mContext);
        confirm.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_confiem_btn"));
        LinearLayout.LayoutParams confirmp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mContainerLayout.addView(confirm, confirmp);

        retrieve=new TextView(mContext);
        retrieve.setText(EfunResourceUtil.findStringByName(mContext, "hint_find_password"));
        retrieve.setTextColor(Color.GRAY);
        // The float overload of setTextSize uses sp units, so phones get 14sp and other devices
        // 18sp.
        retrieve.setTextSize(isPhone?14:18);
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // the flag to the existing ones.
        retrieve.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams retrieve_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retrieve_params.topMargin=marginSize/2;
        retrieve_params.gravity=Gravity.RIGHT;
        mContainerLayout.addView(retrieve, retrieve_params);

        TextView third_login = new TextView(mContext);
        third_login.setText(EfunResourceUtil.findStringByName(mContext, "hint_other_login"));
        third_login.setTextColor(Color.GRAY);
        third_login.setTextSize(isPhone?16:20);
        third_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams third_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        third_params.topMargin = marginSize/2;
        third_params.bottomMargin = marginSize/2;
        third_params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(third_login, third_params);

        // A new LinearLayout is horizontal by default, so the icons sit side by side in one row.
        LinearLayout thirdbtn_layout = new LinearLayout(mContext);
        free=new ImageView(mContext);
        free.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_free"));
        fb=new ImageView(mContext);
        fb.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_fb"));
        google=new ImageView(mContext);
        google.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_google"));
        baha=new ImageView(mContext);
        baha.setImageResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_login_baha"));
        // Icons are square, with a side of pWidth times the table ratio; for example, a ratio of
        // 0.12 at a pWidth of 500 gives 60 by 60.
        int iWidth=(int) (pWidth * Constant.ViewSize.EFUN_THIRD_LOGO_WIDTH[index]);
        int iHeight = iWidth;
        // The shared params have weight 1, so any spare row width is split evenly between the
        // square icons.
        LinearLayout.LayoutParams imagep=new LinearLayout.LayoutParams(iWidth, iHeight, 1.0f);
        imagep.gravity=Gravity.CENTER_HORIZONTAL;
        // Each icon joins the row only when its flag equals 0, in the order free, fb, baha,
        // google. With a non-zero flag the view is still built but left outside the layout.
        if(ThirdPlatformControl.instance().getIsMacBtnVisible()==0){
            thirdbtn_layout.addView(free, imagep);
        }
        if(ThirdPlatformControl.instance().getIsFacebookBtnVisible()==0){
            thirdbtn_layout.addView(fb, imagep);
        }
        if(ThirdPlatformControl.instance().getIsBahaBtnVisible()==0){
            thirdbtn_layout.addView(baha, imagep);
        }
        if(ThirdPlatformControl.instance().getIsGoogleBtnVisible()==0){
            // google gets its own params with the same height but a width of iHeight times its own
            // ratio, so it can be wider than the square icons.
            int google_width = (int) (iHeight * Constant.ViewSize.THIRD_LOGIN_BUTTON_GOOGLE_WIDTH[index]);
            LinearLayout.LayoutParams googlep = new LinearLayout.LayoutParams(google_width, iHeight, 1.0f);
            thirdbtn_layout.addView(google, googlep);
        }
        // The row is exactly pWidth wide and one icon tall.
        mContainerLayout.addView(thirdbtn_layout, pWidth, iHeight);
    }

    public BaseTitleView getTitleView() {
        return null;
    }

    public Button getLoginConfirm() {
        return confirm;
    }

    public ImageView getFree() {
        return free;
    }

    public ImageView getFb() {
        return fb;
    }

    public ImageView getGoogle() {
        return google;
    }

    public ImageView getBaha() {
        return baha;
    }

    public EditText getAccount() {
        return account;
    }

    public EfunSingleLineEyeInputView getPassword() {
        return password;
    }

    /**
     * Expects at least two entries, the account at 0 and the password at 1. A shorter array throws
     * ArrayIndexOutOfBoundsException and a null array throws NullPointerException; the null checks
     * guard only the views.
     */
    public void setContent(String[] s) {
        if(account!=null){
            account.setText(s[0]);
        }
        if(password!=null){
            password.setContent(s[1]);
        }
    }

    /**
     * Only hides: an icon whose flag is now non-zero becomes GONE. Nothing here shows an icon
     * again or adds one skipped at construction.
     */
    public void refreshLogin(){
        if(ThirdPlatformControl.instance().getIsMacBtnVisible()!=0) free.setVisibility(View.GONE);
        if(ThirdPlatformControl.instance().getIsFacebookBtnVisible()!=0) fb.setVisibility(View.GONE);
        if(ThirdPlatformControl.instance().getIsGoogleBtnVisible()!=0) google.setVisibility(View.GONE);
        if(ThirdPlatformControl.instance().getIsBahaBtnVisible()!=0) baha.setVisibility(View.GONE);
    }

    /**
     * Besides the size, this also sets black text and a grey hint; the fixed 15 is in sp, so it
     * follows the user's font scale.
     */
    private void setTextSize(EditText editText) {
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
    }

    /**
     * Returns {account, password}, the same order that setContent reads.
     */
    public String[] getContent() {
        String acc=account.getEditableText().toString();
        String pw=password.getEditTextContent();
        String[] s={acc, pw};

        return s;
    }

}
