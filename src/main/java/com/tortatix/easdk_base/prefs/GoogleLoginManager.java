/*
 * Wraps Google Sign-In to return a user's id, name, email, ID token and photo URL to a callback.
 * The constructor builds the sign-in client from a web client id read through XmlConfig and throws
 * if that id is empty. signIn starts the sign-in activity with request code 10001, and the host
 * activity must pass its results to onActivityResult, which picks out that code and turns the
 * returned task into onSuccess, onCancel or onFail.
 */
package com.tortatix.easdk_base.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.LogUtils;

public class GoogleLoginManager {

    private GoogleSignInClient signInClient;
    private GoogleLoginCallback callback;

    public GoogleLoginManager(Context context, GoogleLoginCallback callback) {
        this.callback = callback;
        initSignInClient(context);
    }

    /**
     * getResult rethrows a sign-in failure as ApiException, whose status code separates a user
     * cancel from other errors.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                LogUtils.info("GoogleLoginManager---name: " + account.getDisplayName() + "\nemail: " + account.getEmail() + "\nid: " + account.getId());
                // Arguments follow GoogleLoginCallback, where token comes before photoUrl, unlike
                // FacebookLoginCallback; a missing photo URL becomes an empty string.
                callback.onSuccess(account.getId(), account.getDisplayName(), account.getEmail(), account.getIdToken(), account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            } else {
                LogUtils.error("GoogleLoginManager---handleSignInResult:error  GoogleSignInAccount is null");
                callback.onFail(new RuntimeException("GoogleSignInAccount is null"));
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LogUtils.error("GoogleLoginManager---handleSignInResult:error" + e.toString());
            // The user canceled the sign-in flow.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onFail(e);
            }
        }
    }

    private void initSignInClient(Context context) {
        String google_web_client_id = XmlConfig.getGoogleWebClientId(context);
        LogUtils.info("GoogleLoginManager---google_web_client_id: " + google_web_client_id);
        // An empty id fails at construction time, before any sign-in can be attempted.
        if (google_web_client_id.length() == 0) {
            throw new IllegalArgumentException("google login parameter is null or empty.");
        }
        // Requests the email and an ID token for this client id, the values passed on in
        // handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(google_web_client_id)
                .build();
        signInClient = GoogleSignIn.getClient(context, gso);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 matches the request code used in signIn; results with any other request code are
        // left alone.
        if (requestCode == 10001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * context must be an Activity, since the intent is started for a result from it.
     */
    public void signIn(Context context) {
        Intent signInIntent = signInClient.getSignInIntent();
        ((Activity) context).startActivityForResult(signInIntent, 10001);
    }

    public void signOut(Context context) {
        // Completion only logs; the callback is not told of sign-out, and the listener is tied to
        // the given activity.
        signInClient.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtils.info("GoogleLoginManager---Google Logout Success.");
            }
        });
    }

    public interface GoogleLoginCallback {
        void onSuccess(String userId, String name, String email, String token, String photoUrl);

        void onFail(Exception e);

        void onCancel();
    }
}
