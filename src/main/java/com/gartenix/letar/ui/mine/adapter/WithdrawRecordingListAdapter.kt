/*
 * Shows withdrawal records as rows of time, amount, withdrawal method, status and a divider line.
 * The record's type picks the method label, its status picks the status label and its color, and
 * the row position decides whether the divider shows.
 */
package com.gartenix.letar.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.gartenix.entitylibary.model.Detailed
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

class WithdrawRecordingListAdapter(context: Context, datas: MutableList<Detailed>): CommonRecyclerViewAdapter<Detailed>(context,datas){


    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Detailed?, position: Int) {
        val tv_item_withdraw_time = h?.getView(R.id.tv_item_withdraw_time) as TextView?  //时间
        val tv_item_withdraw_price = h?.getView(R.id.tv_item_withdraw_price) as TextView? //金额
        val tv_item_withdraw_status = h?.getView(R.id.tv_item_withdraw_status) as TextView?   //是否成功
        val tv_item_withdraw_type = h?.getView(R.id.tv_item_withdraw_type) as TextView? //取现方式
        val view_line = h?.getView(R.id.view_line) as View?

        tv_item_withdraw_time?.text=item?.time
        tv_item_withdraw_price?.text=item?.price
        // Type 1 labels a bank card withdrawal and type 2 one through Alipay; any other type
        // leaves the label unchanged.
        if(item!=null && item.type==1){
            tv_item_withdraw_type?.text="银行卡提现"
        }else if(item!=null && item.type==2){
            tv_item_withdraw_type?.text="支付宝提现"
        }
        //显示隐藏分割线
        if(position==itemCount-1){
            view_line?.visibility=View.GONE
        }else{
            view_line?.visibility=View.VISIBLE
        }
        // Status 1 means in progress, 2 succeeded and 3 failed. Any other value keeps the previous
        // text and color.
        if(item!=null && item.status==1){
            tv_item_withdraw_status?.setTextColor(Color.parseColor("#FF187DE5"))
            tv_item_withdraw_status?.text="提现中"
        }else if(item!=null && item.status==2){
            tv_item_withdraw_status?.setTextColor(Color.parseColor("#64AF5C"))
            tv_item_withdraw_status?.text="提现成功"
        }else if(item!=null && item.status==3){
            tv_item_withdraw_status?.setTextColor(Color.RED)
            tv_item_withdraw_status?.text="提现失败"
        }
    }
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_withdraw_recording
    }

}
