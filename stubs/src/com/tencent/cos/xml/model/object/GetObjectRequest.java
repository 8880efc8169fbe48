// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

/** Download of the object cosPath into the folder savePath under the name saveFileName. */
public class GetObjectRequest extends CosXmlRequest {
    private final String cosPath;
    private final String savePath;
    private final String saveFileName;

    public GetObjectRequest(String bucket, String cosPath, String savePath, String saveFileName) {
        super(bucket);
        this.cosPath = cosPath;
        this.savePath = savePath;
        this.saveFileName = saveFileName;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }
}
