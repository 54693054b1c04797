/*
 * Builds Glide requests for web or file images and finishes them into an ImageView or a view's
 * background. The shaped loads chain a scaling transform (CenterCrop or FitCenter) before
 * RoundTransform or CircleTransform, which draw the scaled bitmap through a BitmapShader onto a
 * bitmap taken from Glide's pool. withPlaceholder applies the same resource while loading and on
 * error, and dp turns the radii into pixels. Each public overload either returns an unfinished
 * request or starts the load.
 */
package com.gartenix.letar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Glide (3.7) image loading: plain, rounded-corner and circular images, and images set as a
 * view's background. Placeholder ids of 0 or less mean "no placeholder"; radii are in dp.
 */
public class GlideImgManager {

    /**
     * Chooses the shape in the shaped load; any value other than TYPE_CIRCLE, including null,
     * gives rounded corners.
     */
    public enum GlideType {
        TYPE_ROUND,
        TYPE_CIRCLE
    }

    /** A request the caller finishes itself (placeholder, crop, into). */
    public static DrawableTypeRequest<String> load(Context context, String url) {
        return Glide.with(context).load(url);
    }

    /** A request for a local file path. */
    public static DrawableTypeRequest<File> loadFile(Context context, String path) {
        // The path is wrapped in a File without checks, so a missing file only shows up as a
        // failed load.
        return Glide.with(context).load(new File(path));
    }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, 0, imageView);
    }

    public static void load(Context context, String url, int placeholder, ImageView imageView) {
        if (imageView == null) return;
        // The plain load always centre-crops, so the picture fills the view and its edges may be
        // cut.
        withPlaceholder(Glide.with(context).load(url), placeholder).centerCrop().into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, GlideType type, int radius) {
        load(context, url, 0, imageView, type, radius);
    }

    public static void load(Context context, String url, int placeholder, ImageView imageView, GlideType type, int radius) {
        if (imageView == null) return;
        DrawableRequestBuilder<String> request = withPlaceholder(Glide.with(context).load(url), placeholder);
        if (type == GlideType.TYPE_CIRCLE) {
            // CenterCrop runs first, so the circle is cut from a bitmap already scaled to the view
            // size.
            request.transform(new CenterCrop(context), new CircleTransform(context));
        } else {
            request.transform(new CenterCrop(context), new RoundTransform(context, dp(context, radius)));
        }
        request.into(imageView);
    }

    /** Loads base + path (base may be empty) with the given shape. */
    public static void load(Context context, String base, String path, ImageView imageView, GlideType type) {
        String url = (base == null ? "" : base) + (path == null ? "" : path);
        load(context, url, 0, imageView, type, 4);
    }

    public static void loadRoundByBitmap(Context context, String url, ImageView imageView) {
        // Defaults: no placeholder, 4dp corners, centre-crop (crop = 1).
        loadRoundByBitmap(context, url, imageView, 0, 4, 1);
    }

    public static void loadRoundByBitmap(Context context, String url, ImageView imageView, int radius) {
        loadRoundByBitmap(context, url, imageView, 0, radius, 1);
    }

    /**
     * Rounded corners of radius dp. crop &gt; 0 centre-crops the picture to the view; otherwise it
     * is fitted inside it.
     */
    public static void loadRoundByBitmap(Context context, String url, ImageView imageView, int placeholder, int radius, int crop) {
        if (imageView == null) return;
        BitmapTransformation scale = crop > 0 ? new CenterCrop(context) : new FitCenter(context);
        withPlaceholder(Glide.with(context).load(url), placeholder)
                .transform(scale, new RoundTransform(context, dp(context, radius)))
                .into(imageView);
    }

    public static void loadCircleByBitmap(Context context, String url, ImageView imageView, int placeholder) {
        if (imageView == null) return;
        withPlaceholder(Glide.with(context).load(url), placeholder)
                .transform(new CenterCrop(context), new CircleTransform(context))
                .into(imageView);
    }

    /** Loads the picture into the image view, centre-cropped, over a placeholder colour/drawable. */
    public static void loadImgToBackground(Context context, String url, int placeholder, ImageView imageView) {
        // The view's image content is set here, not its background.
        load(context, url, placeholder, imageView);
    }

    /** Loads the picture as the view's background drawable. */
    public static void loadImgToBackground(Context context, String url, final View view) {
        // A null view or empty URL returns without touching the current background.
        if (view == null || TextUtils.isEmpty(url)) return;
        Glide.with(context).load(url).centerCrop().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                setBackground(view, resource);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static void setBackground(View view, Drawable drawable) {
        // setBackgroundDrawable exists on every API level, unlike setBackground which needs API
        // 16.
        view.setBackgroundDrawable(drawable);
    }

    private static DrawableRequestBuilder<String> withPlaceholder(DrawableTypeRequest<String> request, int placeholder) {
        if (placeholder > 0) {
            // The same resource is shown while loading and when loading fails; 0 or less leaves
            // both unset.
            return request.placeholder(placeholder).error(placeholder);
        }
        return request;
    }

    private static int dp(Context context, int value) {
        // The float result is cut to an int, e.g. 4dp at density 1.5 gives 6px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** Rounds the corners of the (already scaled) bitmap. */
    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, int radiusPx) {
            super(context);
            // Negative radii are clamped to 0, which draws square corners.
            this.radius = Math.max(0, radiusPx);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) return null;
            // The result has the size of the source, not outWidth and outHeight, so the scaling
            // transform in front of this one sets the final size.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // Only pixels inside the rounded rectangle are painted; the corners stay transparent.
            canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so the radius is part of it and images cached
            // with one radius are not reused for another.
            return "GlideImgManager.RoundTransform(" + radius + ")";
        }
    }

    /** Cuts the largest centred circle out of the bitmap. */
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) return null;
            // Example: a 200x100 bitmap gives size 100, x 50 and y 0, so the circle is cut from
            // the middle 100x100 square.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                android.graphics.Matrix matrix = new android.graphics.Matrix();
                // Shifting the shader by (-x, -y) maps the centred square of the source onto the
                // square result.
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            float r = size / 2f;
            // Centre and radius are both size/2, so the circle touches all four edges and the
            // corners stay transparent.
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideImgManager.CircleTransform";
        }
    }
}
