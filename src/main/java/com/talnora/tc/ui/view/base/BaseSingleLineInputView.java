/*
 * Abstract horizontal row with a right-aligned label and a single-line text field, plus an
 * optional checkbox eye over the field's right edge that switches the field between plain and
 * password text. Both constructors store the label, size, IME action and input type before calling
 * init(). The shorter constructor defaults to IME_ACTION_NEXT and plain text. Subclasses choose
 * the field background, the eye drawable and whether an eye appears through the three protected
 * hooks. Callers read and write the text through getEditTextContent() and setContent().
 */
package com.talnora.tc.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;

public abstract class BaseSingleLineInputView extends BaseLinearLayout {
    private String title;
    private EditText et;
    private CheckBox eye;
    private int pWidth;
    private int pHeight;

    private int imeOptions;
    private int inputType;

    public BaseSingleLineInputView(Context context, String text, int width, int height) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        title = text;
        pWidth = width;
        pHeight = height;
        imeOptions = EditorInfo.IME_ACTION_NEXT;
        inputType = EditorInfo.TYPE_CLASS_TEXT;
        init();
    }

    public BaseSingleLineInputView(Context context, String text, int width, int height, int imeOptions, int inputType) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        title = text;
        pWidth = width;
        pHeight = height;
        this.imeOptions = imeOptions;
        this.inputType = inputType;
        init();
    }

    private void init() {
        // The label takes 25% and the field 65% of pWidth, leaving the rest for the label's
        // margin; pWidth 400 gives 100 and 260 pixels.
        int tWidth = (int) (pWidth * 0.25);
        int eWidth = (int) (pWidth * 0.65);
        LinearLayout singleLineInputLayout = new LinearLayout(mContext);


        TextView tv = new TextView(mContext);
        tv.setText(title);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(isPhone ? 16 : 20);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(tWidth, pHeight);
        tvp.rightMargin = marginSize / 2;
        singleLineInputLayout.addView(tv, tvp);

        FrameLayout eyeInupt = new FrameLayout(mContext);
        // The field's frame is 2 pixels shorter than the row.
        FrameLayout.LayoutParams inputP = new FrameLayout.LayoutParams(eWidth, pHeight-2);

        et = new EditText(mContext);
        et.setTextColor(Color.BLACK);
        et.setSingleLine(true);
        et.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, getShapeName()));
        // Half a margin of padding on each side keeps text off the rounded edges, with 1 pixel at
        // the bottom.
        et.setPadding(marginSize / 2, 0, marginSize / 2, 1);
        et.setImeOptions(imeOptions);
        et.setInputType(inputType);
        LinearLayout.LayoutParams etp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        etp.gravity = Gravity.CENTER_VERTICAL;
        eyeInupt.addView(et, etp);

        // hasEye(), getShapeName() and getEyeName() run from the constructor. Subclass overrides therefore run
        // before the subclass's own fields are assigned, and must not rely on them.
        if(hasEye()) {
            // The eye height is pHeight / 2.5 and its width 1.6 times that; pHeight 100 gives a 64
            // by 40 eye.
            int eyeHeighe = (int) (pHeight / 2.5);
            int eyeWidth = (int) (eyeHeighe * 1.6);
            eye = new CheckBox(mContext);
            // An empty drawable replaces the standard checkbox mark, so only the background
            // selector shows the eye's state.
            eye.setButtonDrawable(new BitmapDrawable());
            eye.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mContext, getEyeName()));
            FrameLayout.LayoutParams eyeP = new FrameLayout.LayoutParams(eyeWidth, eyeHeighe);
            eyeP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            eyeP.rightMargin = 20;
            // The eye starts checked when the text starts plain.
            eye.setChecked(inputType == EditorInfo.TYPE_CLASS_TEXT);

            eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.v("efun", "眼睛 --》 " + isChecked);
                    // Unchecking always switches to password text, whatever inputType the
                    // constructor received.
                    if (isChecked) {
                        et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    } else {
                        et.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });

            eyeInupt.addView(eye, eyeP);
        }

        singleLineInputLayout.addView(eyeInupt, inputP);
        // The whole row is added at pWidth by pHeight.
        addView(singleLineInputLayout, pWidth, pHeight);
    }

    public String getEditTextContent() {
        // et is created in init() during construction, so it is set by the time callers can reach
        // this.
        return et.getText().toString();
    }

    public void setContent(String s){
        et.setText(s);
    }

    /**
     * 输入框背景的形状
     * @return
     */
    protected String getShapeName(){
        return "efun_ui_singleline_input_shape";
    }

    protected boolean hasEye(){
        return true;
    }

    protected String getEyeName(){
        return "efun_ui_eye_selector";
    }
}
