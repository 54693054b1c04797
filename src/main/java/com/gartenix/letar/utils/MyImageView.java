package com.gartenix.letar.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * ImageView that loads its picture from a URL (or server path). With isUseCache the picture is
 * kept in the memory and disk caches; without it every call fetches it again.
 */
public class MyImageView extends AppCompatImageView {

    public boolean isUseCache = false;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURL(String path) {
        if (path == null || path.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext())
                .load(ImagePathUtil.getAbsoluteImagePath(path))
                .skipMemoryCache(!isUseCache)
                .diskCacheStrategy(isUseCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .into(this);
    }
}
