/*
 * ArrayAdapter listing teacher-agency members, showing an avatar, nickname, created time and
 * mobile number per row through a tagged view holder. Avatars load by URL through MyImageView with
 * its cache flag set, and a null or empty head_img falls back to one fixed image URL. refresh
 * replaces the shared list in place, redraws, and marks each new position false in cb_result.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.TeacherAgency;
import com.gartenix.letar.utils.MyImageView;

import java.util.List;

public class TeacherAgencyAdapter extends ArrayAdapter<TeacherAgency.Q.Data> {

    private static final String TAG = "ContentAdapter";
    /**
     * This is the same list held by the base ArrayAdapter and mutated in place by refresh.
     */
    List<TeacherAgency.Q.Data> objects;
    private SparseBooleanArray cb_result = new SparseBooleanArray();


    public TeacherAgencyAdapter(Context context, int resource, List<TeacherAgency.Q.Data> objects) {
        super(context, resource, objects);
        this.objects = objects;

    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_teacheragency, null);
            viewHolder.avatar = (MyImageView)convertView .findViewById(R.id.myView1);
            viewHolder.name= (TextView) convertView.findViewById(R.id.name);
            viewHolder.time= (TextView) convertView.findViewById(R.id.time);
            viewHolder.phone= (TextView) convertView.findViewById(R.id.tell);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The null check comes first so equals is never called on null. An empty string also takes
        // the fallback.
        String url = objects.get(position).getHead_img();
        if(url==null||url.equals("")){
            url="http://img5q.duitang.com/uploads/item/201505/08/20150508155052_XJaNW.jpeg";
        }
        // The cache flag is set on every bind, before the URL is handed to the view.
        viewHolder.avatar.isUseCache = true;
        viewHolder.avatar.setImageURL(url);
        // Concatenation shows a null nickname or time as the text "null".
        viewHolder.name.setText(""+objects.get(position).getNickname());
        viewHolder.time.setText(""+objects.get(position).getCreated_time());
        // The mobile value is passed as is, so a null shows as empty text rather than "null".
        viewHolder.phone.setText(objects.get(position).getMobile());


        return convertView;
    }

    @Override
    public int getCount() {

        return objects.size();
    }

    /**
     * Replaces the rows in place and redraws, then writes false for positions 0 to n-1 of the new
     * list.
     */
    public void refresh(List<TeacherAgency.Q.Data> dataList) {
        objects.clear();
        objects.addAll(dataList);
        notifyDataSetChanged();

        for (int i = 0; i < dataList.size(); i++) {
            cb_result.put(i, false);
        }

    }

    /**
     * Cached views for one row, kept in the row's tag.
     */
    class ViewHolder {
        MyImageView avatar;//头像
        TextView name;//昵称
        TextView time;//时间
        TextView phone;
    }

}
