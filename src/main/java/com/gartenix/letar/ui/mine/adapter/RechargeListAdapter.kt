/*
 * Shows each RechargeMoney amount in a row with a recharge button, and reports a tap on that
 * button to the onClickRecharge callback by row position only; the amount itself is not passed.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.gartenix.entitylibary.model.RechargeMoney
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class RechargeListAdapter(context: Context, datas: MutableList<RechargeMoney>): CommonRecyclerViewAdapter<RechargeMoney>(context,datas){

    interface onClickRecharge {
        fun onRecharge(position: Int)
    }
    var listener: onClickRecharge?=null
    fun setOnClickRecharge(listener: onClickRecharge){
        this.listener = listener
    }
    override fun convert(h: CommonRecyclerViewHolder?, item: RechargeMoney?, position: Int) {
        val btn_item_recharge = h?.getView(R.id.btn_item_recharge) as Button?
        val tv_item_recharge_money = h?.getView(R.id.tv_item_recharge_money) as TextView?

        tv_item_recharge_money?.text = item?.money

        // The button must exist in the layout or binding throws. The position reported is the one
        // this row was bound with, and a tap before setOnClickRecharge is called is ignored.
        btn_item_recharge!!.setOnClickListener {
            if(listener!=null){
                listener!!.onRecharge(position)
            }
        }

    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_wallet_recharge
    }

}
