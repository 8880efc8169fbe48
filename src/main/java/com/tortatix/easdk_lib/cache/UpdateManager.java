/*
 * Drives a forced app update and the install of a downloaded APK, with every step chained through
 * request codes that the host Activity must pass to onActivityResult and
 * onRequestPermissionsResult. checkForUpdate compares the installed version code with the minimum
 * in the session's version data and shows a blocking dialog that opens Google Play or starts an
 * ApkUpdateTask on the shared executor. installApk asks for the install-packages permission where
 * needed, and startInstall hands the file to the system installer only after its package name and
 * signatures match the running app. Every file path comes from getApkDir, which fixes its
 * directory on first use.
 */
package com.tortatix.easdk_lib.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.bean.VersionDataBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.StorageUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.ApkUpdateTask;

import java.io.File;
import java.util.Arrays;

public class UpdateManager {

    /**
     * Set once by the first getApkDir call and reused after that, so the directory chosen then
     * stays in use for the life of the process.
     */
    private static String cachePath;

    /**
     * The request codes are 10005 when returning from the Play Store chooser (check again), 10008
     * when returning from the unknown-sources settings (try the install again) and 10010 when
     * returning from the system installer. resultCode and data are not read, so returning from the
     * installer always shows the not-installed hint.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data){
        if(requestCode == 10005){
            checkForUpdate(context);
        }
        if(requestCode == 10008){
            File apkFile = new File(getApkDir(context), "iwplay.apk");
            installApk(context, apkFile);
        }
        if(requestCode == 10010){
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceLookup.getString(context, "ea_lib_not_install_new_apk_hint_text"));
        }
    }

    /**
     * Handles code 10006, the code the install permission dialog in installApk requests with. On
     * Android O and later a granted first result starts the install, and a denied or empty result
     * opens the unknown-sources settings screen, which comes back with 10008.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == 10006){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    File apkFile = new File(getApkDir(context), "iwplay.apk");
                    startInstall(context, apkFile);
                }else{
                    openUnknownSourcesSettings(context);
                }
            }
        }
    }

    /**
     * Cannot be cancelled, and it has only an OK button, so the user can only continue with the
     * update. The message is joined with an empty string, so a null message is shown as the text
     * null.
     */
    private static void showUpdateDialog(final Context context, final VersionDataBean versionDataBean){
        String alertTitle = ResourceLookup.getString(context, "ea_lib_alert_title");
        String okBtn = ResourceLookup.getString(context, "ea_lib_alert_ok_text");
        new AlertDialog.Builder(context)
                .setTitle(alertTitle)
                .setMessage(versionDataBean.getMessage() + "")
                .setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Google builds send the user to the Play Store listing, and other builds
                        // download the file from update_url with ApkUpdateTask.
                        if(XmlConfig.isGoogle(context)){
                            openGooglePlay(context);
                        }else{
                            new ApkUpdateTask(context, versionDataBean.getUpdate_url())
                                    .executeOnExecutor(ThreadPoolHelper.getExecutor());
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * On Android O and later, when the app may not yet request package installs, it shows a dialog
     * and returns without installing. OK then asks for the permission with code 10006, and Cancel
     * only shows a hint. Older versions and apps that already hold the permission go straight to
     * startInstall.
     */
    public static void installApk(final Context context, File apkFile){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            PackageManager pm = context.getPackageManager();
            boolean hasPermission = pm.canRequestPackageInstalls();
            LogUtils.info("UpdateManager---hasPermission = " + hasPermission);
            if(!hasPermission){
                String alertTitle = ResourceLookup.getString(context, "ea_lib_alert_title");
                String titleText = ResourceLookup.getString(context, "ea_lib_alert_cancel_text");
                String okBtn = ResourceLookup.getString(context, "ea_lib_alert_ok_text");
                String permissionHint = ResourceLookup.getString(context, "ea_lib_install_permission_hint_text");
                new AlertDialog.Builder(context)
                        .setTitle(alertTitle)
                        .setMessage(permissionHint)
                        .setNegativeButton(titleText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastManager.getInstance(context).makeCommonToast(
                                        ResourceLookup.getString(context, "ea_lib_not_install_new_apk_hint_text"));
                            }
                        })
                        .setPositiveButton(okBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // requestPermissions needs an Activity, so any other Context only
                                // gets a short toast and the flow stops there.
                                if(context instanceof Activity){
                                    ((Activity)context).requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10006);
                                }else{
                                    Toast.makeText(context,"init context must be a Activity",Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setCancelable(false)
                        .show();
                return;
            }
        }
        startInstall(context, apkFile);
    }

    /**
     * Needs an update only when version data and its update_url are both present and the installed
     * version code is below lowest_version_code. For example, with a lowest code of 120 and an
     * installed code of 115, 115 < 120 shows the dialog and returns true. A version code of -1
     * from a failed lookup never counts as needing an update.
     */
    public static boolean checkForUpdate(final Context context){
        VersionDataBean versionDataBean = SdkSessionState.getInstance().getVersionData();
        boolean needUpdate = false;
        if(versionDataBean != null && versionDataBean.getUpdate_url() != null){
            int lowestVersionCode = versionDataBean.getLowest_version_code();
            long currentVersion = getVersionCode(context);
            if(currentVersion != -1L && currentVersion < lowestVersionCode){
                needUpdate = true;
                showUpdateDialog(context, versionDataBean);
            }
        }
        // When no update is needed, any APK left from an earlier download is deleted so the cache
        // does not keep it.
        if(!needUpdate){
            File apkFile = new File(getApkDir(context), "iwplay.apk");
            if(apkFile.exists()){
                try {
                    apkFile.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    LogUtils.error("UpdateManager---delete apkFile error : " + e.getMessage());
                }
            }
        }
        return needUpdate;
    }

    /**
     * A null context falls back to AppContextHolder. The external cache directory is used when
     * external storage is available and it is non-null, and the internal cache directory
     * otherwise. Once cachePath is set, later calls ignore the context passed in.
     */
    public static String getApkDir(Context context){
        if(cachePath == null){
            if(context == null){
                context = AppContextHolder.getContext();
            }
            if(StorageUtils.isExternalStorageAvailable(context)){
                File file = context.getExternalCacheDir();
                if(file != null){
                    cachePath = file.getAbsolutePath();
                }
            }
            if(cachePath == null){
                cachePath = context.getCacheDir().getAbsolutePath();
            }
        }
        return cachePath;
    }

    private static void startInstall(Context context, File apkFile){
        // A file that is missing, cannot be parsed, names another package or has other signatures
        // is deleted, and the user sees the not-installed hint instead of the installer.
        if(!isSignedLikeInstalledApp(context, apkFile)){
            LogUtils.error("UpdateManager---apk package or signature does not match the installed app");
            if(apkFile != null && apkFile.exists()){
                try {
                    apkFile.delete();
                } catch (SecurityException e) {
                    LogUtils.error("UpdateManager---delete apkFile error : " + e.getMessage());
                }
            }
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceLookup.getString(context, "ea_lib_not_install_new_apk_hint_text"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        }else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Started for a result with code 10010 so that onActivityResult runs when the user returns
        // from the installer.
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 10010);
        }else{
            ToastManager.getInstance(context).makeCommonToast("init context must be a Activity instance!");
        }
    }

    /**
     * Returns true only when the archive parses, declares the same package name as the running
     * app, has at least one signature, and its signature array equals the installed one in order
     * and content. A failed lookup of the installed package returns false.
     */
    private static boolean isSignedLikeInstalledApp(Context context, File apkFile){
        if(apkFile == null || !apkFile.exists()){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if(archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)){
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("UpdateManager---getPackageInfo error : " + e.getMessage());
            return false;
        }
    }

    private static void openGooglePlay(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // The intent names the Play Store browser activity directly. resolveActivity is checked on
        // this intent and not on the chooser, so a device without the Play Store gets the
        // install-Play-first toast.
        intent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
        Intent chooser = Intent.createChooser(intent,
                ResourceLookup.getString(context, "ea_lib_choose_play_title"));
        if(intent.resolveActivity(context.getPackageManager()) != null){
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(chooser, 10005);
            }else{
                ToastManager.getInstance(context).makeCommonToast("init context must be a Activity instance!");
            }
        }else{
            String playFirst = ResourceLookup.getString(context, "ea_lib_install_google_play_first_text");
            Toast.makeText(context, playFirst, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system page where the user can allow this app to install unknown apps, and comes
     * back with code 10008 so the install is tried again.
     */
    private static void openUnknownSourcesSettings(Context context){
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent, 10008);
        }else{
            ToastManager.getInstance(context).makeCommonToast("init context must be a Activity");
        }
    }

    /**
     * Returns -1 when the package lookup fails. From Android P it reads the long version code, and
     * earlier versions read the int field.
     */
    private static long getVersionCode(Context context) {
        long versionCode = -1L;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.error("UpdateManager---getVersionCode error : " + e.getMessage());
        }
        return versionCode;
    }
}
