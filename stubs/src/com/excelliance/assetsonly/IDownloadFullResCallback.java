// Stand-in for the Lebian (Excelliance) SDK's callback interface: the vendor SDK is not served by
// any Maven registry, so this small working stub (written from LBSDK's calls) takes its place.
package com.excelliance.assetsonly;

public interface IDownloadFullResCallback {
    /** Called once the full-resource download has ended; 0 means success. */
    void onDownloadResult(int result);
}
