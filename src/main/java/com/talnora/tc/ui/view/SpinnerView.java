/*
 * Provides a phone-number entry made of an area label and a number box side by side. Tapping the
 * label opens a dialog list of area names, and picking an entry stores its index. getPositionData
 * later maps that index to the area code in a parallel array. Both arrays start from string-array
 * resources and are replaced by the entries from an asynchronous request when it answers with code
 * "1000". The list adapter is rebuilt after every response, and each dialog reads the adapter
 * current when it opens.
 */
package com.talnora.tc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.tc.command.EfunDataCmd;
import com.talnora.tc.ui.view.base.BaseLinearLayout;
import com.talnora.tc.util.res.drawable.EfunDynamicHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpinnerView extends BaseLinearLayout {


    /**
     * Area codes, parallel to diqu, so index i of each refers to the same area. Codes that come
     * from the response end with "-".
     */
    private String[] quhao =null;
    private String[] diqu =null;
    /**
     * This view's chosen index: 0, the first area, until the user picks one.
     */
    private int mPosition = 0;
    private EditText inputPN;
    private TextView text;
    private SpinnerAdapter adapter;
    private int pWidth;
    private int pHeight;
    private String areaBg;
    private String inputBg;
    private boolean isFullWidth;
    private String phone_hint;

    /**
     * area and input are drawable names for the label and number box, phone_hint is the string
     * name of the number hint, and isFullW decides whether the row uses all of pW or 65% of it.
     */
    public SpinnerView(Context context, int pW, int pH,
                       String area, String input,boolean isFullW, String phone_hint){
        super(context);
        pWidth = pW;
        pHeight = pH;
        areaBg =  area;
        inputBg = input;
        isFullWidth =isFullW;
        this.phone_hint = phone_hint;
        initView(context);
    }

    public SpinnerView(Context context,int pW,int pH){
        // These are the defaults used by RetrievePasswordView: the row width is 65% of pW.
        this(context,pW,pH,"efun_ui_country_bg","efun_ui_number_bg",false,"hint_number");
    }

    private void initView(final Context context){
        // set the widths of main layout
        int sInputWidth;
        // For example, pW 800 gives 800 when full width and 520 otherwise.
        if(isFullWidth){
            sInputWidth = pWidth;
        }
        else{
            sInputWidth = (int)(pWidth*0.65);
        }
        diqu = getResources().getStringArray(EfunResourceUtil.findArrayIdByName(mContext,
                "phone_area_name"));// 地区
        quhao = getResources().getStringArray(EfunResourceUtil.findArrayIdByName(mContext,
                "phone_area_num"));// 电话区号
        // The adapter is first built from the resource names so the list works before any response
        // arrives.
        adapter = new SpinnerAdapter(context, android.R.layout.simple_list_item_1, diqu);

        //加入地区手机加载
        //发送请求获得区域
        EfunDataCmd cmd = new EfunDataCmd(context);
        cmd.setPreferedUrl(EfunDynamicHelper.getEfunPlatformPreferredUrl(mContext));
        cmd.setCallback (new EfunCommandCallBack(){
            @Override
            public void cmdCallBack(EfunCommand command) {
                String result = command.getResponse();
                if(!EfunStringUtil.isEmpty(result)){
                    EfunLogUtil.logI("獲取手機區域 : "+result);
                    try {
                        // Only the JSONObject constructor can throw here, since the opt calls
                        // return defaults. A body that is not JSON leaves both arrays as they
                        // were.
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code", "");
                        String message = jsonObject.optString("message", "");
                        EfunLogUtil.logI("code: " + code + "    message:" + message);
                        if (code.equals("1000")) {
                            JSONArray results = jsonObject.optJSONArray("result");
                            if (results != null) {
                                int count = results.length();
                                // Both arrays are replaced together with the same length, which
                                // keeps them parallel. An entry that is not an object leaves null
                                // slots in both arrays at that index.
                                quhao = new String[count];
                                diqu = new String[count];
                                for (int i = 0; i < count; i++) {
                                    JSONObject object = results.optJSONObject(i);
                                    if (object != null) {
                                        String key = object.optString("key");
                                        String value = object.optString("value");
                                        quhao[i] = key+"-";
                                        diqu[i] = value;
                                        EfunLogUtil.logI("quhao---> "+quhao[i].toString());
                                        EfunLogUtil.logI("diqu---> " + diqu[i].toString());
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Built even for an empty or rejected response, in which case it uses the resource
                // names, as it does before any response arrives.
                adapter = new SpinnerAdapter(context,
                        android.R.layout.simple_list_item_1, diqu);
            }
        });

        // The request starts before the views are built. Until it answers, the list and codes come
        // from resources, and mPosition is not reset when the arrays change.
        EfunCommandExecute.getInstance().asynExecute(mContext,cmd);
        LinearLayout newView = new LinearLayout(context);
        LinearLayout.LayoutParams newViewP = new LinearLayout.LayoutParams(sInputWidth, pHeight);
        newView.setOrientation(LinearLayout.HORIZONTAL);

        text = new TextView(context);
        text.setText(EfunResourceUtil.findStringByName(context, "default_country"));
        text.setPadding(marginSize/2, 0, marginSize/2, 1);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(Color.GRAY);
        // Sizes given in sp scale with the user's font setting, unlike the adapter's row text.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setSingleLine(true);

        text.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, areaBg));


        inputPN = new EditText(context);
        inputPN.setHint(EfunResourceUtil.findStringByName(context, phone_hint));
        inputPN.setTextColor(Color.BLACK);
        inputPN.setHintTextColor(Color.LTGRAY);
        inputPN.setGravity(Gravity.CENTER_VERTICAL);
        inputPN.setPadding(marginSize/2, 0, marginSize/2, 1);
        inputPN.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputPN.setSingleLine(true);
        inputPN.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        inputPN.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, inputBg));

        //取total的2/5
        LinearLayout.LayoutParams spinnerP = new LinearLayout.LayoutParams((int)(sInputWidth * 0.4), pHeight);
        spinnerP.gravity = Gravity.CENTER_VERTICAL;

        //取total的3/5，+-2是占的线
        LinearLayout.LayoutParams inputP = new LinearLayout.LayoutParams((int)(sInputWidth * 0.6)+2, pHeight);
        inputP.leftMargin = -2;
        inputP.gravity = Gravity.CENTER_VERTICAL;

        newView.addView(text, spinnerP);
        newView.addView(inputPN, inputP);

        addView(newView, newViewP);

        final int listWidth = sInputWidth;
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View   v) {
                // A new dialog and list are built on each tap, so the list always uses the latest
                // adapter.
                final Dialog dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ListView list = new ListView(context);
                list.setAdapter(adapter);
                LinearLayout.LayoutParams listP = new LinearLayout.LayoutParams(listWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                dialog.addContentView(list, listP);
                dialog.show();
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View   view,
                                            int position, long id) {
                        // The label is updated only when the index exists in diqu and its name is
                        // non-empty.
                        if(diqu != null){
                            if(diqu.length > position &&
                                    !TextUtils.isEmpty(diqu[position])){

                                text.setText(diqu[position]);
                            }
                        }

                        // The index is stored even when the label was left unchanged, and
                        // getPositionData checks it against quhao's bounds.
                        mPosition = position ;
                        EfunLogUtil.logI("mPosition----->"+mPosition);
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * This returns "" when either array is null, when mPosition is beyond the codes, or when the
     * code there is empty. Otherwise it returns the stored code, including any "-" suffix.
     */
    public String getPositionData(){
        String s = "";
        if(diqu != null && quhao != null){
            if(quhao.length > mPosition &&
                    !TextUtils.isEmpty(quhao[mPosition])){
                EfunLogUtil.logI("quhao----->"+quhao[mPosition]);
                s =  quhao[mPosition];
            }
        }
        return s;
    }

    public String getEditTextString(){
        return inputPN.getText().toString();
    }

    private class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * This holds the same array passed to the superclass, so getView reads the names in the
         * adapter's order.
         */
        String[] items     = new String[] {};

        public SpinnerAdapter(final Context context,
                              final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        /**
         * Each call builds a fresh row and does not reuse convertView. The row height is 120 px in
         * portrait and 100 px in landscape, and the text size is 15 on phones and 18 otherwise.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LinearLayout lo = new LinearLayout(mContext);
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams tvParam;
            if (isPortrait){
                tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
            }
            else{
                tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
            }

            lo.addView(tv, tvParam);
            tv.setText(items[position]);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(context, "efun_ui_list_pressed"));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(isPhone?15:18);
            return lo;
        }
    }

}
