/*
 * Binds comments to rows of a live-session list, with a type flag that switches the same-question
 * block on or off. In type 2 each row shows the container with an asker count and a same-question
 * button, otherwise the container is hidden. changeType swaps the mode on an existing adapter;
 * visibility is set only in convert, so rows already drawn keep the old state until they are bound
 * again.
 */
package com.gartenix.letar.ui.course.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Comment
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil

class LiveCommentAdapter(context: Context, datas: List<Comment>, type : Int) : CommonRecyclerViewAdapter<Comment>(context, datas) {

    /**
     * The initial 1 is replaced by the constructor argument in init before any row is bound.
     */
    private var type = 1

    init {
        this.type = type
    }

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_live_comment_question
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(h: CommonRecyclerViewHolder, item: Comment, position: Int) {
        val ivUserHeadIcon = h.getView<ImageView>(R.id.iv_user_header_icon_for_live_comment)
        val tvUserName = h.getView<TextView>(R.id.tv_user_name_for_live_comment)
        val tvCommentTime = h.getView<TextView>(R.id.tv_comment_time_for_live_comment)
        val tvCommentContent = h.getView<TextView>(R.id.tv_comment_content_for_live_comment)
        val tvDivider = h.getView<TextView>(R.id.tv_bottom_divider_for_live_comment)
        val tvAskMemberNum = h.getView<TextView>(R.id.tv_ask_member_num_for_live_comment)
        val tvSameQuestion = h.getView<TextView>(R.id.tv_same_question_for_live_comment)
        val rlSameQuestionContainer = h.getView<RelativeLayout>(R.id.rl_same_question_container_for_live_comment)
        // Requires data to be non-null; the divider is hidden under the last row only, e.g. with 5
        // items only position 4 hides it.
        val size = data!!.size
        if (position == size - 1) {
            tvDivider.visibility = View.INVISIBLE
        } else {
            tvDivider.visibility = View.VISIBLE
        }
        tvCommentContent.text = item.content
        tvCommentTime.text = item.time
        if (type == 2) {
            rlSameQuestionContainer.visibility = View.VISIBLE
            tvAskMemberNum.setText("${item.sqNum}人同问")
            // The button is disabled once isSame is 1; any other value, such as 0, keeps it
            // enabled.
            tvSameQuestion.isEnabled = item.isSame != 1
        } else {
            rlSameQuestionContainer.visibility = View.GONE
        }
        val userInfo = item.getUserInfo()
        tvUserName.text = userInfo?.userName
        // The avatar path is made absolute before loading, with the teacher placeholder shown
        // until the circle image arrives.
        GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(item.getUserInfo()?.getAvaterPath()), ivUserHeadIcon, R.drawable.teacher_icon_place_holder)
    }

    fun changeType(type: Int){
        this.type = type
    }
}
