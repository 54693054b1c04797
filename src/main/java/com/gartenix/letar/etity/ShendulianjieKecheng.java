/*
 * Holds a single courseid string through a plain getter and setter.
 */
package com.gartenix.letar.etity;

public class ShendulianjieKecheng {
	private String courseid;

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getCourseid() {
		return courseid;
	}
}
