/*
 * Static helpers that share no state of their own. The dialog builders depend on
 * GameContext.CONTEXT, so BaseActivity.onCreate must have run first. The other helpers take a
 * Context, a path or a size as arguments. File helpers print I/O errors and return, except
 * unZipFolder, which passes its exceptions to the caller.
 */
package shell.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import shell.GameContext;
import shell.nebula.task.InnerAsyncTask;

/**
 * Helpers of the shell: permissions, dialogs, network state, files, libraries, APK install.
 */
public class AppUtil {

    /**
     * Returns those of the given permissions that are NOT granted (empty when all are).
     */
    public static List<String> deniedPermissions(Context context, String... permissions) {
        // Keeps the order of the arguments. A permission passed twice and not granted appears
        // twice in the list.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        return denied;
    }

    /**
     * Stops the given task (if any) and ends the activity.
     */
    public static void activityFinish(Activity activity, InnerAsyncTask task) {
        // cancel(true) interrupts the task's worker thread. The activity finishes without waiting
        // for that thread to end.
        if (task != null)
            task.cancel(true);
        activity.finish();
    }

    public static AlertDialog.Builder createBuilder(int titleRes, int msgRes) {
        // Resources are resolved against GameContext.CONTEXT, so this must not run before
        // BaseActivity.onCreate.
        return createBuilder(GameContext.CONTEXT.getString(titleRes), GameContext.CONTEXT.getString(msgRes));
    }

    public static AlertDialog.Builder createBuilder(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Back and outside taps cannot close the dialog, so callers must give it buttons that
        // close it.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Loads dir + "lib" + name + ".so" when an updated library was unpacked there, else the one
     * installed with the app.
     */
    public static void mLoadLibrary(String dir, String name) {
        // dir must end with "/". For example, dir ".../files/" and name "game" look for
        // ".../files/libgame.so". System.load needs that absolute path, while loadLibrary takes
        // only the bare name.
        File updated = new File(dir + "lib" + name + ".so");
        if (updated.exists())
            System.load(updated.getAbsolutePath());
        else
            System.loadLibrary(name);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            // NameNotFoundException gives an empty string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean networkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected mobile network makes networkConnected true but this false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Bytes as text with the largest fitting unit, e.g. 1536 gives "1.50KB".
     */
    public static String getPrintSize(long size) {
        if (size < 1024)
            return size + "B";
        // Example: 5242880 becomes 5120.0 KB, then the loop divides once to give "5.00MB".
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        // The unit stops at GB, so 2 TB shows as "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * True when the folder's file system has at least size KB free.
     */
    public static boolean haveEnoughFree(String path, int size) {
        File dir = new File(path);
        // The folder is created first because StatFs throws IllegalArgumentException for a path it
        // cannot stat.
        dir.mkdirs();
        StatFs stat = new StatFs(dir.getAbsolutePath());
        // size is in KB. The cast to long before multiplying keeps sizes above about 2 GB from
        // overflowing int.
        return stat.getAvailableBytes() >= (long) size * 1024;
    }

    public static boolean is64Bit() {
        String arch = System.getProperty("os.arch");
        // "aarch64" and "x86_64" match, "armv7l" does not. This reports the architecture the
        // process runs as.
        return arch != null && arch.contains("64");
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(File file) {
        // Children go first because File.delete fails on a folder that still holds files. Failed
        // deletes are not reported.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null)
                for (File child : children)
                    deleteFile(child);
        }
        file.delete();
    }

    /**
     * Copies the asset assetDir/fileName to destDir/fileName.
     */
    public static void copyAssets(Context context, String assetDir, String destDir, String fileName) {
        // An empty assetDir means the assets root, e.g. "a.pak". "media" gives "media/a.pak".
        String assetPath = assetDir.isEmpty() ? fileName : assetDir + "/" + fileName;
        File dest = new File(destDir, fileName);
        // fileName may contain sub-folders, so the parent folders are made before the file is
        // opened.
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // Errors are only printed, so the caller returns normally either way.
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole asset folder assetDir (with its sub-folders) into destDir.
     */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null)
                return;
            new File(destDir).mkdirs();
            for (String name : names) {
                String child = assetDir.isEmpty() ? name : assetDir + "/" + name;
                // AssetManager.list gives an empty array for a file, so a non-empty listing marks
                // a sub-folder to recurse into.
                String[] grandChildren = assets.list(child);
                if (grandChildren != null && grandChildren.length > 0)
                    copyAssets(context, child, new File(destDir, name).getAbsolutePath());
                else
                    copyAssets(context, assetDir, destDir, name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks a zip file into outDir (sub-folders included).
     */
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        File root = new File(outDir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Entries are handled in archive order. Each inner loop reads until the current entry
            // ends.
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive may list a file without a directory entry for its folder, so the
                // parent is made here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // An exception stops the unpacking and goes to the caller, and files already
                    // written stay on disk.
                    while ((n = in.read(buffer)) > 0)
                        os.write(buffer, 0, n);
                }
            }
        }
    }

    /**
     * Hands the downloaded APK to the system installer.
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the given Context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".shell.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
