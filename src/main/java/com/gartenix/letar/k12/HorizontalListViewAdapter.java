/*
 * Fills a list of child categories with each title plus an optional badge. getView reuses rows
 * through a ViewHolder stored in the view's tag. The badge depends on the is_vip and is_charge
 * fields. refresh swaps the contents of the backing list in place and redraws.
 */
package com.gartenix.letar.k12;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.letar.R;

import java.util.List;

/**
 * 动态加载课程适配器
 */
public class HorizontalListViewAdapter extends ArrayAdapter<K12banner .DataBean.ChildCategoryBean> {
	/**
	 * The same list given to ArrayAdapter; getCount and getView read it directly.
	 */
	List<K12banner.DataBean.ChildCategoryBean> objects;

	public HorizontalListViewAdapter(Context context, int textViewResourceId,
			List<K12banner.DataBean.ChildCategoryBean> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder in its tag, so lookups run only when a row
		// is inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.horizontallistview_item, null);
			holder.tv_item1 = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_item2 = (TextView)convertView.findViewById(R.id.tv_date2);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		

		
		holder.tv_item1.setText(objects.get(position).getTitle()); // 设置TextView显示的内容，即我们存放在动态数组中的数据
		// No badge change happens when is_vip is null; otherwise "1" shows VIP, then an is_charge
		// of "1" shows 付费, and any other value hides the badge.
		if (objects.get(position).getIs_vip() == null || objects.get(position).getIs_vip().equals(null)
				|| objects.get(position).getIs_vip().equals(null) || objects.get(position).getIs_vip() == null){

		}else {
			holder.tv_item2.setVisibility(View.VISIBLE);
			if (objects.get(position).getIs_vip().equals("1") || objects.get(position).getIs_vip() == "1"){
				holder.tv_item2.setText("VIP");
			}else  if (objects.get(position).getIs_charge().equals("1")|| objects.get(position).getIs_charge()== "1"){
				holder.tv_item2.setText("付费");
			}else if (objects.get(position).getIs_vip().equals("1") || objects.get(position).getIs_vip() == "1"){
				holder.tv_item2.setText("免费");
			}else {
				holder.tv_item2.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
 
	@Override
	public int getCount() {
		return objects.size();
	}
	
	/**
	 * Clears and refills the held list, then notifies the view so it redraws from the new
	 * contents.
	 */
	public void refresh(List<K12banner.DataBean.ChildCategoryBean> objects){
		this.objects.clear();
		this.objects.addAll(objects);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tv_item1;
		TextView tv_item2;
		TextView tv_item3;
	}
 
}
