/*
 * Turns each Request into a form post to the platform server's preferred URL plus a path. On the
 * reply it updates the saved login, tells the request's listener and posts a status to every
 * Response. sdkRequest picks the path, fields and status by type; login adds saving the account or
 * third-party id and reporting to the login listener; send builds the EfunRequestCmd and handles
 * the reply. The last context and request are kept so repeatSdkRequest can send them again.
 */
package com.talnora.tc.control;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.PermissionUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.command.EfunRequestCmd;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.util.res.drawable.EfunDynamicHelper;
import com.talnora.tc.util.res.drawable.EfunUiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块的请求处理：does each request against the platform server. A finished login is saved for
 * the auto login, reported to the login listener as code "1000" and posted as its status; a
 * refused one is shown as a toast. A request of a type it does not know is answered as failed.
 */
public class SdkListener extends SdkManager {
    /**
     * The simple-info store that every saved login value goes to; thirdLogin reads ids back from
     * it under the keys idKey gives.
     */
    private static final String DB = "Efun.db";
    private Context lastContext;
    /**
     * Set at the start of every request, types 10 and 20 included, so repeatSdkRequest resends
     * whichever came last.
     */
    private Request lastRequest;

    @Override
    public void repeatSdkRequest() {
        if (lastRequest != null) {
            sdkRequest(lastContext, lastRequest);
        }
    }

    @Override
    public void sdkRequest(final Context context, Request request) {
        lastContext = context;
        lastRequest = request;
        // Each type indexes only the values it needs, so the array must hold at least those the
        // Request documentation lists. Types 10 and 20 read none and may get null.
        final String[] v = request.getContentValues();
        switch (request.getRequestType()) {
            case 10:
                // Code "1101" goes to the login listener only; no request listener is told and no
                // status is posted.
                LoginParameters params = new LoginParameters();
                params.setCode("1101");
                report(params);
                break;
            case 20:
                // Drops every registered Response, so statuses posted afterwards reach no observer
                // until new Responses are made.
                Response.clear();
                break;
            case 21:
                send(context, request, "/phone_code", 22, "phone", v[0]);
                break;
            case 22:
                if (permitted(context, 31)) {
                    // Registers and logs in with one post: the values are account, password, phone
                    // and code. Success saves the account and password for the auto login and
                    // posts status 5.
                    login(context, request, "efun", v[0], v[1], 5,
                            "/register", "account", v[0], "password", v[1], "phone", v[2], "code", v[3]);
                }
                break;
            case 23:
                thirdLogin(context, request, "fb", v, 3);
                break;
            case 24:
                thirdLogin(context, request, "google", v, 13);
                break;
            case 25:
                thirdLogin(context, request, "baha", v, 17);
                break;
            case 26:
                thirdLogin(context, request, "mac", v, 2);
                break;
            case 27:
                // The fourth value, the flag, is not sent; success posts status 11.
                send(context, request, "/retrieve_password", 11, "account", v[0], "phone", v[1], "email", v[2]);
                break;
            case 28:
                thirdLogin(context, request, "eapp", v, 27);
                break;
            case 31:
                send(context, request, "/change_password", 31, new Answer() {
                    @Override
                    public void onSuccess(JSONObject reply) {
                        // Nothing is logged in by a password change, so only the saved password is
                        // touched. It is replaced by the new password v[2], and only when the
                        // changed account is the saved one, so the auto login keeps working.
                        if (v[0].equals(EfunUiHelper.getAccountInfo(context)[0])) {
                            EfunDatabase.saveSimpleInfo(context, DB, "EFUN_LOGIN_PASSWORD", v[2]);
                        }
                    }
                }, "account", v[0], "password", v[1], "newPassword", v[2], "confirm", v[3]);
                break;
            case 32:
                send(context, request, "/phone_code", 29, "phone", v[0]);
                break;
            case 33:
                send(context, request, "/auth", 33, "account", v[0], "password", v[1], "phone", v[2], "email", v[3],
                        "code", v[4]);
                break;
            case 30:
                if (permitted(context, 30)) {
                    login(context, request, "efun", v[0], v[1], 1, "/login", "account", v[0], "password", v[1]);
                }
                break;
            default:
                // Nothing is sent to the server and no status is posted.
                EfunLogUtil.logE("unknown request type " + request.getRequestType());
                if (request.getRequestLinstener() != null) {
                    request.getRequestLinstener().onRequestResult(false);
                }
                break;
        }
    }

    /**
     * On the login screens an account login or register first needs the phone and storage
     * permissions; PageContainer repeats the request once they are granted.
     */
    private boolean permitted(Context context, int function) {
        // The check is made only when the context is the login screens' PageContainer; any other
        // context goes straight on.
        if (context instanceof PageContainer
                && !PermissionUtil.requestPermissions_PHONE_STORAGE((Activity) context, 21)) {
            // Set to the number sdkRequest passed: 30 for an account login, 31 for a register.
            // Neither the request listener nor any observer hears anything now.
            PageContainer.request_permission_function = function;
            return false;
        }
        return true;
    }

    /**
     * A third-party login: the id given, else the one saved by the last login of this type; the
     * guest, Baha and platform app logins are known by the device.
     */
    private void thirdLogin(Context context, Request request, String type, String[] v, int status) {
        // Only v[0] is used, so values after it, such as GoogleSignIn's bind values, are not sent.
        // With no values, the id is read from the key idKey gives for this type, such as
        // EFUN_BAHA_LOGIN_ID.
        String id = v != null && v.length > 0 ? v[0] : EfunDatabase.getSimpleString(context, DB, idKey(type));
        // Facebook and Google keep an empty id and are still sent.
        if (id.isEmpty() && !type.equals("fb") && !type.equals("google")) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        login(context, request, type, id, "", status, "/third_login", "type", type, "thirdId", id);
    }

    private static String idKey(String type) {
        // "fb" gives EFUN_FB_LOGIN_ID. login saves under this same key, which is what lets a later
        // thirdLogin without an id find it.
        return "EFUN_" + type.toUpperCase() + "_LOGIN_ID";
    }

    private void login(final Context context, final Request request, final String type, final String name,
            final String password, final int status, String path, String... fields) {
        send(context, request, path, status, new Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                // This runs inside send's success path before the request listener and the status,
                // so anything they trigger already reads the new login type and credentials.
                EfunDatabase.saveSimpleInfo(context, DB, "EFUN_LOGIN_TYPE", type);
                if ("efun".equals(type)) {
                    EfunDatabase.saveSimpleInfo(context, DB, "EFUN_LOGIN_USERNAME", name);
                    EfunDatabase.saveSimpleInfo(context, DB, "EFUN_LOGIN_PASSWORD", password);
                } else {
                    // For third-party types the name is the id, so the next login of that type
                    // without an id reuses it.
                    EfunDatabase.saveSimpleInfo(context, DB, idKey(type), name);
                }
                LoginParameters params = new LoginParameters();
                params.setCode("1000");
                // optLong and optString yield 0 and "" when the reply lacks a field, so a
                // successful reply without userId still reports code 1000 with userId 0.
                params.setUserId(reply.optLong("userId"));
                params.setSign(reply.optString("sign"));
                params.setTimestamp(reply.optLong("timestamp"));
                if ("fb".equals(type)) {
                    params.setFbId(name);
                }
                report(params);
            }
        }, fields);
    }

    /**
     * Extra work for a successful reply, run before the request listener and the status.
     */
    private interface Answer {
        void onSuccess(JSONObject reply);
    }

    private void send(Context context, Request request, String path, int status, String... fields) {
        send(context, request, path, status, (Answer) null, fields);
    }

    /**
     * Posts the fields off the main thread; on the main thread, a reply with code "1000" runs the
     * answer, tells the request's listener and posts the status, anything else shows its message.
     */
    private void send(final Context context, final Request request, String path, final int status,
            final Answer answer, String... fields) {
        EfunRequestCmd cmd = new EfunRequestCmd(EfunDynamicHelper.getEfunPlatformPreferredUrl(context) + path, fields);
        cmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand command) {
                JSONObject reply;
                try {
                    // An empty response, as left when the server could not be reached, or any text
                    // that is not JSON, becomes an empty object. It then counts as a failure and
                    // shows "network error", since it carries no message.
                    reply = new JSONObject(command.getResponse());
                } catch (JSONException e) {
                    reply = new JSONObject();
                }
                // A numeric code 1000 also passes, because optString turns it into "1000". After
                // this, the order is answer, toast, request listener, then status.
                boolean success = "1000".equals(reply.optString("code"));
                if (success && answer != null) {
                    answer.onSuccess(reply);
                }
                if (!success) {
                    Toast.makeText(context, reply.optString("message", "network error"), Toast.LENGTH_SHORT).show();
                }
                if (request.getRequestLinstener() != null) {
                    request.getRequestLinstener().onRequestResult(success);
                }
                if (success) {
                    // Status 13, the Google login, is the only one with a failure status (14);
                    // other failures post nothing.
                    Response.post(status);
                } else if (status == 13) {
                    Response.post(14);
                }
            }
        });
        EfunCommandExecute.getInstance().asynExecute(context, cmd);
    }

    private static void report(LoginParameters params) {
        // With no login listener set, the parameters are dropped.
        if (getLoginListener() != null) {
            getLoginListener().onFinishLoginProcess(params);
        }
    }
}
