// Stand-in for the login SDK's Facebook helper, written over the Facebook SDK 4.6.0: login through
// LoginManager, the profile and the business ids through Graph requests.
package com.facebook.efun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class EfunFacebookProxy {
    private final CallbackManager callbackManager;

    public EfunFacebookProxy(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
    }

    /** Logs in with read permissions; the user handed on success carries the Facebook user id. */
    public void fbLogin(Activity activity, final EfunFbLoginCallBack callBack) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                User user = new User();
                user.userId = result.getAccessToken().getUserId();
                callBack.onSuccess(user);
            }

            @Override
            public void onCancel() {
                callBack.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                callBack.onError(e.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    /** Asks the Graph API for the logged-in user's profile ("me" with fields). */
    public void getMyProfile(Activity activity, final EfunFbLoginCallBack callBack) {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() != null) {
                            callBack.onError(response.getError().getErrorMessage());
                            return;
                        }
                        User user = new User();
                        user.userId = object.optString("id");
                        user.firstName = object.optString("first_name");
                        user.lastName = object.optString("last_name");
                        user.name = object.optString("name");
                        user.linkUri = object.optString("link");
                        user.gender = object.optString("gender");
                        callBack.onSuccess(user);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString(GraphRequest.FIELDS_PARAM, "id,first_name,last_name,name,link,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /** Asks the Graph API for the user's ids in this app's business; hands them on joined by ",". */
    public void requestBusinessId(Activity activity, final EfunFbBusinessIdCallBack callBack) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/ids_for_business", null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null) {
                            callBack.onError();
                            return;
                        }
                        JSONArray data = response.getJSONObject().optJSONArray("data");
                        StringBuilder ids = new StringBuilder();
                        for (int i = 0; i < data.length(); i++) {
                            if (i > 0) {
                                ids.append(',');
                            }
                            ids.append(data.optJSONObject(i).optString("id"));
                        }
                        callBack.onSuccess(ids.toString());
                    }
                }).executeAsync();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void fbLogout(Activity activity) {
        LoginManager.getInstance().logOut();
    }

    public static class User {
        private String userId;
        private String firstName;
        private String lastName;
        private String name;
        private String linkUri;
        private String gender;

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getName() {
            return name;
        }

        public String getLinkUri() {
            return linkUri;
        }

        public String getGender() {
            return gender;
        }
    }

    public interface EfunFbLoginCallBack {
        void onSuccess(User user);

        void onError(String message);

        void onCancel();
    }

    public interface EfunFbBusinessIdCallBack {
        void onSuccess(String businessId);

        void onError();
    }
}
