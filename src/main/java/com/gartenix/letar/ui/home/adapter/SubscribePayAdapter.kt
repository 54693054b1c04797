/*
 * Binds paid course records to list rows, filling the image, name, abstract, teacher nickname,
 * view count, price and a finished tag. The constructor's type decides the layout. A value of 4
 * selects the special column layout, and any other value, including the default -1, selects the
 * standard sub-pay layout. convert does not read type and fills the same view ids whichever layout
 * is in use.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * 系统功能： 订阅付费 列表
 * Class Purpose: 订阅付费adapter
 * 4: 特色专栏 (默认不传是订阅付费)
 */
class SubscribePayAdapter(context: Context, datas: MutableList<Course>, var type: Int = -1): CommonRecyclerViewAdapter<Course>(context, datas) {

    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: Course?, position: Int) {
        // The safe calls on the holder mean a null holder skips every assignment below.
        val ivSubPay: ImageView? = h?.getView<ImageView>(R.id.iv_sub_pay)
        val tvsubPayTitle: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_title)
        val tvsubPayClass1: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_class1)
        val tvsubPayTeacherName: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_teacher_name)
        val tvsubPaySubscribeNum: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_subscribe_num)
        val tvsubPayPrice: TextView? = h?.getView<TextView>(R.id.tv_sub_pay_price)
        val tvTagFullVersion: TextView? = h?.getView<TextView>(R.id.tv_tag_full_version)

        GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.wimagePath), ivSubPay,R.drawable.round_4_transparent_background,4,1)
        tvsubPayTitle?.text = item?.name
        tvsubPayClass1?.text = item?.abstract
        // teacher is reached through a second safe call, so a course without a teacher shows empty
        // text, because setText treats null as empty.
        tvsubPayTeacherName?.text = item?.teacher?.nickname
        tvsubPaySubscribeNum?.text = "${item?.browseNumber}人学过"
        // The price is printed as stored, with no number formatting, and a null price renders as
        // "null元".
        tvsubPayPrice?.text = "${item?.price}元"
        // Only isOver returning 1 shows the finished tag. Both branches set visibility so a
        // reused row never keeps the tag from an earlier course.
        if(item?.isOver == 1){ // 完结状态
            tvTagFullVersion?.visibility = View.VISIBLE
        }else{
            tvTagFullVersion?.visibility = View.GONE
        }
    }

    override fun getLayoutViewId(viewType: Int): Int {
        // Only the exact value 4 switches to the special column layout.
        return if (4 == type) R.layout.item_home_sub_pay_special_column else R.layout.item_home_sub_pay
    }

}
