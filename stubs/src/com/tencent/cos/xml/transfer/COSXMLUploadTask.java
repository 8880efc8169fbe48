// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceAccess;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * One running upload. Listeners may be set after it started: a result that came before its
 * listener is handed over when the listener is set.
 */
public class COSXMLUploadTask {
    private final CosXmlService service;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private final CosXmlRequest request;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;
    private CosXmlResult result;
    private CosXmlClientException failure;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
        this.request = new CosXmlRequest(bucket) { };
    }

    void start() {
        CosXmlServiceAccess.execute(service, new Runnable() {
            @Override
            public void run() {
                setState(TransferState.IN_PROGRESS);
                try {
                    CosXmlServiceAccess.putObject(service, bucket, cosPath, srcPath, new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long complete, long target) {
                            CosXmlProgressListener l;
                            synchronized (COSXMLUploadTask.this) {
                                l = progressListener;
                            }
                            if (l != null)
                                l.onProgress(complete, target);
                        }
                    });
                    // Success here always gives a plain result with a fixed 200 "OK". The real SDK
                    // hands over an upload result built from the server's reply.
                    finish(new CosXmlResult(200, "OK"), null);
                } catch (CosXmlClientException e) {
                    finish(null, e);
                }
            }
        });
    }

    public TransferState getTaskState() {
        return state;
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        boolean done;
        synchronized (this) {
            resultListener = listener;
            done = state == TransferState.COMPLETED || state == TransferState.FAILED;
        }
        if (done)
            deliver(listener);
    }

    public synchronized void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    private void setState(TransferState newState) {
        TransferStateListener l;
        synchronized (this) {
            state = newState;
            l = stateListener;
        }
        if (l != null)
            l.onStateChanged(newState);
    }

    private void finish(CosXmlResult res, CosXmlClientException e) {
        CosXmlResultListener l;
        synchronized (this) {
            result = res;
            failure = e;
            l = resultListener;
        }
        setState(e == null ? TransferState.COMPLETED : TransferState.FAILED);
        if (l != null)
            deliver(l);
    }

    /**
     * This stub passes only client exceptions and always gives null as the service exception. The
     * real SDK also reports errors that the server answers through that argument.
     */
    private void deliver(CosXmlResultListener l) {
        if (failure == null)
            l.onSuccess(request, result);
        else
            l.onFail(request, failure, null);
    }
}
