package com.gartenix.letar.model;

import java.util.ArrayList;

/**
 * A section node under a catalogue node; its children are the section's resources (CourseListModel).
 */
public class CourseLevelModel extends MultiLevelModel {
    private final String nodeId;
    private final String nodeName;
    /** Node type of the catalogue data ("2" for a section). */
    private final String nodeType;
    /** Index of the section within its catalogue node. */
    private final int position;

    public CourseLevelModel(String nodeId, String nodeName, String nodeType, int position) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.nodeType = nodeType;
        this.position = position;
        setChildren(new ArrayList<MultiLevelModel>());
    }

    public String getNodeName() {
        return nodeName;
    }
}
