/*
 * Mutable holder of a version-check outcome that extends nothing, unlike the entity classes beside
 * it. It is filled through its setters.
 */
package com.gartenix.entitylibary.model;

/**
 * The outcome of a version check (CheckVersion), as VersionCheck uses it.
 */
public class Result {

    /**
     * description, versionName and timestamp have setters but no getters, so they can be filled
     * but not read back through this class.
     */
    private String description;
    private int forcedUpdate;
    private String version;
    private String versionName;
    private String trackViewUrl;
    private String updateTitle;
    private String timestamp;

    public void setDescription(String description) {
        this.description = description;
    }

    /** 1 when the update is forced. */
    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** Where the new package is downloaded from. */
    public String getTrackViewUrl() {
        return trackViewUrl;
    }

    public void setTrackViewUrl(String trackViewUrl) {
        this.trackViewUrl = trackViewUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
