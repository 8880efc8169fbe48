package com.tortatix.easdk_base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.easdk_base.common.ResourceLookup;

/**
 * Progress of the APK download: a bar in percent and the megabytes loaded of the total. The
 * download reports its sizes from its worker thread, so the texts are set on the main thread.
 */
public class DownloadApkDialog extends Dialog {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView sizeView;
    private volatile String totalSize = "0";

    public DownloadApkDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(ResourceLookup.getLayoutId(context, "ea_base_apk_download_dialog"));
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(ResourceLookup.getId(context, "ea_base_apk_download_progress"));
        sizeView = (TextView) findViewById(ResourceLookup.getId(context, "ea_base_apk_download_size"));
    }

    /**
     * Sizes in megabytes when the download (re)starts: what is already on disk and the whole.
     */
    public void init(final String downloadedSize, String totalSize) {
        this.totalSize = totalSize;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showSize(downloadedSize);
            }
        });
    }

    /**
     * @param progress       percent of the whole, 0-100
     * @param downloadedSize megabytes loaded so far
     */
    public void update(final int progress, final String downloadedSize) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                showSize(downloadedSize);
            }
        });
    }

    private void showSize(String downloadedSize) {
        sizeView.setText(String.format(ResourceLookup.getString(getContext(), "ea_base_apk_download_size_format"),
                downloadedSize, totalSize));
    }
}
