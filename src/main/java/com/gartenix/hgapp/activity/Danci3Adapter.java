/*
 * Binds Danci3.Data entries to rows inflated from item_danci3. The three text views of each row
 * are cached in a ViewHolder stored as the row's tag, so a recycled row skips the view lookups.
 * The highlight reads the static speakingIndex of DanciKuaijiActivity3 on every bind, so a row's
 * shading only changes when the list is redrawn, for example after refresh calls
 * notifyDataSetChanged. The same list reference is held both here and by the ArrayAdapter base,
 * and refresh rewrites that list in place.
 */
package com.gartenix.hgapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Danci3;
import com.gartenix.letar.R;

import java.util.List;

/**
 * Rows show the English word, the Chinese meaning and a 1-based number; the row whose position
 * equals DanciKuaijiActivity3.speakingIndex is shaded.
 */
public class Danci3Adapter extends ArrayAdapter<Danci3.Data> {
	/**
	 * This is the same list handed to super, so getCount here and the base class's getItem read
	 * the same contents.
	 */
	List<Danci3.Data> objects;
	public Danci3Adapter(Context context, int resource, List<Danci3.Data> objects) {
		super(context,resource, objects);
		this.objects=objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null){
			// 创建的View对象
			holder=new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_danci3,null);
			holder.tv_item0= (TextView) convertView.findViewById(R.id.textView);
			holder.tv_item1= (TextView) convertView.findViewById(R.id.textView1);
			holder.tv_item2= (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		}else{
			//复用View对象
			holder= (ViewHolder) convertView.getTag();
		}
		
		//根据数据源生成Item的子View

		if (position==DanciKuaijiActivity3.speakingIndex){
			// Both branches set a colour because a recycled row may still carry the shading of the
			// position it showed before.
			convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		holder.tv_item0.setText(objects.get(position).getEng());
		holder.tv_item1.setText(objects.get(position).getCn());
		// Numbers are 1-based: position 0 shows "1", position 4 shows "5".
		holder.tv_item2.setText((position+1)+"");

		

		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}
	public void refresh(List<Danci3.Data> items) {
		// Clearing and refilling in place keeps the list object the base adapter already holds, so
		// nothing has to be handed to it again.
		objects.clear();
		objects.addAll(items);
		notifyDataSetChanged();                 // 刷新适配器数据，重新为ListView提供视图
		
	}
	class ViewHolder{
		TextView tv_item0;
		TextView tv_item1;
		TextView tv_item2;
	}
}
