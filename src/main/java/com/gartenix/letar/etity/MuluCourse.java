/*
 * Plain data holder for a course's id, name, intro, counts, type, discount, image and collection
 * flag, plus a nested Course_colearning object. Every value, including the counts and the
 * discount, is a String, so any numeric use needs parsing at the caller.
 */
package com.gartenix.letar.etity;

public class MuluCourse {
	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private String intro;

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * collection_num and share_num are Strings, so incrementing "12" needs Integer.parseInt first,
	 * which throws NumberFormatException on non-digit text.
	 */
	private String collection_num;

	public void setCollection_num(String collection_num) {
		this.collection_num = collection_num;
	}

	public String getCollection_num() {
		return collection_num;
	}

	private String share_num;

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getShare_num() {
		return share_num;
	}

	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	private String course_discount;

	public void setCourse_discount(String course_discount) {
		this.course_discount = course_discount;
	}

	public String getCourse_discount() {
		return course_discount;
	}

	private String image;
	private String comment_num;

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * isCollection is a String, not a boolean, so callers must compare its text; it is null when
	 * never set.
	 */
	private String isCollection;

	public String getComment_num() {
		return comment_num;
	}

	public String getImage() {
		return image;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setImage(String image) {
		this.image = image;
	}

	private Course_colearning course_colearning;

	public void setCourse_colearning(Course_colearning course_colearning) {
		this.course_colearning = course_colearning;
	}

	public Course_colearning getCourse_colearning() {
		return course_colearning;
	}
}
