package shell.nebula.task;

import java.io.File;

import shell.GameContext;
import shell.support.AppUtil;

/**
 * First step after the splash: makes the shell's folders and, on the first start of this version,
 * copies the resources shipped in the assets to them; then starts the version check.
 */
public class InitTask extends InnerAsyncTask<Void, Void, Boolean> {
    private static final String KEY_ASSETS_COPIED = "assets_copied_version";

    @Override
    protected Boolean doInBackground(Void... params) {
        new File(GameContext.PATH_APP_INSIDE).mkdirs();
        new File(GameContext.PATH_EXTERNAL_STORAGE).mkdirs();
        new File(GameContext.PATH_EXTERNAL_STORAGE_TEMP).mkdirs();
        String version = AppUtil.getVersionName(GameContext.CONTEXT);
        if (!version.equals(GameContext.SHELL_SP.getString(KEY_ASSETS_COPIED, ""))) {
            VersionCheckAndDownload.cleanAndReCopy();
            GameContext.SHELL_SP.edit().putString(KEY_ASSETS_COPIED, version).commit();
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        GameContext.TASK_VERSION_AND_DOWNLOAD = new VersionCheckAndDownload();
        GameContext.TASK_VERSION_AND_DOWNLOAD.execute();
    }
}
