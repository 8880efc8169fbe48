/*
 * Singleton that uploads, downloads and deletes objects in one fixed bucket through the COS XML
 * SDK and reports transfer states to native code. getInstance creates the instance lazily and,
 * through initService, builds the service config, short-lived credentials and a TransferManager.
 * Upload and download therefore need an instance from getInstance, or an earlier call to
 * initConfig. Every state report goes through setCurrentQCloudState, queued onto
 * GameContext.GAME_VIEW's event queue rather than called directly. Codes: 1 upload started, 4
 * uploaded, 3 upload failed, 5 download requested, 8 downloaded or already present, 7 download
 * failed.
 */
package shell.thirdpart;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteMultiObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.GetObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shell.GameContext;

public class QCloudService {
    private CosXmlService cosXmlService;
    private CosXmlServiceConfig serviceConfig;

    private String APPID = "YOUR_APPID"; // 设置腾讯云账户的账户标识 APPID
    private String REGION = "ap-singapore"; // 设置一个默认的存储桶地域
    private String bucketName = "YOUR_BUCKET_NAME";
    private String SUFFIX = "file.myqcloud.com";
    private String secretId = "YOUR_SECRET_ID";
    private String secretKey = "YOUR_SECRET_KEY";
    private TransferManager transferManager = null;

    private static QCloudService INSTANCE = null;

    public static QCloudService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new QCloudService();
            INSTANCE.initService();
        }
        return INSTANCE;
    }

    /**
     * Requests go over HTTPS to REGION with endpoint suffix SUFFIX. Credentials come from secretId
     * and secretKey with a 3600-second lifetime. Calling this again replaces both the service and
     * the transfer manager.
     */
    public void initConfig() {
        serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(REGION)
                .isHttps(true) // 使用 HTTPS 请求
                .setEndpointSuffix(SUFFIX)
                .builder();

        /**
         * 初始化 {@link TransferConfig}，这里使用默认配置
         */
        long durationSecond = 3600; //临时密钥有效时长，单位是秒
        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, durationSecond);

        cosXmlService = new CosXmlService(GameContext.CONTEXT, serviceConfig, credentialProvider);
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

    }

    /**
     * Builds the config only when no service exists yet, so repeated calls keep the current one.
     */
    private void initService() {
        if (cosXmlService == null) {
            initConfig();
        }
    }

    /**
     * Starts an asynchronous upload of the local file srcPath to key fileName in bucketName; the
     * last argument, null, passes no upload id. Only the result listener reports state: 4 on
     * success and 3 on failure, both tagged with fileName.
     */
    public void upload(final String fileName, String srcPath) {

        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketName, fileName, srcPath, null);

        // State 1 is queued as soon as the task exists, before its listeners are attached.
        GameContext.GAME_VIEW.queueEvent(new Runnable() {
            @Override
            public void run() {
                setCurrentQCloudState(1, fileName);
            }
        });

        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
            }
        });


        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
                GameContext.GAME_VIEW.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentQCloudState(4, fileName);
                    }
                });
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                GameContext.GAME_VIEW.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentQCloudState(3, fileName);
                    }
                });
            }
        });

        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }

    /**
     * srcPath and fileName are joined by plain concatenation, so srcPath must end with a
     * separator: srcPath "/data/" with fileName "a.bin" checks "/data/a.bin". If the file already
     * exists, state 8 is reported at once with no request.
     */
    public void download(final String fileName, final String srcPath) {
        File file = new File(srcPath + fileName);
        if (file.exists()) {
            GameContext.GAME_VIEW.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setCurrentQCloudState(8, fileName);
                }
            });
        } else {
            // Downloads to fileName + ".tmp" inside srcPath, so a partial file never sits at the
            // final name. On success it is renamed, e.g. "a.bin.tmp" to "a.bin".
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, fileName, srcPath, fileName + ".tmp");
            //设置进度回调
            getObjectRequest.setProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long complete, long target) {
                }
            });

            cosXmlService.getObjectAsync(getObjectRequest, new CosXmlResultListener() {
                @Override
                public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                    File dst = new File(srcPath + fileName);
                    File src = new File(srcPath + fileName + ".tmp");
                    if (src.exists()) {
                        src.renameTo(dst);
                    }

                    GameContext.GAME_VIEW.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentQCloudState(8, fileName);
                        }
                    });
                }

                @Override
                public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                    // Prints whichever exception is set, checking the client one first, then
                    // reports 7.
                    if(clientException != null) {
                        clientException.printStackTrace();
                    } else {
                        serviceException.printStackTrace();
                    }
                    GameContext.GAME_VIEW.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentQCloudState(7, fileName);
                        }
                    });
                }
            });
            // State 5 is queued only after getObjectAsync returns, not before the request is
            // issued.
            GameContext.GAME_VIEW.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setCurrentQCloudState(5, fileName);
                }
            });
        }

    }

    /**
     * Deletes one object by key; success and failure are both ignored, and nothing is reported to
     * native code.
     */
    public void deleteOne(final String filePath) {
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucketName, filePath);

        cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener(){
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            }
        });
    }

    /**
     * Wraps the single key in a list for a batch delete. Quiet mode asks the service to list only
     * failed keys in its reply, and both outcomes are ignored here.
     */
    public void deleteMulti(String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);

        DeleteMultiObjectRequest deleteMultiObjectRequest = new DeleteMultiObjectRequest(bucketName, paths);
        deleteMultiObjectRequest.setQuiet(true);

        cosXmlService.deleteMultiObjectAsync(deleteMultiObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest cosXmlRequest, CosXmlResult cosXmlResult) {
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            }
        });
    }

    /**
     * Implemented in native code; its first argument is one of the state codes above, and path is
     * the file name.
     */
    public static native void setCurrentQCloudState(int state, String path);

}
