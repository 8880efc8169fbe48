// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;

/** Lets the transfer classes reach the service's package-private parts. */
public class CosXmlServiceAccess {
    public static void execute(CosXmlService service, Runnable r) {
        service.execute(r);
    }

    public static void putObject(CosXmlService service, String bucket, String key, String srcPath, CosXmlProgressListener progress) throws CosXmlClientException {
        service.putObject(bucket, key, srcPath, progress);
    }
}
