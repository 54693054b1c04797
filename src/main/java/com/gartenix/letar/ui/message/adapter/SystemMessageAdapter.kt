/*
 * Binds system message entries to rows of item_for_system_message. getLayoutViewId returns that
 * one layout whatever the view type. convert copies an entry's title, content and time into the
 * row's text views and makes links inside the content clickable.
 */
package com.gartenix.letar.ui.message.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.gartenix.entitylibary.model.SystemMessageModel
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder

/**
 * 系统消息
 */
class SystemMessageAdapter(context: Context, datas: MutableList<SystemMessageModel.MessagesBean>): CommonRecyclerViewAdapter<SystemMessageModel.MessagesBean>(context, datas) {
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_system_message
    }

    /**
     * Every lookup and assignment here is null-safe. A null holder leaves the row unchanged, and a
     * null item blanks the texts instead of throwing.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(h: CommonRecyclerViewHolder?, item: SystemMessageModel.MessagesBean?, position: Int) {
        val content=item?.content
        val tvCourseName=h?.getView(R.id.tv_system_message_course_name) as TextView?
        val tvContent=h?.getView(R.id.tv_system_message_content) as TextView?
        val tvTime=h?.getView(R.id.tv_system_message_time) as TextView?
        val tvOrder=h?.getView(R.id.tv_system_message_order) as TextView?

        tvCourseName?.text = item?.title
        tvContent?.text = item?.content
        tvTime?.text = item?.time
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
    }
}
