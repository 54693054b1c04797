/*
 * Binds each bank card entry into a reused row. Card number and bank name go straight into text
 * views, GlideImgManager loads the logo into the logo view's background, and bank_type picks the
 * card kind label. The base adapter takes the row layout from getLayoutViewId and calls convert
 * for each position.
 */
package com.gartenix.letar.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.MyBankCard
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.model.MyBankCardListModel
import com.gartenix.letar.utils.GlideImgManager

class MyBankCardListAdapter(context: Context, datas: MutableList<MyBankCardListModel.DataBeanX.DataBean>) : CommonRecyclerViewAdapter<MyBankCardListModel.DataBeanX.DataBean>(context, datas){
      interface onClickDelete {
          fun delete(bank: MyBankCard)
      }
      /**
       * Null until setonClickDelete is called, and passing null clears it.
       */
      var mlistener:onClickDelete?=null
      fun setonClickDelete(listener:onClickDelete?){
            this.mlistener = listener
      }
      @SuppressLint("NewApi")
      override fun convert(h: CommonRecyclerViewHolder?, item: MyBankCardListModel.DataBeanX.DataBean?, position: Int) {
          val cardnum = h?.getView(R.id.tv_item_bank_num) as TextView?
          val cardname = h?.getView(R.id.tv_item_bank_name) as TextView?
          val cardtype = h?.getView(R.id.tv_item_bank_type) as TextView?
          val logo = h?.getView(R.id.iv_bank_logo) as ImageView?

          cardnum?.text = item?.card_number
          cardname?.text = item?.bank_name

          // The logo URL is passed on even when it is null, with no check here.
          GlideImgManager.loadImgToBackground(context, item?.logoUrl, logo)


          // bank_type 1 shows the savings card label and 2 the credit card label. Any other value,
          // or null, clears the label's text.
          if(item?.bank_type?.toInt()==1){
              cardtype?.text = "储蓄卡"
          }else if(item?.bank_type?.toInt()==2){
              cardtype?.text = "信用卡"
          }else{
              // Clearing the text matters because rows are reused: without it a recycled row would
              // keep the label of the card it showed before.
              cardtype?.text = ""
          }
      }

      override fun getLayoutViewId(viewType: Int): Int {
          return R.layout.lxf_item_my_backcard
      }
}
