/*
 * Backs a list of question rows. Each row shows a serial number, the question HTML parsed with
 * network images on a worker thread, and the answer HTML parsed directly. A toggle reveals the
 * answer for at most one row at a time. Each getView call starts a thread that posts the parsed
 * question through a Handler on the calling thread, and a view tag stops the result landing on a
 * row that has since been recycled. currentItem holds the single expanded position, or -1 for
 * none; each click on a row's show area rewrites it and redraws the list.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Zuoye3;
import com.gartenix.letar.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ZuoyeAdapter3 extends ArrayAdapter<Zuoye3.Data> {
    private static final String TAG = "ContentAdapter";
    List<Zuoye3.Data> objects;
    /**
     * Position of the row whose answer is shown; -1 means every row is collapsed.
     */
    private int currentItem = -1;

    public ZuoyeAdapter3(Context context, int resource, List<Zuoye3.Data> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View contentView;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            contentView = View.inflate(getContext(), R.layout.item_zuoye3, null);
            viewHolder.tv_item0 = (TextView) contentView.findViewById(R.id.wenti);
            viewHolder.tv_item1 = (TextView) contentView.findViewById(R.id.daan);
            viewHolder.tv_item2 = (TextView) contentView.findViewById(R.id.btsa_txt_answer);
            viewHolder.tv_item3 = (TextView) contentView.findViewById(R.id.xianshi);
            viewHolder.tv_item4 = (TextView) contentView.findViewById(R.id.yincang);
            viewHolder.cankaodaan = (RelativeLayout) contentView.findViewById(R.id.cankaodaan);
            viewHolder.show = (RelativeLayout) contentView.findViewById(R.id.show);

            contentView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }
        // Serial 3 is shown as "3.".
        viewHolder.tv_item2.setText(objects.get(position).getSerial() + ".");

        final String html = objects.get(position).getQuestion();
        final ViewHolder holder = viewHolder;
        // Stamps the view with this bind's HTML string; a later bind of the recycled view replaces
        // the tag, so the identity check in the callback drops results meant for the earlier
        // position.
        holder.tv_item0.setTag(html);
        //*解析题目*//*

        final Handler mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0x101 && holder.tv_item0.getTag() == html) {
                    holder.tv_item0.setText((Spanned) msg.obj);
                }
                return false;
            }
        });

        new Thread(new Runnable() {
            // Obtained when the Runnable is created, before the thread starts.
            Message msg = Message.obtain();

            @Override
            public void run() {
                // Html.fromHtml calls this for each image source while parsing, so the network
                // fetches run on the worker thread.
                Html.ImageGetter imageGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = getImageFromNetwork(source);
                        if (drawable == null) {
                            return null;
                        }
                        // Pads each dimension by 200 pixels: an image of 100 by 50 gets bounds of
                        // 300 by 250.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 200, drawable.getIntrinsicHeight() + 200);
                        return drawable;
                    }
                };

                Spanned spanned = Html.fromHtml(html, imageGetter, null);

                msg.what = 0x101;
                msg.obj = spanned;
                mHandler.sendMessage(msg);
            }
        }).start();

        //*解析答案*//*
        viewHolder.tv_item1.setText(Html.fromHtml(objects.get(position).getAnswer()));


        // The tag carries the position so the click handler reads the position this view was last
        // bound to.
        viewHolder.show.setTag(position);
        // The expanded row shows the answer block and tv_item4 and hides tv_item3; every other row
        // does the reverse, which also resets recycled views.
        if (currentItem == position) {
            viewHolder.tv_item4.setVisibility(View.VISIBLE);
            viewHolder.cankaodaan.setVisibility(View.VISIBLE);
            viewHolder.tv_item3.setVisibility(View.GONE);
        } else {
            viewHolder.tv_item4.setVisibility(View.GONE);
            viewHolder.cankaodaan.setVisibility(View.GONE);
            viewHolder.tv_item3.setVisibility(View.VISIBLE);
        }
        viewHolder.show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Clicking the expanded row collapses it; clicking another row moves the expansion
                // there, so the previously open row closes on redraw.
                if (position == currentItem) {
                    currentItem = -1;
                } else {
                    currentItem = position;
                }
                ZuoyeAdapter3.this.notifyDataSetChanged();

            }
        });
        return contentView;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Replaces the items in place; currentItem is kept, so the same position stays expanded after
     * a refresh.
     */
    public void refresh(List<Zuoye3.Data> data) {
        objects.clear();
        objects.addAll(data);
        this.notifyDataSetChanged();

    }

    class ViewHolder {
        public RelativeLayout show, cankaodaan;
        public TextView tv_item0, tv_item1, tv_item2, tv_item3, tv_item4;

    }

    /*下面是获取远程图片*/

    Drawable getImageFromNetwork(String imageUrl) {
        // Fetches an image URL and decodes it into a Drawable, returning null on a malformed URL
        // or any I/O failure.
        URL url = null;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        Drawable drawable = null;
        // The malformed URL was already logged, so there is nothing to fetch.
        if (url == null) {
            return drawable;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                drawable = Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return drawable;
    }
}
