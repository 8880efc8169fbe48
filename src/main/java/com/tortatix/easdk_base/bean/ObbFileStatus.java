/*
 * Pairs the name, size and URL of an ObbFileInfo with a flag recording whether that file matched,
 * by copying the three values into this subclass through its setters.
 */
package com.tortatix.easdk_base.bean;

import com.google.android.vending.expansion.downloader.ObbFileInfo;

public class ObbFileStatus extends ObbFileInfo {

    private boolean isMatching;

    /**
     * fileInfo must be non-null; later changes to it are not reflected here because its values are
     * copied once.
     */
    public ObbFileStatus(ObbFileInfo fileInfo, boolean isMatching) {
        this.isMatching = isMatching;
        //copy fields by manual;
        setFileName(fileInfo.getFileName());
        setFileSize(fileInfo.getFileSize());
        setFileUrl(fileInfo.getFileUrl());
    }

    public boolean isMatching() {
        return isMatching;
    }

    @Override
    public String toString() {
        // Reads the inherited values through getters because they live in ObbFileInfo.
        return "ObbFileStatus{" +
                "fileName=" + getFileName() +
                "', fileSize=" + getFileSize() +
                "', fileUrl=" + getFileUrl() +
                "', isMatching=" + isMatching +
                '\'' + '}';
    }

}
