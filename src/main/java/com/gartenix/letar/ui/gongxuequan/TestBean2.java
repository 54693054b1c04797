/*
 * Serializable holder for one image path, readable directly or through its getter and setter.
 */
package com.gartenix.letar.ui.gongxuequan;

import java.io.Serializable;

public class TestBean2 implements Serializable{
	public String imgPath;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
