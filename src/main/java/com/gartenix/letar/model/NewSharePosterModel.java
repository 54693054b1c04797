package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the invitation posters, the user's invitation code image and the share address.
 */
public class NewSharePosterModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> sharePoster;
        private String userCode;
        private String shareUrl;

        public List<String> getSharePoster() {
            return sharePoster;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
