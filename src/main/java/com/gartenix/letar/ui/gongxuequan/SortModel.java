/*
 * Holds one course entry, all of its fields strings, set and read through setters and getters.
 * SortAdapter reads letters for the group headers, is_stick to choose between the pin and unpin
 * actions, course_name for the row text, course_id for the screen opened on a tap, and image for
 * the picture. toString lists every field for logging.
 */
package com.gartenix.letar.ui.gongxuequan;

/*
*
* 封装实体类
* */
public class SortModel {

    private String colearning_id;
    private String user_id;
    private String course_id;
    /**
     * SortAdapter calls equals on this value and expects "1" or "0", so it must be set before the
     * row is bound.
     */
    private String is_stick;
    private String stick_time;
    private String course_name;
    private String image;
    /**
     * Must not be empty when used by SortAdapter, whose header logic reads its first character;
     * unlike the other fields it is public.
     */
    public String letters;

    public void setColearning_id(String colearning_id) {
        this.colearning_id = colearning_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setIs_stick(String is_stick) {
        this.is_stick = is_stick;
    }

    public void setStick_time(String stick_time) {
        this.stick_time = stick_time;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getColearning_id() {
        return colearning_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getIs_stick() {
        return is_stick;
    }

    public String getStick_time() {
        return stick_time;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getImage() {
        return image;
    }

    public String getLetters() {
        return letters;
    }

    @Override
    public String toString() {
        return "SortModel{" +
                "colearning_id='" + colearning_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", is_stick='" + is_stick + '\'' +
                ", stick_time='" + stick_time + '\'' +
                ", course_name='" + course_name + '\'' +
                ", image='" + image + '\'' +
                ", letters='" + letters + '\'' +
                '}';
    }
}
