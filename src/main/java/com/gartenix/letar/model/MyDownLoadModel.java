/*
 * A mutable record for one downloaded file, built field by field through its setters. Until a
 * setter runs, the Strings are null, fileType is 0 and selected is false.
 */
package com.gartenix.letar.model;

/**
 * A downloaded file shown in the download list; fileType 1 pdf, 2 ppt.
 */
public class MyDownLoadModel {
    private String filePath;
    private String fileName;
    /**
     * fileSize is a String, so any sorting or summing by size must parse it first.
     */
    private String fileSize;
    private int fileType;
    /**
     * selected is the only field that holds list state rather than file data.
     */
    private boolean selected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
