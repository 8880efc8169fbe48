/*
 * Appends timestamped lines to a per-package log file through one shared writer. init opens the
 * file, and write only has an effect after that; each line is flushed as soon as it is written.
 * Both methods are synchronized on the singleton, so lines from different threads do not
 * interleave. registerActivity only hands the activity to ActivityTracker and never touches the
 * log.
 */
package com.brimemex.onesdk.onesdkcore.log.manager;

import android.app.Activity;
import android.os.Environment;

import com.tortatix.easdk_interface.ActivityTracker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the core's log lines to a file on external storage, once the storage permissions are
 * granted: &lt;external storage&gt;/OneSDK/log/&lt;package&gt;.log.
 */
public final class LogManager {

    private static final LogManager instance = new LogManager();

    private Writer writer;

    private LogManager() {
    }

    public static LogManager getInstance() {
        return instance;
    }

    public synchronized void init(Activity activity) {
        // A second init keeps the first writer, so the file is opened at most once per process.
        if (writer != null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "OneSDK/log");
        dir.mkdirs();
        try {
            // Append mode keeps lines from earlier sessions. If opening fails, writer stays null,
            // write stays a no-op, and a later init will try again.
            writer = new FileWriter(new File(dir, activity.getPackageName() + ".log"), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void registerActivity(Activity activity) {
        ActivityTracker.getInstance().addActivity(activity);
    }

    /**
     * Appends one line; does nothing before init.
     */
    public synchronized void write(String tag, String message) {
        if (writer == null) {
            return;
        }
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + tag + ": " + message + "\n");
            // Flushing after every line means a line reaches the file even if the process dies
            // right after.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
