/*
 * Keeps one process-wide HashSet of Activity references that callers add and remove; adding an
 * activity already present leaves one entry, and removing an absent one changes nothing.
 */
package com.tortatix.easdk_interface;

import android.app.Activity;

import java.util.HashSet;

public final class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    private HashSet<Activity> activities = new HashSet<>();

    private ActivityTracker() {

    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
