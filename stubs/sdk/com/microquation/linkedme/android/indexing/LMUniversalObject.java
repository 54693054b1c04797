// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme), a vendor AAR that Maven Central
// does not serve. No deep-link service is reachable here: a link arrives only when it is handed to
// LinkedME.deliverLink, which starts the handle activity with it as the SDK does once the jump is allowed.
// The content an arrived link points at, as the handle activity reads it from its intent.
package com.microquation.linkedme.android.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class LMUniversalObject implements Parcelable {

    private String title;
    private final HashMap<String, String> metadata = new HashMap<>();

    public LMUniversalObject() {
    }

    protected LMUniversalObject(Parcel in) {
        title = in.readString();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            metadata.put(in.readString(), in.readString());
        }
    }

    public String getTitle() {
        return title;
    }

    public LMUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    public LMUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(metadata.size());
        for (java.util.Map.Entry<String, String> e : metadata.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<LMUniversalObject> CREATOR = new Creator<LMUniversalObject>() {
        @Override
        public LMUniversalObject createFromParcel(Parcel in) {
            return new LMUniversalObject(in);
        }

        @Override
        public LMUniversalObject[] newArray(int size) {
            return new LMUniversalObject[size];
        }
    };
}
