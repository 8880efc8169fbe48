/*
 * Runs the game's startup update check as a background task. It checks the network, asks the
 * native updater whether the shell needs a new APK or new code, then loads the client library and
 * fetches missing media and out-of-date resource paks. Each download step calls notifyProgress,
 * which starts a watcher thread that polls native byte counters and publishes progress to the UI
 * until the worker sets the shared UPDATE_COMPLETE flag. When a large download would run off
 * Wi-Fi, the worker posts a dialog through the UI handler and waits on mPauseLock until the
 * confirm button calls resumeLock. Failures lead to retry or exit dialogs, and success hands off
 * to the render task in onPostExecute.
 */
package shell.nebula.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.TextView;

import com.brimemex.xxajh.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import shell.GameContext;
import shell.NativeCallJava;
import shell.support.AppUtil;
import shell.support.Param;

/**
 * The Boolean result decides in onPostExecute whether rendering starts. On false the task does
 * nothing more and leaves the screen to whatever the failing step posted: a dialog, the installer,
 * or a finished activity.
 */
public class VersionCheckAndDownload extends InnerAsyncTask<Void, Param, Boolean> {

    /**
     * Keys into the Param map that the worker and watcher threads send to onProgressUpdate.
     * isClient also tells the watcher which pair of native size counters to poll.
     */
    private final String PARAM_KEY_LIB_CLIENT = "isClient";
    private final String PARAM_KEY_PROGRESS_TIP = "ProgressTip";
    private final String PARAM_KEY_RES_CUR_VERSION = "ResCurVersion";
    private final String PARAM_KEY_RES_UP_VERSION = "ResUpVersion";
    private final String PARAM_KEY_PROGRESS = "Progress";
    /**
     * Value 1 writes the version labels and the tip. Value 2 writes the tip followed by byte
     * progress. Any other value changes nothing in onProgressUpdate.
     */
    private final String PARAM_KEY_PROGRESS_TYPE = "type";
    /**
     * The worker sets this to true when a download step ends, and the watcher thread reads it to
     * stop. volatile makes the write visible across the two threads. notifyProgress resets it to
     * false and then joins the previous watcher, so every step must set it to true before the next
     * notifyProgress, or that join never returns.
     */
    private static volatile boolean UPDATE_COMPLETE;
    /**
     * Watcher thread of the current progress step. notifyProgress joins it before starting a new
     * one, so at most one watcher runs at a time.
     */
    private Thread mProgressWatcher;
    /**
     * doInBackground holds this monitor for the whole check. wait() on it releases the monitor
     * while a dialog is open, which lets resumeLock on the UI thread take it and notifyAll.
     */
    private Object mPauseLock = new Object();
    /**
     * Set to the worker's process id at the start of doInBackground. It is public and static, so
     * it can be read without a reference to the task.
     */
    public static int mPid;

    /**
     * Runs on the UI thread before the worker starts. It shows the media-check text and wires the
     * repair button, whose dialog offers NativeCallJava.gameRepair with mode 2 (positive) or mode
     * 1 (negative). An analytics event is logged when the dialog opens and for each choice.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        TextView progressText = GameContext.CONTEXT.findViewById(R.id.progress_text);
        progressText.setText(R.string.progress_check_media);
        TextView repairBtn = GameContext.CONTEXT.findViewById(R.id.repair);
        repairBtn.setVisibility(View.VISIBLE);
        repairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_game_repair, R.string.dialog_msg_game_repair);
                builder.setPositiveButton(R.string.dialog_game_repair_2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NativeCallJava.analysisEvent("alert_show_game_repair_2", "");
                                NativeCallJava.gameRepair(2);
                            }
                        }
                );
                builder.setNegativeButton(R.string.dialog_game_repair_1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NativeCallJava.analysisEvent("alert_show_game_repair_1", "");
                                NativeCallJava.gameRepair(1);
                            }
                        }
                );
                builder.setCancelable(true);
                // The shown dialog is kept in GameContext.DIALOG_REPAIR, so it stays reachable
                // after this listener returns.
                GameContext.DIALOG_REPAIR = builder.show();
                NativeCallJava.analysisEvent("alert_show_game_repair", "");
            }
        });
    }

    /**
     * Runs on the UI thread for each publishProgress, and only values[0] is read. Type 1 comes
     * from the start of a step or from a watcher that has no size yet. Type 2 comes from a watcher
     * that knows the total, or from one that has just seen UPDATE_COMPLETE.
     */
    @Override
    protected void onProgressUpdate(Param... values) {
        super.onProgressUpdate(values);
        // The type is stored as an Integer, so the cast unboxes it before the switch.
        int progressType = (int) values[0].get(PARAM_KEY_PROGRESS_TYPE);
        switch (progressType) {
            case 1:
                TextView tvResCurVersion = GameContext.CONTEXT.findViewById(R.id.version_curr);
                TextView tvResUpVersion = GameContext.CONTEXT.findViewById(R.id.version_new);
                TextView text = GameContext.CONTEXT.findViewById(R.id.progress_text);
                String curVersion = (String) values[0].get(PARAM_KEY_RES_CUR_VERSION);
                String upVersion = (String) values[0].get(PARAM_KEY_RES_UP_VERSION);
                String tip = (String) values[0].get(PARAM_KEY_PROGRESS_TIP);
                tvResCurVersion.setText(curVersion);
                tvResUpVersion.setText(upVersion);
                // Type 1 replaces all three texts. A createParam built from resource id 0
                // therefore clears the version labels to empty strings.
                text.setText(tip);
                break;
            case 2:
                TextView progress = GameContext.CONTEXT.findViewById(R.id.progress_text);
                String tip1 = (String) values[0].get(PARAM_KEY_PROGRESS_TIP);
                String progressStr = (String) values[0].get(PARAM_KEY_PROGRESS);
                // Tip and progress are joined directly: a tip ending in "..." followed by the
                // watcher's current/total text reads as one line.
                progress.setText(tip1 + progressStr);
                // An empty progress string marks the end of a step, because the watcher sends one
                // after seeing UPDATE_COMPLETE. The line then switches to the validation message
                // until the next step publishes.
                if (progressStr == null || progressStr.equals("")) {
                    TextView text1 = GameContext.CONTEXT.findViewById(R.id.progress_text);
                    text1.setText(R.string.progress_res_validate);
                }
                break;
        }
    }

    /**
     * Runs on the worker thread. The steps run in a fixed order, and the first one that returns
     * false ends the task with false: network, shell version and code, client media, client
     * resource paks.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        mPid = android.os.Process.myPid();
        // The two audio libraries are loaded before anything else, including the network check.
        System.loadLibrary("fmod");
        System.loadLibrary("fmodstudio");

        // 多线程相关
        synchronized (mPauseLock) {
            // Every later step runs inside mPauseLock's monitor, because the helpers call
            // mPauseLock.wait() directly and Java requires the monitor to be held for that. wait
            // releases it, so the UI thread's resumeLock can enter and notify.
            try {
                // Without a connection, this posts a dialog and returns false immediately. No
                // native library for the updater has been loaded at that point.
                if (!checkNetwork())
                    return false;
                /* shell(壳)检查更新 */
                System.loadLibrary("GameVersionUpdate");
                // The native setup passes the asset manager, the inside and external roots and the
                // channel key. It runs after the updater library loads and before
                // shellCheckVersion asks for the first result.
                VersionCheckAndDownload.init(GameContext.CONTEXT.getAssets());
                VersionCheckAndDownload.setWeekPakPath(GameContext.PATH_APP_INSIDE);
                VersionCheckAndDownload.setStoragePath(GameContext.PATH_EXTERNAL_STORAGE);
                VersionCheckAndDownload.setShellPlatForm(GameContext.CHANNEL_BI_KEY);
                if (!shellCheckVersion())
                    return false;

                /* client(客户端)检查更新 */
                AppUtil.mLoadLibrary(GameContext.PATH_APP_INSIDE, "Swordsman");
                // The client library is loaded from the app-inside path, where downloadCode unzips
                // new code. A code update made by the shell step above is therefore the one loaded
                // here. The client side of the updater then gets its own assets, platform, channel
                // and pak path.
                VersionCheckAndDownload.clientVersionInit(GameContext.CONTEXT.getAssets());
                VersionCheckAndDownload.setClientPlatForm(GameContext.CHANNEL_BI_KEY);
                VersionCheckAndDownload.setClientPlatformChannel(GameContext.CHANNEL_BI_KEY);
                VersionCheckAndDownload.setClientWeekPakPath(GameContext.PATH_APP_INSIDE);
                // Missing bundled media is fetched before the client resource version is checked.
                // Both must succeed for the task to return true.
                if (!clientCheckMediaDownload())
                    return false;
                if (!clientCheckVersion())
                    return false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Decides from config_cdn_res_download_type whether bundled media must be fetched. Only flag 5
     * does work here; flags 0 to 4 and unknown values return true. It may call mPauseLock.wait(),
     * so the caller must hold that monitor, as doInBackground does.
     */
    private boolean clientCheckMediaDownload() throws InterruptedException {
        VersionCheckAndDownload.checkResVersionNew(GameContext.PATH_EXTERNAL_STORAGE, 2, AppUtil.getPackageName(GameContext.CONTEXT));
        int needDownLoadMediaCount = 0;
        int downloadFlag = GameContext.CONTEXT.getResources().getInteger(R.integer.config_cdn_res_download_type);
        switch (downloadFlag) {
            case 0:
                return true;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;

            case 5:
                // Under flag 5, three files are tracked, each with its own SharedPreferences key:
                // Media1.pak with media1Md5, Media2.pak with media2Md5, and Sound.xxa with sound.
                List<String> needDownLoadMediaList = new ArrayList<>();
                String media_md5_1 = GameContext.SHELL_SP.getString("media1Md5", "");
                String media_md5_2 = GameContext.SHELL_SP.getString("media2Md5", "");
                String media_md5_3 = GameContext.SHELL_SP.getString("sound", "");
                File Media_1_file = new File(GameContext.PATH_APP_INSIDE + "Media1.pak");
                File Media_2_file = new File(GameContext.PATH_APP_INSIDE + "Media2.pak");
                File Media_3_file = new File(GameContext.PATH_APP_INSIDE + "Sound.xxa");
                // A file counts as present only when its stored marker is non-empty and the file
                // exists. For example, a deleted Media2.pak whose marker is still stored is queued
                // again, and so is a file whose marker was never written.
                if (media_md5_1.isEmpty() || !Media_1_file.exists()) {
                    needDownLoadMediaList.add("Media1");
                    needDownLoadMediaCount++;
                }
                if (media_md5_2.isEmpty() || !Media_2_file.exists()) {
                    needDownLoadMediaList.add("Media2");
                    needDownLoadMediaCount++;
                }
                if (media_md5_3.isEmpty() || !Media_3_file.exists()) {
                    needDownLoadMediaList.add("sound");
                    needDownLoadMediaCount++;
                }
                // Nothing is queued, so no size is asked for, no dialog appears and no watcher
                // starts.
                if (needDownLoadMediaCount == 0) {
                    return true;
                }
                // This is the native total for all paks, not only the queued ones. It is
                // multiplied by 1024 before formatting, so it is treated as kilobytes and the 10 *
                // 1024 limit means 10 MB.
                int mediaSize = VersionCheckAndDownload.clientGetAllPakSize();
                // The worker stops for confirmation only when it is off Wi-Fi and the size is over
                // the limit. On Wi-Fi, or for a smaller size, it goes straight to the downloads.
                if (!AppUtil.isWifi(GameContext.CONTEXT)) {
                    if (mediaSize > 10 * 1024) {
                        // The dialog must be built on the UI thread, so it is posted to the
                        // handler and the worker waits below for the answer.
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update), GameContext.CONTEXT.getString(R.string.dialog_msg_update) + AppUtil.getPrintSize((long) mediaSize * 1024
                                ));
                                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                NativeCallJava.analysisEvent("alert_confirm_clientCheckVersion", "");
                                                resumeLock();
                                            }
                                        }
                                );
                                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancel finishes the activity and never calls
                                                // resumeLock, so the worker stays in the wait below.
                                                AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                            }
                                        }
                                );
                                builder.show();
                                NativeCallJava.analysisEvent("alert_show_ClientVersion", "");
                            }
                        });
                        // Releases mPauseLock and blocks until the confirm button's resumeLock
                        // notifies. The downloads then start.
                        mPauseLock.wait();
                    }
                }
                int mediaIndex = 0;
                for (String mediaName : needDownLoadMediaList) {
                    // A counter appears only when more than one file is queued. With Media2 and
                    // sound queued, the tips end in "(1/2)..." and "(2/2)..."; with one file the
                    // text is the message followed by "...". The true flag makes the watcher read
                    // the client size counters.
                    notifyProgress(createParam("", "",
                            String.format("%s%s...", GameContext.CONTEXT.getString(R.string.progress_download_media_new),
                                    needDownLoadMediaCount > 1 ? String.format("(%d/%d)", ++mediaIndex, needDownLoadMediaCount) : "")
                            , true));
                    // Each file is fetched under its queue name into the inside path, with
                    // download type 2.
                    int result = VersionCheckAndDownload.clientDownloadBigFile(2, GameContext.PATH_APP_INSIDE, mediaName);
                    // The flag is set before the result check, so the watcher for this file also
                    // stops on a failed download.
                    UPDATE_COMPLETE = true;
                    // The first failed file stops the loop, and any files queued after it are not
                    // attempted.
                    if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
                        resultFailure(result);
                        return false;
                    }
                    // Only the sound key gets a marker written here. After a successful download,
                    // that key is non-empty, so the next launch skips Sound.xxa as long as the
                    // file is still there.
                    if (mediaName == "sound") {
                        GameContext.SHELL_SP.edit().putString("sound", "downloaded").commit();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Asks the native updater which client resource paks are out of date and fetches each one in a
     * fixed order. The result is UPDATE_NONE, a failure code, or a number whose four zero-padded
     * decimal digits mark a pak with '9'. It may call mPauseLock.wait(), so it must run holding
     * that monitor.
     */
    private boolean clientCheckVersion() throws InterruptedException {
        // The type-1 update clears both version labels and shows the checking text before the
        // native call runs.
        Param setParam = createParam(0, 0, R.string.progress_check_update, false);
        setParam.put(PARAM_KEY_PROGRESS_TYPE, 1);                                                                   // 1:表示初始化
        publishProgress(setParam);
        int resultCode = VersionCheckAndDownload.checkResVersionNew(GameContext.PATH_EXTERNAL_STORAGE, 2, AppUtil.getPackageName(GameContext.CONTEXT));
        // Both failure codes go to resultFailure: a download failure offers a retry, and a general
        // failure shows the exit dialog.
        if (resultCode == UpdateResult.RESULT_FAILURE.typeCode || resultCode == UpdateResult.RESULT_DOWNLOAD_FILE_FAILURE.typeCode) {
            resultFailure(resultCode);
            return false;
        }
        // 最新版本
        if (resultCode == UpdateResult.UPDATE_NONE.typeCode) {
            return true;
        }
        // 其他更新
        int fileSize = VersionCheckAndDownload.getClientUpdateFileSizeNew(resultCode);
        if (!AppUtil.isWifi(GameContext.CONTEXT)) {
            if (fileSize > 10 * 1024) {
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update), GameContext.CONTEXT.getString(R.string.dialog_msg_update) + AppUtil.getPrintSize(fileSize * 1024
                        ));
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NativeCallJava.analysisEvent("alert_confirm_clientCheckVersion", "");
                                        resumeLock();
                                    }
                                }
                        );
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                    }
                                }
                        );
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_ClientVersion", "");
                    }
                });
                mPauseLock.wait();
            }
        }

        // The labels take their texts from the native current and target versions, each prefixed
        // by its resource string. Every step below sends both labels again.
        String curVersion = VersionCheckAndDownload.getCurVersion(GameContext.PATH_EXTERNAL_STORAGE);
        String upVersion = VersionCheckAndDownload.getUpVersion();
        String notifyCurVersion = GameContext.CONTEXT.getString(R.string.progress_res_cur_version) + " " + curVersion;
        String notifyUpVersion = GameContext.CONTEXT.getString(R.string.progress_res_up_version) + " " + upVersion;
        // Example: result code 909 becomes "0909". The second and fourth digits are '9', so
        // totalCount is 2: pak flag 3 is fetched with "(1/2)" and flag 1 with "(2/2)". A code with
        // more than four digits gives a longer string, and only its first four characters are
        // read.
        String versionStr = String.format("%04d", resultCode);
        char[] updateNum = versionStr.toCharArray();
        int totalCount = 0;
        int currIndex = 0;
        for (char num : updateNum) {
            if (num == '9') {
                totalCount++;
            }
        }
        // The first digit maps to downLoadFlag 4. When it is counted it is always step 1, so the
        // counter uses a literal 1 and currIndex is advanced afterwards for the digits that
        // follow.
        if (updateNum[0] == '9') {
            notifyProgress(createParam(
                    notifyCurVersion, notifyUpVersion,
                    String.format("%s%s...", GameContext.CONTEXT.getString(R.string.progress_resource_update), (totalCount > 1 ? String.format("(%d/%d)", 1, totalCount) : "")),
                    true
            ));
            // Each step sets UPDATE_COMPLETE before checking its result, so its watcher ends
            // either way. The first failure skips the remaining paks.
            int result = VersionCheckAndDownload.clientUpdateResPakNew(4);
            UPDATE_COMPLETE = true;
            currIndex++;
            if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
                resultFailure(result);
                return false;
            }
        }

        // The second digit maps to flag 3, the third to flag 2 and the fourth to flag 1. Each
        // pre-increments currIndex, so the counters keep counting on from the steps already taken.
        if (updateNum[1] == '9') {
            notifyProgress(createParam(
                    notifyCurVersion, notifyUpVersion,
                    String.format("%s%s...", GameContext.CONTEXT.getString(R.string.progress_resource_update), (totalCount > 1 ? String.format("(%d/%d)", ++currIndex, totalCount) : "")),
                    true
            ));
            int result = VersionCheckAndDownload.clientUpdateResPakNew(3);
            UPDATE_COMPLETE = true;
            if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
                resultFailure(result);
                return false;
            }
        }

        if (updateNum[2] == '9') {
            notifyProgress(createParam(
                    notifyCurVersion, notifyUpVersion,
                    String.format("%s%s...", GameContext.CONTEXT.getString(R.string.progress_resource_update), (totalCount > 1 ? String.format("(%d/%d)", ++currIndex, totalCount) : "")),
                    true
            ));
            int result = VersionCheckAndDownload.clientUpdateResPakNew(2);
            UPDATE_COMPLETE = true;
            if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
                resultFailure(result);
                return false;
            }
        }

        if (updateNum[3] == '9') {
            notifyProgress(createParam(
                    notifyCurVersion, notifyUpVersion,
                    String.format("%s%s...", GameContext.CONTEXT.getString(R.string.progress_resource_update), (totalCount > 1 ? String.format("(%d/%d)", ++currIndex, totalCount) : "")),
                    true
            ));
            int result = VersionCheckAndDownload.clientUpdateResPakNew(1);
            UPDATE_COMPLETE = true;
            if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
                resultFailure(result);
                return false;
            }
        }
        // This also covers a code with no '9' digit, where no step ran and no watcher was started.
        UPDATE_COMPLETE = true;
        return true;
    }

    /**
     * Static repair helper. It deletes every name listed in config_repair_1_external under the
     * external root and every name in config_repair_1_inside under the inside root. It then
     * restores files from assets, running its file work on the calling thread.
     */
    public static void cleanAndReCopy() {
        // 清空 external 和 inside 中需修复的文件
        String[] repaire_1_external = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_external);
        String[] repaire_1_inside = GameContext.CONTEXT.getResources().getStringArray(R.array.config_repair_1_inside);
        for (String str : repaire_1_external) {
            AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE + str);
        }
        for (String str : repaire_1_inside) {
            AppUtil.delete(GameContext.PATH_APP_INSIDE + str);
        }

        // 从 assets 复制到 external
        try {
            String externalDir = GameContext.CONTEXT.getString(R.string.config_assets_external_storage_dir);
            // An asset name containing a dot is copied as a file. Any other name is treated as a
            // folder: the folder is created on external storage and each entry inside it is copied
            // with the same helper.
            String[] externalFiles = GameContext.CONTEXT.getResources().getAssets().list(externalDir);
            for (int i = 0; i < externalFiles.length; i++) {
                String fileName = externalFiles[i];
                // codeVersion.xml is never overwritten by this copy, so the external copy keeps
                // whatever it held before unless the repair list deleted it.
                if ("codeVersion.xml".equals(fileName))   // 不复制 codeVersion.xml
                    continue;
                if (fileName.contains(".")) {  // 文件
                    AppUtil.copyAssets(GameContext.CONTEXT, externalDir, GameContext.PATH_EXTERNAL_STORAGE, fileName);
                } else { // 非文件
                    String assetsFoldPath = externalDir + File.separator + fileName;
                    String externalFoldPath = GameContext.PATH_EXTERNAL_STORAGE + File.separator + fileName;
                    // The target folder is created before its entries are copied into it.
                    new File(externalFoldPath).mkdirs();

                    // 处理子目录下的文件
                    String[] subEexternalFiles = GameContext.CONTEXT.getResources().getAssets().list(assetsFoldPath);
                    for (int j = 0; j <  subEexternalFiles.length; j++) {
                        String subFileName = subEexternalFiles[j];
                        AppUtil.copyAssets(GameContext.CONTEXT, assetsFoldPath, externalFoldPath, subFileName);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 从 assets 复制到 inside
        String insideDir = GameContext.CONTEXT.getString(R.string.config_assets_copy_app_dir);
        // This copy is outside the try, so it still runs when listing or copying the external
        // assets threw an IOException. It uses the three-argument copyAssets on the whole
        // configured folder.
        AppUtil.copyAssets(GameContext.CONTEXT, insideDir, GameContext.PATH_APP_INSIDE);
    }

    /**
     * Returns false at once, without waiting, when there is no connection. The posted dialog's
     * only button finishes the activity, so the task ends with false while the dialog is still
     * open.
     */
    private boolean checkNetwork() {
        if (!AppUtil.networkConnected(GameContext.CONTEXT)) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_not_in_network, R.string.dialog_msg_not_in_network);
                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_confirm_checkNetwork", "");
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            }
                    );
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_checkNetwork", "");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Off Wi-Fi, this blocks the calling thread until the user presses continue; exit finishes the
     * activity instead. It takes mPauseLock itself, so it works whether or not the caller already
     * holds the monitor, because Java monitors are reentrant.
     */
    private void checkWifi() throws InterruptedException {
        if (!AppUtil.isWifi(GameContext.CONTEXT)) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    String downloadMedaiSize = "";
                    try {
                        ApplicationInfo appInfo = GameContext.CONTEXT.getPackageManager().getApplicationInfo(GameContext.CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
                        // The size in the message comes from the manifest meta-data
                        // DOWNLOAD_MEDIA_SIZE. When the package lookup throws
                        // NameNotFoundException, the message gets an empty suffix.
                        downloadMedaiSize = appInfo.metaData.get("DOWNLOAD_MEDIA_SIZE").toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_not_wifi), GameContext.CONTEXT.getString(R.string.dialog_msg_not_wifi) + downloadMedaiSize);
                    builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_continue_Media_checkWifi", "");
                                    resumeLock();
                                }
                            }
                    );
                    // Exit is a neutral button and never calls resumeLock, so the waiting thread
                    // stays blocked while the activity finishes.
                    builder.setNeutralButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            }
                    );
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_Media_checkWifi", "");
                }
            });
            synchronized (mPauseLock) {
                mPauseLock.wait();
            }
        }
    }

    // shell(壳)检查更新
    private boolean shellCheckVersion() throws InterruptedException {
        // Posts the type-1 reset, then runs the native shell check against the external root and
        // the package name. Up-to-date and resource-update codes go on to a code-version check.
        // UPDATE_PACKAGE starts a forced APK update, and the failure codes go to resultFailure.
        Param setParam = createParam(0, 0, R.string.progress_check_update, false);
        setParam.put(PARAM_KEY_PROGRESS_TYPE, 1);                                                                   // 1:表示初始化
        publishProgress(setParam);
        int resultCode = VersionCheckAndDownload.shellCheckVersion(GameContext.PATH_EXTERNAL_STORAGE, GameContext.CONTEXT.getPackageName());
        // getType returns null for a code with no constant, and a Java switch on a null enum
        // throws NullPointerException, so the native check must return a known code. Known codes
        // not listed, such as RESULT_SUCCESS or UPDATE_CODE, leave the switch and return true.
        switch (UpdateResult.getType(resultCode)) {
            case UPDATE_NONE:                                                                                   // 1.1,已经最新
            case UPDATE_RESOURCE:                                                                               // 1.3,周更新
            case UPDATE_CROSS_RES:                                                                              // 1.4,需要更新跨周更新
            case UPDATE_CROSS_AND_NOMAL_RES:                                                                    // 1.5,需要更新跨周更新和周更新
                // Each of the four listed codes asks the native side whether the code library
                // itself needs updating.
                int result = VersionCheckAndDownload.shellCheckCodeVersion();                                   // 1.2,需要更新code
                // The test reduces to result == UPDATE_CODE (105). Any other value skips the code
                // download, and the switch breaks to return true.
                if (result != UpdateResult.UPDATE_NONE.typeCode && result == UpdateResult.UPDATE_CODE.typeCode) {                // 更新 code
                    // The code archive size is in kilobytes. Above 10 MB off Wi-Fi, the worker
                    // waits for the confirm dialog before downloadCode runs.
                    int fileSize = VersionCheckAndDownload.getUpdateFileSize(result);
                    if (!AppUtil.isWifi(GameContext.CONTEXT)) {
                        if (fileSize > 10 * 1024) {
                            GameContext.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update), GameContext.CONTEXT.getString(R.string.dialog_msg_update) + AppUtil.getPrintSize(fileSize * 1024
                                    ));
                                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    NativeCallJava.analysisEvent("alert_confirm_shellCheckVersion", "");
                                                    resumeLock();
                                                }
                                            }
                                    );
                                    builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                                }
                                            }
                                    );
                                    builder.show();
                                    NativeCallJava.analysisEvent("alert_show_shellCheckVersion", "");
                                }
                            });
                            mPauseLock.wait();
                        }
                    }
                    // A failed code download ends the whole task with false; resultFailure has
                    // already posted its dialog.
                    if (!downloadCode()) {
                        return false;
                    }
                }
                break;
            // Forced APK update. Every branch returns false, so the game does not start in this
            // run. A stored forceMd5 marker together with an existing force.apk means
            // downloadPackage completed earlier, so the installer starts directly without any
            // download.
            case UPDATE_PACKAGE:
                File forcePak = new File(GameContext.PATH_EXTERNAL_STORAGE + "force.apk");
                if (!GameContext.SHELL_SP.getString("forceMd5", "").isEmpty() && forcePak.exists()) {
                    String pakPath = GameContext.PATH_EXTERNAL_STORAGE + "force.apk";
                    AppUtil.installApk(GameContext.CONTEXT, pakPath);
                    return false;
                } else if (forcePak.exists()) {
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_force_apk_exist, R.string.dialog_msg_update_force_apk_exist);
                            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NativeCallJava.analysisEvent("alert_confirm_continueUpdateAPK", "");
                                            resumeLock();
                                        }
                                    }
                            );
                            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                        }
                                    }
                            );
                            builder.show();
                            NativeCallJava.analysisEvent("alert_show_continueUpdateAPK", "");
                        }
                    });
                    // downloadPackage runs on this worker thread after the user confirms, and the
                    // method returns false whatever the download result.
                    mPauseLock.wait();
                    downloadPackage();
                    return false;
                } else {
                    // 1.6,强更
                    int FREE_SDCARD = 3 * 1024;
                    // Free space is checked against 3 * 1024 in the unit AppUtil.haveEnoughFree
                    // uses. When there is enough, the force dialog offers only confirm, which
                    // wakes the worker to download the APK.
                    if (AppUtil.haveEnoughFree(GameContext.PATH_EXTERNAL_STORAGE, FREE_SDCARD)) {
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = AppUtil.createBuilder(GameContext.CONTEXT.getString(R.string.dialog_title_update_force), GameContext.CONTEXT.getString(R.string.dialog_msg_update_force));
                                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                NativeCallJava.analysisEvent("alert_confirm_forceUpdateApk", "");
                                                resumeLock();
                                            }
                                        }
                                );
                                builder.show();
                                NativeCallJava.analysisEvent("alert_show_forceUpdateApk", "");
                            }
                        });

                        mPauseLock.wait();
                        downloadPackage();
                        return false;
                    } else {
                        // Not enough space: the worker returns false at once, and the dialog's
                        // button finishes the activity.
                        GameContext.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_not_enough_free, R.string.dialog_msg_not_enough_free);
                                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                NativeCallJava.analysisEvent("alert_confirm_forceAPK_notFree", "");
                                                AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                            }
                                        }
                                );
                                builder.show();
                                NativeCallJava.analysisEvent("alert_show_forceAPK_notFree", "");
                            }

                        });

                        return false;
                    }
                }
            // No fall-through reaches here from UPDATE_PACKAGE, because all of its branches
            // return. Both failure codes are passed on unchanged.
            case RESULT_FAILURE:
            case RESULT_DOWNLOAD_FILE_FAILURE:
                resultFailure(resultCode);
                return false;
        }
        return true;
    }

    /**
     * Downloads the code archive to libSwordsman.code on external storage, taking the variant from
     * AppUtil.is64Bit. It unzips the archive into the inside path that doInBackground later loads
     * Swordsman from, deletes it, and tells the native side the code version changed. Every exit
     * sets UPDATE_COMPLETE, so the watcher started here ends.
     */
    private boolean downloadCode() {
        // false makes the watcher read the shell size counters, not the client ones.
        notifyProgress(createParam(0, 0, R.string.progress_code_update, false));
        String pakName = GameContext.PATH_EXTERNAL_STORAGE + "libSwordsman.code";
        int result = VersionCheckAndDownload.downLoadCodePak(pakName, AppUtil.is64Bit());
        if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
            resultFailure(result);
            UPDATE_COMPLETE = true;
            return false;
        } else {
            // 解压
            try {
                // Any exception from unzip or delete lands in the catch below and is reported as
                // RESULT_UNZIP_FAILURE, whatever its real cause.
                AppUtil.unZipFolder(pakName, GameContext.PATH_APP_INSIDE);
                File file = new File(pakName);
                AppUtil.deleteFile(file);
                // This runs only after unzip and delete returned normally, so a thrown unzip
                // leaves the native code version unchanged.
                VersionCheckAndDownload.setCodeVersionChange();
            } catch (Exception e) {
                e.printStackTrace();
                resultFailure(UpdateResult.RESULT_UNZIP_FAILURE.typeCode);
                UPDATE_COMPLETE = true;
                return false;
            }
            UPDATE_COMPLETE = true;
            return true;
        }
    }

    /**
     * Maps a failure code to a dialog. A download failure offers a retry that starts a fresh task,
     * unzip and general failures show the exit dialog, and other codes show nothing.
     */
    private void resultFailure(int resultCode) {
        switch (UpdateResult.getType(resultCode)) {
            case RESULT_DOWNLOAD_FILE_FAILURE:
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_continue_check, R.string.dialog_msg_update_continue_check);
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        NativeCallJava.analysisEvent("alert_continue_update_netFailure", "");
                                        // The new task is created and executed in a further
                                        // handler post, after this dialog is dismissed. It becomes
                                        // GameContext.TASK_VERSION_AND_DOWNLOAD and repeats the
                                        // whole sequence from onPreExecute.
                                        GameContext.HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
                                                GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
                                            }
                                        });
                                    }
                                }
                        );
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                    }
                                }
                        );
                        builder.show();
                        NativeCallJava.analysisEvent("alert_show_update_netFailure", "");
                    }
                });
                break;
            case RESULT_UNZIP_FAILURE:
            case RESULT_FAILURE:
                dialogFailure();
                break;
        }
    }


    // 唤醒暂停的线程
    private void resumeLock() {
        // Called from dialog buttons on the UI thread. Taking mPauseLock succeeds because the
        // waiting worker released it inside wait. notifyAll wakes that worker, which takes the
        // monitor back and continues with the step after its wait.
        synchronized (mPauseLock) {
            // 从上次暂停的状态重新开始
            mPauseLock.notifyAll();
        }
    }

    /**
     * Downloads the full APK to force.apk, using the package name with GameContext.CHANNEL_SUB
     * appended. On success it stores a non-empty forceMd5 marker and starts the installer on the
     * UI thread. shellCheckVersion checks that marker on a later run to install without
     * downloading.
     */
    private void downloadPackage() {
        notifyProgress(createParam(0, 0, R.string.progress_package_update, false));
        String packageName = AppUtil.getPackageName(GameContext.CONTEXT) + GameContext.CHANNEL_SUB;
        final String pakPath = GameContext.PATH_EXTERNAL_STORAGE + "force.apk";
        int result = VersionCheckAndDownload.downLoadForcePak(packageName, pakPath);
        // Set right after the download returns, so the watcher stops before any of the three
        // outcomes is handled.
        UPDATE_COMPLETE = true;
        // The go-to-URL result gives the SDK the first chance through forceUpdate. The native URL
        // redirect runs when there is no SDK or forceUpdate returns false.
        if (result == UpdateResult.UPDATE_PACKAGE_GOTOURL.typeCode) {
            // SDK 未处理强更时跳转到下载地址
            if (GameContext.SDK == null || !GameContext.SDK.forceUpdate()) {
                VersionCheckAndDownload.downLoadForcePakGoToUrl();
            }
            return;
        }
        if (result != UpdateResult.RESULT_SUCCESS.typeCode) {
            resultFailure(result);
            return;
        }
        // The marker text is only ever tested for emptiness. commit writes it synchronously, so it
        // is stored before the install is posted.
        GameContext.SHELL_SP.edit().putString("forceMd5", "pak download success").commit();
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AppUtil.installApk(GameContext.CONTEXT, pakPath);
            }
        });
    }

    /**
     * Native updater entry points. Results that this class reads are compared with UpdateResult
     * codes, except checkPakBag and validationMedia, where 0 is the success case tested in
     * checkDownloadMedia.
     */
    public static native String getShellBaseVersion(String resSavePath);

    public static native int checkPakBag(String resSavePath, String media1_md5, String media2_md5);

    public static native void copyMediaPak(String downLoadPath, String targetPath, int downloadFlag);

    /**
     * Returns UPDATE_NONE, a failure code, or a code whose decimal digits mark the paks to fetch,
     * as decoded in clientCheckVersion. clientCheckMediaDownload also calls it before its own
     * check.
     */
    public static native int checkResVersionNew(String resSavePath, int type, String packageName);

    public static native int checkResVersion(String resSavePath, int type, String packageName);

    public static native int validationMedia(int downLoadType, String downLoadPath, String targetPath, int downloadFlag);

    public static native String getCurVersion(String resSavePath);

    public static native String getUpVersion();

    public static native void init(AssetManager assets);

    public static native void setWeekPakPath(String weekPakPath);

    public static native void setClientWeekPakPath(String weekPakPakth);

    public static native void setShellPlatForm(String platform);

    public static native void setClientPlatForm(String platform);

    public static native void setClientPlatformChannel(String platformChannel);

    public static native void setStoragePath(String path);

    public static native void setCodeVersionChange();

    public static native void clientVersionInit(AssetManager assets);

    public static native int shellCheckCodeVersion();

    public static native int downLoadMedia2Pak(int downLoadType, String resSavePath);

    public static native int downLoadMedia1Pak(int downLoadType, String resSavePath);

    public static native int downLoadBank(int downLoadType, String resSavePath);

    public static native int downLoadCodePak(String pakName, boolean is64bit);

    public static native int downLoadForcePak(String packageName, String pakName);

    public static native void downLoadForcePakGoToUrl();

    /**
     * Returns the UpdateResult code that the Java shellCheckVersion method switches on.
     */
    public static native int shellCheckVersion(String resSavePath, String packageName);

    public static native int getUpdateFileSize(int resultCode);

    public static native int getClientUpdateFileSize(int resultCode);

    public static native int getClientUpdateFileSizeNew(int resultCode);

    public static native int clientGetAllPakSize();

    public static native int clientUpdateResPak();

    public static native int clientUpdateCrossResPak();

    /**
     * Takes the flag 4, 3, 2 or 1 that clientCheckVersion derives from a digit position of the
     * check result.
     */
    public static native int clientUpdateResPakNew(int downLoadFlag);

    public static native int clientDownloadBigFile(int downLoadType, String savePath, String fileName);

    /**
     * The four size getters are polled every 25 ms by the watcher in notifyProgress. The shell
     * pair is read when isClient is false, and the client pair when it is true.
     */
    public static native long getDownLoadSize();

    public static native long getCurDownLoadSize();

    public static native long getClientDownLoadSize();

    public static native long getClientCurDownLoadSize();

    /**
     * Names for native integer results. The 1xx codes say what needs updating, and the 2xx codes
     * give the outcome of a download or unzip.
     */
    private enum UpdateResult {
        UPDATE_NONE(100),                            // 最新版本
        UPDATE_PACKAGE(101),                         // 强更,需要更新apk
        UPDATE_RESOURCE(102),                        // 周更新
        UPDATE_CROSS_RES(103),                       // 需要更新跨周更新
        UPDATE_CROSS_AND_NOMAL_RES(104),             // 需要更新跨周更新和周更新
        UPDATE_CODE(105),                            // 需要更新code
        UPDATE_PACKAGE_GOTOURL(106),                 // 强更,需要更新apk(GOTOURL)
        RESULT_SUCCESS(200),
        RESULT_FAILURE(201),
        RESULT_DOWNLOAD_FILE_FAILURE(202),
        RESULT_IS_LOADING(203),
        RESULT_UNZIP_FAILURE(204),
        RESULT_OTHER_FAILURE(205);
        public int typeCode;
        private UpdateResult(int typeCode) {
            this.typeCode = typeCode;
        }
        /**
         * Linear search over the constants. It returns null when no constant has the code, and
         * callers that switch on the result then throw NullPointerException.
         */
        public static UpdateResult getType(int resultCode) {
            for (UpdateResult item : values()) {
                if (item.typeCode == resultCode)
                    return item;
            }
            return null;
        }
        /**
         * True only for 200, so every other code, including the 1xx update codes, counts as
         * failure.
         */
        public static boolean success(int resultCode) {
            return resultCode == RESULT_SUCCESS.typeCode;
        }
    }

    /**
     * Ends the current step's progress watcher by setting UPDATE_COMPLETE, the same flag the
     * download steps set.
     */
    public void unzipPublishProgress() {
        UPDATE_COMPLETE = true;
    }

    /**
     * Media check keyed by config_cdn_res_download_type. Flags 1 to 3 check the Media1 and Media2
     * markers through checkPakBag, flag 4 downloads a bank archive once, and flag 5 checks both
     * markers and the bank. Media already in the temp folder is copied in; otherwise the method
     * waits for Wi-Fi consent and downloads. It returns false after posting a failure dialog.
     */
    public boolean checkDownloadMedia() {
        int downloadFlag = GameContext.CONTEXT.getResources().getInteger(R.integer.config_cdn_res_download_type);
        // A pak that the flag does not cover keeps the value exist when it is passed to
        // checkPakBag.
        String media_md5_1 = "exist",
                media_md5_2 = "exist";

        // 1.Media1
        // 2.Media2
        // 3.Media1 & Media2
        // 4.压缩包
        boolean DownloadOk = false;
        boolean zipDownloaded = false;
        switch (downloadFlag) {
            case 0:
                return true;
            case 1:
                media_md5_1 = GameContext.SHELL_SP.getString("media1Md5", "");
                break;
            case 2:
                media_md5_1 = GameContext.SHELL_SP.getString("media1Md5", "");
                media_md5_2 = GameContext.SHELL_SP.getString("media2Md5", "");
                break;
            case 3:
                media_md5_1 = GameContext.SHELL_SP.getString("media1Md5", "");
                media_md5_2 = GameContext.SHELL_SP.getString("media2Md5", "");
                break;
            case 4:
                // Flag 4 needs only the bank archive. The download_zip_flag preference records a
                // successful download, so later calls return true at once.
                zipDownloaded = GameContext.SHELL_SP.getBoolean("download_zip_flag", DownloadOk);
                if (zipDownloaded) {
                    return true;
                }
                // 检测wifi下载
                try {
                    // An InterruptedException from the Wi-Fi wait is only printed, and the
                    // download below still runs.
                    checkWifi();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                notifyProgress(createParam(0, 0, R.string.progress_download_media, false));
                // The bank goes into the inside path, not the temp folder. UPDATE_COMPLETE is set
                // on both outcomes, so the watcher stops.
                if (UpdateResult.success(downLoadBank(2, GameContext.PATH_APP_INSIDE))) {
                    GameContext.SHELL_SP.edit().putBoolean("download_zip_flag", true).commit();
                    UPDATE_COMPLETE = true;
                } else {
                    UPDATE_COMPLETE = true;
                    GameContext.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_media_download_fail, R.string.dialog_msg_media_download_fail);
                            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            NativeCallJava.analysisEvent("alert_confirm_media_downloadFail", "");
                                            AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                        }
                                    }
                            );
                            builder.show();
                            NativeCallJava.analysisEvent("alert_show_media_downloadFail", "");
                        }
                    });
                    return false;
                }
                return true;
            case 5:
                // 只检查 media1 media2
                media_md5_1 = GameContext.SHELL_SP.getString("media1Md5", "");
                media_md5_2 = GameContext.SHELL_SP.getString("media2Md5", "");
                zipDownloaded = GameContext.SHELL_SP.getBoolean("download_zip_flag", DownloadOk);
                break;
            default:
                break;
        }
        // A result of 0 means the native check accepted the media, so nothing is copied or
        // downloaded.
        int result = checkPakBag(GameContext.PATH_EXTERNAL_STORAGE, media_md5_1, media_md5_2);
        // 检查 Media1 Media2 md5
        if (result == 0) {
            return true;
        }

        // media 已经下载
        if (validationMedia(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP, GameContext.PATH_EXTERNAL_STORAGE, downloadFlag) == 0) {
            Param copyParam = createParam(0, 0, R.string.progress_copy_downloaded_media, false);
            copyParam.put(PARAM_KEY_PROGRESS_TYPE, 1);
            publishProgress(copyParam);
            copyMediaPak(GameContext.PATH_EXTERNAL_STORAGE_TEMP, GameContext.PATH_APP_INSIDE, downloadFlag);
            return true;
        }

        try {
            checkWifi();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String baseVersion = getShellBaseVersion(GameContext.PATH_EXTERNAL_STORAGE);
        if (baseVersion.length() > 3) {
            baseVersion = baseVersion.substring(0, baseVersion.length() - 2);
        }
        if (!baseVersion.equals(AppUtil.getVersionName(GameContext.CONTEXT))) {
            AppUtil.delete(GameContext.PATH_EXTERNAL_STORAGE_TEMP);
        }
        // One notifyProgress covers every download below, because UPDATE_COMPLETE is set only
        // once, after the switch.
        notifyProgress(createParam(0, 0, R.string.progress_download_media, false));

        // 1.Media1
        // 2.Media2
        // 3.Media1 & Media2
        int downResult = UpdateResult.RESULT_SUCCESS.typeCode;
        // Flags 3 and 5 stop at the first failure, and flag 5 also fetches the bank into the
        // inside path when download_zip_flag is unset. Flag 2 keeps only the result of its last
        // call. Any other flag leaves downResult at RESULT_SUCCESS.
        switch (downloadFlag) {
            case 1:
                downResult = downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                break;
            case 2:
                downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                downResult = downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                break;
            case 3:
                downResult = downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                if (UpdateResult.success(downResult))
                    downResult = downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                break;

            case 5:
                downResult = downLoadMedia1Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                if (UpdateResult.success(downResult))
                    downResult = downLoadMedia2Pak(2, GameContext.PATH_EXTERNAL_STORAGE_TEMP);
                if (!zipDownloaded && UpdateResult.success(downResult)) {
                    downResult = downLoadBank(2, GameContext.PATH_APP_INSIDE);
                }
                break;

            default:
                break;
        }

        // Ends the watcher before the result is checked, so the failure dialog is not followed by
        // further progress updates.
        UPDATE_COMPLETE = true;
        if (!UpdateResult.success(downResult)) {
            GameContext.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_media_download_fail, R.string.dialog_msg_media_download_fail);
                    builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    NativeCallJava.analysisEvent("alert_confirm_media_downloadFail", "");
                                    AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                                }
                            }
                    );
                    builder.show();
                    NativeCallJava.analysisEvent("alert_show_media_downloadFail", "");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Posts the update-failed dialog, whose only button finishes the activity. resultFailure uses
     * it for RESULT_FAILURE and RESULT_UNZIP_FAILURE.
     */
    private void dialogFailure() {
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = AppUtil.createBuilder(R.string.dialog_title_update_fail, R.string.dialog_msg_update_fail);
                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NativeCallJava.analysisEvent("alert_confirm_updateFailure", "");
                                AppUtil.activityFinish(GameContext.CONTEXT, VersionCheckAndDownload.this);
                            }
                        }
                );
                builder.show();
                NativeCallJava.analysisEvent("alert_show_updateFailure", "");
            }
        });
    }

    /**
     * Starts one progress step, and the order of its steps matters. It first joins the previous
     * watcher, which ends only after UPDATE_COMPLETE was set. It then clears the flag, so the new
     * watcher does not stop at once, and publishes a type-1 copy to show the tip. Finally it
     * starts a watcher that polls native sizes every 25 ms.
     */
    private void notifyProgress(final Param param) {
        // 等上一步的进度线程看到 UPDATE_COMPLETE 并结束,再开始新的一步
        if (mProgressWatcher != null) {
            try {
                mProgressWatcher.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        UPDATE_COMPLETE = false;
        // Forcing type 1 makes the first update rewrite the version labels and tip, even when the
        // caller set another type.
        param.put(PARAM_KEY_PROGRESS_TYPE, 1);
        // 发一份副本: 下面的进度线程会改 param 的 type, 主线程可能还没处理这一条
        publishProgress((Param) param.clone());

        mProgressWatcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    long currSize, fileSize;
                    // 是否是客户端资源（false:壳文件；true:客户端资源）
                    boolean isClientRes = param.getBoolean(PARAM_KEY_LIB_CLIENT);
                    if (isClientRes) {
                        currSize = VersionCheckAndDownload.getClientCurDownLoadSize();
                        fileSize = VersionCheckAndDownload.getClientDownLoadSize();
                    } else {
                        currSize = VersionCheckAndDownload.getCurDownLoadSize();
                        fileSize = VersionCheckAndDownload.getDownLoadSize();
                    }
                    // Checked after the sizes are read and before they are published, so the last
                    // update is the empty type-2 one, which onProgressUpdate turns into the
                    // validation text.
                    if (UPDATE_COMPLETE) {
                        param.put(PARAM_KEY_PROGRESS_TYPE, 2);
                        param.put(PARAM_KEY_PROGRESS, "");
                        publishProgress(param);
                        break;
                    }

                    // Until the native total is non-zero, the param keeps type 1 and keeps
                    // re-sending the version labels and tip. From the first non-zero total it
                    // becomes type 2, with current and total formatted by AppUtil.getPrintSize.
                    if (fileSize != 0) {
                        param.put(PARAM_KEY_PROGRESS_TYPE, 2);
                        param.put(PARAM_KEY_PROGRESS, AppUtil.getPrintSize(currSize) + "/" + AppUtil.getPrintSize(fileSize));
                    }
                    publishProgress(param);

                    try {
                        // Polling interval: about 40 updates a second reach the UI thread while a
                        // download runs.
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The thread runs until UPDATE_COMPLETE is true. Nothing else stops it, and the next
        // notifyProgress waits for it in join.
        mProgressWatcher.start();
    }

    /**
     * Takes resource ids, where 0 gives an empty string. The first two fill the current and target
     * version labels, and the third is the tip.
     */
    private Param createParam(int resId1, int resId2, int resId3, boolean isClientRes) {
        String message1 = resId1 == 0 ? "" : GameContext.CONTEXT.getString(resId1),
                message2 = resId2 == 0 ? "" : GameContext.CONTEXT.getString(resId2),
                message3 = resId3 == 0 ? "" : GameContext.CONTEXT.getString(resId3);
        Param param = new Param();
        param.put(PARAM_KEY_PROGRESS_TIP, message3);
        param.put(PARAM_KEY_RES_CUR_VERSION, message1);
        param.put(PARAM_KEY_RES_UP_VERSION, message2);
        param.put(PARAM_KEY_LIB_CLIENT, isClientRes);
        return param;
    }

    /**
     * Same map as the resource-id overload, but filled with ready text, as the download steps use
     * for their formatted tips and version labels.
     */
    private Param createParam(String curVersion, String upVersion, String progressTip, boolean isClientRes) {
        Param param = new Param();
        param.put(PARAM_KEY_PROGRESS_TIP, progressTip);
        param.put(PARAM_KEY_RES_CUR_VERSION, curVersion);
        param.put(PARAM_KEY_RES_UP_VERSION, upVersion);
        param.put(PARAM_KEY_LIB_CLIENT, isClientRes);
        return param;
    }

    /**
     * On true, this allows frame rendering, starts StartRenderGameTask and clears the global task
     * reference. When the task was cancelled or returned false, nothing here runs, so
     * GameContext.TASK_VERSION_AND_DOWNLOAD still points at this task.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (isCancelled())
            return;
        if (!result)
            return;
        GameContext.CAN_RENDER_FRAME = true;
        new StartRenderGameTask().execute();
        GameContext.TASK_VERSION_AND_DOWNLOAD = null;
    }
}
