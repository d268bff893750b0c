// Stand-in for the Efun SDK's login request: whether to show the notice, and who hears the login.
package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity {
    private boolean showNotice;
    private OnEfunLoginListener efunCallBack;

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    public OnEfunLoginListener getEfunCallBack() {
        return efunCallBack;
    }

    public void setEfunCallBack(OnEfunLoginListener efunCallBack) {
        this.efunCallBack = efunCallBack;
    }
}
