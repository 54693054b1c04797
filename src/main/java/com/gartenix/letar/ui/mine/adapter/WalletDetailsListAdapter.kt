/*
 * Shows wallet entries as rows of message, time and a signed price, where the entry's type decides
 * both the sign and the color of the price text.
 */
package com.gartenix.letar.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.gartenix.entitylibary.model.Detailed
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class WalletDetailsListAdapter(context: Context, datas: MutableList<Detailed>): CommonRecyclerViewAdapter<Detailed>(context,datas){


    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Detailed?, position: Int) {
    val tv_item_wallet_content = h?.getView(R.id.tv_item_wallet_content) as TextView?
    val tv_item_wallet_time = h?.getView(R.id.tv_item_wallet_time) as TextView?
    val tv_item_wallet_price = h?.getView(R.id.tv_item_wallet_price) as TextView?
    tv_item_wallet_content?.text=item?.message
    tv_item_wallet_time?.text=item?.time
    // Type 1 prefixes "+" and type 2 prefixes "-", so a price of 5.00 with type 2 reads "-5.00".
    // For any other type, or a null item, the price view's text and color are left as they were.
    if(item!=null && item.type == 1){
        tv_item_wallet_price?.text="+${item.price}"
        tv_item_wallet_price?.setTextColor(Color.parseColor("#FF953D"))
    }else if(item!=null && item.type == 2){
        tv_item_wallet_price?.text="-${item.price}"
        tv_item_wallet_price?.setTextColor(Color.parseColor("#15B200"))
    }

    }
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_wallet_details
    }

}
