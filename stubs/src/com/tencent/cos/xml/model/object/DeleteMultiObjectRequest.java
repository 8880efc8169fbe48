// Stand-in for Tencent COS (cos-android), which no Maven registry here serves. A small working
// stub written from QCloudService's calls: objects live in a folder on this machine (see
// CosXmlService), so no run calls the bucket host.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.ArrayList;
import java.util.List;

public class DeleteMultiObjectRequest extends CosXmlRequest {
    private final List<String> objects;
    private boolean quiet;

    public DeleteMultiObjectRequest(String bucket, List<String> objects) {
        super(bucket);
        this.objects = new ArrayList<>(objects);
    }

    public List<String> getObjects() {
        return objects;
    }

    /** Quiet: the answer lists only the objects whose deletion failed. */
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean isQuiet() {
        return quiet;
    }
}
