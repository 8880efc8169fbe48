/*
 * Process-wide holder for one AdTracker in a volatile field; getTracker returns null before
 * setTracker or after release.
 */
package com.tortatix.ad_statistics;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private volatile AdTracker tracker;

    private AdManager() {

    }

    public static AdManager getInstance() {
        return instance;
    }

    public void setTracker(AdTracker tracker) {
        this.tracker = tracker;
    }

    public AdTracker getTracker() {
        return this.tracker;
    }

    public synchronized void release() {
        tracker = null;
    }
}
