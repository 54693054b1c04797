/*
 * Binds a Fans record into an lxf_item_fans row, showing the avatar, nickname, mobile, income
 * value, join time and a VIP badge. convert looks up each view through the holder and fills it
 * from the item's user info. It picks the badge text and background from the VIP status.
 * tvNexusCount is hidden at the start of every bind and is touched again only for user types 2 and
 * 3.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.Fans
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.GlideUtil
import com.gartenix.openapi.utils.DateUtil

class FansAdapter(context: Context, datas: MutableList<Fans>) : CommonRecyclerViewAdapter<Fans>(context, datas) {
    override fun convert(h: CommonRecyclerViewHolder?, item: Fans?, position: Int) {
        val tv_item_fans_name = h?.getView(R.id.tv_item_fans_name) as TextView?
        val tv_item_fans_mobile = h?.getView(R.id.tv_item_fans_mobile) as TextView?
        val tv_item_fans_time = h?.getView(R.id.tv_item_fans_time) as TextView?
        val tv_item_fans_income = h?.getView(R.id.tv_item_fans_income) as TextView?
        val tvNexusCount = h?.getView(R.id.tvNexusCount) as TextView?
        val btn_item_fans_vip = h?.getView(R.id.btn_item_fans_vip) as Button?
        val img_item_fans_avatar = h?.getView(R.id.img_item_fans_avatar) as ImageView?
        tvNexusCount?.visibility = View.GONE
        // The avatar is loaded only when the user info has a path, so the !! calls below do not
        // meet a null path.
        if (null != item?.getUserInfo()?.avaterPath) {
            GlideUtil.load(context, item?.getUserInfo()?.avaterPath!!, R.mipmap.ic_launcher, img_item_fans_avatar!!)
        }
        tv_item_fans_name?.text = item?.getUserInfo()?.nickname
        tv_item_fans_mobile?.text = item?.getUserInfo()?.mobile
        tv_item_fans_income?.text = "收益价值：￥" + item?.getPrice()
        // When DateUtil.getCurDateStr of the time gives more than 13 characters, the time is
        // reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd; otherwise the raw string is shown.
        if (DateUtil.getCurDateStr(item?.getTime()).length>13){
            tv_item_fans_time?.text = DateUtil.formatStr(item?.getTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        }else{
            tv_item_fans_time?.text = item?.getTime()
        }

        // Only a VIP status of exactly 1 counts as VIP; null or any other value gets the gray 普通学员
        // badge.
        if (null != item?.getVipStatus() && item?.getVipStatus() == 1) {
            btn_item_fans_vip?.text = "VIP学员"
            btn_item_fans_vip?.setBackgroundResource(R.drawable.lxf_btn_blue)
        } else {
            btn_item_fans_vip?.text = "普通学员"
            btn_item_fans_vip?.setBackgroundResource(R.drawable.lxf_btn_gray)
        }
        // For user types 2 and 3 the count view moves from GONE to INVISIBLE, which keeps its
        // space, and it receives the lowerUserCount text.
        if (Constants.userInfo?.userType == 2 || Constants.userInfo?.userType == 3) {
            tvNexusCount?.visibility = View.INVISIBLE
            tvNexusCount?.text = "${item?.lowerUserCount}" + "名同学"
        }
    }


    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_fans
    }
}
