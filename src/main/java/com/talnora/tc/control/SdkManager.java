/*
 * Sets how the login screens and the member centre talk to the request handler. A Request carries
 * a type, values and an optional listener into sdkRequest; the handler answers that listener and
 * posts a status number to every registered Response, whose Observable observers are then
 * notified. The login listener is static and shared by every manager.
 */
package com.talnora.tc.control;

import android.content.Context;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 登录模块的请求入口：the screens hand a Request to sdkRequest; the result comes back through the
 * request's RequestLinstener and, as a status, to every Response's observers.
 */
public abstract class SdkManager {
    /** The listener the login module reports a finished login, or the leaving of its screens, to. */
    private static OnEfunLoginListener sLoginListener;

    public static void setLoginListener(OnEfunLoginListener listener) {
        // Replaces any listener set before; with null, finished logins go unreported.
        sLoginListener = listener;
    }

    public static OnEfunLoginListener getLoginListener() {
        return sLoginListener;
    }

    public abstract void sdkRequest(Context context, Request request);

    /** Sends the last request again, as after a permission request. */
    public abstract void repeatSdkRequest();

    /**
     * Request types: 10 leave the screens, 20 screens destroyed, 21 ask a register code {phone},
     * 22 register {account, password, phone, code}, 23 Facebook {id}, 24 Google {id}, 25 Baha,
     * 26 guest, 27 retrieve password {account, phone, email, flag}, 28 platform app,
     * 30 Efun account {account, password}; the member centre's 31 change password {account, old,
     * new, confirm}, 32 ask an authentication code {phone}, 33 authenticate {account, password,
     * phone, email, code, flag}. A third-party login without an id uses the saved one.
     */
    public static class Request {
        private int requestType;
        private String[] contentValues;
        private RequestLinstener requestLinstener;

        public interface RequestLinstener {
            void onRequestResult(boolean isSuccess);
        }

        public int getRequestType() {
            return requestType;
        }

        public void setRequestType(int requestType) {
            this.requestType = requestType;
        }

        public String[] getContentValues() {
            return contentValues;
        }

        public void setContentValues(String[] contentValues) {
            this.contentValues = contentValues;
        }

        public RequestLinstener getRequestLinstener() {
            return requestLinstener;
        }

        public void setRequestLinstener(RequestLinstener requestLinstener) {
            this.requestLinstener = requestLinstener;
        }
    }

    /**
     * Statuses: 1 Efun account, 2 guest, 3 Facebook, 5 register, 13 Google, 17 Baha, 27 platform
     * app logged in; 22 register and 29 authentication code sent; 14 Google login failed; 31
     * password changed, 33 authenticated; others a finished page. Every
     * Response made hears every status, until the screens are destroyed.
     */
    public static class Response extends Observable {
        /**
         * Entries are removed only by clear, so each Response stays referenced and keeps hearing
         * posts until then.
         */
        private static final ArrayList<Response> sResponses = new ArrayList<Response>();
        private int status;

        public Response() {
            sResponses.add(this);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
            // Observable notifies only after setChanged, so without it no observer would hear the
            // status. Observers run on the thread that called post.
            setChanged();
            notifyObservers();
        }

        static void post(int status) {
            // Iterating a copy means an observer that makes a new Response, or clears the list,
            // during notification does not break the loop; a Response made that way misses this
            // status.
            for (Response response : sResponses.toArray(new Response[0])) {
                response.setStatus(status);
            }
        }

        static void clear() {
            sResponses.clear();
        }
    }
}
