/*
 * Carries a course's share content between screens and out of Gson replies. writeToParcel and the
 * protected constructor handle the same four strings in the same order, and Gson maps abstractX to
 * the JSON key "abstract".
 */
package com.gartenix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** What a course shares: title, summary ("abstract" in JSON), link and picture path. */
public class ShareModel implements Parcelable {

    private String title;
    /**
     * Gson reads and writes this field under "abstract", a Java keyword that cannot be used as a
     * field name.
     */
    @SerializedName("abstract")
    private String abstractX;
    private String url;
    private String wimagePath;

    public ShareModel() {
    }

    /**
     * Reads in the order writeToParcel writes; changing the order on one side alone would swap the
     * values.
     */
    protected ShareModel(Parcel in) {
        title = in.readString();
        abstractX = in.readString();
        url = in.readString();
        wimagePath = in.readString();
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel in) {
            return new ShareModel(in);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(abstractX);
        dest.writeString(url);
        dest.writeString(wimagePath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are set.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstract() {
        return abstractX;
    }

    public void setAbstract(String abstractX) {
        this.abstractX = abstractX;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWimagePath() {
        return wimagePath;
    }

    public void setWimagePath(String wimagePath) {
        this.wimagePath = wimagePath;
    }
}
