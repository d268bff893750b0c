/*
 * Abstract frame holding a single-line text field of w by h. Unless hasEye() returns false, a
 * checkbox eye sits over the field's right edge and toggles between plain text and the subclass's
 * input type. Everything is built once in init(), from hooks for the background, the hint resource
 * name, the IME action and the input type. The context is cast to Activity for the screen checks,
 * so it has to be an Activity.
 */
package com.talnora.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.tc.util.res.drawable.EfunUiScreenUtil;

public abstract class EfunSingleLineEyeInputView extends FrameLayout {
    private int pWidth;
    private int pHeight;
    private Context context;
    private EditText input;
    private CheckBox eye;

    /**
     * init() runs inside this constructor, so subclass overrides of the get…() methods are called
     * before subclass fields are set.
     */
    public EfunSingleLineEyeInputView(Context context, int w, int h) {
        super(context);
        this.context = context;
        pWidth = w;
        pHeight = h;
        init();
    }

    private void init(){
        // Same eye proportions as the label-and-field row: pHeight 100 gives a 64 by 40 eye.
        int eyeHeighe = (int) (pHeight / 2.5);
        int eyeWidth = (int) (eyeHeighe * 1.6);
        input = new EditText(context);
        input.setSingleLine(true);

        input.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, getInputBgName()));
        // Right padding of twice the eye width keeps typed text from running under the eye.
        input.setPadding(15,0,eyeWidth*2,0);
        input.setImeOptions(getImeOptions());
        input.setInputType(getInputType());
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.GRAY);
        // getHintText() returns a string resource name, not the hint text itself.
        input.setHint(EfunResourceUtil.findStringByName(context,getHintText()));
        // Both branches set 15sp, so the text size does not change with the screen, but the two
        // screen checks still run and still need an Activity.
        if (EfunUiScreenUtil.isPhone((Activity) context) && EfunUiScreenUtil.isPortrait((Activity) context)) {
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else {
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }
        LayoutParams inputP = new LayoutParams(pWidth,pHeight);
        addView(input,inputP);


        if (hasEye()) {
            eye = new CheckBox(context);
            eye.setButtonDrawable(new BitmapDrawable());
            // The eye drawable is fixed here rather than supplied by a hook.
            eye.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "efun_ui_eye_selector"));
            LayoutParams eyeP = new LayoutParams(eyeWidth, eyeHeighe);
            eyeP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            eyeP.rightMargin = 20;

            // Added after the field, so the eye is drawn on top of it within the frame.
            addView(eye,eyeP);

            // Unchecked restores getInputType(), so a subclass gets its own input type back after
            // the text has been revealed.
            eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.v("efun", "眼睛 --》 " + isChecked);
                    // A new CheckBox starts unchecked, so the field first uses getInputType() and
                    // the first tap reveals plain text.
                    if (isChecked) {
                        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    } else {
                        input.setInputType(getInputType());
                    }
                }
            });
        }

    }

    /**
     * 输入框背景的形状
     * @return
     */
    protected String getInputBgName(){
        return "efun_ui_singleline_input_shape_no_rouond";
    }
    protected abstract String getHintText();
    protected boolean hasEye(){
        return true;
    }

    /**
     * 设置键盘状态 事件
     * @return
     */
    protected int getImeOptions(){
        return EditorInfo.IME_ACTION_NEXT;
    }

    public  String getEditTextContent(){
        // input is created in the constructor, so it is set whenever callers can reach this.
        return input.getText().toString();
    }
    /**
     * 设置input输入类型
     * @return
     */
    protected int getInputType(){
        // Password text by default; the eye's unchecked branch returns to whatever this returns.
        return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
    }

    public void setContent(String s){
        // The null check only matters if this runs before init() has created the field.
        if (input != null) {
            input.setText(s);
        }
    }
}
