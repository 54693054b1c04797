/*
 * Binds an Income record into an lxf_item_income row. It shows the message, the time, the price
 * after a plus sign, and the user's nickname and mobile. The avatar is loaded last, and only when
 * the user info has a path.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.Income
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideUtil

class IncomeAdapter(context: Context, datas: MutableList<Income>) : CommonRecyclerViewAdapter<Income>(context, datas) {
    override fun convert(h: CommonRecyclerViewHolder?, item: Income?, position: Int) {
        var tv_item_income_content = h?.getView(R.id.tv_item_income_content) as TextView?
        var img_item_income_avatar = h?.getView(R.id.img_item_income_avatar) as ImageView?
        var tv_item_income_name = h?.getView(R.id.tv_item_income_name) as TextView?
        var tv_item_income_time = h?.getView(R.id.tv_item_income_time) as TextView?
        var tv_item_income_price = h?.getView(R.id.tv_item_income_price) as TextView?
        val tv_item_income_mobile = h?.getView(R.id.tv_item_income_mobile) as TextView?
        tv_item_income_content?.text = item?.getMessage()
        tv_item_income_time?.text = item?.getTime()
        // A null price shows as "+null", because string concatenation turns null into that text.
        tv_item_income_price?.text = "+" + item?.getPrice()
        tv_item_income_name?.text = item?.getUserInfo()?.nickname
        tv_item_income_mobile?.text = item?.getUserInfo()?.mobile
        // Returning here stops the !! calls below from throwing when the path is missing; all text
        // fields are already set by this point.
        if (item?.getUserInfo()?.avaterPath == null) {
            return
        }
        GlideUtil.load(context, item?.getUserInfo()?.avaterPath!!, R.mipmap.ic_launcher, img_item_income_avatar!!)

    }


    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_income
    }
}
