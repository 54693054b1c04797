/*
 * Parcelable holder for nine String fields, including names, a picture, an abstract and follow and
 * count values. The fields are public, so they can be read or written directly without the
 * accessors. writeToParcel and the private Parcel constructor handle the nine strings in one fixed
 * order, and CREATOR calls that constructor when Android rebuilds the object.
 */
package com.gartenix.letar.etity;

import android.os.Parcel;
import android.os.Parcelable;

public class Teacher implements Parcelable {


    /**
     * This is a public field, so its value can be changed directly without setFollowStatus;
     * neither route does any checking.
     */
    public String followStatus;

    public String getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }


    public String getAppreciate() {
        return appreciate;
    }

    public void setAppreciate(String appreciate) {
        this.appreciate = appreciate;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * These are declared after their accessors; declaration order has no effect on the parcel
     * layout, which writeToParcel alone fixes.
     */
    public String appreciate;
    public String attention;


    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String teacherPic;

    public String getTeacherAppellation() {
        return teacherAppellation;
    }

    public void setTeacherAppellation(String teacherAppellation) {
        this.teacherAppellation = teacherAppellation;
    }

    public String teacherAppellation;
    public String id;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    public String nickname;
    public String teacher_abstract;

    public String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setTeacher_abstract(String teacher_abstract) {
        this.teacher_abstract = teacher_abstract;
    }

    public String getTeacher_abstract() {
        return teacher_abstract;
    }

    /**
     * setAbstract1 and getAbstract1 are a second accessor pair over teacher_abstract, so both
     * pairs share one value: setAbstract1("x") makes getTeacher_abstract() return "x".
     */
    public void setAbstract1(String teacher_abstract) {
        this.teacher_abstract = teacher_abstract;
    }

    public String getAbstract1() {
        return teacher_abstract;
    }

    /**
     * 实现 Parcelable接口
     */
    public static final Parcelable.Creator<Teacher> CREATOR = new Parcelable.Creator<Teacher>() {
        /** 将Parcel 对象反序列化为Teacher */
        @Override
        public Teacher createFromParcel(Parcel in) {
            return new Teacher(in);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };

    /**
     * Public empty constructor for building an instance field by field; the private Parcel
     * constructor is reached only through CREATOR.
     */
    public Teacher() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is exactly this sequence of nine strings. The private constructor
        // reads the same sequence, so a new field must be added at the same position in both
        // places.
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(teacher_abstract);
        dest.writeString(teacherName);
        dest.writeString(teacherAppellation);
        dest.writeString(teacherPic);
        dest.writeString(followStatus);
        dest.writeString(appreciate);
        dest.writeString(attention);
    }


    /**
     * 序列化，由CREATOR调用。从序列化后的对象中创建原始对象
     */

    private Teacher(Parcel in) {
        // These reads mirror the write order in writeToParcel one for one; a mismatch would put,
        // for example, the nickname value into id.
        id = in.readString();
        nickname = in.readString();
        teacher_abstract = in.readString();
        teacherName = in.readString();
        teacherAppellation = in.readString();
        teacherPic = in.readString();
        followStatus = in.readString();
        appreciate = in.readString();
        attention = in.readString();
    }
}
