/*
 * Checks the game's expansion files on a background thread. getStatus lists the .obb files in the
 * activity's OBB directory through listObbFiles, hashes each one with md5Of and builds one
 * ObbFileStatus per file. It then reports a match or mismatch event and posts the result to the UI
 * thread. No state is kept between calls, and every callback goes through Activity.runOnUiThread,
 * including the two answer helpers.
 */
package com.tortatix.easdk_lib.storage;

import android.app.Activity;
import android.net.Uri;

import com.google.android.vending.expansion.downloader.ObbFileInfo;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.ObbFileStatus;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;
import com.tortatix.easdk_lib.event.EventReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers getExternalFilesStatus from the expansion (OBB) files that Google Play put into the
 * app's OBB directory: each file's MD5 is compared with the checksum the game expects.
 */
public final class ExternalFilesHelper {

    /** An OBB file could not be read. */
    public static final int ERROR_READ_FAILED = -1;

    /**
     * No instances are made; every member is static.
     */
    private ExternalFilesHelper() {
    }

    /**
     * Reads on a worker thread and answers on the UI thread: noObbFileInGooglePlay when the OBB
     * directory holds no .obb file, onObbInfo with one status per file otherwise (matching when its
     * MD5 equals checkSum, case ignored), onFailed when a file cannot be read.
     */
    public static void getStatus(final Activity activity, final String checkSum,
                                 final IEASdkAPICallback.ISdkGetExternalFilesCallback callback) {
        // Reading and hashing large files would block the caller, so all of it runs on the pool
        // thread and only the callbacks run on the UI thread.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // listObbFiles never returns null, so a missing or unlistable directory takes the
                // same empty branch as a directory with no .obb files.
                File[] obbFiles = listObbFiles(activity.getObbDir());
                if (obbFiles.length == 0) {
                    LogUtils.info("-ExternalFilesHelper- no obb file in " + activity.getObbDir());
                    answerNoObb(activity, callback);
                    return;
                }
                final List<ObbFileStatus> statuses = new ArrayList<>(obbFiles.length);
                // Holds the name of the first file whose hash differs; it stays null only when
                // every file matched, and that picks the event below.
                String unmatched = null;
                for (File file : obbFiles) {
                    String md5;
                    // One unreadable file ends the whole call: the statuses gathered so far are
                    // dropped, no match event is sent, and only onFailed(ERROR_READ_FAILED) is
                    // delivered.
                    try {
                        md5 = md5Of(file);
                    } catch (Exception e) {
                        LogUtils.error("-ExternalFilesHelper- read " + file + " failed: " + e.getMessage());
                        answerFailed(activity, callback);
                        return;
                    }
                    // md5Of yields lowercase hex, so the game may pass an uppercase checksum.
                    // Every file is compared with the same single checksum, and a null checkSum
                    // matches no file.
                    boolean matching = md5.equalsIgnoreCase(checkSum);
                    // Example: for a.obb (matching), then b.obb and c.obb (not matching),
                    // unmatched becomes "b.obb", the first mismatch in array order.
                    if (!matching && unmatched == null) {
                        unmatched = file.getName();
                    }
                    ObbFileInfo info = new ObbFileInfo();
                    info.setFileName(file.getName());
                    info.setFileSize(file.length());
                    // A file: URI of the local copy, not a download address.
                    info.setFileUrl(Uri.fromFile(file).toString());
                    statuses.add(new ObbFileStatus(info, matching));
                }
                // The event is sent from the worker thread before the UI callback is posted.
                if (unmatched == null) {
                    EventReporter.reportObbMatch(activity);
                } else {
                    EventReporter.reportObbUnmatch(activity, unmatched);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onObbInfo(statuses);
                    }
                });
            }
        });
    }

    /**
     * Keeps only regular files whose name ends in ".obb", compared case-sensitively. A null
     * directory or a null listFiles result gives an empty array.
     */
    private static File[] listObbFiles(File obbDir) {
        List<File> found = new ArrayList<>();
        File[] files = obbDir == null ? null : obbDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".obb")) {
                    found.add(file);
                }
            }
        }
        return found.toArray(new File[0]);
    }

    /**
     * Streams the file through MD5 in 64 KiB blocks, so the whole file is never held in memory.
     * Open and read errors propagate to getStatus.
     */
    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file handle even when a read throws.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros and maps negative bytes to two digits: 0x05 gives "05" and
            // -1 gives "ff". The 16-byte digest therefore always becomes 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Delivers noObbFileInGooglePlay on the UI thread.
     */
    private static void answerNoObb(Activity activity, final IEASdkAPICallback.ISdkGetExternalFilesCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.noObbFileInGooglePlay();
            }
        });
    }

    /**
     * Delivers onFailed with ERROR_READ_FAILED on the UI thread.
     */
    private static void answerFailed(Activity activity, final IEASdkAPICallback.ISdkGetExternalFilesCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ERROR_READ_FAILED);
            }
        });
    }
}
