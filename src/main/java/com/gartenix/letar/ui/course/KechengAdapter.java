/*
 * Binds a list of lesson entries to rows that show a title, a duration and a 1-based number. It
 * covers each row with the Rl_suo view unless buyStatus is "1", and that one buyStatus applies to
 * every row. A tap on a row's item view goes to onCopyListener with the row position.
 */
package com.gartenix.letar.ui.course;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.listData;

import java.util.List;

public class KechengAdapter extends BaseAdapter {

    public List<listData> list;
    public Activity context;
    public String buyStatus;

    public KechengAdapter(Activity context, List<listData> list, String buyStatus) {
        this.context = context;
        this.list = list;
        this.buyStatus = buyStatus;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h;
        View view = convertView;
        if (view == null) {
            // With no parent passed, the layout attributes on the inflated root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_kecheng, null);
            h = new Holder();
            h.tv_time_long_video = view.findViewById(R.id.tv_time_long_video);
            h.tv_item_title = view.findViewById(R.id.tv_item_title);
            h.tv_item_index = view.findViewById(R.id.tv_item_index);
            h.Rl_suo = view.findViewById(R.id.Rl_suo);
            h.item = view.findViewById(R.id.item);
            // The holder stored as the tag lets recycled rows skip the findViewById lookups.
            view.setTag(h);
        } else {
            h = (Holder) view.getTag();
        }
        h.tv_item_title.setText((list.get(position).getTitle()));
        h.tv_time_long_video.setText("时长: " + list.get(position).getDuration() + "");
        // Position 0 shows "1.", position 4 shows "5.".
        h.tv_item_index.setText(position + 1 + ".");
        // A buyStatus of "1" hides the Rl_suo overlay; any other non-null value shows it on every
        // row.
        if (buyStatus == "1" || buyStatus.equals("1")) {
            h.Rl_suo.setVisibility(View.GONE);
        } else {
            h.Rl_suo.setVisibility(View.VISIBLE);
        }

        h.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnCopyListener must have been called before any row is tapped.
                mOnCopyListener.onCopyClick(position);
            }
        });
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private KechengAdapter.onCopyListener mOnCopyListener;

    public void setOnCopyListener(KechengAdapter.onCopyListener listener) {
        mOnCopyListener = listener;
    }

    public interface onCopyListener {
        void onCopyClick(int position);
    }

    class Holder {
        TextView tv_item_title, tv_time_long_video, tv_item_index;
        RelativeLayout Rl_suo;
        LinearLayout item;
    }


}
