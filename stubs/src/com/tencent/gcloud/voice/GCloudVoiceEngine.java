// Stand-in for Tencent's game voice engine (GVoice), a vendor SDK no Maven registry serves. A small
// working stub written from GameVoiceSystem's calls: it keeps the engine's state (paused,
// released) and answers each call with a result code.
package com.tencent.gcloud.voice;

public class GCloudVoiceEngine {
    public static final int SUCC = 0;
    public static final int ERR_STATE = 1;

    private static GCloudVoiceEngine instance;
    private boolean paused;
    private boolean released;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null)
            instance = new GCloudVoiceEngine();
        return instance;
    }

    public synchronized int Pause() {
        if (released || paused)
            return ERR_STATE;
        paused = true;
        return SUCC;
    }

    public synchronized int Resume() {
        if (released || !paused)
            return ERR_STATE;
        paused = false;
        return SUCC;
    }

    public synchronized int Deinit() {
        if (released)
            return ERR_STATE;
        released = true;
        instance = null;
        return SUCC;
    }

    public synchronized boolean isPaused() {
        return paused;
    }
}
