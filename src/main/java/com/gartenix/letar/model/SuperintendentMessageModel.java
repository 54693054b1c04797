/*
 * A message-list reply that carries code and msg beside data. Check getCode() before reading
 * getData(), which stays null when absent. Each DataBean is read-only except is_read.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the supervision messages; code "200" means success.
 */
public class SuperintendentMessageModel {
    private String code;
    private String msg;
    private List<DataBean> data;

    /**
     * code is a String, so compare it as "200".equals(getCode()). That form also copes with a null
     * code.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message; type says what it is about, target_id the course it opens, is_read "1" once
     * read.
     */
    public static class DataBean {
        private String msg_id;
        private String type;
        private String target_id;
        private String title;
        private String content;
        private String nickname;
        private String mobile;
        private String avatar;
        private String created_at;
        private String is_read;

        public String getMsg_id() {
            return msg_id;
        }

        public String getType() {
            return type;
        }

        public String getTarget_id() {
            return target_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getIs_read() {
            return is_read;
        }

        /**
         * The only setter in the reply. It lets a message be marked read in memory by storing "1".
         */
        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }
    }
}
