// Stand-in for the login SDK's login result: the code ("1000" logged in, "1101" left the login
// screens), and for a login the user id, its sign and timestamp, and the Facebook id of a Facebook
// login.
package com.talnora.platform.login.comm.bean;

public class LoginParameters {
    private String code;
    private long userId;
    private String sign;
    private long timestamp;
    private String fbId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
}
