// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteMultiObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The object store. The service settings (bucket, region, endpoint suffix) name the bucket's
 * host; its objects are kept as files in <files dir>/cos/<that host name>/<key>. Calls run on a
 * worker thread and answer through their listener.
 */
public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    /**
     * The credential provider is stored but never read: no request is signed and no credential is
     * checked, whereas the real COS service signs each request with the provider's credentials and
     * fails the call when the server rejects them.
     */
    private final ShortTimeCredentialProvider credentialProvider;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** The folder that holds the bucket's objects. */
    public File getBucketDir(String bucket) {
        return new File(context.getFilesDir(), "cos/" + config.getHost(bucket));
    }

    File objectFile(String bucket, String key) {
        String k = key;
        while (k.startsWith("/"))
            k = k.substring(1);
        return new File(getBucketDir(bucket), k);
    }

    void execute(Runnable r) {
        worker.execute(r);
    }

    /** Stores the file srcPath as the object key, reporting progress. */
    void putObject(String bucket, String key, String srcPath, CosXmlProgressListener progress) throws CosXmlClientException {
        File dst = objectFile(bucket, key);
        dst.getParentFile().mkdirs();
        copy(new File(srcPath), dst, progress);
    }

    public void getObjectAsync(final GetObjectRequest request, final CosXmlResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                File src = objectFile(request.getBucket(), request.getCosPath());
                if (!src.isFile()) {
                    listener.onFail(request, null, new CosXmlServiceException("NoSuchKey", 404, "The specified key does not exist: " + request.getCosPath()));
                    return;
                }
                try {
                    File dir = new File(request.getSavePath());
                    dir.mkdirs();
                    copy(src, new File(dir, request.getSaveFileName()), request.getProgressListener());
                } catch (CosXmlClientException e) {
                    listener.onFail(request, e, null);
                    return;
                }
                listener.onSuccess(request, new CosXmlResult(200, "OK"));
            }
        });
    }

    /**
     * The outcome of the local delete is not checked, so this always answers 204 success. The real
     * service likewise succeeds for a key that does not exist, but it fails the call when the
     * server refuses the delete.
     */
    public void deleteObjectAsync(final DeleteObjectRequest request, final CosXmlResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                objectFile(request.getBucket(), request.getCosPath()).delete();
                listener.onSuccess(request, new CosXmlResult(204, "No Content"));
            }
        });
    }

    public void deleteMultiObjectAsync(final DeleteMultiObjectRequest request, final CosXmlResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder failed = new StringBuilder();
                for (String key : request.getObjects()) {
                    File f = objectFile(request.getBucket(), key);
                    if (f.exists() && !f.delete())
                        failed.append(key).append(' ');
                }
                if (failed.length() == 0)
                    listener.onSuccess(request, new CosXmlResult(200, request.isQuiet() ? "" : "Deleted " + request.getObjects()));
                else
                    listener.onFail(request, null, new CosXmlServiceException("AccessDenied", 403, "Not deleted: " + failed.toString().trim()));
            }
        });
    }

    private static void copy(File src, File dst, CosXmlProgressListener progress) throws CosXmlClientException {
        long total = src.length();
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null)
                    progress.onProgress(done, total);
            }
        } catch (IOException e) {
            throw new CosXmlClientException("copy " + src + " -> " + dst + " failed", e);
        }
    }
}
