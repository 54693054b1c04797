/*
 * Supplies rows for one question's answer options in a ListView. Each row shows the option key in
 * a CheckedTextView and the option text beside it. The key's background and text colour follow
 * whether the ListView reports that position as checked. The check state is read from the ListView
 * given to the constructor, so that must be the list showing this adapter.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.model.EvaluationDetailsModel;
import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;

import java.util.List;

/**
 * 测评问题界面Adapter
 */
public class EvaluationOptionsListAdapter extends BaseAdapter {
    private Context mContext;

    public List<EvaluationDetailsModel.DataBean.QuestionBean.OptionsBean> options;
    /**
     * Queried in updateBackground for the check state of each position.
     */
    ListView lv;

    public EvaluationOptionsListAdapter(Context context, List<EvaluationDetailsModel.DataBean.QuestionBean.OptionsBean> options, ListView lv) {
        this.mContext = context;
        this.options = options;
        this.lv = lv;
    }

    /**
     * Returning false here while isEnabled returns true for every position still leaves every row
     * clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    /**
     * Returns the position as a boxed Integer, not the option object. Callers must index options
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they stay stable only while the options list is not reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * convertView is ignored and a fresh row is inflated on every call, so each row is rebuilt
     * from the current check state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_list_option_evaluation, null);
        CheckedTextView ctv_name = (CheckedTextView) view.findViewById(R.id.ctv_name_evaluation);
        TextView ctv_option = (TextView) view.findViewById(R.id.tv_option_evaluation);

        ctv_name.setText(options.get(position).getOption_key());
        ctv_option.setText(options.get(position).getOption());
        updateBackground(position, ctv_name);
        return view;
    }

    /**
     * Public, so a caller can restyle one row after a click without a full refresh. The checked
     * drawable and colour are used when the ListView marks the position as checked, and the normal
     * ones otherwise.
     */
    public void updateBackground(int position, CheckedTextView checkedTextView) {
        final boolean isAnalysis = TaskAndAnalysisActivity.isAnalysis;
        int layoutRes;
        // isItemChecked reflects the ListView's choice mode and selection. With no choice mode
        // set, nothing ever counts as checked.
        final boolean checked = lv.isItemChecked(position);
        if (checked) {
            layoutRes = R.drawable.option_btn_single_checked;
            checkedTextView.setTextColor(Color.parseColor("#5AAF5A"));
        } else {
            layoutRes = R.drawable.option_btn_single_normal;
            checkedTextView.setTextColor(Color.parseColor("#FF666666"));
        }

        final Drawable selectorDrawable = mContext.getResources().getDrawable(layoutRes);
        checkedTextView.setBackgroundDrawable(selectorDrawable);
    }
}
