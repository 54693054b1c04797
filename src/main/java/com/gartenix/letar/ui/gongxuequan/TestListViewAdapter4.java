/*
 * Shows reply records in rows of item_listview4 through an ArrayAdapter, reusing rows through
 * ViewHolder tags. Each row shows the avatar, one or two nicknames, time, text, like count and
 * like state. Taps on the like area and on the reply button go to the two IClick listeners passed
 * to the constructor, which can find the row from the view's position tag.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.etity.GXhuifupinglun;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.letar.utils.IClick;
import com.gartenix.widgets.CircleImageView;

import java.util.List;

public class TestListViewAdapter4 extends ArrayAdapter<GXhuifupinglun.Data.Da> {

	private static final String TAG = "ContentAdapter";
	List<GXhuifupinglun.Data.Da> objects;
	private IClick huifuListener;
	private IClick zanListener;
	private Context context;

	public TestListViewAdapter4(Context context, int resource,
			List<GXhuifupinglun.Data.Da> objects,  IClick huifuListener3,IClick zanListener3) {
		// The same list goes to ArrayAdapter and is kept in objects, so refresh, which edits it in
		// place, changes what both read.
		super(context, resource,  objects);
		this.objects = objects;
		this.huifuListener = huifuListener3;

		this.zanListener= zanListener3;
		this.context = context;
	}

	class ViewHolder {

		CircleImageView info_iv_header;
		TextView tv_item1,tv_item5,tv_item6,tv_item2, tv_item3,tv_item4,dzt,dzs;
		LinearLayout tv_zan;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_listview4, null);
			holder.info_iv_header = (CircleImageView) convertView.findViewById(
					R.id.info_iv_header);
			holder.tv_item1=(TextView)convertView.findViewById(R.id.info_tv_name1);
			holder.tv_item5=(TextView)convertView.findViewById(R.id.info_tv_name2);
			holder.tv_item6=(TextView)convertView.findViewById(R.id.info_tv_name3);
			holder.tv_item2=(TextView)convertView.findViewById(R.id.info_tv_time);
			holder.tv_item3 =(TextView)convertView.findViewById(R.id.info_tv_content);
			holder.tv_item4=(TextView)convertView.findViewById(R.id.tv_huifu);
			holder.dzt=(TextView)convertView.findViewById(R.id.dzt);
			holder.dzs=(TextView)convertView.findViewById(R.id.dzs);
			holder.tv_zan=(LinearLayout)convertView.findViewById(R.id.tv_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String touxiang=null;
		touxiang=objects.get(position).getUser_image();
		GlideUtil.Companion.load(context, touxiang, R.mipmap.ic_launcher1, holder.info_iv_header);

		// Equal parent and be-commented ids mark a direct reply, which shows only rnickname, in
		// black. Otherwise the second and third name views appear with cnickname and the first
		// name turns blue. Both branches set visibility and colour because rows are recycled.
		if(objects.get(position).getParent_comment_id().equals(objects.get(position).getBe_comment_id())){
			holder.tv_item1.setText(objects.get(position).getRnickname()+"");
			holder.tv_item5.setVisibility(View.GONE);
			holder.tv_item6.setVisibility(View.GONE);
			holder.tv_item1.setTextColor(Color.parseColor("#ff000000"));
		}else{
			holder.tv_item5.setVisibility(View.VISIBLE);
			holder.tv_item6.setVisibility(View.VISIBLE);
			holder.tv_item1.setText(objects.get(position).getRnickname()+"");
			holder.tv_item6.setText(objects.get(position).getCnickname()+"");
			holder.tv_item1.setTextColor(Color.parseColor("#ff307ee7"));
		}

			// Appending "" turns a null field into the text "null" instead of failing.
			holder.tv_item2.setText(objects.get(position).getCreated_at()+"");
			holder.tv_item3.setText(objects.get(position).getContent()+"");
		    holder.dzs.setText(objects.get(position).getPraise_num()+"");

		//点赞的状态
		if (objects.get(position).isIs_praise()) {

            holder.dzt.setBackgroundResource(R.drawable.gongxuequan_zhanoff);
        }else{
            holder.dzt.setBackgroundResource(R.drawable.gongxuequan_zhan);
        }




        // One listener instance serves every row. The position tag is rewritten on each bind, so a
        // recycled view reports its current row.
        holder.tv_zan.setOnClickListener(zanListener);
        holder.tv_zan.setTag(position);

		holder.tv_item4.setOnClickListener(this.huifuListener);


		holder.tv_item4.setTag(position);

		return convertView;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the shared list.
		return objects.size();
	}

	/**
	 * Replaces the contents of the shared list with the given records, then redraws the rows.
	 */
	public void refresh(List<GXhuifupinglun.Data.Da> list) {
		objects.clear();
		objects.addAll(list);
		notifyDataSetChanged();


	}


}
