/*
 * Binds each Appreciate entry to a ranking row showing avatar, rank and nickname, and decides per
 * row whether to show the kick-ranking notice. The notice is hidden only when Constants.userInfo
 * is present and its id equals the entry's non-null id. In every other case, including when no
 * user info is set, it is shown with its label.
 */
package com.gartenix.letar.ui.course.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.entitylibary.model.Appreciate
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.CommonRecyclerViewHolder
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.GlideImgManager

class LiveAppreciatetAdapter(context: Context, datas : List<Appreciate>) : CommonRecyclerViewAdapter<Appreciate>(context, datas){

    override fun getLayoutViewId(viewType: Int): Int {
        return R.layout.item_for_live_appreciate
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun convert(h: CommonRecyclerViewHolder, item: Appreciate, position: Int) {
        val ivRoundForAppreciate = h.getView<ImageView>(R.id.iv_round_for_appreciate)
        val tvRankingForAppreciate = h.getView<TextView>(R.id.tv_ranking_for_appreciate)
        val tvUDNamerForAppreciate = h.getView<TextView>(R.id.tv_user_name_for_appreciate)
        val tvNoticeForAppreciate = h.getView<TextView>(R.id.tv_kick_notice_for_appreciate)
        val userInfo = Constants.userInfo
        if(null != userInfo){
            val id = userInfo.id
            val teacherId = item.id
            // Example: user id 7 and item id 7 hide the notice; an item id of null shows it even
            // if the user id is also null.
            if(teacherId != null && id ==teacherId){
                tvNoticeForAppreciate.visibility = View.GONE
            }else{
                tvNoticeForAppreciate.text = "踢榜"
                tvNoticeForAppreciate.visibility = View.VISIBLE
            }
        }else{
            tvNoticeForAppreciate.text = "踢榜"
            tvNoticeForAppreciate.visibility = View.VISIBLE
        }
        GlideImgManager.loadCircleByBitmap(context, item.avaterPath, ivRoundForAppreciate, R.drawable.teacher_icon_place_holder)
        // The rank is followed by a colon, so rank 2 is shown as "2:".
        tvRankingForAppreciate.text = "${item.rank}:"
        tvUDNamerForAppreciate.text = item.getNickname()
    }
}
