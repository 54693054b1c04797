/*
 * Plain holder for five String fields of a course entry: logo, course name, user count, post count
 * and is_add. Each field has a simple getter and setter.
 */
package com.gartenix.letar.etity;

public class Course_colearning {

    private String  logo;
    private String  course_name;
    /**
     * The counts are Strings, so arithmetic or sorting needs parsing, and "10" sorts before "9" as
     * text.
     */
    private String  user_num;
    private String  post_num;
    /**
     * is_add is a String as well, so checks must compare its content with equals rather than use
     * it as a boolean.
     */
    private String  is_add;

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }
    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return course_name;
    }
    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getUser_num() {
        return user_num;
    }
    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getPost_num() {
        return post_num;
    }
    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public String getIs_add() {
        return is_add;
    }


}
