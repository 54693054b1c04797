/*
 * Holds a download's source url, target directory and file name; all three are final, so a
 * FilePoint never changes once built.
 */
package com.gartenix.openapi.net.download;

/**
 * What to download (url) and where to store it (filePath/fileName).
 */
public class FilePoint {

    private final String url;
    private final String filePath;
    private final String fileName;

    /**
     * None of the arguments is checked, so null values are stored as given.
     */
    public FilePoint(String url, String filePath, String fileName) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
