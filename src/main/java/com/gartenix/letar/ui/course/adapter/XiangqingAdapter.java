/*
 * Builds comment-list rows from Xiangqing.DataBeanX.DataBean entries, recycling views through a
 * ViewHolder kept in each row's tag. Each row shows the user image, one or two nicknames, the
 * time, the content and the praise count, and the praise icon follows isIs_praise. The praise area
 * and the reply view share the two IClick listeners given to the constructor, and each carries its
 * row position as its tag. refresh replaces the list contents in place and notifies the adapter.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.Xiangqing;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.letar.utils.IClick;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class XiangqingAdapter extends ArrayAdapter<Xiangqing.DataBeanX.DataBean>  {
    private static final String TAG = "ContentAdapter";
    private IClick huifuListener;
    private IClick zanListener;
    private Context context;
    /**
     * This is the same list object passed to the super constructor; getCount and getView read it
     * directly.
     */
    List<Xiangqing.DataBeanX.DataBean> objects;

    public XiangqingAdapter(final Context context, int textViewResourceId,  List<Xiangqing.DataBeanX.DataBean> data, IClick huifuListener, IClick zanListener) {
        super(context, textViewResourceId, data);
        this.objects = data;
        this.huifuListener = huifuListener;
        this.zanListener = zanListener;
        this.context = context;
    }

    class ViewHolder {
        CircleImageView info_iv_header;
        TextView tv_item1;
        TextView tv_item5;
        TextView tv_item6;
        TextView tv_item2;
        TextView tv_item3;
        TextView tv_item4;
        TextView dzt;
        TextView dzs;
        LinearLayout tv_zan;

    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder=null;

        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // cached holder.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(getContext(), R.layout.item_listview4, null);
            viewHolder.info_iv_header= (CircleImageView) convertView.findViewById(R.id.info_iv_header);
            viewHolder.tv_item1= (TextView) convertView.findViewById(R.id.info_tv_name1);
            viewHolder.tv_item5= (TextView) convertView.findViewById(R.id.info_tv_name2);
            viewHolder.tv_item6= (TextView) convertView.findViewById(R.id.info_tv_name3);
            viewHolder.tv_item2= (TextView) convertView.findViewById(R.id.info_tv_time);
            viewHolder.tv_item3= (TextView) convertView.findViewById(R.id.info_tv_content);
            viewHolder.tv_item4= (TextView) convertView.findViewById(R.id.tv_huifu);
            viewHolder.dzt= (TextView) convertView.findViewById(R.id.dzt);
            viewHolder.dzs= (TextView) convertView.findViewById(R.id.dzs);
            viewHolder.tv_zan=(LinearLayout) convertView.findViewById(R.id.tv_zan);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final String url=objects.get(position).getUser_image();

            GlideUtil.Companion.load(context,url,R.mipmap.ic_launcher1,viewHolder.info_iv_header);


        // When getParent_comment_id() equals getBe_comment_id(), only getRnickname() is shown, in
        // black. Otherwise tv_item5 and tv_item6 become visible, tv_item6 gets getCnickname() and
        // the first name takes a different fixed color. Both branches set visibility and color, so
        // a recycled row never keeps the other branch's state. getParent_comment_id() must not be
        // null, since equals is called on it.
        if(objects.get(position).getParent_comment_id().equals(objects.get(position).getBe_comment_id())){
            viewHolder.tv_item1.setText(""+objects.get(position).getRnickname());
            viewHolder.tv_item5.setVisibility(View.GONE);
            viewHolder.tv_item6.setVisibility(View.GONE);
            viewHolder.tv_item1.setTextColor(Color.parseColor("#ff000000"));
        }else{
            viewHolder.tv_item5.setVisibility(View.VISIBLE);
            viewHolder.tv_item6.setVisibility(View.VISIBLE);
            viewHolder.tv_item1.setText(""+objects.get(position).getRnickname());
            viewHolder.tv_item6.setText(""+objects.get(position).getCnickname());
            viewHolder.tv_item1.setTextColor(Color.parseColor("#ff307ee7"));
        }



        // Concatenating with "" turns each value into text, so a null field shows as the word
        // null.
        viewHolder.tv_item2.setText(""+objects.get(position).getCreated_at());
        viewHolder.tv_item3.setText(""+objects.get(position).getContent());
        viewHolder.dzs.setText(""+objects.get(position).getPraise_num());
        if (objects.get(position).isIs_praise()==true){
            viewHolder.dzt.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
        }else {
            viewHolder.dzt.setBackgroundResource(R.drawable.gongxuequan_zhan);
        }
        // The listeners are reassigned on every bind. The tag gives the shared listener the row's
        // position, and both tags are Integer objects.
        viewHolder.tv_zan.setOnClickListener(zanListener);
        viewHolder.tv_zan.setTag(position);
        viewHolder.tv_item4.setOnClickListener(huifuListener);
        viewHolder.tv_item4.setTag(Integer.valueOf(position));
        return convertView;

    }

    /**
     * Clears and refills the same list object that getCount reads, then notifies the view. Passing
     * this adapter's own list empties it, because clear runs before addAll.
     */
    public void refresh(List<Xiangqing.DataBeanX.DataBean> projectArrayList) {
        objects.clear();
        objects.addAll(projectArrayList);
        notifyDataSetChanged();
    }

}
