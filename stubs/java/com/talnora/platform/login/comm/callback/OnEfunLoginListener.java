// Stand-in for the login SDK's login callback: hears how the login screens ended.
package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

public interface OnEfunLoginListener {
    void onFinishLoginProcess(LoginParameters params);
}
