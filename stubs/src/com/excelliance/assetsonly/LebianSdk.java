// Stand-in for the Lebian (Excelliance) SDK: the vendor SDK is not served by any Maven registry.
// A small working stub written from LBSDK's calls. It keeps the state the game asks about (cache
// folder, small-package and download-finished flags, sizes) and runs a local "full-resource
// download" that fills the cache folder and calls back its result. The public static fields let
// a run choose the state and see what happened.
package com.excelliance.assetsonly;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LebianSdk {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;

    /** The installed package carries only part of the resources. */
    public static volatile boolean smallPackage = true;
    /** The full resources have been downloaded into the cache folder. */
    public static volatile boolean downloadFinished = false;
    /** Size of the full resources, in bytes. */
    public static volatile long totalSize = 8L * 1024 * 1024;
    /** Bytes downloaded so far. */
    public static volatile long currentDlSize = 0;
    /** Result the next download ends with (RESULT_SUCCESS or a failure code). */
    public static volatile int nextDownloadResult = RESULT_SUCCESS;
    /** Calls of downloadFullRes so far. */
    public static volatile int downloadCalls = 0;

    /** The folder the downloaded resources are kept in, ending with "/". */
    public static String getResCachePath(Context context) {
        File dir = new File(context.getFilesDir(), "lebian/res");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean isSmallPkg(Context context) {
        return smallPackage;
    }

    public static boolean isDownloadFinished(Context context) {
        return downloadFinished;
    }

    public static long getTotalSize(Context context) {
        return totalSize;
    }

    public static long getCurrentDlSize(Context context) {
        return currentDlSize;
    }

    /**
     * Downloads the full resources in the background: the sizes advance in ten steps, a marker
     * file is written into the cache folder, and the callback gets the result.
     */
    public static void downloadFullRes(final Context context, boolean showProgress, final IDownloadFullResCallback callback) {
        downloadCalls++;
        final String cache = getResCachePath(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = nextDownloadResult;
                currentDlSize = 0;
                for (int i = 1; i <= 10 && result == RESULT_SUCCESS; i++) {
                    currentDlSize = totalSize * i / 10;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        result = RESULT_FAILURE;
                    }
                }
                if (result == RESULT_SUCCESS) {
                    try (FileOutputStream out = new FileOutputStream(new File(cache, "full_res.done"))) {
                        out.write(String.valueOf(totalSize).getBytes());
                    } catch (IOException e) {
                        result = RESULT_FAILURE;
                    }
                }
                downloadFinished = result == RESULT_SUCCESS;
                callback.onDownloadResult(result);
            }
        }, "lebian-download").start();
    }
}
