/*
 * Wraps the Facebook login SDK to deliver a user's id, name, email, picture URL and access token
 * to a caller-supplied callback. login either reuses a current, unexpired access token or starts
 * the read-permission login, whose result comes through the callback manager registered in the
 * constructor; the host activity must forward its results into onActivityResult for that to fire.
 * Either way a Graph "me" request follows, and its JSON is parsed in handleUserInfo before
 * onSuccess is called. A loading dialog is shown while the Graph request runs and dismissed once
 * its result is handled.
 */
package com.tortatix.easdk_base.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.tortatix.easdk_base.bean.FacebookUserInfoBean;
import com.tortatix.easdk_base.ui.view.LoadingDialog;
import com.tortatix.easdk_base.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginManager {

    /**
     * Must be an Activity when login() starts the login UI, because login casts it.
     */
    private Context context;
    private CallbackManager callbackManager;
    private FacebookLoginCallback callback;
    /**
     * Cancelable, so the user can dismiss it while the Graph request is pending.
     */
    private LoadingDialog loadingDialog;

    public FacebookLoginManager(Context context, FacebookLoginCallback callback) {
        this.context = context;
        this.callback = callback;
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(true);
        initCallbackManager();
    }

    /**
     * Asks the Graph API for only the id, name and email fields; the callback runs when the async
     * request completes, and a response without a JSON object is reported through onFail.
     */
    private void requestUserInfo(final AccessToken accessToken) {
        showLoadingDialog();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject jsonObject, GraphResponse response) {
                if (jsonObject != null) {
                    LogUtils.info("FacebookLoginManager---jsonObject: " + jsonObject.toString());
                    handleUserInfo(accessToken, jsonObject);
                } else {
                    callback.onFail(new RuntimeException("jsonObject == null"));
                    dismissLoadingDialog();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleUserInfo(final AccessToken accessToken, JSONObject jsonObject) {
        // Gson maps the Graph JSON fields onto the bean by name.
        FacebookUserInfoBean bean = new Gson().fromJson(jsonObject.toString(), FacebookUserInfoBean.class);
        String id = bean.getId();
        String name = bean.getName();
        String email = bean.getEmail();
        // Starts empty so that if the picture URL cannot be built, the callback still receives an
        // empty string rather than null.
        String url = "";
        try {
            // The picture URL is built from the user id alone, with the size fixed at width 200
            // and height 150.
            URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?width=200&height=150");
            LogUtils.info("FacebookLoginManager---profile_pic: " + profile_pic);
            url = profile_pic.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so success is reported even when building the URL threw, with url
            // left empty.
            LogUtils.info("FacebookLoginManager---Facebook User Info: \nid: " + id + "\nname: " + name + "\nemail: " + email + "\nurl: " + url);
            dismissLoadingDialog();
            callback.onSuccess(id, name, email, url, accessToken.getToken());
        }
    }

    /**
     * Registers the login listener once per instance; LoginManager only reaches it after
     * onActivityResult forwards the activity result into this callbackManager.
     */
    private void initCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.info("FacebookLoginManager---facebook login onSuccess.");
                        // A successful login goes on to fetch the profile instead of calling back
                        // at once.
                        requestUserInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.warn("FacebookLoginManager---facebook login onCancel.");
                        callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtils.error("FacebookLoginManager---facebook login onError: " + error.toString());
                        callback.onFail(error);
                    }
                });
    }

    /**
     * 隐藏dialog
     */
    private void dismissLoadingDialog() {
        // Checking isShowing skips a dismiss when nothing is shown; an exception from a destroyed
        // host activity is logged, not thrown.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // dialog activity销毁
                LogUtils.error("FacebookLoginManager---dialog activity销毁");
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示dialog
     */
    private void showLoadingDialog() {
        if (null != loadingDialog) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                // dialog activity销毁
                LogUtils.error("FacebookLoginManager---dialog activity销毁");
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing or expired token starts the login UI with public_profile and email permissions;
     * otherwise the existing token goes straight to the profile request and no login screen
     * appears.
     */
    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
        } else {
            requestUserInfo(accessToken);
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the login listener
     * never receives the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only logs out of the Facebook SDK; the callback hears nothing.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public interface FacebookLoginCallback {
        void onSuccess(String userId, String name, String email, String photoUrl, String token);

        void onFail(Exception e);

        void onCancel();
    }
}
