/*
 * Envelope of name, session, code and msg plus a chapterData payload, made Parcelable so that
 * Android can pass it between components. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order. CREATOR is the entry point Android uses to reach that
 * constructor.
 */
package com.gartenix.letar.etity;

import android.os.Parcel;
import android.os.Parcelable;

public class Kechengxiangqin implements Parcelable {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String session;

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return session;
    }

    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    private chapterData data;

    public void setData(chapterData data) {
        this.data = data;
    }

    public chapterData getData() {
        return data;
    }

    public static final Parcelable.Creator<Kechengxiangqin> CREATOR = new Parcelable.Creator<Kechengxiangqin>() {
        @Override
        public Kechengxiangqin createFromParcel(Parcel in) {
            return new Kechengxiangqin(in);
        }

        @Override
        public Kechengxiangqin[] newArray(int size) {
            return new Kechengxiangqin[size];
        }
    };

    /**
     * Public no-argument constructor for building an empty instance and filling it through the
     * setters; the private Parcel constructor is reached only through CREATOR.
     */
    public Kechengxiangqin() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence, four strings and then data, is the parcel layout. The private constructor
        // reads in exactly this order, so adding or moving a field means changing both places, or
        // values shift into the wrong fields.
        dest.writeString(name);
        dest.writeString(session);
        dest.writeString(code);
        dest.writeString(msg);
        // writeParcelable requires chapterData to implement Parcelable; a null data is written and
        // read back as null.
        dest.writeParcelable(data, flags);

    }

    private Kechengxiangqin(Parcel in) {
        name = in.readString();
        session = in.readString();
        code = in.readString();
        msg = in.readString();
        // chapterData's class loader is passed so that the nested object's class can be resolved
        // while the parcel is being read.
        data = in.readParcelable(chapterData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
