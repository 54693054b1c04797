package com.gartenix.letar.ui.vip.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.model.VipCategoryChildModel;

import java.util.List;

/**
 * Grid of the sub-categories of a VIP category. With more than MAX_FOLDED of them the grid is
 * folded: it shows the first MAX_FOLDED - 1 and a last "更多" cell; opened, it shows all of them
 * and a last "收起" cell. The caller's list is shown itself, so notifyDataSetChanged picks up
 * changes to it.
 */
public class VipClassificationAdapter extends BaseAdapter {

    private static final int MAX_FOLDED = 10;

    private final List<VipCategoryChildModel.DataBean.CourseCategoryBean> list;
    private final LayoutInflater inflater;
    private boolean open;

    public VipClassificationAdapter(List<VipCategoryChildModel.DataBean.CourseCategoryBean> list, Activity activity) {
        this.list = list;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setOpen(boolean open) {
        this.open = open;
        notifyDataSetChanged();
    }

    private boolean hasToggle() {
        return list.size() > MAX_FOLDED;
    }

    @Override
    public int getCount() {
        if (!hasToggle()) {
            return list.size();
        }
        return open ? list.size() + 1 : MAX_FOLDED;
    }

    /** The sub-category shown at position, or null for the fold / unfold cell. */
    @Override
    public VipCategoryChildModel.DataBean.CourseCategoryBean getItem(int position) {
        if (hasToggle() && position == getCount() - 1) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_vip_classification, parent, false);
            name = (TextView) convertView.findViewById(R.id.tv_vip_classification_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }
        VipCategoryChildModel.DataBean.CourseCategoryBean item = getItem(position);
        if (item == null) {
            name.setText(open ? "收起" : "更多");
        } else {
            name.setText(item.getName());
        }
        return convertView;
    }
}
