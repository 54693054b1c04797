package com.gartenix.letar.model;

/**
 * A catalogue node (top level) of a course's resource tree.
 */
public class CourseCatalogueModel extends MultiLevelModel {
    private final String nodeId;
    private final String nodeName;

    public CourseCatalogueModel(String nodeId, String nodeName) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }
}
