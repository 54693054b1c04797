/*
 * Binds teacher records to list rows and uses the constructor's type value to pick both the row
 * layout and the portrait style. When type is 1, getLayoutViewId returns item_home_master_topic
 * and convert loads halfPic as a rounded bitmap. Any other value, including the default -1, gets
 * the all-topic layout and a circular avatar from avaterPath. convert then fills the name,
 * appellation, follower count and follow toggle from the same item.
 */
package com.gartenix.letar.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Teacher
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

/**
 * 系统功能： 名师专题 列表
 * Class Purpose: 名师专题adapter
 */
class MasterTopicAdapter(context: Context, datas: MutableList<Teacher>, var type: Int = -1): CommonRecyclerViewAdapter<Teacher>(context, datas) {

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(h: CommonRecyclerViewHolder?, item: Teacher?, position: Int) {
        // Each view is looked up through a safe call, so a null holder leaves all five references
        // null and every later assignment is skipped instead of throwing.
        val ivMasterTopic: ImageView? = h?.getView<ImageView>(R.id.iv_master_topic)
        val tvTeacherName: TextView? = h?.getView<TextView>(R.id.tv_master_topic_teacher_name)
        val tvNickName: TextView? = h?.getView<TextView>(R.id.tv_master_topic_teacher_nickname)
        val tvAttentionNum: TextView? = h?.getView<TextView>(R.id.tv_master_topic_attention_num)
        val tvAttention: TextView? = h?.getView<TextView>(R.id.tv_attention_switch)

        // This test must agree with getLayoutViewId, which checks the same type == 1 condition, so
        // the image style matches the layout that holds iv_master_topic.
        if(type == 1){
            GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.halfPic), ivMasterTopic,R.drawable.round_4_transparent_background,1,-1)
        }else{
            GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item?.avaterPath), ivMasterTopic, R.drawable.teacher_icon_place_holder)
        }
        tvTeacherName?.text = item?.nickname
        tvNickName?.text = item?.teacherAppellation
        // The template prints a missing count as text, so a null item shows "null人已关注".
        tvAttentionNum?.text = "${item?.followNum}人已关注"

        // 设置关注状态
        if (item?.followStatus == 1) {
            // A null item or any followStatus other than 1 takes the else branch. Both branches
            // set isSelected so a reused row never keeps the previous teacher's state, and a
            // followed teacher gets false.
            tvAttention?.text = "已关注"
            tvAttention?.isSelected = false
        } else{
            tvAttention?.text = "关注"
            tvAttention?.isSelected = true
        }
    }

    /**
     * This only delegates, and the layout choice reads the adapter's type rather than viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return if (type == 1){
            R.layout.item_home_master_topic
        } else {
            R.layout.item_home_master_all_topic
        }
    }
}
