/*
 * Builds the registration page as a vertical stack in the inherited container. The stack holds an
 * account field, a password view, a SpinnerView for area code and number, a verification-code row
 * pairing an input with a request button, a pre-checked clause checkbox with its text, and a
 * confirm button. Row sizes are fixed during construction from the width passed in, while the
 * checkbox and clause row scale from the inherited mHeight instead. Callers attach listeners
 * through the getters and collect input with getContent, which joins the area code and number into
 * one phone string.
 */
package com.talnora.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.constant.Constant;
import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseTitleView;
import com.talnora.tc.ui.view.base.EfunSingleLineEyeInputView;

public class RegisterPager extends BaseFrameLayout {

    private EditText account;
    private EfunSingleLineEyeInputView password;
    private EditText authEt;
    private CheckBox cb;
    private TextView tv;
    private Button confirm;
    private Button checkNumBtn;
    /**
     * Sets the width of every row here; the constructor assigns it before initRegister reads it.
     */
    private int pWidth;

    public RegisterPager(Context context,int width) {
        super(context);
        pWidth=width;
        initRegister();
    }
    private SpinnerView spinnerView;

    private void initRegister(){
        int height=(int) (pWidth*Constant.ViewSize.EFUN_INPUT_REGISTER_HEIGHT[index]);
        account=new EditText(mContext);
        account.setSingleLine(true);
        account.setPadding(15, 0, 15, 0);
        account.setHint(EfunResourceUtil.findStringByName(mContext, "hint_account"));
        account.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_singleline_input_shape_top_rouond"));
        account.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setTextSize(account);

        // Only the hint is overridden, so the IME action stays whatever
        // EfunSingleLineEyeInputView's own getImeOptions gives, unlike on the login page.
        password=new EfunSingleLineEyeInputView(mContext,pWidth,height){

            @Override
            protected String getHintText() {
                return "hint_password";
            }
        };
        String area_bg="efun_ui_country_register_bg";
        String no_round_bg="efun_ui_singleline_input_shape_no_rouond";
        // Built with the same width and row height as the fields above, so the column lines up.
        spinnerView=new SpinnerView(mContext,pWidth,height,area_bg,no_round_bg,true,"hint_number_register");

        LinearLayout checkNum=new LinearLayout(mContext);
        // The code row splits pWidth 60/40: at a pWidth of 500 the input gets 300 pixels and the
        // button cell 200.
        int authEtWidth = (int) (pWidth*0.6);
        authEt=new EditText(mContext);
        authEt.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_singleline_input_shape_buttom_left_rouond"));
        authEt.setPadding(15, 2, 15, 0);
        setTextSize(authEt);
        authEt.setHint(EfunResourceUtil.findStringByName(mContext,"hint_get_auth"));
        checkNum.addView(authEt,authEtWidth,height);

        int checkNumWidth=(int) (pWidth*0.4);
        LinearLayout checkNumL=new LinearLayout(mContext);
        checkNumL.setGravity(Gravity.CENTER);
        checkNumL.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_singleline_input_shape_buttom_right_rouond"));
        // The cell is 2 pixels wider and has a -2 left margin, so it overlaps the input's right
        // edge by 2 pixels and still ends at pWidth (298 + 202 = 500).
        LinearLayout.LayoutParams checkNumLp=new LinearLayout.LayoutParams(checkNumWidth+2, height);
        checkNumLp.leftMargin=-2;
        checkNum.addView(checkNumL, checkNumLp);
        checkNumBtn=new Button(mContext);
        checkNumBtn.setGravity(Gravity.CENTER);
        checkNumBtn.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_get_auth_btn"));
        checkNumBtn.setPadding(0, 0, 0, 0);

        // The request button is two thirds of the cell wide and 0.29 of that tall, with integer
        // truncation, so a 200 pixel cell gives 133 by 38.
        int cBenWidth=checkNumWidth*2/3;
        int cBtnHeight=(int) (cBenWidth*0.29);
        LinearLayout.LayoutParams cBtnP=new LinearLayout.LayoutParams(cBenWidth,cBtnHeight);
        checkNumL.addView(checkNumBtn, cBtnP);

        // lp gives the account field a plain full-width row. lp2 adds a -2 top margin shared by
        // the password, spinner and code rows, so each overlaps the one above by 2 pixels.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.gravity=Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(account,lp);
        LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp2.topMargin=-2;
        mContainerLayout.addView(password,lp2);
        mContainerLayout.addView(spinnerView,lp2);
        mContainerLayout.addView(checkNum, lp2);

        LinearLayout protocolLayout=new LinearLayout(mContext);
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);
        cb=new CheckBox(mContext);
        // Starts checked, and the empty drawable removes the default box so the background
        // selector draws both states.
        cb.setChecked(true);
        cb.setButtonDrawable(new BitmapDrawable());
        cb.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_protocol_checkbox"));
        // A square whose side is a ratio of mHeight rather than pWidth.
        height=(int) (mHeight*Constant.ViewSize.EFUN_CHECKBOX_HEIGHT[index]);
        int width=height;
        LinearLayout.LayoutParams cblp=new LinearLayout.LayoutParams(width, height);
        cblp.gravity=Gravity.CENTER_VERTICAL;
        protocolLayout.addView(cb, cblp);
        tv=new TextView(mContext);
        tv.setText(EfunResourceUtil.findStringByName(mContext, "hint_read_clause"));
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(isPhone?12:14);
        LinearLayout.LayoutParams tvlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvlp.gravity=Gravity.CENTER_VERTICAL;
        protocolLayout.addView(tv, tvlp);

        // The clause row is 6% of mHeight tall, for example 43 at an mHeight of 720. Portrait puts
        // half a margin below it, landscape a full margin above and below.
        height=(int) (mHeight*0.06);
        LinearLayout.LayoutParams plp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        plp.gravity=Gravity.CENTER;
        if(isPortrait){
            plp.bottomMargin=marginSize/2;
        }else{
            plp.topMargin=marginSize;
            plp.bottomMargin=marginSize;
        }
        mContainerLayout.addView(protocolLayout,plp);

        confirm=new Button(mContext);
        confirm.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_confirm_btn"));
        // The confirm button is 17.8% of pWidth tall, for example 89 at a pWidth of 500.
        height=(int) (pWidth*0.178);
        LinearLayout.LayoutParams rlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mContainerLayout.addView(confirm,rlp);
    }

    public BaseTitleView getTitleView() {
        return null;
    }

    public Button getRegisterConfirm() {
        return confirm;
    }

    public CheckBox getCheckBox(){
        return cb;
    }

    public TextView getProtocal() {
        return tv;
    }

    public Button getCheckNumBtn() {
        return checkNumBtn;
    }

    /**
     * Returns {account, password, phone, code} in that order. phone stays empty when no number is
     * typed, so an area code alone is never returned; otherwise it is the area code joined
     * directly to the number. The log line includes the account, phone and code but not the
     * password.
     */
    public String[] getContent() {
        String acc=account.getEditableText().toString();
        String pw=password.getEditTextContent();
        String phone="";
        String areaCode=spinnerView.getPositionData();
        String phone_noarea=spinnerView.getEditTextString();
        if(!TextUtils.isEmpty(phone_noarea)){
            phone=areaCode+spinnerView.getEditTextString();
        }
        String authCode=authEt.getEditableText().toString();
        String[] s={acc,pw,phone,authCode};
        EfunLogUtil.logI("efun register -- > ", "acc --> "+acc+"  phone --> "+phone+"  yzm --> "+authCode);
        return s;
    }


    /**
     * Same helper as on the login page: black text, a grey hint and a fixed 15sp size.
     */
    private void setTextSize(EditText editText) {
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
    }

}
