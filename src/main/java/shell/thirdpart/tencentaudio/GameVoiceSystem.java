package shell.thirdpart.tencentaudio;

import android.app.Activity;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

/**
 * The game's voice chat over Tencent's voice engine. The activity pauses and resumes the engine
 * with itself and releases it when it ends; the engine answers these calls even when voice was
 * never started.
 */
public class GameVoiceSystem {

    public static void onPause(Activity activity) {
        GCloudVoiceEngine.getInstance().Pause();
    }

    public static void onResume(Activity activity) {
        GCloudVoiceEngine.getInstance().Resume();
    }

    public static void unInit() {
        GCloudVoiceEngine.getInstance().Deinit();
    }
}
