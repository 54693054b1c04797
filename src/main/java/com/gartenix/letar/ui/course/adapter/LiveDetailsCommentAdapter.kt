/*
 * Binds comments to detail rows showing author name, time, text, avatar and a like count with an
 * icon for the like state. Each bind logs the resolved avatar URL and then loads the avatar as a
 * circle image, with the launcher icon as placeholder. No click handling is set up here.
 */
package com.gartenix.letar.ui.course.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Comment
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.openapi.utils.LogUtil

class LiveDetailsCommentAdapter(context: Context, datas: List<Comment>) : CommonRecyclerViewAdapter<Comment>(context, datas) {

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_live_comment
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(h: CommonRecyclerViewHolder, item: Comment, position: Int) {
        val ivUserHeadIcon = h.getView<ImageView>(R.id.iv_user_header_icon_for_live_comment)
        val tvUserName = h.getView<TextView>(R.id.tv_user_name_for_live_comment)
        val tvCommentTime = h.getView<TextView>(R.id.tv_comment_time_for_live_comment)
        val tvCommentContent = h.getView<TextView>(R.id.tv_comment_content_for_live_comment)

        val tvPraiseNum = h.getView<TextView>(R.id.tv_praise_num)
        val ivPraiseSwitch = h.getView<ImageView>(R.id.iv_prairse_switch)

        val tvHuiFu1: TextView = h.getView<TextView>(R.id.tv_huifu1)
        val llPingMu: LinearLayout = h.getView<LinearLayout>(R.id.ll_pinlunqu)

        val tvHuiFu2: TextView = h.getView<TextView>(R.id.tv_huifu1)
        val tvHuiFu3: TextView = h.getView<TextView>(R.id.tv_huifu2)
        val tvHuiFu4: TextView = h.getView<TextView>(R.id.tv_huifu3)

        val tvSum1: TextView = h.getView<TextView>(R.id.tv_sum)

        tvCommentContent.text = item.content
        tvCommentTime.text = item.time
        val userInfo = item.getUserInfo()
        // When the comment has no user info, the name view receives null and shows no text.
        tvUserName.text = userInfo?.userName
        tvPraiseNum.text = item.fabulousNum.toString()
        // isFabulous equal to 1 picks the zhanoff drawable; any other value, including 0, picks
        // zhan.
        if (item.isFabulous == 1) {
            ivPraiseSwitch.setImageResource(R.drawable.gongxuequan_zhanoff)
        } else {
            ivPraiseSwitch.setImageResource(R.drawable.gongxuequan_zhan)
        }
        // Logs the resolved avatar URL under the dev_log tag at error level, then resolves it
        // again for the load.
        LogUtil.e("dev_log", "url: " + ImagePathUtil.getAbsoluteImagePath(item.getUserInfo()?.getAvaterPath()))
        GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item.getUserInfo()?.getAvaterPath()), ivUserHeadIcon, R.mipmap.ic_launcher)
    }

}
