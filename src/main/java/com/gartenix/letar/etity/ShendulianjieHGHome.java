/*
 * Plain holder of five strings: title, videoline, courseid, imageurl and subjectid. Each has a
 * getter and setter that store or return the value unchanged, and unset fields stay null.
 */
package com.gartenix.letar.etity;

public class ShendulianjieHGHome {
	private String title;
	private String videoline;

	public void setVideoline(String videoline) {
		this.videoline = videoline;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getVideoline() {
		return videoline;
	}

	public String getTitle() {
		return title;
	}

	public String getCourseid() {
		return courseid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getSubjectid() {
		return subjectid;
	}

	private String courseid;
	private String imageurl;
	private String subjectid;
}
