/*
 * Stores one string in chapterid, accessed through getCourseid and setCourseid.
 */
package com.gartenix.letar.etity;

public class ShendulianjieZhibo {
	private String chapterid;

	public void setCourseid(String chapterid) {
		this.chapterid = chapterid;
	}

	public String getCourseid() {
		return chapterid;
	}
}
