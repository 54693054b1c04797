/*
 * Carries a course catalogue as a two-level tree. Each top DataBean may hold resources directly in
 * its resourceIdList and further ChildNodeBean nodes in childNode, and each child holds its own
 * resourceIdList. Both levels use the one resource type nested in ChildNodeBean, so code walking
 * the tree reads the same fields wherever a resource sits.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the catalogue of a course: nodes (type "2" with child nodes) and their resources.
 */
public class FourSchoolCourseDesModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nodeId;
        private String nodeName;
        /**
         * type is a string, so the check for "2" needs equals. A node's childNode and
         * resourceIdList may each be null when the key is missing.
         */
        private String type;
        private String titlesUrl;
        /**
         * Top-level resources reuse the type nested in ChildNodeBean rather than having their own,
         * so both levels share one resource shape.
         */
        private List<ChildNodeBean.ResourceIdListBean> resourceIdList;
        private List<ChildNodeBean> childNode;

        public String getNodeId() {
            return nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public String getType() {
            return type;
        }

        public String getTitlesUrl() {
            return titlesUrl;
        }

        public List<ChildNodeBean.ResourceIdListBean> getResourceIdList() {
            return resourceIdList;
        }

        public List<ChildNodeBean> getChildNode() {
            return childNode;
        }

        /**
         * Child nodes have no type or titlesUrl; only their id, name and resources are kept.
         */
        public static class ChildNodeBean {
            private String nodeId;
            private String nodeName;
            private List<ResourceIdListBean> resourceIdList;

            public String getNodeId() {
                return nodeId;
            }

            public String getNodeName() {
                return nodeName;
            }

            public List<ResourceIdListBean> getResourceIdList() {
                return resourceIdList;
            }

            /**
             * One resource: resourceType 1 HD video, 2 micro lesson, 4 document
             * (literaturePreviewUrl).
             */
            public static class ResourceIdListBean {
                private String resourceName;
                /**
                 * resourceType is a string, so checks such as "4" need equals. Only that type has
                 * a literaturePreviewUrl in use; for videos, videoUrl and imageUrl are the fields
                 * that matter.
                 */
                private String resourceType;
                private String imageUrl;
                private String videoUrl;
                private String literaturePreviewUrl;

                public String getResourceName() {
                    return resourceName;
                }

                public String getResourceType() {
                    return resourceType;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getVideoUrl() {
                    return videoUrl;
                }

                public String getLiteraturePreviewUrl() {
                    return literaturePreviewUrl;
                }
            }
        }
    }
}
