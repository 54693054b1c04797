/*
 * Renders each row of a multi-level course tree from the node that getItem returns, picking which
 * layout parts to show by node level and type. Level-0 nodes are catalogue headings. Level-1 nodes
 * are either section headings or resource entries, and level-2 nodes are resource entries.
 * Headings show an arrow and a text color that follow the node's expanded state. Each call first
 * resets every toggled view to a heading default so a recycled row carries nothing over. The level
 * switch then turns on the parts it needs, and both row containers are indented by level.
 */
package com.gartenix.letar.ui.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.model.CourseCatalogueModel;
import com.gartenix.letar.model.CourseLevelModel;
import com.gartenix.letar.model.CourseListModel;
import com.gartenix.letar.model.MultiLevelModel;
import com.gartenix.openapi.utils.LogUtil;

public class MultiLevelCourseAdapter extends MultiLevelAdapter {


	public MultiLevelCourseAdapter(Context context, boolean haveRoot,
								   boolean autoExpand, int openLevel) {
		super(context, haveRoot, autoExpand, openLevel);
	}

	@Override
	public View onCreateView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A Holder is built only for a newly inflated row; a recycled convertView already carries
		// its Holder as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_multilevel1, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MultiLevelModel node = (MultiLevelModel) getItem(position);
		// Heading-row defaults. Each branch below changes only some of these, so without this
		// reset a reused row could keep a resource row's layout or type label.
		holder.ll_test.setVisibility(View.GONE);
		holder.ll_course_title.setVisibility(View.VISIBLE);
		holder.view_top.setVisibility(View.INVISIBLE);
		holder.ll_line.setVisibility(View.GONE);
		holder.iv_arrow.setVisibility(View.VISIBLE);
		holder.tvCourseResourceType.setText("");
		holder.tvCourseResourceType.setVisibility(View.GONE);
		if (node.isExpand()) {
			holder.iv_arrow.setBackground(mContext.getResources().getDrawable(R.drawable.icon_arrow_up));
		} else {
			holder.iv_arrow.setBackground(mContext.getResources().getDrawable(R.drawable.icon_arrow_normal));
		}
		switch (node.getLevel()) {
			case 0:
				// Level-0 nodes must be CourseCatalogueModel instances, otherwise this cast throws
				// ClassCastException.
				CourseCatalogueModel model = (CourseCatalogueModel) node;
				holder.tv.setText(model.getNodeName());
				setTextColor(node,holder.tv);
				holder.tv.setTextSize(16);
				break;
			case 1:
				// Level 1 can hold either model class, so it is checked with instanceof instead of
				// being cast directly.
				if (node instanceof CourseLevelModel){
					CourseLevelModel model1 = (CourseLevelModel) node;
					holder.tv.setText(model1.getNodeName());
					setTextColor(node,holder.tv);
					holder.tv.setTextSize(13);
				}else if (node instanceof CourseListModel) {
					CourseListModel model2 = (CourseListModel) node;
					holder.ll_test.setVisibility(View.VISIBLE);
					// A getPoistion() of 0 keeps view_top invisible but still taking up space; any
					// other value shows it.
					if (model2.getPoistion() == 0) {
						holder.view_top.setVisibility(View.INVISIBLE);
					} else {
						holder.view_top.setVisibility(View.VISIBLE);
					}
					holder.iv_arrow.setVisibility(View.GONE);
					holder.ll_line.setVisibility(View.VISIBLE);
					holder.ll_course_title.setVisibility(View.GONE);
					holder.tvCourseResourceName.setText(model2.getResourceName());
					// With an empty type the label stays hidden. A type other than 1, 2 or 4 shows
					// the label with the empty text set above. parseInt throws
					// NumberFormatException on a non-numeric type.
					if (!TextUtils.isEmpty(model2.getResourceType())){
						LogUtil.w("层级"+node.getLevel()+"类型"+model2.getResourceType());
						switch (Integer.parseInt(model2.getResourceType())){
							case 1:
								holder.tvCourseResourceType.setText("高清");
								break;
							case 2:
								holder.tvCourseResourceType.setText("微课");
								break;
							case 4:
								holder.tvCourseResourceType.setText("导学");
								break;
						}
						holder.tvCourseResourceType.setVisibility(View.VISIBLE);
					}

				}
				break;
			case 2:
				CourseListModel model3 = (CourseListModel) node;
				holder.ll_test.setVisibility(View.VISIBLE);
				if (model3.getPoistion() == 0) {
					holder.view_top.setVisibility(View.INVISIBLE);
				} else {
					holder.view_top.setVisibility(View.VISIBLE);
				}
				holder.iv_arrow.setVisibility(View.GONE);
				holder.ll_line.setVisibility(View.VISIBLE);
				holder.ll_course_title.setVisibility(View.GONE);
				holder.tvCourseResourceName.setText(model3.getResourceName());
				// Unlike level 1, the label is shown even when the type is empty, and then it
				// displays the empty text set above.
				holder.tvCourseResourceType.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(model3.getResourceType())){
					switch (Integer.parseInt(model3.getResourceType())){
						case 1:
							holder.tvCourseResourceType.setText("高清");
							break;
						case 2:
							holder.tvCourseResourceType.setText("微课");
							break;
						case 4:
							holder.tvCourseResourceType.setText("导学");
							break;
					}
				}
				LogUtil.w("层级"+node.getLevel()+"类型"+model3.getResourceType());
				break;
		}
		// The indent is level * 50 + 10 pixels: 10 for level 0, 60 for level 1 and 110 for level
		// 2.
		holder.ll_course_title.setPadding(node.getLevel() * 50 + 10, 0, 0, 0);
		holder.ll_test.setPadding(node.getLevel() * 50 + 10, 0, 0, 0);
		return convertView;
	}

	/**
	 * Expanded nodes get one fixed color and collapsed nodes another. Only heading rows call this.
	 */
	private void setTextColor(MultiLevelModel node, TextView textView) {
		if (node.isExpand()) {
			textView.setTextColor(Color.parseColor("#FFFFA109"));
		} else {
			textView.setTextColor(Color.parseColor("#FF646464"));
		}
	}

	/**
	 * Holds the row's child views, found once at inflation, so binding avoids repeated
	 * findViewById calls.
	 */
	class Holder {
		LinearLayout ll_test;
		View view_top;
		LinearLayout ll_line;
		LinearLayout ll_course_title;
		TextView tv,tvCourseResourceName,tvCourseResourceType;
		ImageView iv_arrow;

		public Holder(View convertView) {
			ll_test = convertView.findViewById(R.id.ll_test);
			view_top = convertView.findViewById(R.id.view_top);
			ll_line = convertView.findViewById(R.id.ll_line);
			ll_course_title = convertView.findViewById(R.id.ll_course_title);
			tv = convertView.findViewById(R.id.tv);
			tvCourseResourceName = convertView.findViewById(R.id.tv_course_resource_name);
			tvCourseResourceType = convertView.findViewById(R.id.tv_course_resource_type);
			iv_arrow = convertView.findViewById(R.id.iv_arrow);
		}
	}
}
