// Stand-in for ObbFileInfo of the APK expansion-file downloader library (a vendor library that no
// Maven registry serves). Only the members the project calls: a plain description of one
// expansion (OBB) file, its name, size in bytes and location.
package com.google.android.vending.expansion.downloader;

public class ObbFileInfo {

    private String fileName;
    private long fileSize;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
