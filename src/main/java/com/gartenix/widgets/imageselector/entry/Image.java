/*
 * Holds one picture's path, time, name and MIME type in immutable fields and carries them across
 * Intents as a Parcelable. Equality and hashing look only at path. As a result, two Image objects
 * with the same path but a different time or name are equal and collapse into one in hash-based
 * sets.
 */
package com.gartenix.widgets.imageselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture for the image preview: its path (a file path or a URL), time taken, display name
 * and MIME type (the last three may be 0 / null).
 */
public class Image implements Parcelable {

    private final String path;
    private final long time;
    private final String name;
    private final String mimeType;

    public Image(String path, long time, String name, String mimeType) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * mixes up the fields.
     */
    protected Image(Parcel in) {
        path = in.readString();
        time = in.readLong();
        name = in.readString();
        mimeType = in.readString();
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        // Two null paths count as equal, and hashCode returns 0 for a null path, which keeps it
        // consistent with this check.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable entry point used when a list is read back, for example by
     * getParcelableArrayListExtra in the preview screen.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
