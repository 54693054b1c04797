package com.gartenix.entitylibary.model;

import com.gartenix.openapi.model.Entity;

/**
 * An article of ArticleList/ArticleDetails. A configuration slot (ArticleDetails with id 0) carries
 * its value in content; the VIP price slot adds coupon_num and double_price.
 */
public class Article extends Entity {

    private long id;
    private String title;
    private String content;
    private String explan;
    private String imagePath;
    private String description;
    private String time;
    private int coupon_num;
    private String double_price;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExplan() {
        return explan;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public String getDouble_price() {
        return double_price;
    }
}
