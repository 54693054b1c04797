package com.gartenix.letar.model;

/**
 * The home-page advertisement block (the "data" object of Base/Advertisement); jump_type says what
 * a tap opens ("6" hides the block).
 */
public class Advertisement {
    private String id;
    private String title;
    private String subheading;
    private String image;
    private String jump_type;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubheading() {
        return subheading;
    }

    public String getImage() {
        return image;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getContent() {
        return content;
    }
}
