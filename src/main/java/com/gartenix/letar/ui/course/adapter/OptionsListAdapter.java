/*
 * Adapts a list of answer options to a ListView, showing each option's label and content. The
 * selection is not stored here. Each row's look comes from the ListView's own checked state for
 * that position, so the ListView passed in must be the one displaying this adapter.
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
import com.gartenix.letar.model.QuestionModel;
import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;

import java.util.List;

/**
 * 答案列表自定义Adapter
 */
public class OptionsListAdapter extends BaseAdapter {
	private Context mContext;
	public List<QuestionModel.DataBean.ProblemsBean.ProblemAnswersBean> options;
	ListView lv;

	public OptionsListAdapter(Context mContext, List<QuestionModel.DataBean.ProblemsBean.ProblemAnswersBean> options, ListView lv) {
		this.mContext = mContext;
		this.options = options;
		this.lv = lv;
	}

	/**
	 * Ids are the positions themselves (see getItemId). They stay tied to the same option only
	 * while the options list keeps its order.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		return options.size();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {  
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// A new row is inflated on every call without reusing convertView, so each bind restyles
		// the row from scratch through updateBackground.
		View vi = LayoutInflater.from(mContext).inflate(R.layout.item_list_option, null);
		CheckedTextView cTv = (CheckedTextView) vi.findViewById(R.id.ctv_name);
		TextView tvOption= (TextView) vi.findViewById(R.id.tv_option);
		cTv.setText(options.get(pos).getOption());
		tvOption.setText(options.get(pos).getContent());
		updateBackground(pos, cTv);
		return vi;
	}

	/**
	 * 根据选项是否选中更新其背景和文字颜色
	 */
	public void updateBackground(int pos, CheckedTextView cTv) {
		int bg;
		boolean forAnalysis = TaskAndAnalysisActivity.isAnalysis;
		// Checked rows get the checked drawable and a fixed highlight color; all other rows get
		// the normal drawable and black text.
		if (lv.isItemChecked(pos)) {
			bg = R.drawable.option_btn_single_checked;
			cTv.setTextColor(Color.parseColor("#5AAF5A"));
		} else  {
			bg = R.drawable.option_btn_single_normal;
			cTv.setTextColor(Color.BLACK);
		}
		cTv.setBackgroundDrawable(mContext.getResources().
				getDrawable(bg));
	}
}
