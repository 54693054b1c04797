package com.gartenix.masterlive.ui.openclass

import android.view.View
import com.gartenix.letar.etity.Kechengmulu
import com.gartenix.letar.etity.MuluChapter
import com.gartenix.letar.ui.vip.VipOpenActivity

//点击事件
class ChapterClickListener(private val fragment: CourseCatalogFragment, val mulu: Kechengmulu?) : View.OnClickListener {
    /**
     * A null mulu throws NullPointerException; course types other than 2, 3 and 4 are
     * ignored.
     */
    override fun onClick(v: View?) {
        //这里分不同课程类型 2.vip收费 3.单课收费 4.开通vip
        when {
            mulu!!.data.course.type.toInt() == 2 -> {
                //vip收费
                // 选择支付方式
                fragment.showPayDialog(MuluChapter(),2)
            }
            // A course_discount of zero or less returns before any dialog opens.
            mulu!!.data.course.type.toInt() == 3 ->{
                //单课收费
                // 选择支付方式
                if (mulu!!.data.course.course_discount.toFloat() <= 0) return
                fragment.showPayDialog(MuluChapter(), 2)
            }
            mulu!!.data.course.type.toInt() == 4 ->{
                //开通vip
                fragment.switchToActivity(VipOpenActivity::class.java)
            }
        }
    }
}
