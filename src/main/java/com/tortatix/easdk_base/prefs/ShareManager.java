/*
 * Shares images, text and links to LINE, Facebook and Instagram, one target per public method. All
 * of them except shareFacebookLink first check that the target app is installed and show a toast
 * otherwise. The LINE and Instagram image paths go through requestBitmapUri, which asks for
 * storage permission, turns the bitmap into a content URI and hands it to an intent-building
 * callback. Facebook shares use one ShareDialog and CallbackManager held on the singleton, created
 * on first use and cleared once the host activity forwards a result to onActivityResult, so the
 * next share builds new ones.
 */
package com.tortatix.easdk_base.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.PlayerPrefs;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class ShareManager {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static ShareManager instance;
    /**
     * Null until a Facebook share needs it; set and cleared together with shareDialog.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The host activity must forward its results here for the Facebook share callback to fire;
     * both objects are then dropped so the next share registers on a new dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            shareDialog = null;
            callbackManager = null;
        }
    }

    /**
     * Receives the URI built by requestBitmapUri; it is reached only on the granted path with a
     * usable bitmap.
     */
    private interface ShareImageCallback {
        void onUriReady(Uri uri);
    }

    /**
     * 分享图片到line聊天页面
     *
     * @param bitmap {@link Bitmap}
     */
    public void shareLineImage(final Context context, final Bitmap bitmap) {
        // Checked by package name; without the app, a toast is shown and nothing else happens.
        if (!isAppInstalled(context, "jp.naver.line.android")) {
            String lineUninstallText = ResourceLookup.getString(context, "ea_base_line_uninstall_text");
            ToastManager.getInstance(context).makeCommonToast(lineUninstallText);
            return;
        }
        try {
            requestBitmapUri(context, bitmap,
                    new ShareImageCallback() {
                        @Override
                        public void onUriReady(Uri uri) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);

                            // Among activities that accept this image intent, one in the LINE
                            // package whose class name contains Chat becomes the explicit target;
                            // if none matches, the intent stays implicit and the system picks the
                            // handler. When several match, the last one wins because the loop does
                            // not stop.
                            PackageManager pm = context.getPackageManager();
                            List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
                            if (!resInfo.isEmpty()) {
                                for (ResolveInfo info : resInfo) {
                                    if (info.activityInfo.packageName.equals("jp.naver.line.android")) {
                                        if (info.activityInfo.name.contains("Chat")) {
                                            share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                        }
                                    }
                                }
                            }
                            context.startActivity(share);
                        }
                    });
        } catch (Exception e) {
            String tip = ResourceLookup.getString(context, "ea_base_line_share_img_error");
            ToastManager.getInstance(context).makeCommonToast(tip);
            LogUtils.info("shareLineImage error" + e.getMessage());
        }

    }

    /**
     * onUriReady is called only when storage permission is actually granted (from API 33 on, once
     * the request is answered) and the bitmap is usable. Otherwise the share just stops, with
     * nothing but a log line.
     */
    private void requestBitmapUri(final Context context, final Bitmap bitmap, final ShareImageCallback callback) {
        // The permission is mapped to its display name, and the content array carries the
        // explanation, retry and warning strings, all passed to PermissionUtil.
        LinkedHashMap<String, String> permissionMaps = new LinkedHashMap<>();
        permissionMaps.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceLookup.getString(context, "perm_sdcard_name"));
        String[] content = {
                ResourceLookup.getString(context, "perm_sdcard_camera_why"),
                ResourceLookup.getString(context, "perm_sdcard_camera_retry"),
                ResourceLookup.getString(context, "perm_sdcard_camera_warn"),
        };

        PermissionUtil.requestPermission((Activity) context, false, content, permissionMaps, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> justDenied, List<String> rejected) {
                // Re-checks the real grant state rather than relying on the lists passed to this
                // callback. From API 33 on, the system no longer grants the write permission, and
                // the MediaStore path below does not need it.
                boolean flag = Build.VERSION.SDK_INT >= 33 || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    // A null or recycled bitmap ends the share here and the callback is never
                    // called.
                    if (bitmap == null || bitmap.isRecycled()) {
                        LogUtils.error("ShareManager---bitmap2Uri bitmap = null or bitmap isRecycled");
                    } else {
                        Uri uri;
                        // API 29 and higher goes through PlayerPrefs.bitmapToUri. Older versions
                        // insert the image into MediaStore and parse the returned URI string; a failed
                        // insert gives null, as bitmapToUri does.
                        if (Build.VERSION.SDK_INT >= 29) {
                            uri = PlayerPrefs.bitmapToUri(context, bitmap);
                        } else {
                            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
                            uri = path == null ? null : Uri.parse(path);
                        }
                        callback.onUriReady(uri);
                    }
                }
            }
        });
    }

    /**
     * 分享facebook图片
     */
    public void shareFacebookImage(final Context context, final Bitmap bitmap, final IEASdkAPICallback.ISdkFbShareCallback callback) {
        if (!isAppInstalled(context, "com.facebook.katana")) {
            String facebookUninstallText = ResourceLookup.getString(context, "ea_base_facebook_uninstall_text");
            ToastManager.getInstance(context).makeCommonToast(facebookUninstallText);
            return;
        }

        // The dialog is reused across shares until onActivityResult clears it, and every call
        // registers a new callback on it.
        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }
        // Success, cancel and error are logged and mapped onto the matching ISdkFbShareCallback
        // method.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.error("ShareManager---分享成功：");
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                LogUtils.error("ShareManager---分享取消：");
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.error("ShareManager---分享失败：" + error.getMessage());
                callback.onShareError();
            }
        });
        // The bitmap is put straight into a one-photo share, so this path needs no URI and no
        // storage permission.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(content);
    }

    /**
     * Line分享内容
     */
    public void shareLineText(Context context, String text) {
        if (isAppInstalled(context, "jp.naver.line.android")) {
            // Opens LINE's message screen by placing the text into the path of LINE's msg/text
            // scheme URI and starting a VIEW intent.
            Uri chat = Uri.parse("line://msg/text/" + text);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, chat);
            context.startActivity(sendIntent);
        } else {
            String lineUninstallText = ResourceLookup.getString(context, "ea_base_line_uninstall_text");
            ToastManager.getInstance(context).makeCommonToast(lineUninstallText);
        }
    }

    /**
     * 分享facebook链接
     */
    public void shareFacebookLink(Context context, String text, final IEASdkAPICallback.ISdkFbShareCallback callback) {
        // Unlike shareFacebookImage, no install check is made here; text is parsed as the link's
        // content URL.
        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.error("ShareManager---分享成功：");
                callback.onShareSuccess();
            }

            @Override
            public void onCancel() {
                LogUtils.error("ShareManager---分享取消：");
                callback.onShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.error("ShareManager---分享失败：" + error.getMessage());
                callback.onShareError();
            }
        });
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(text))
                .build();
        shareDialog.show(content);
    }

    /**
     * Instagram分享图片内容
     */
    public void shareInstagramImage(final Context context, Bitmap bitmap) {
        if (!isAppInstalled(context, "com.instagram.android")) {
            String insUninstallText = ResourceLookup.getString(context, "ea_base_ins_uninstall_text");
            ToastManager.getInstance(context).makeCommonToast(insUninstallText);
            return;
        }

        requestBitmapUri(context, bitmap, new ShareImageCallback() {
            @Override
            public void onUriReady(Uri uri) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Goes through a chooser titled "Share to", so the user still picks the target
                // app; the Instagram check only decides whether the chooser appears.
                context.startActivity(Intent.createChooser(share, "Share to"));
            }
        });
    }

    /**
     * Instagram分享图片至Story，背景设为白色
     */
    public void shareInstagramStory(final Context context, Bitmap bitmap) {
        if (!isAppInstalled(context, "com.instagram.android")) {
            String insUninstallText = ResourceLookup.getString(context, "ea_base_ins_uninstall_text");
            ToastManager.getInstance(context).makeCommonToast(insUninstallText);
            return;
        }
        requestBitmapUri(context, bitmap, new ShareImageCallback() {
            @Override
            public void onUriReady(Uri uri) {
                Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                intent.setType("image/*");
                intent.putExtra("interactive_asset_uri", uri);
                intent.putExtra("top_background_color", "#FFFFFF");
                intent.putExtra("bottom_background_color", "#FFFFFF");
                // Read access to the URI is granted to the Instagram package before starting, so
                // it can open the image.
                context.grantUriPermission(
                        "com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The intent starts only if some activity resolves it; otherwise nothing happens
                // and no feedback is shown.
                if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                    ((Activity) context).startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * 检查是否已安装
     *
     * @param context     {@link Context}
     * @param packageName 包名
     * @return true-已安装 false-未安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed application for an exact package name match, returning false when
        // none matches or the list is empty.
        PackageManager manager = context.getPackageManager();
        List<ApplicationInfo> info = manager.getInstalledApplications(0);
        for (ApplicationInfo i : info) {
            if (i.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
