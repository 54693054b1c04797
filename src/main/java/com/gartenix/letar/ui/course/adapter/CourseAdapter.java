/*
 * Feeds an expandable course catalogue in which each group is a chapter and each child is a lesson
 * from that chapter's getData list. A group row shows the chapter name and an arrow for its
 * expanded state. For course types other than 1 it also shows a "￥" price when the chapter is
 * priced and not bought. A lesson row shows a 1-based number, title and duration, plus the Rl_suo
 * overlay unless the chapter's buy status is "1". It shows the rl_ziliao and rl_zuoye entries,
 * tied to getMaterials and getTest_paper, only on the chapter's last lesson. Taps go to listeners
 * set through the three setters, each given the chapter's group position.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.MuluChapter;
import com.gartenix.letar.etity.listData;
import com.gartenix.letar.utils.AliPayUtils;

import java.util.ArrayList;

public class CourseAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced as a whole by flashData. Every count and row lookup indexes into it, so group and
     * child positions refer to this list.
     */
    private ArrayList<MuluChapter> data_list = new ArrayList<MuluChapter>();
    private Context context;
    private LayoutInflater mInflater;
    //支付宝支付工具类
    private AliPayUtils aliPayUtils;
    //判断课程类型
    private int courseType;
    //资料监听
    private onziliaoListener monziliaoListener;
    //作业监听
    private onZuoyeListener mOnZuoyeListener;
    //价格监听
    private onjiageListener monjiageListener;

    public CourseAdapter(Context context, ArrayList<MuluChapter> data_list, AliPayUtils aliPayUtils, int courseType) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.aliPayUtils = aliPayUtils;
        this.courseType = courseType;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged so the list view asks again for counts
     * and rows.
     */
    public void flashData(ArrayList<MuluChapter> data_list) {
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter's child count is the size of its getData list, so a chapter with an empty list
        // expands to nothing.
        return data_list.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated and its views cached in the tag only when convertView is null;
        // otherwise the cached holder is reused. Every view below is therefore set again on each
        // call, so values from another chapter do not linger.
        HodlerViewFather holder;
        if (convertView == null) {
            holder = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.item_catalog, parent, false);
            holder.titlev = (TextView) convertView.findViewById(R.id.mun);
            holder.mianfei = (TextView) convertView.findViewById(R.id.mianfei);
            holder.jiage = (TextView) convertView.findViewById(R.id.jiage);
            holder.group_state = (ImageView) convertView.findViewById(R.id.ic);
            convertView.setTag(holder);
        } else {
            holder = (HodlerViewFather) convertView.getTag();
        }
        // The arrow icon follows isExpanded on every bind, because the recycled view may have
        // shown the other state.
        if (isExpanded) {
            holder.group_state.setImageResource(R.drawable.icon_arrow_up);
        } else {
            holder.group_state.setImageResource(R.drawable.icon_arrow_normal);
        }

        holder.titlev.setText(data_list.get(groupPosition).getName());
        // Course type 1 only hides mianfei. For other types, a price of "30" with buy status "0"
        // shows "￥30", while a price of "0" or buy status "1" hides jiage.
        if (courseType == 1) {
            holder.mianfei.setVisibility(View.GONE);
        } else {
            if (!data_list.get(groupPosition).getPrice().equals("0") && !(data_list.get(groupPosition).getBuyStatus().equals("1"))) {
                holder.jiage.setVisibility(View.VISIBLE);
                holder.jiage.setText("￥" + data_list.get(groupPosition).getPrice());
            } else {
                holder.jiage.setVisibility(View.GONE);
            }
        }


        // Set again on every bind so the click reports this row's current groupPosition, not the
        // one the recycled view first showed. setMonjiageListener must be called before a price is
        // tapped.
        holder.jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monjiageListener.onjiageClick(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Uses the same recycling pattern as group rows, with HolderView caching the lesson row's
        // views.
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.item_kecheng, parent, false);
            holder.tv_item_index = (TextView) convertView.findViewById(R.id.tv_item_index);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_time_long_video);
            holder.Rl_suo = (RelativeLayout) convertView.findViewById(R.id.Rl_suo);
            holder.rl_ziliao = (RelativeLayout) convertView.findViewById(R.id.rl_ziliao);
            holder.rl_zuoye = (RelativeLayout) convertView.findViewById(R.id.rl_zuoye);
            holder.item = (LinearLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // Numbering restarts in each chapter, so childPosition 0 shows "1.".
        holder.tv_item_index.setText((childPosition + 1) + ".");
        // Each item in a chapter's getData list is cast to listData for its title and duration.
        holder.titleView.setText(((listData) data_list.get(groupPosition).getData().get(childPosition)).getTitle());
        holder.descView.setText("时长:" + ((listData) data_list.get(groupPosition).getData().get(childPosition)).getDuration());

        if (data_list.get(groupPosition).getMaterials().size() > 0) {
            holder.rl_ziliao.setVisibility(View.VISIBLE);
        } else {
            holder.rl_ziliao.setVisibility(View.GONE);
        }
        holder.rl_ziliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monziliaoListener.onziliaoClick(groupPosition);
            }
        });
        if (data_list.get(groupPosition).getTest_paper().size() > 0) {
            holder.rl_zuoye.setVisibility(View.VISIBLE);
        } else {
            holder.rl_zuoye.setVisibility(View.GONE);
        }
        holder.rl_zuoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnZuoyeListener.onZuoyeClick(groupPosition);
            }
        });

        // Buy status "1" hides the Rl_suo overlay; any other value shows it.
        if (data_list.get(groupPosition).getBuyStatus() == "1" || data_list.get(groupPosition).getBuyStatus().equals("1")) {
            holder.Rl_suo.setVisibility(View.GONE);
        } else {
            holder.Rl_suo.setVisibility(View.VISIBLE);
        }

        // This check overrides the visibility set above. The entries survive only on the last
        // lesson of the chapter. INVISIBLE keeps an empty entry's space so the other entry stays
        // in place.
        if (data_list.get(groupPosition).getData().size() == childPosition + 1) {
            // Example: in a chapter of 3 lessons with materials but no test papers, lesson 3 shows
            // rl_ziliao and an INVISIBLE rl_zuoye, while lessons 1 and 2 show neither.
            if (data_list.get(groupPosition).getMaterials().size() > 0 || data_list.get(groupPosition).getTest_paper().size() > 0) {
                holder.rl_zuoye.setVisibility(View.VISIBLE);
                if (data_list.get(groupPosition).getMaterials().size() > 0) {
                    holder.rl_ziliao.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_ziliao.setVisibility(View.INVISIBLE);
                }
                if (data_list.get(groupPosition).getTest_paper().size() > 0) {
                    holder.rl_zuoye.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_zuoye.setVisibility(View.INVISIBLE);
                }

            } else {
                // With both lists empty, the first pass already set rl_zuoye to GONE, so only
                // rl_ziliao needs hiding here.
                holder.rl_ziliao.setVisibility(View.GONE);
            }

        } else {
            holder.rl_ziliao.setVisibility(View.GONE);
            holder.rl_zuoye.setVisibility(View.GONE);
        }
        // Handlers pass the chapter's groupPosition, not the lesson position, so listeners look up
        // materials and test papers by chapter. setMoziliaoListener and setmOnZuoyeListener must
        // be called before these entries are tapped.
        holder.rl_ziliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                monziliaoListener.onziliaoClick(groupPosition);
            }
        });
        holder.rl_zuoye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnZuoyeListener.onZuoyeClick(groupPosition);
            }
        });
        return convertView;
    }


    /**
     * Cached lesson row views, stored in the row's tag so findViewById runs once per inflated row.
     */
    private class HolderView {
        TextView tv_item_index;
        TextView titleView;
        TextView descView;
        RelativeLayout Rl_suo;
        LinearLayout item;
        RelativeLayout rl_ziliao, rl_zuoye;
    }

    /**
     * Cached chapter row views, kept the same way for group rows.
     */
    private class HodlerViewFather {
        TextView titlev;
        TextView mianfei;
        TextView jiage;
        ImageView group_state;
    }

    /**
     * 资料
     */
    public interface onziliaoListener {
        /**
         * Receives the group position of the chapter whose rl_ziliao entry was tapped.
         */
        public void onziliaoClick(int position);
    }

    public void setMoziliaoListener(onziliaoListener monziliaoListener) {
        this.monziliaoListener = monziliaoListener;
    }

    /**
     * 作业
     */
    public interface onZuoyeListener {
        /**
         * Receives the group position of the chapter whose rl_zuoye entry was tapped.
         */
        public void onZuoyeClick(int position);
    }

    public void setmOnZuoyeListener(onZuoyeListener mOnZuoyeListener) {
        this.mOnZuoyeListener = mOnZuoyeListener;
    }

    /**
     * 价格
     */
    public interface onjiageListener {
        /**
         * Receives the group position of the chapter whose price tag was tapped.
         */
        public void onjiageClick(int position);
    }

    public void setMonjiageListener(onjiageListener monjiageListener) {
        this.monjiageListener = monjiageListener;
    }
}
