/*
 * BaseAdapter that turns a list of WalletCategoryModel into rows with an icon and a label. The
 * count, the item and the id come straight from the list, and the id is just the position. getView
 * inflates item_wallet_category only for a new row and caches its two views in a holder on the
 * tag. It then sets an image resource id and a label text for the position.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.model.WalletCategoryModel;

import java.util.List;

/**
 * Description ：钱包类别
 */

public class WalletCategoryAdapter extends BaseAdapter{

    private List<WalletCategoryModel> walletCategoryModels;
    private Context mContext;


    /**
     * Keeps a reference to the caller's list. Later changes to that list show only after
     * notifyDataSetChanged.
     */
    public WalletCategoryAdapter(List<WalletCategoryModel> walletCategoryModels, Context mContext) {
        this.walletCategoryModels = walletCategoryModels;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return walletCategoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return walletCategoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place and not the model, and it changes
        // if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
       if (convertView==null){
           holder = new ViewHolder();
           // Inflating with the parent but attachToRoot false applies the parent's layout params
           // while leaving the list view to add the row itself.
           convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wallet_category,parent,false);
            holder.imageView = convertView.findViewById(R.id.iv_wallet_category);
            holder.textView = convertView.findViewById(R.id.tv_wallet_category);
            convertView.setTag(holder);
       }else {
           holder = (ViewHolder)convertView.getTag();
       }
        // The model's value is used as a drawable resource id.
        holder.imageView.setImageResource( walletCategoryModels.get(position).getWalletCategoryResources());
       holder.textView.setText(walletCategoryModels.get(position).getWalletCategory());
        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
        TextView textView;
    }
}
