/*
 * Binds each Student into a row showing nickname, time and avatar, with no click handling.
 */
package com.gartenix.letar.ui.mine.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.gartenix.entitylibary.model.Student
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideUtil

class StudentAdapter(context: Context, datas: MutableList<Student>): CommonRecyclerViewAdapter<Student>(context,datas){

    /**
     * Views are looked up by id on the holder each time a row is bound; a null holder makes the
     * avatar view null, and the non-null assertion further down then throws.
     */
    override fun convert(h: CommonRecyclerViewHolder?, item: Student?, position: Int) {
        val item_student_avatar = h?.getView(R.id.img_item_student_avatar) as ImageView?
        val item_student_name = h?.getView(R.id.img_item_student_name) as TextView?
        val img_item_student_time = h?.getView(R.id.img_item_student_time) as TextView?
        item_student_name?.text=item?.getNickname()
        // With a null item both getters are skipped and both texts are set to null, which a
        // TextView shows as empty.
        img_item_student_time?.text=item?.getTime()
        // The avatar view must be non-null, or binding throws; a missing avatar path loads as empty. ic_launcher is
        // the placeholder image.
        GlideUtil.load(context,item?.getAvaterPath() ?: "", R.mipmap.ic_launcher,item_student_avatar!!)

    }
    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.lxf_item_student
    }

}
