/*
 * Builds one row per answer option of an analysed question, showing the option label and its
 * content. getView calls updateBackground for each row to style the label by the option's state.
 * The options list is read by position on every call.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.model.AnalysisQuestionModel;

import java.util.List;

public class AnalysisOptionsListAdapter extends BaseAdapter {
    private Context mContext;
    ListView lv;


    /**
     * Public and read on each getCount and getView call, so the list decides the row count and
     * every row's data.
     */
    public List<AnalysisQuestionModel.DataBean.UserAnswersBean.ProblemAnswersBean> options;

    public AnalysisOptionsListAdapter(Context c, List<AnalysisQuestionModel.DataBean.UserAnswersBean.ProblemAnswersBean> options, ListView lv) {
        mContext = c;
        this.options = options;
        this.lv = lv;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the option, so callers read option data from
        // options directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row. Inflating with a null parent
        // means the root layout parameters from the XML are not applied.
        View vb = LayoutInflater.from(mContext).inflate(R.layout.item_list_option, null);
        final CheckedTextView ctvName = (CheckedTextView) vb.findViewById(R.id.ctv_name);
        TextView tvOption = (TextView) vb.findViewById(R.id.tv_option);
        ctvName.setText((options.get(position).getOption()));
        tvOption.setText((options.get(position).getContent()));
        updateBackground(position, ctvName);
        return vb;
    }

    // 更新背景
    public void updateBackground(int position, CheckedTextView name) {
        // States map to styles: 2 and 4 use the checked drawable with a custom text colour, 1 uses
        // the correct drawable with red text, and 3 uses the normal drawable with black text.
        int background = -1;
        if (options.get(position).getOptionState() == 4 || options.get(position).getOptionState() == 2) {
            background = R.drawable.option_btn_single_checked;
            name.setTextColor(Color.parseColor("#5AAF5A"));
        } else if (options.get(position).getOptionState() == 1) {
            background = R.drawable.option_btn_single_correct;
            name.setTextColor(Color.RED);
        } else if (options.get(position).getOptionState() == 3) {
            background = R.drawable.option_btn_single_normal;
            name.setTextColor(Color.BLACK);
        }
        name.setBackgroundDrawable(mContext.getResources().getDrawable(background));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false; // 条目不全可选
    }

    @Override
    public boolean isEnabled(int position) {
        return true; // 所有项可选
    }

    @Override
    public boolean hasStableIds() {
        return true; // ID稳定
    }
}
