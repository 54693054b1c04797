package com.gartenix.letar.model;

/**
 * A resource (leaf) of a course's resource tree: resourceType 1 HD video, 2 micro lesson,
 * 4 document (opened through literaturePreviewUrl); getPoistion is its index within its parent.
 */
public class CourseListModel extends MultiLevelModel {
    private final String imageUrl;
    private final String literaturePreviewUrl;
    private final String resourceName;
    private final String resourceType;
    private final String videoUrl;
    /** Node type of the catalogue data ("3" for a resource). */
    private final String nodeType;
    private final int poistion;

    public CourseListModel(String imageUrl, String literaturePreviewUrl, String resourceName,
                           String resourceType, String videoUrl, String nodeType, int poistion) {
        this.imageUrl = imageUrl;
        this.literaturePreviewUrl = literaturePreviewUrl;
        this.resourceName = resourceName;
        this.resourceType = resourceType;
        this.videoUrl = videoUrl;
        this.nodeType = nodeType;
        this.poistion = poistion;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLiteraturePreviewUrl() {
        return literaturePreviewUrl;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getPoistion() {
        return poistion;
    }
}
