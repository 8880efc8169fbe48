package shell;

import java.io.File;

import shell.nebula.task.VersionCheckAndDownload;
import shell.support.AppUtil;

/**
 * Java side of the calls the shell (and the engine) make by name. Both run before the engine's
 * library is loaded, so they are plain Java.
 */
public class NativeCallJava {

    /**
     * Hands a game event (name and JSON fields) to the analytics SDK set in GameContext.
     */
    public static void analysisEvent(String event, String json) {
        if (GameContext.ANALYTICS_SDK == null)
            return;
        try {
            GameContext.ANALYTICS_SDK.logEvent(event, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1: deletes the files listed in config_repair_1_external / config_repair_1_inside and copies
     * them again from the assets. 2: deletes every downloaded resource and the shell's
     * preferences, copies the assets again and runs the version check anew, which downloads what
     * is missing.
     */
    public static void gameRepair(int type) {
        switch (type) {
            case 1:
                VersionCheckAndDownload.cleanAndReCopy();
                break;
            case 2:
                // The running check is stopped; once its thread has ended, everything downloaded is
                // deleted, the shipped files are copied again and a new check starts.
                final VersionCheckAndDownload running = GameContext.TASK_VERSION_AND_DOWNLOAD;
                if (running != null)
                    running.cancel(true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (running != null)
                                running.get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE);
                        AppUtil.delete(GameContext.PATH_APP_INSIDE);
                        new File(GameContext.PATH_EXTERNAL_STORAGE_TEMP).mkdirs();
                        new File(GameContext.PATH_APP_INSIDE).mkdirs();
                        GameContext.SHELL_SP.edit().clear().commit();
                        VersionCheckAndDownload.cleanAndReCopy();
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
                                GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
                            }
                        });
                    }
                }, "gameRepair").start();
                break;
        }
    }
}
