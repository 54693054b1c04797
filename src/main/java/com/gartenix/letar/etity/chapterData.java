/*
 * Carries a course's detail between Android components as a Parcelable. CREATOR rebuilds it
 * through the private Parcel constructor, so a copy made through a Parcel gets all nine fields
 * back. The public no-argument constructor leaves every field null, and this class has no setters
 * to fill them.
 */
package com.gartenix.letar.etity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Course detail carried by Kechengxiangqin: ids, type and purchase state, texts and images, the
 * teacher and the share card. writeToParcel and the Parcel constructor keep the same order.
 */
public class chapterData implements Parcelable {
    private String courseId;
    private String name;
    private String courseType;
    private String isBuy;
    private String courseDetail;
    private String wimagePath;
    private String titles_url;
    private Teacher teacher;
    private Share share;

    public chapterData() {
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getCourseDetail() {
        return courseDetail;
    }

    public String getWimagePath() {
        return wimagePath;
    }

    public String getTitles_url() {
        return titles_url;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Share getShare() {
        return share;
    }

    public static final Parcelable.Creator<chapterData> CREATOR = new Parcelable.Creator<chapterData>() {
        @Override
        public chapterData createFromParcel(Parcel in) {
            return new chapterData(in);
        }

        @Override
        public chapterData[] newArray(int size) {
            return new chapterData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding its write here and its read in the Parcel constructor at the
        // same position; a mismatch shifts every later value, e.g. name would be read into
        // courseType.
        dest.writeString(courseId);
        dest.writeString(name);
        dest.writeString(courseType);
        dest.writeString(isBuy);
        dest.writeString(courseDetail);
        dest.writeString(wimagePath);
        dest.writeString(titles_url);
        // writeParcelable records the class name before the contents, so the reader needs a
        // ClassLoader that can find Teacher; a null teacher is written as null and read back as
        // null.
        dest.writeParcelable(teacher, flags);
        dest.writeParcelable(share, flags);
    }

    private chapterData(Parcel in) {
        courseId = in.readString();
        name = in.readString();
        courseType = in.readString();
        isBuy = in.readString();
        courseDetail = in.readString();
        wimagePath = in.readString();
        titles_url = in.readString();
        teacher = in.readParcelable(Teacher.class.getClassLoader());
        share = in.readParcelable(Share.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
