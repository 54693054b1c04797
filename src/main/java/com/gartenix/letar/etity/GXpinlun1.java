/*
 * Plain data holder for a paged result. An envelope of four strings wraps a Data page, which holds
 * paging counters and a list of Data2 records, and each Data2 may carry a list of Child records.
 * The three nested classes are static, so each can be built on its own with new and then attached
 * through the setter of the level above. No method computes, checks or copies anything, so a list
 * handed to a setter stays shared with the caller. Nesting stops at Child, which has no list of
 * its own.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Any field that is never set stays null, including data, so a caller chaining getData().getData()
 * must handle a missing page as well as a missing list.
 */
public class GXpinlun1 {
    private String name;
    private String session;
    private String code;
    private String msg;
    private Data data;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The paging counters are plain ints that default to 0 when never set, so a stored 0
         * cannot be told apart from a value that was never given.
         */
        private int current_page;
        /**
         * The page's records are kept by reference; a null list (never set) and an empty list are
         * both possible and mean different things to a caller.
         */
        private List<Data2> data;
        private String first_page_url;
        private int from;
        /**
         * Nothing ties last_page to current_page, or total to the list size; for example,
         * current_page 3 with last_page 2 is stored exactly as given, so code that pages forward
         * must check the bounds itself.
         */
        private int last_page;
        private String last_page_url;
        /**
         * next_page_url and prev_page_url are stored as given; nothing here derives them from
         * current_page, path or first_page_url.
         */
        private String next_page_url;
        private String path;
        /**
         * per_page is a String, unlike the int counters around it, so arithmetic needs parsing
         * first: Integer.parseInt("20") gives 20, and non-digit text throws NumberFormatException.
         */
        private String per_page;
        private String prev_page_url;
        private int to;
        private int total;

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setData(List<Data2> data) {
            this.data = data;
        }

        public List<Data2> getData() {
            return data;
        }

        public void setFirst_page_url(String first_page_url) {
            this.first_page_url = first_page_url;
        }

        public String getFirst_page_url() {
            return first_page_url;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public int getFrom() {
            return from;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setLast_page_url(String last_page_url) {
            this.last_page_url = last_page_url;
        }

        public String getLast_page_url() {
            return last_page_url;
        }

        public void setNext_page_url(String next_page_url) {
            this.next_page_url = next_page_url;
        }

        public String getNext_page_url() {
            return next_page_url;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPer_page(String per_page) {
            this.per_page = per_page;
        }

        public String getPer_page() {
            return per_page;
        }

        public void setPrev_page_url(String prev_page_url) {
            this.prev_page_url = prev_page_url;
        }

        public String getPrev_page_url() {
            return prev_page_url;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public int getTo() {
            return to;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        /**
         * One record of the page. Every id and count here is a String, and its own child list
         * gives the second and last level of nesting.
         */
        public static class Data2 {
            private String comment_id;
            private String user_id;
            private String post_id;
            private String content;
            private String be_comment_id;
            private String be_comment_user_id;
            /**
             * created_at and updated_at are raw strings that are never parsed, so ordering records
             * by them compares text rather than time.
             */
            private String created_at;
            private String type;
            private String parent_comment_id;
            private String updated_at;
            private String imgs;
            private String nickname;
            private String user_image;
            /**
             * comment_num and praise_num are Strings that are stored as given; they are not
             * recomputed from the size of child, so they can disagree with the list actually held.
             */
            private String comment_num;//评论数量
            private String praise_num;//点赞数量
            /**
             * is_praise is a boxed Boolean that stays null until set. Using getIs_praise()
             * directly in an if or with ! unboxes it and throws NullPointerException on null,
             * whereas Boolean.TRUE.equals(getIs_praise()) tolerates null.
             */
            private Boolean is_praise;//是否点赞

            public String getComment_num() {
                return comment_num;
            }

            public void setComment_num(String comment_num) {
                this.comment_num = comment_num;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getComment_id() {
                return comment_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setPost_id(String post_id) {
                this.post_id = post_id;
            }

            public String getPost_id() {
                return post_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public void setBe_comment_id(String be_comment_id) {
                this.be_comment_id = be_comment_id;
            }

            public String getBe_comment_id() {
                return be_comment_id;
            }

            public void setBe_comment_user_id(String be_comment_user_id) {
                this.be_comment_user_id = be_comment_user_id;
            }

            public String getBe_comment_user_id() {
                return be_comment_user_id;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setParent_comment_id(String parent_comment_id) {
                this.parent_comment_id = parent_comment_id;
            }

            public String getParent_comment_id() {
                return parent_comment_id;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public String getImgs() {
                return imgs;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getNickname() {
                return nickname;
            }

            public void setUser_image(String user_image) {
                this.user_image = user_image;
            }

            public String getUser_image() {
                return user_image;
            }

            /**
             * This is still a field of each Data2 even though it is declared after the accessors.
             * A null value means no list was set, which is distinct from an empty list.
             */
            private List<Child> child;

            public void setChild(List<Child> child) {
                this.child = child;
            }

            public List<Child> getChild() {
                return child;
            }

            public void setIs_praise(Boolean is_praise) {
                this.is_praise = is_praise;
            }

            public void setPraise_num(String praise_num) {
                this.praise_num = praise_num;
            }

            public Boolean getIs_praise() {
                return is_praise;
            }

            public String getPraise_num() {
                return praise_num;
            }

            /**
             * Second-level record. It has the same id, content, type, time and imgs fields as
             * Data2, but lacks nickname, user_image, the two counts, is_praise and any child list,
             * and adds the two nickname strings below.
             */
            public static class Child {
                private String comment_id;
                private String user_id;
                private String post_id;
                private String content;
                private String be_comment_id;
                private String be_comment_user_id;
                private String created_at;
                private String type;
                /**
                 * parent_comment_id and be_comment_id are plain strings; nothing checks that they
                 * match the comment_id of the enclosing Data2.
                 */
                private String parent_comment_id;
                private String updated_at;
                private String imgs;
                /**
                 * rnickname and cnickname are two independent strings; nothing here links them to
                 * user_id or be_comment_user_id, or fills one from the other.
                 */
                private String rnickname;
                private String cnickname;

                public void setComment_id(String comment_id) {
                    this.comment_id = comment_id;
                }

                public String getComment_id() {
                    return comment_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setPost_id(String post_id) {
                    this.post_id = post_id;
                }

                public String getPost_id() {
                    return post_id;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getContent() {
                    return content;
                }

                public void setBe_comment_id(String be_comment_id) {
                    this.be_comment_id = be_comment_id;
                }

                public String getBe_comment_id() {
                    return be_comment_id;
                }

                public void setBe_comment_user_id(String be_comment_user_id) {
                    this.be_comment_user_id = be_comment_user_id;
                }

                public String getBe_comment_user_id() {
                    return be_comment_user_id;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getType() {
                    return type;
                }

                public void setParent_comment_id(String parent_comment_id) {
                    this.parent_comment_id = parent_comment_id;
                }

                public String getParent_comment_id() {
                    return parent_comment_id;
                }

                public void setUpdated_at(String updated_at) {
                    this.updated_at = updated_at;
                }

                public String getUpdated_at() {
                    return updated_at;
                }

                public void setImgs(String imgs) {
                    this.imgs = imgs;
                }

                public String getImgs() {
                    return imgs;
                }

                public void setRnickname(String rnickname) {
                    this.rnickname = rnickname;
                }

                public String getRnickname() {
                    return rnickname;
                }

                public void setCnickname(String cnickname) {
                    this.cnickname = cnickname;
                }

                public String getCnickname() {
                    return cnickname;
                }
            }
        }
    }
}
