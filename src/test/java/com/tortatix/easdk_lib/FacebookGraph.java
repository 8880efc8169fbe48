package com.tortatix.easdk_lib;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.HttpURLConnection;

/**
 * Test shadow: Facebook's Graph server is not reached: the profile request ("me") is answered here,
 * from the access token's user, as Graph would, on the main thread.
 */
@Implements(GraphRequest.class)
public class FacebookGraph {
    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() throws Exception {
        JSONObject me = new JSONObject().put("id", request.getAccessToken().getUserId()).put("name", "Fiona").put("email", "f@example.com");
        GraphResponse response = new GraphResponse(request, (HttpURLConnection) null, me.toString(), me);
        new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
        return null;
    }
}
