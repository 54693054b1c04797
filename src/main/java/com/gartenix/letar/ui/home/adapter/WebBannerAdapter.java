/*
 * Feeds ad images to a looping banner: the item count is Integer.MAX_VALUE whenever the list
 * exists, and each adapter position is folded back onto the ad list by modulo. Clicks report the
 * ad index, not the adapter position.
 */
package com.gartenix.letar.ui.home.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.entitylibary.model.Ad;
import com.gartenix.letar.R;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.widgets.SowingMap.BannerLayout;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder>{
	private List<Ad> urlList;
	private Context context;
	private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;
	public WebBannerAdapter(Context context, List<Ad> urlList){
		super();
		this.context=context;
		this.urlList=urlList;
	}

	public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}


	@Override
	public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));

	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onBindViewHolder(MzViewHolder holder, int position) {
		// A non-null empty list still reports Integer.MAX_VALUE items, so this return also keeps
		// the modulo below from dividing by zero.
		if(urlList==null||urlList.isEmpty()){
			return;
		}
		// E.g. with 3 ads, positions 1, 4 and 7 all map to index 1.
		final int realPosition=position%urlList.size();
		String url=urlList.get(realPosition).getImage_url();
		ImageView imageView = holder.imageView;
		GlideImgManager.loadImgToBackground(context, url,R.color.gray7,imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after binding is still used;
				// without one, taps do nothing.
				if (onBannerItemClickListener != null) {
					onBannerItemClickListener.onItemClick(realPosition);
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		return urlList!=null?Integer.MAX_VALUE:0;
	}

	class MzViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		MzViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.image);
		}
	}

}
