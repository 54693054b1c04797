/*
 * Read-only reply of the version check: seven fields filled by the parser, each with a getter and
 * no setter.
 */
package com.gartenix.entitylibary.response;

import com.gartenix.openapi.model.ResponseQuery;

/**
 * The latest app version of Base/CheckVersion. updateStatus 1 forces the update.
 */
public class CheckVersionResponseQuery extends ResponseQuery {

    private String desc;
    private int updateStatus;
    /**
     * version and versionName are both kept as Strings. No version comparison is done in this
     * class.
     */
    private String version;
    private String versionName;
    private String updateUrl;
    private String updateTitle;
    /**
     * Kept as the String received. Nothing here parses it into a number or a time.
     */
    private String timestamp;

    public String getDesc() {
        return desc;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
