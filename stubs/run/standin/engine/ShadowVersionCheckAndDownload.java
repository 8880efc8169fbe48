// Engine stand-in (see Engine): the updater's natives of shell.nebula.task.VersionCheckAndDownload
// (libGameVersionUpdate and the client part of libSwordsman). They answer plain values: by default
// "no update" everywhere; a run chooses an update or a failure through the static fields below.
// A "download" advances the sizes the progress watcher reads over about a third of a second and
// writes the file it names.
package standin.engine;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import shell.nebula.task.VersionCheckAndDownload;

@Implements(VersionCheckAndDownload.class)
public class ShadowVersionCheckAndDownload {
    // Codes as the updater answers them: 100 no update, 101 new APK, 105 new code, 200 success,
    // 201 failure, 202 download failure; checkResVersionNew answers a 4-digit mask where each
    // '9' is a resource pak to update (e.g. 9009).
    public static volatile int shellCheckResult = 100;
    public static volatile int codeCheckResult = 100;
    public static volatile int codeSizeKB = 0;
    public static volatile int resCheckResult = 100;
    public static volatile int resSizeKB = 0;
    public static volatile int mediaSizeKB = 0;
    public static volatile int downloadResult = 200;
    public static volatile int forcePakResult = 200;
    public static volatile String curVersion = "1.0.110.0000";
    public static volatile String upVersion = "1.0.110.0000";

    private static volatile long size, curSize, clientSize, clientCurSize;

    public static void reset() {
        shellCheckResult = 100;
        codeCheckResult = 100;
        codeSizeKB = 0;
        resCheckResult = 100;
        resSizeKB = 0;
        mediaSizeKB = 0;
        downloadResult = 200;
        forcePakResult = 200;
        curVersion = "1.0.110.0000";
        upVersion = "1.0.110.0000";
        size = curSize = clientSize = clientCurSize = 0;
    }

    private static int download(boolean client, long bytes) {
        if (client) {
            clientSize = bytes;
            clientCurSize = 0;
        } else {
            size = bytes;
            curSize = 0;
        }
        for (int i = 1; i <= 10; i++) {
            // Like native code, the download doesn't react to Thread.interrupt().
            long end = System.nanoTime() + 30_000_000L;
            while (System.nanoTime() < end)
                Thread.yield();
            if (client)
                clientCurSize = bytes * i / 10;
            else
                curSize = bytes * i / 10;
        }
        return downloadResult;
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected static void init(AssetManager assets) {
        Engine.record("init", "assets");
    }

    @Implementation
    protected static void setWeekPakPath(String path) {
        Engine.record("setWeekPakPath", path);
    }

    @Implementation
    protected static void setStoragePath(String path) {
        Engine.record("setStoragePath", path);
    }

    @Implementation
    protected static void setShellPlatForm(String platform) {
        Engine.record("setShellPlatForm", platform);
    }

    @Implementation
    protected static int shellCheckVersion(String resSavePath, String packageName) {
        Engine.record("shellCheckVersion", resSavePath, packageName, "-> " + shellCheckResult);
        return shellCheckResult;
    }

    @Implementation
    protected static int shellCheckCodeVersion() {
        Engine.record("shellCheckCodeVersion", "-> " + codeCheckResult);
        return codeCheckResult;
    }

    @Implementation
    protected static int getUpdateFileSize(int resultCode) {
        Engine.record("getUpdateFileSize", resultCode, "-> " + codeSizeKB + " KB");
        return codeSizeKB;
    }

    @Implementation
    protected static int downLoadCodePak(String pakName, boolean is64bit) {
        Engine.record("downLoadCodePak", pakName, is64bit);
        int result = download(false, Math.max(codeSizeKB, 1) * 1024L);
        if (result == 200) {
            new File(pakName).getParentFile().mkdirs();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pakName))) {
                zip.putNextEntry(new ZipEntry("code.version"));
                zip.write(upVersion.getBytes());
                zip.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Implementation
    protected static void setCodeVersionChange() {
        Engine.record("setCodeVersionChange");
    }

    @Implementation
    protected static int downLoadForcePak(String packageName, String pakName) {
        Engine.record("downLoadForcePak", packageName, pakName);
        int result = download(false, 4L * 1024 * 1024);
        if (result == 200 && forcePakResult == 200)
            write(new File(pakName), "apk " + packageName + " " + upVersion);
        return result == 200 ? forcePakResult : result;
    }

    @Implementation
    protected static void downLoadForcePakGoToUrl() {
        Engine.record("downLoadForcePakGoToUrl");
    }

    @Implementation
    protected static long getDownLoadSize() {
        return size;
    }

    @Implementation
    protected static long getCurDownLoadSize() {
        return curSize;
    }

    @Implementation
    protected static void clientVersionInit(AssetManager assets) {
        Engine.record("clientVersionInit", "assets");
    }

    @Implementation
    protected static void setClientPlatForm(String platform) {
        Engine.record("setClientPlatForm", platform);
    }

    @Implementation
    protected static void setClientPlatformChannel(String channel) {
        Engine.record("setClientPlatformChannel", channel);
    }

    @Implementation
    protected static void setClientWeekPakPath(String path) {
        Engine.record("setClientWeekPakPath", path);
    }

    @Implementation
    protected static int checkResVersionNew(String resSavePath, int type, String packageName) {
        Engine.record("checkResVersionNew", resSavePath, type, packageName, "-> " + resCheckResult);
        return resCheckResult;
    }

    @Implementation
    protected static int getClientUpdateFileSizeNew(int resultCode) {
        Engine.record("getClientUpdateFileSizeNew", resultCode, "-> " + resSizeKB + " KB");
        return resSizeKB;
    }

    @Implementation
    protected static String getCurVersion(String resSavePath) {
        return curVersion;
    }

    @Implementation
    protected static String getUpVersion() {
        return upVersion;
    }

    @Implementation
    protected static int clientUpdateResPakNew(int downLoadFlag) {
        Engine.record("clientUpdateResPakNew", downLoadFlag);
        return download(true, Math.max(resSizeKB, 1) * 1024L);
    }

    @Implementation
    protected static int clientGetAllPakSize() {
        Engine.record("clientGetAllPakSize", "-> " + mediaSizeKB + " KB");
        return mediaSizeKB;
    }

    @Implementation
    protected static int clientDownloadBigFile(int downLoadType, String savePath, String fileName) {
        Engine.record("clientDownloadBigFile", downLoadType, savePath, fileName);
        int result = download(true, Math.max(mediaSizeKB, 3) * 1024L / 3);
        if (result == 200) {
            String file = "Media1".equals(fileName) ? "Media1.pak" : "Media2".equals(fileName) ? "Media2.pak" : "sound".equals(fileName) ? "Sound.xxa" : fileName;
            write(new File(savePath, file), fileName);
        }
        return result;
    }

    @Implementation
    protected static long getClientDownLoadSize() {
        return clientSize;
    }

    @Implementation
    protected static long getClientCurDownLoadSize() {
        return clientCurSize;
    }
}
