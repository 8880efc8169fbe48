// Stand-in for FirebaseAnalytics: the firebase-analytics AAR is an empty shell; its class lives in
// play-services-measurement-api, whose measurement internals and Firebase app set-up don't load
// under Robolectric here. Only the members the project calls; events are kept in memory, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name + (params == null ? "" : " " + params));
    }
}
