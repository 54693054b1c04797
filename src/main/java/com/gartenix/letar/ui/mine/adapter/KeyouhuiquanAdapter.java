/*
 * ArrayAdapter for the coupon list. Each row shows a price, instructions, a title and an expiry
 * time through a view holder kept in the row's tag. The rows are the list given to the
 * constructor, and refresh replaces that list's contents in place before redrawing. A static flag
 * read from MineFragment's companion decides whether each row's label view is hidden.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.ui.mine.MineFragment;

import java.util.List;

public class KeyouhuiquanAdapter extends ArrayAdapter<Keyouhuiquan.Data> {
    /**
     * This is the same list held by the base ArrayAdapter, so refresh's in-place changes reach
     * both.
     */
    List<Keyouhuiquan.Data> objects;
    public KeyouhuiquanAdapter(Context context, int resource, List<Keyouhuiquan.Data> objects) {
        super(context, resource, objects);
        this.objects = objects;

    }

    /**
     * Inflates item_keyouhuiquan only when no recycled view is offered, then rebinds every text
     * field for the given position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_keyouhuiquan, null);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvInstructions = (TextView) convertView.findViewById(R.id.tv_money2);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_pety);
            viewHolder.tvExpiryTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvIcon =(TextView) convertView.findViewById(R.id.ic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // String concatenation turns numbers into text and shows a null field as the literal text
        // "null".
        viewHolder.tvPrice.setText("" + objects.get(position).getPrice());
        viewHolder.tvInstructions.setText("" + objects.get(position).getInstructions());
        viewHolder.tvTitle.setText("" + objects.get(position).getTitle());
        // The expiry value is appended after the 有效期: prefix, so a null expiry shows as 有效期:null.
        viewHolder.tvExpiryTime.setText("有效期:"+objects.get(position).getExpiry_time());
        // In the wallet's view-only list the 使用 label becomes INVISIBLE, which keeps its space in the
        // row, unlike GONE.
        if(MineFragment.Companion.getCouponsViewOnly()){
            viewHolder.tvIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {

        return objects.size();
    }
    /**
     * Clears the shared list and refills it from dataList, then redraws.
     */
    public void refresh(List<Keyouhuiquan.Data> dataList) {
        objects.clear();
        objects.addAll(dataList);
        notifyDataSetChanged();

    }

    /**
     * Cached views for one row, stored in the row's tag.
     */
    class ViewHolder {
        TextView tvPrice;//价格
        TextView tvInstructions;//使用说明
        TextView tvTitle;//标题
        TextView tvExpiryTime;//时间
        TextView tvIcon;
    }

}
