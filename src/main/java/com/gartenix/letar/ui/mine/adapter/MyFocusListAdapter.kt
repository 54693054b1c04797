/*
 * Binds each followed Teacher into a row with avatar, nickname, title and follower count, and
 * forwards taps on the row's button to an onClickCancelFocus callback. The callback is set through
 * setOnClickCancelFocus. It is looked up when the button is tapped, not when the row is bound, so
 * a listener set after binding still receives taps.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideUtil

class MyFocusListAdapter(context: Context, datas: MutableList<Teacher>): CommonRecyclerViewAdapter<Teacher>(context,datas){

    interface onClickCancelFocus {
        fun onCancelFocus(item: Teacher?, position:Int)
    }
    var listener:onClickCancelFocus?=null
    fun setOnClickCancelFocus(listener:onClickCancelFocus){
         this.listener = listener
    }
    override fun convert(h: CommonRecyclerViewHolder?, item: Teacher?, position: Int) {
        val myfocus_img = h?.getView(R.id.img_myfocus_avatar) as ImageView?
        val myfocus_name = h?.getView(R.id.tv_myfocus_name) as TextView?
        val myfocus_appellation = h?.getView(R.id.tv_myfocus_appellation) as TextView?
        val myfocus_num = h?.getView(R.id.tv_myfocus_num) as TextView?
        val btn_item_focus = h?.getView(R.id.btn_item_focus) as Button?

        item?.avaterPath
        // Item and avatar view must be non-null, or binding throws; a missing avatar path is
        // passed as an empty path. Past this line item is known non-null, so the lines below
        // read it directly.
        GlideUtil.load(context,item!!.avaterPath ?: "", R.mipmap.ic_launcher,myfocus_img!!)
        myfocus_name?.text = item.nickname
        myfocus_appellation?.text = item.teacherAppellation
        // The count is followed by a fixed suffix, so a followNum of 12 shows as "12人已关注".
        myfocus_num?.text = "${item.followNum}人已关注"

        // The click lambda captures this row's item and position at bind time. With no listener
        // set, a tap does nothing.
        btn_item_focus?.setOnClickListener {
            if(listener!=null){
                listener!!.onCancelFocus(item,position)
            }
        }

    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_myfocus
    }

}
