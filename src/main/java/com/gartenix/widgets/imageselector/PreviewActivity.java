/*
 * Opens a black full-screen pager over a list of Image objects passed in the launching Intent.
 * openActivity packs the list and the start position into extras, and onCreate reads them back.
 * onCreate also builds the pager and a top text indicator in code, and keeps the indicator in step
 * through a page-change listener. Each page is an ImageView loaded by Glide from the Image path,
 * and a tap on any page finishes the activity.
 */
package com.gartenix.widgets.imageselector;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartenix.widgets.imageselector.entry.Image;

import java.util.ArrayList;

/**
 * Full-screen picture viewer: swipe between the pictures, "n/total" at the top, a tap closes it.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * These extra keys are shared by openActivity and onCreate. Changing a key in only one place
     * makes onCreate find nothing under it.
     */
    private static final String EXTRA_IMAGES = "preview_images";
    private static final String EXTRA_SELECT_IMAGES = "preview_select_images";
    private static final String EXTRA_IS_SINGLE = "preview_is_single";
    private static final String EXTRA_MAX_SELECT_COUNT = "preview_max_select_count";
    private static final String EXTRA_POSITION = "preview_position";

    /**
     * Never null after onCreate; both the adapter and updateIndicator read it.
     */
    private ArrayList<Image> images;
    private TextView tvIndicator;

    /**
     * @param images         the pictures to page through
     * @param selectImages   the pictures counted as selected (passed on with the screen)
     * @param isSingle       single-selection mode of the caller
     * @param maxSelectCount the caller's selection limit
     * @param position       the picture to open at
     */
    public static void openActivity(Context context, ArrayList<Image> images, ArrayList<Image> selectImages,
                                    boolean isSingle, int maxSelectCount, int position) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGES, images);
        intent.putParcelableArrayListExtra(EXTRA_SELECT_IMAGES, selectImages);
        intent.putExtra(EXTRA_IS_SINGLE, isSingle);
        intent.putExtra(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so it comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        // A missing extra gives an empty list, so the pager has no pages and the indicator stays
        // blank.
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new ImagePagerAdapter());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvIndicator = new TextView(this);
        tvIndicator.setTextColor(Color.WHITE);
        tvIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The 24dp top margin is truncated rather than rounded: at density 1.5 it is 36 px, and at
        // 2.625 it is 63 px.
        lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(tvIndicator, lp);

        setContentView(root);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                updateIndicator(pos);
            }
        });
        // An out-of-range position, such as 7 with 5 pictures, is ignored, and the pager stays on
        // the first picture.
        if (position >= 0 && position < images.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Sets the text for the page shown at start, which also covers position 0, where no page
        // change happens. Opening at position 2 of 5 shows "3/5".
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        // Shows the one-based position over the count. An empty list gives an empty string rather
        // than "1/0".
        tvIndicator.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    /**
     * Creates a new ImageView for each page the pager asks for and removes it when the pager lets
     * that page go, so only the pages the pager keeps exist at once.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is the
            // whole test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide loads from the path string, which may be a file path or a URL, and ties the
            // request to this activity's lifecycle.
            Glide.with(PreviewActivity.this).load(images.get(position).getPath()).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
