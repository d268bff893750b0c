// Stand-in for the Efun SDK's facade. The login opens the project's own login screens
// (AutoLoginActivity when a login was saved, else PageContainer) and hands the entity's listener to
// the login module. Pay, ads, customer service and the floating platform panel are services that
// cannot be had here: this records what they were given, and pay takes no money (nothing is paid).
package com.talnora.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.talnora.sdk.entrance.entity.EfunCustomerServiceEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.AutoLoginActivity;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

public class EfunSDK {
    private static final String TAG = "EfunSDK";
    private static final EfunSDK INSTANCE = new EfunSDK();

    /** What the services were given: the channel, the ads asked, the last entities, the panel shown. */
    public String channelType;
    public int adsAsked;
    public EfunPayEntity lastPay;
    public EfunPlatformEntity platform;
    public EfunCustomerServiceEntity lastCustomerService;

    public static EfunSDK getInstance() {
        return INSTANCE;
    }

    public void efunChannelType(Activity activity, String channelType) {
        this.channelType = channelType;
    }

    public void efunAds(Activity activity) {
        adsAsked++;
        Log.d(TAG, "ads asked");
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        SdkManager.setLoginListener(entity.getEfunCallBack());
        boolean saved = !EfunUiHelper.getLoginType(activity).isEmpty();
        activity.startActivity(new Intent(activity, saved ? AutoLoginActivity.class : PageContainer.class));
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        lastPay = entity;
        Log.d(TAG, "pay " + entity.getProductId() + ": unpaid");
    }

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        platform = entity;
    }

    public void efunDestoryPlatform(Activity activity) {
        platform = null;
    }

    public void efunCustomerService(Activity activity, EfunCustomerServiceEntity entity) {
        lastCustomerService = entity;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        platform = null;
    }
}
