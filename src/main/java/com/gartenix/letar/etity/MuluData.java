/*
 * Groups one MuluCourse, its list of MuluChapter entries and a Share. Each field is set and read
 * independently, and any field left unset stays null.
 */
package com.gartenix.letar.etity;

import java.util.List;

public class MuluData {
	private MuluCourse course;

	public void setCourse(MuluCourse course) {
		this.course = course;
	}

	public MuluCourse getCourse() {
		return course;
	}

	private List<MuluChapter> chapter;

	public void setChapter(List<MuluChapter> chapter) {
		this.chapter = chapter;
	}

	public List<MuluChapter> getChapter() {
		return chapter;
	}

	private Share share;

	public void setShare(Share share) {
		this.share = share;
	}

	public Share getShare() {
		return share;
	}
}
