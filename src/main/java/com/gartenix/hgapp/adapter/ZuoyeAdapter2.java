/*
 * Backs a list of Zuoye2.Data rows, each showing a page number, a name and a "共N题" count, and
 * keeps a parallel map of per-position selection flags. The constructor and refresh seed one false
 * flag per item at keys 0..size-1. setCheckBoxState rewrites the flags in bulk, and getCbsResult
 * maps the true flags back to items. Both assume the flags and the list stay the same length.
 */
package com.gartenix.hgapp.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Zuoye2;
import com.gartenix.letar.R;

import java.util.ArrayList;
import java.util.List;

public class ZuoyeAdapter2 extends ArrayAdapter<Zuoye2.Data> {
    private static final String TAG = "ContentAdapter";
    /**
     * Same list instance handed to the superclass, so refresh's in-place edits are what the base
     * adapter sees too.
     */
    List<Zuoye2.Data> objects;
    /**
     * Keys are positions 0..n-1 with no gaps, which lets the loops below treat an array index as
     * its key.
     */
    private SparseBooleanArray cb_result;//用于记录选中状态

    public ZuoyeAdapter2(Context context, int resource, List<Zuoye2.Data> objects) {
        super(context, resource, objects);
        this.objects = objects;
        cb_result = new SparseBooleanArray();//初始化是空的
        for (int i = 0; i < objects.size(); i++) {
            cb_result.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View contentView;
        // Only a fresh row is inflated and its three TextViews looked up; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            contentView = View.inflate(getContext(), R.layout.item_zuoye2, null);
            viewHolder.tv_item2 = (TextView) contentView.findViewById(R.id.page);
            viewHolder.tv_item0 = (TextView) contentView.findViewById(R.id.textView2);
            viewHolder.tv_item1 = (TextView) contentView.findViewById(R.id.textView1);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }

        // Concatenating with an empty string turns the page value into text before setText.
        viewHolder.tv_item2.setText(objects.get(position).getPage() + "");
        viewHolder.tv_item0.setText(objects.get(position).getName());
        // A count of 12 shows as 共12题.
        viewHolder.tv_item1.setText("共" + objects.get(position).getNum() + "题");

        return contentView;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Replaces the contents in place, then rebuilds the flags: a list of 4 items gets keys 0-3,
     * all false, dropping any earlier selection.
     */
    public void refresh(List<Zuoye2.Data> data) {
        objects.clear();
        objects.addAll(data);
        this.notifyDataSetChanged();

        cb_result.clear();
        for (int i = 0; i < data.size(); i++) {
            cb_result.put(i, false);//使list中选中状态全都置为false
        }

    }

    /**
     * 设置checkbox的状态
     * 1.全选
     * 2.全不选
     * 3.反选
     *
     * @param statu
     * 1,checkbox全选
     * 2,checkbox全不选
     * 3,checkbox反选
     */
    public void setCheckBoxState(int statu) {
        // With no items there is nothing to change, but the list is still told to redraw.
        if (cb_result == null || cb_result.size() == 0) {
            this.notifyDataSetChanged();
            return;
        }
        int length = cb_result.size();

        // A value other than 1, 2 or 3 leaves the flags as they are and only triggers a redraw.
        switch (statu) {
            case 1:
                for (int i = 0; i < length; i++) {
                    cb_result.put(i, true);
                }
                break;
            case 2:
                for (int i = 0; i < length; i++) {
                    cb_result.put(i, false);
                }
                break;
            case 3:

                // valueAt reads by index and put writes by key, which match only because keys run
                // 0..length-1; flags false,true become true,false.
                for (int i = 0; i < length; i++) {
                    Boolean bool = cb_result.valueAt(i);
                    if (bool != null) {
                        bool = !bool;
                        cb_result.put(i, bool);
                    }

                }
                break;
        }

        this.notifyDataSetChanged();
    }

    /**
     * 获取选中的项中的list
     *
     * @return 选中的项
     */
    public List<Zuoye2.Data> getCbsResult() {
        List<Zuoye2.Data> result = new ArrayList<Zuoye2.Data>();
        int length = cb_result.size();
        if (length == 0)
            return result;
        // keyAt gives the item position, so if the flags at 0 and 2 are true the result holds
        // objects 0 and 2 in that order.
        for (int i = 0; i < length; i++) {
            if (cb_result.valueAt(i)) {
                result.add(objects.get(cb_result.keyAt(i)));
            }
        }
        return result;
    }

    class ViewHolder {
        TextView tv_item0, tv_item1, tv_item2;

    }


}
