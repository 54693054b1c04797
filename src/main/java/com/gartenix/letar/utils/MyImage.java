package com.gartenix.letar.utils;

import android.content.Context;
import android.util.AttributeSet;

/** The co-learning screens' name for {@link MyImageView}: a URL-loading ImageView. */
public class MyImage extends MyImageView {

    public MyImage(Context context) {
        super(context);
    }

    public MyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
