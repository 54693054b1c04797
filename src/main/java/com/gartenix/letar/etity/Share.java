/*
 * Parcelable holder of four strings: title, teacher_abstract, wimagePath and url. writeToParcel
 * writes them in a fixed order that the private Parcel constructor reads back in the same order.
 * That order differs from the declaration order, and both methods must change together.
 */
package com.gartenix.letar.etity;

import android.os.Parcel;
import android.os.Parcelable;

public class Share implements Parcelable {
	private String teacher_abstract;

	public void setTeacher_abstract(String teacher_abstract) {
		this.teacher_abstract = teacher_abstract;
	}

	public String getTeacher_abstract() {
		return teacher_abstract;
	}

	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	private String wimagePath;

	public void setWimagePath(String wimagePath) {
		this.wimagePath = wimagePath;
	}

	public String getWimagePath() {
		return wimagePath;
	}

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** 实现 Parcelable接口 */
	public static final Parcelable.Creator<Share> CREATOR = new Parcelable.Creator<Share>() {
		/** 将Parcel 对象反序列化为Share */
		@Override
		public Share createFromParcel(Parcel in) {
			return new Share(in);
		}

		@Override
		public Share[] newArray(int size) {
			return new Share[size];
		}
	};

	/**
	 * Public empty constructor for creating an instance and filling it through the setters.
	 */
	public Share(){

	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors in the parcel.
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// title goes first here even though it is declared second; what matters is that this order
		// matches the reads in the constructor below.
		dest.writeString(title);
		dest.writeString(teacher_abstract);
		dest.writeString(wimagePath);
		dest.writeString(url);
    }


    /**
	 * 序列化，由CREATOR调用。从序列化后的对象中创建原始对象
	 */
	private Share(Parcel in) {
		title = in.readString();
		teacher_abstract = in.readString();
		wimagePath = in.readString();
		url = in.readString();
	}
}
