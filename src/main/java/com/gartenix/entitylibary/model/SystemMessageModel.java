package com.gartenix.entitylibary.model;

import java.util.List;

/**
 * The reply of /api/Cis/UserMessageList: the total count and one page of system messages.
 */
public class SystemMessageModel {

    private String total;
    private List<MessagesBean> messages;

    public String getTotal() {
        return total;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class MessagesBean {

        private String title;
        private String content;
        private String time;
        private String jump_type;
        private String target_id;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        /** 1: the message opens the course target_id. */
        public String getJump_type() {
            return jump_type;
        }

        public String getTarget_id() {
            return target_id;
        }
    }
}
