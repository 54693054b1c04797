/*
 * Holds one course category from the server, with its children and a selection flag used by the
 * screen, and can be passed through a Parcel. writeToParcel and CREATOR must handle the same
 * fields in the same order: id, name, image, imagePath, hg, hg_name, then the selection byte. A
 * copy rebuilt from a Parcel has no children, so getList() on it returns null.
 */
package com.gartenix.entitylibary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartenix.openapi.model.Entity;

import java.util.List;

/**
 * A course category of CategoryList. hg "1" marks a category shown under its hg_name; list holds
 * the children one level down. isSelected is screen state.
 */
public class Category extends Entity implements Parcelable {

    private long id;
    private String name;
    private String image;
    private String imagePath;
    private String hg;
    private String hg_name;
    private List<CategoryChild> list;
    /**
     * Not part of the server data. It is still written to the parcel, so a page rebuilt from its
     * arguments keeps the selection.
     */
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getHg() {
        return hg;
    }

    public String getHg_name() {
        return hg_name;
    }

    public List<CategoryChild> getList() {
        return list;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /** A category page gets its category as a fragment argument: the fields without the children. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(imagePath);
        dest.writeString(hg);
        dest.writeString(hg_name);
        // Written as 1 for true and 0 for false. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            // Built through the no-arg constructor and filled field by field, reading in exactly
            // the order writeToParcel writes. Adding or moving a field on one side without the
            // other shifts every later read.
            Category category = new Category();
            category.id = in.readLong();
            category.name = in.readString();
            category.image = in.readString();
            category.imagePath = in.readString();
            category.hg = in.readString();
            category.hg_name = in.readString();
            category.isSelected = in.readByte() != 0;
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
