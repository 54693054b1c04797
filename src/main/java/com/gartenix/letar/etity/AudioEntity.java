/*
 * Serializable data holder for one course item. It carries strings for id, name, trial, price,
 * section, buy status and coupon count, lists of test papers, materials and nested data, and a
 * course id with playback progress and total length. Fields are public and also have plain getters
 * and setters that read and write them directly.
 */
package com.gartenix.letar.etity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes every list element, so each element type must
 * itself be Serializable or writing fails with NotSerializableException.
 */
public class AudioEntity implements Serializable {

    /**
     * id : 8
     * name : 详情1
     * is_try : 1
     * price : 0
     * is_section : 0
     * test_paper : []
     * materials : []
     * buyStatus : 0
     * coupon_num : 0
     */

    public String id;
    /**
     * All flags and amounts are Strings, as in the sample above, so numeric checks need parsing or
     * string comparison.
     */
    public String name;
    public String is_try;
    public String price;
    public String is_section;
    public String buyStatus;
    public String coupon_num;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_try(String is_try) {
        this.is_try = is_try;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIs_section(String is_section) {
        this.is_section = is_section;
    }

    public void setTest_paper(List<Test_paper> test_paper) {
        this.test_paper = test_paper;
    }

    public void setMaterials(List<Materials> materials) {
        this.materials = materials;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    /**
     * The lists are null until set, and the setters store the caller's list reference as given.
     */
    public List<Test_paper> test_paper;
    public List<Materials> materials;

    public void setData(List<listData> data) {
        this.data = data;
    }

    public List<listData> data;
    /**
     * Boxed types stay null until set, and unboxing a null Long or Float throws
     * NullPointerException.
     */
    public Long courseId;
    /**
     * The field name is capitalized, while its accessors are getProgress and setProgress.
     */
    public Float Progress;//进度
    public Float TotalProgress;//视频总长

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setProgress(Float progress) {
        Progress = progress;
    }

    public void setTotalProgress(Float totalProgress) {
        TotalProgress = totalProgress;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIs_try() {
        return is_try;
    }

    public String getPrice() {
        return price;
    }

    public String getIs_section() {
        return is_section;
    }

    public List<Test_paper> getTest_paper() {
        return test_paper;
    }

    public List<Materials> getMaterials() {
        return materials;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public List<listData> getData() {
        return data;
    }

    public Long getCourseId() {
        return courseId;
    }

    public Float getProgress() {
        return Progress;
    }

    public Float getTotalProgress() {
        return TotalProgress;
    }
}
