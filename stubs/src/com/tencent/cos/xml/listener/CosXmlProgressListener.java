// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
