/*
 * Downloads an update APK over HTTP into a fixed file in the update directory, resuming a partial
 * file with a Range request, then hands the finished file to the installer. onPreExecute prepares
 * the directory, file and progress dialog. doInBackground measures the kept file, fetches the rest
 * and publishes percentages that onProgressUpdate shows in the dialog. The expected total size is
 * stored in AppInfoPrefs on a fresh start and read back on resume to check the server's
 * Content-Range. The connection and streams live in fields so closeStreams can release them from
 * every exit path, including the recursive restart and retry calls.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.view.DownloadApkDialog;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.cache.UpdateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Apk文件更新任务
 * 
 */
public class ApkUpdateTask extends AsyncTask<Object, Float, Object> {
	/**
	 * Retries allowed after IOExceptions; retryCount is never reset, so the limit covers the whole
	 * task, not each attempt.
	 */
	private static final int MAX_RETRY_COUNT = 3;

	private String downloadUrl;
	private int retryCount;
	private DownloadApkDialog progressDialog;
	private WeakReference<Context> contextRef;
	private HttpURLConnection connection;
	private BufferedInputStream inputStream;
	private FileOutputStream outputStream;
	private File apkFile;

	// 文件总大小
	private long totalSize;
	// 已下载文件大小
	private long downloadedSize;

	public ApkUpdateTask(Context context, String downloadUrl) {
		contextRef = new WeakReference<Context>(context);
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 将字节转换为M
	 * 
	 * @param bytes
	 * @return
	 */
	private float bytesToMegabytes(long bytes) {
		// Rounds to two decimals of a megabyte: 1,000,000 bytes is 0.9537 MB, times 100 is 95.37,
		// rounded to 95, divided back to 0.95.
		return Math.round(bytes * 1.0f / 1024 / 1024 * 100) / 100f;
	}

	/**
	 * 获取本地文件大小
	 * 
	 * @param apkFile
	 * @return
	 */
	private long getDownloadedSize(File apkFile) {
		// Measures the kept file by reading it through in 1 KB chunks; a missing file counts as 0,
		// which makes doInBackground start a fresh download.
		if (!apkFile.exists()) {
			return 0;
		}

		long availableSize = 0;
		BufferedInputStream inputStream = null;
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(apkFile);
			inputStream = new BufferedInputStream(fileStream);
			byte[] buffer = new byte[1024];
			int read = 0;
			while ((read = inputStream.read(buffer)) != -1) {
				availableSize += read;
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			LogUtils.warn("UpdateAsyncTask---getHaveDownloadedSize FileNotFoundException : "
					+ ex.getMessage());
		} catch (IOException ex) {
			ex.printStackTrace();
			LogUtils.warn("UpdateAsyncTask---getHaveDownloadedSize IOException : "
					+ ex.getMessage());
		} finally {
			closeInputStream(inputStream);
			closeInputStream(fileStream);
		}
		return availableSize;
	}

	/**
	 * 关闭下载流、写入流和HTTP连接
	 */
	private void closeStreams() {
		// 关闭下载流
		closeInputStream(inputStream);
		// 关闭写入流
		closeOutputStream(outputStream);
		// 关闭HTTP连接
		if (null != connection) {
			connection.disconnect();
		}
	}

	/**
	 * 关闭输入流
	 * 
	 * @param inputStream
	 */
	private void closeInputStream(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 关闭输出流
	 * 
	 * @param outputStream
	 */
	private void closeOutputStream(OutputStream outputStream) {
		if (null != outputStream) {
			try {
				outputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the UI thread with the percent published by doInBackground; intValue drops the
	 * fraction before the dialog shows it.
	 */
	protected void updateProgress(Float... values) {
		super.onProgressUpdate(values);
		progressDialog.update(values[0].intValue(),
				String.valueOf(bytesToMegabytes(downloadedSize)));
	}

	/**
	 * 在后台线程完成下载任务
	 */
	@Override
	protected Object doInBackground(Object... params) {
		LogUtils.debug("UpdateAsyncTask---doInBackground: ");
		try {
			// Reset on every call, including recursive restarts and retries, so the local size
			// added below is not counted twice.
			downloadedSize = 0;
			// 获取文件本地大小
			long haveDownloadedSize = getDownloadedSize(apkFile);
			// 获取连接
			connection = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			connection.setConnectTimeout(20 * 1000);
			connection.setRequestMethod("GET");
			connection.setReadTimeout(20 * 1000);
			// An open-ended range from the local size asks only for the missing tail; with 0 it
			// asks for the whole file.
			connection.setRequestProperty("Range", "bytes="
					+ haveDownloadedSize + "-");
			connection.connect();
			// A kept file is resumed only when the server answers the Range for a file of the stored
			// size (206 or 416 with Content-Range); a whole body (200) or another size starts it over.
			if (haveDownloadedSize != 0 && !String.valueOf(connection.getHeaderField("Content-Range"))
					.endsWith("/" + AppInfoPrefs.getApkUpdateDownloadSize(contextRef.get()))) {
				closeStreams();
				// Opening without append empties the file, so the recursive call measures 0 bytes
				// and takes the fresh-download branch.
				new FileOutputStream(apkFile).close();
				return doInBackground(params);
			}
			if (haveDownloadedSize == 0) {
				// On a fresh start the response length is the full size and is stored so a later
				// resume can compare against it and restore the total.
				totalSize = connection.getContentLength();
				AppInfoPrefs.setApkUpdateDownloadSize(contextRef.get(), totalSize);
			} else {
				totalSize = AppInfoPrefs.getApkUpdateDownloadSize(contextRef.get());
			}

			LogUtils.debug("UpdateAsyncTask--- the apk total size = " + totalSize);
			downloadedSize += haveDownloadedSize;
			progressDialog.init(String.valueOf(bytesToMegabytes(downloadedSize)),
					String.valueOf(bytesToMegabytes(totalSize)));
			if (haveDownloadedSize == 0) {
				outputStream = new FileOutputStream(apkFile);
				LogUtils.debug("UpdateAsyncTask---start downloading---");
			} else {
				// The file already holds the stored total, so returning null skips the transfer
				// and goes straight to install.
				if (haveDownloadedSize == totalSize) {
					closeStreams();
					LogUtils.debug("UpdateAsyncTask---have downloaded, return");
					return null;
				} else {
					outputStream = new FileOutputStream(apkFile, true);
					LogUtils.debug("UpdateAsyncTask---have downloaded " + haveDownloadedSize
							+ " continue download");
				}
			}

			inputStream = new BufferedInputStream(connection.getInputStream());
			byte[] buffer = new byte[1024];
			int read = -1;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
				downloadedSize += read;
				// The percent comes from the rounded megabyte values: 5.24 MB of 10.49 MB gives
				// about 49.95, which the dialog shows as 49.
				publishProgress((bytesToMegabytes(downloadedSize)
						/ bytesToMegabytes(totalSize) * 100));
			}
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			LogUtils.warn("UpdateAsyncTask---MalformedURLException : "
					+ ex.getMessage());
			return new Object();
		} catch (IOException ex) {
			ex.printStackTrace();
			LogUtils.warn("UpdateAsyncTask---doInBackground IOException : "
					+ ex.getMessage());
			closeStreams();
			if (++retryCount <= MAX_RETRY_COUNT) {
				return doInBackground(params);
			}

			return new Object();
		} finally {
			closeStreams();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LogUtils.debug("UpdateAsyncTask---onPostExecute: ");
		progressDialog.dismiss();
		// null comes only from a finished or already complete download; any non-null value means
		// failure.
		if (null == result) {
			UpdateManager.installApk(contextRef.get(), apkFile);
		} else {
			ToastManager.getInstance(contextRef.get()).makeCommonToast(
					ResourceLookup.getString(contextRef.get(), "ea_lib_not_install_new_apk_hint_text"));
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LogUtils.debug("UpdateAsyncTask---onPreExecute: ");
		File apkDir = new File(UpdateManager.getApkDir(contextRef.get()));
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}

		// A fixed name lets a later task find and resume a partial download left by an earlier
		// one.
		apkFile = new File(apkDir, "iwplay.apk");
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// 弹出进度条
		progressDialog = new DownloadApkDialog(
				contextRef.get(),
				ResourceLookup.getStyleId(contextRef.get(),
						"ea_base_apk_download_dialog_style"));
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		updateProgress(values);
	}

}
