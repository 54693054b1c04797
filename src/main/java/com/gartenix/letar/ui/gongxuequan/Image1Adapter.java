/*
 * Fills grid cells with images whose paths come from a list of TestBean2, stripping double quotes
 * from each path before loading it; refresh swaps the list contents in place and redraws.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gartenix.letar.R;
import com.gartenix.letar.utils.MyImage;

import java.util.List;

public class Image1Adapter extends ArrayAdapter<TestBean2> {

    private static final String TAG = "ContentAdapter";
    /**
     * The same list that was passed to the ArrayAdapter superclass, so when refresh changes it,
     * the superclass sees the change too.
     */
    List<TestBean2> objects ;

    public Image1Adapter(Context context, int resource, List<TestBean2> objects) {
        super(context, resource, objects);
        this.objects = objects;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            item = View.inflate(getContext(), R.layout.item_gridview2, null);
            holder.tv_item1 = (MyImage) item.findViewById(R.id.imageView);
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (ViewHolder) item.getTag();
        }

        //设置图片地址（去掉引号）
        String testBean2 = objects.get(position).getImgPath();
        // Removes every double quote, so a stored path wrapped in quotes around a.jpg loads as
        // a.jpg; a null path throws NullPointerException.
        String replace = testBean2.replace("\"", "");
        holder.tv_item1.isUseCache = true;
        holder.tv_item1.setImageURL(replace);

        return item;
    }
    @Override
    public int getCount() {
        return objects.size();
    }
    class ViewHolder {
        MyImage tv_item1;

    }

    public void refresh(List<TestBean2> objects){
        // Clears before copying, so passing the adapter's own list would leave it empty.
        this.objects.clear();
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

}
