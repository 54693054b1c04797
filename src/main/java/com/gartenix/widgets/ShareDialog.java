/*
 * Builds the share sheet entirely in code and sends the chosen content through the Umeng share
 * SDK. The caller picks the content with one of the three setShareContent overloads, may call
 * setAttributes and the look setters, and then shows the dialog. A tap on a platform runs share(),
 * which picks one kind of media from the stored fields, starts the share and dismisses the sheet.
 * The outcome arrives later on shareListener, which toasts through the activity. Platforms that
 * reply through the activity need the host to pass its onActivityResult on to this dialog.
 */
package com.gartenix.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.letar.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Bottom share sheet: WeChat, WeChat Moments, QQ, QZone and Weibo, plus an optional cancel
 * button. The content is either a web page (link, title, text, thumbnail) or a picture (a saved
 * file or a bitmap); a tap hands it to the Umeng share SDK for that platform and toasts the
 * outcome.
 */
public class ShareDialog extends Dialog {

    /**
     * Labels, SDK platforms and icon colours are parallel arrays, so index i of each describes the
     * same button. The constructor loops over PLATFORMS.length while indexing the other two, so
     * all three must keep the same length and order.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    private static final int[] COLORS = {0xFF2DC100, 0xFF2DC100, 0xFF12B7F5, 0xFFFECE00, 0xFFE6162D};

    private final Activity activity;
    private final LinearLayout panel;
    private final TextView tvCancel;

    /**
     * These content fields are read only when share() runs, and it decides there which one wins,
     * not by which setter ran last.
     */
    private String url, title, text, imageUrl;
    private String imagePath;
    private Bitmap bitmap;

    /**
     * Reports the outcome with a toast made on the activity rather than the dialog, so the message
     * does not depend on the sheet still showing. onStart shows nothing.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Lays out a header, one row of platform buttons and the cancel text inside a white vertical
     * panel. All sizes go through dp() so they scale with screen density.
     */
    public ShareDialog(Activity activity) {
        super(activity, R.style.circleDialog);
        this.activity = activity;

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(dp(12), dp(16), dp(12), dp(12));

        TextView header = new TextView(activity);
        header.setText("分享到");
        header.setTextColor(0xFF333333);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.setGravity(Gravity.CENTER);
        panel.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PLATFORMS.length; i++) {
            // A width of 0 with weight 1 splits the row evenly, so each of the five buttons gets a
            // fifth of the width left after padding.
            row.addView(platformButton(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(16);
        panel.addView(row, rowLp);

        tvCancel = new TextView(activity);
        tvCancel.setText("取消");
        tvCancel.setTextColor(0xFF666666);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the sheet, with no callback or toast, since nothing was
                // shared.
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        cancelLp.topMargin = dp(16);
        panel.addView(tvCancel, cancelLp);

        setContentView(panel);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Builds one button: a coloured circle showing the first character of the label (for "QQ" that
     * is "Q") above the full label. The final index is captured so that the click shares to the
     * matching PLATFORMS entry.
     */
    private View platformButton(final int index) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView icon = new TextView(activity);
        icon.setText(NAMES[index].substring(0, 1));
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        icon.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COLORS[index]);
        icon.setBackgroundDrawable(circle);
        item.addView(icon, new LinearLayout.LayoutParams(dp(46), dp(46)));

        TextView name = new TextView(activity);
        name.setText(NAMES[index]);
        name.setTextColor(0xFF666666);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = dp(6);
        item.addView(name, nameLp);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(PLATFORMS[index]);
            }
        });
        return item;
    }

    /** Bottom, full width, slides up; call before show(). */
    public void setAttributes() {
        // When the dialog has no window there is nothing to style, so the call does nothing.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimationStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dim amount of 0.5 darkens what is behind to half, and it only takes effect because
        // FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** A web page to share: its link, title, description and thumbnail picture URL. */
    public void setShareContent(String url, String title, String text, String imageUrl) {
        this.url = url;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        // Clearing both picture fields lets share() fall through to the web page; a bitmap or file
        // left from an earlier call would otherwise win.
        this.imagePath = null;
        this.bitmap = null;
    }

    /** A picture saved at imagePath to share; url is kept as the link when no picture is left. */
    public void setShareContent(String imagePath, String url) {
        // The bitmap is cleared so this file takes effect. Title, text and imageUrl are left as
        // they were, and they matter only if no picture is set at share time.
        this.imagePath = imagePath;
        this.bitmap = null;
        this.url = url;
    }

    /** A picture in memory to share; it takes precedence over a picture file. */
    public void setShareContent(Bitmap bitmap, String url) {
        // Passing null falls back to any saved imagePath, then to url.
        this.bitmap = bitmap;
        this.url = url;
    }

    public void setCancelBottomVisible(boolean visible) {
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackGroundDrawable(int resId) {
        panel.setBackgroundResource(resId);
    }

    public void setCancelBackGroundDrawable(int resId) {
        tvCancel.setBackgroundResource(resId);
    }

    /** Colour as "#AARRGGBB" or "#RRGGBB". */
    public void setCancelTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, for example
        // one without the leading '#'.
        tvCancel.setTextColor(Color.parseColor(color));
    }

    /** Platforms that hand back through the calling activity (QQ, Weibo) need its results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity has to call this from its own onActivityResult so the SDK receives the
        // platform's reply.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses exactly one payload by precedence: an in-memory bitmap, then the file at imagePath,
     * then a web page built from url, and plain text only when all three are empty. For example,
     * with both a bitmap and a url set, only the picture is sent and the link is dropped.
     */
    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setPlatform(platform).setCallback(shareListener);
        if (bitmap != null) {
            action.withMedia(new UMImage(activity, bitmap));
        } else if (!TextUtils.isEmpty(imagePath)) {
            action.withMedia(new UMImage(activity, new File(imagePath)));
        } else if (!TextUtils.isEmpty(url)) {
            UMWeb web = new UMWeb(url);
            // A null title or description becomes an empty string before it reaches the SDK. The
            // thumbnail is attached only when imageUrl is non-empty.
            web.setTitle(title == null ? "" : title);
            web.setDescription(text == null ? "" : text);
            if (!TextUtils.isEmpty(imageUrl)) {
                web.setThumb(new UMImage(activity, imageUrl));
            }
            action.withMedia(web);
        } else {
            // The text-only fallback prefers the description and uses the title when the
            // description is empty. If both are null it sends an empty string.
            action.withText(TextUtils.isEmpty(text) ? (title == null ? "" : title) : text);
        }
        action.share();
        // Dismisses right after starting the share, without waiting for the result.
        dismiss();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 1.5, dp(12) is 12*1.5+0.5 =
     * 18.5, truncated to 18, and dp(46) is 69.5, giving 69.
     */
    private int dp(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
