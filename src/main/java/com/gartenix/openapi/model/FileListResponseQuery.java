/*
 * A reply whose "q" carries the uploaded files under the key "files".
 */
package com.gartenix.openapi.model;

import java.util.List;

public class FileListResponseQuery extends ResponseQuery {

    private List<File> files;

    public List<File> getFiles() {
        return files;
    }
}
