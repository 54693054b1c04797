/*
 * Serializable holder for one entry of MuluData's chapter list. It carries an id, a name, string
 * flags and a price, three nested lists, a selection flag and two Float progress values. Java
 * serialization writes every non-transient field, including the three lists, so every list element
 * must itself be serializable, or writeObject throws NotSerializableException.
 */
package com.gartenix.letar.etity;

import java.io.Serializable;
import java.util.List;

public class MuluChapter implements Serializable {
	/**
	 * The fixed serialVersionUID keeps earlier serialized instances readable after edits; changing
	 * it makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8829975621220483374L;
	private String id;
	/**
	 * This primitive boolean is false on construction, and only setSelected changes it.
	 */
	private boolean isSelected;

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Progress and TotalProgress are boxed Floats that stay null until set; assigning a getter
	 * result to a float unboxes it and throws NullPointerException on null.
	 */
	public Float getProgress() {
		return Progress;
	}

	public Float getTotalProgress() {
		return TotalProgress;
	}

	public void setTotalProgress(Float totalProgress) {
		TotalProgress = totalProgress;
	}

	public void setProgress(Float progress) {
		Progress = progress;
	}

	private Float Progress;
	private Float TotalProgress;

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

	/**
	 * is_try, price, is_section, coupon_num and buyStatus are all Strings that are stored without
	 * parsing or checking, so callers compare their text or parse them first.
	 */
	private String is_try;

	public void setIs_try(String is_try) {
		this.is_try = is_try;
	}

	public String getIs_try() {
		return is_try;
	}

	private String price;

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	private String is_section;

	public void setIs_section(String is_section) {
		this.is_section = is_section;
	}

	public String getIs_section() {
		return is_section;
	}
	private String coupon_num  ;

	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}

	public String getCoupon_num() {
		return coupon_num;
	}

	private List<Test_paper> test_paper;

	public void setTest_paper(List<Test_paper> test_paper) {
		this.test_paper = test_paper;
	}

	public List<Test_paper> getTest_paper() {
		return test_paper;
	}

	private List<Materials> materials;

	public void setMaterials(List<Materials> materials) {
		this.materials = materials;
	}

	public List<Materials> getMaterials() {
		return materials;
	}

	private String buyStatus;

	public void setBuyStatus(String buyStatus) {
		this.buyStatus = buyStatus;
	}

	public String getBuyStatus() {
		return buyStatus;
	}

	private List<listData> data;

	public void setData(List<listData> data) {
		this.data = data;
	}

	public List<listData> getData() {
		return data;
	}
}
