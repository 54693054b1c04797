package com.gartenix.hgapp.tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The HG home screen's name for {@link com.gartenix.letar.utils.MyImageView}: an ImageView that
 * loads its picture from a URL (setImageURL, isUseCache).
 */
public class MyImageView extends com.gartenix.letar.utils.MyImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
