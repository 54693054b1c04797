/*
 * Teacher center screen: it shows today's and total income from the launch extras and sends each
 * tap on its menu rows to another screen. One onClick handles every registered view by its id.
 * Withdrawal is gated: members and user types 2 and 3 go straight through, and everyone else gets
 * a dialog offering VIP signup. The customer service row first fetches a phone number from the
 * server, then shows a dialog that can open the dialer with it.
 */
package com.gartenix.letar.ui.mine

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.gongxuequan.MystudyActivity
import com.gartenix.letar.ui.home.TeacherDetailActivity
import com.gartenix.letar.ui.superintendent.SuperintendentManagementActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.CommonDialog
import kotlinx.android.synthetic.main.lxf_activity_teacher.*

@ContentView(R.layout.lxf_activity_teacher)
class TeacherActivity : BaseKtActivity(), View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("老师中心")
        initDate()
        initListener()
    }

    private fun initDate() {
        // Each amount is shown as the raw extra string after a yuan sign, with no number
        // formatting. A TODAYINC of "12.5" shows as ￥12.5, and a missing or empty extra falls back
        // to ￥0. The bundle read here is inherited, not declared in this class.
        if (bundle.getString(Const.Extra.TODAYINC).isNullOrEmpty()) {
            tv_today_income.text = "￥0"
        } else {
            tv_today_income.text = "￥" + bundle.getString(Const.Extra.TODAYINC)
        }
        if (bundle.getString(Const.Extra.TOTALINC).isNullOrEmpty()) {
            tv_total_income.text = "￥0"
        } else {
            tv_total_income.text = "￥" + bundle.getString(Const.Extra.TOTALINC)
        }
    }

    // Every listed view shares this activity as its listener, so onClick tells them apart by view
    // id. Adding a row means adding a line here and a branch there.
    private fun initListener() {
        ll_teacher_income.setOnClickListener(this)
        ll_teacher_withdraw.setOnClickListener(this)
        ll_teacher_fan.setOnClickListener(this)
        ll_teacher_invite.setOnClickListener(this)
        ll_teacher_callservice.setOnClickListener(this)
        ll_teacher_student_manager.setOnClickListener(this)
        ll_teacher_homepage.setOnClickListener(this)
        ll_teacher_introduction.setOnClickListener(this)
        youhuiquan.setOnClickListener(this)
        ll_teacher_analysis_learning_situation.setOnClickListener(this)
        ll_teacher_superinten_dentmanagemen.setOnClickListener(this)
        ll_teacher_co_learning_circle.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_teacher_income -> {
                //收入明细
                val bundle = Bundle()
                bundle.putString("title", "收入明细")
                bundle.putInt("type", 1)
                switchToActivity(StudentIncomeActivity::class.java, bundle)

            }
            R.id.ll_teacher_analysis_learning_situation ->{
                switchToActivity(AnalysisLearningSituationActivity::class.java)
            }
            R.id.ll_teacher_superinten_dentmanagemen ->{
                switchToActivity(SuperintendentManagementActivity::class.java)
            }
            R.id.ll_teacher_co_learning_circle ->{
                switchToActivity(MystudyActivity::class.java)
            }

            R.id.ll_teacher_withdraw -> {
                //提现
                val isVip = bundle.getInt(Const.Extra.ISVIP);
                if (isVip == 1 || Constants.userInfo?.userType == 2 || Constants.userInfo?.userType == 3) {
                    switchToActivity(WithdrawActivity::class.java)
                } else {
                    initDialogWithdrawNoAuthority()
                }
            }
            R.id.ll_teacher_fan -> {
                //我的粉丝
                switchToActivity(MyFanActivity::class.java)

            }
            R.id.ll_teacher_invite -> {
                //邀请好友
                switchToActivity(InviteFriendsActivity::class.java)
            }
            R.id.ll_teacher_callservice ->{
                //客服专线
                requestArticleDetails()
            }
            R.id.ll_teacher_student_manager -> {
                //学生管理
                switchToActivity(StudentManagerActivity::class.java)

            }
            R.id.ll_teacher_homepage -> {
                //教师主页
                switchToActivity(TeacherDetailActivity::class.java, Constants.TEACHER_ID to Constants.userInfo!!.teacherId)
            }
            R.id.ll_teacher_introduction -> {
                //老师介绍
                switchToActivity(IntroductionActivity::class.java)
            }
            R.id.youhuiquan->{
                //优惠券
                switchToActivity(YouhuiquanActivity::class.java)
            }
        }
    }

    /**
     * 弹出初始化功能不可使用（开通才能使用）
     */
    private fun initDialogWithdrawNoAuthority() {
        val dialog = CommonDialog(this)
        dialog.setTitle("")
        dialog.setContent("您好！需要您成为我们的VIP才能提现哟！")
        dialog.setContentSize(16)
        dialog.setSureText("立即加入VIP")
        dialog.setCancelText("考虑一下")
        dialog.setSureTextColor(Color.parseColor("#3AA0FF"))
        dialog.setCancelTextColor(Color.parseColor("#3AA0FF"))
        dialog.show()
        // Attaching listeners after show() still works, because taps arrive on the UI thread only
        // after this method returns. Confirming also finishes this screen, so leaving the VIP
        // screen does not come back here.
        dialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                switchToActivity(VipOpenActivity::class.java)
                dialog.dismiss()
                finish()

            }

        })
        dialog.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })
    }

    /**
     * 电话
     */
    private fun showPhoneDialog(phone:String) {
        val dialog = CommonDialog(this)
        dialog.setTitle("客服专线")
        dialog.setContent(phone)
        dialog.setContentSize(16)
        dialog.setContentColor(Color.parseColor("#56ABFF"))
        dialog.setSureTextColor(Color.parseColor("#56ABFF"))
        dialog.setCancelTextColor(Color.parseColor("#56ABFF"))
        dialog.setConfirmBtnText("拨打")
        dialog.setCancelText("取消")
        dialog.show()
        dialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog dials the same phone string it displays, so the number the user sees
                // is the one that gets dialed.
                diallPhone(phone)
                dialog.dismiss()

            }

        })
        dialog.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })
    }
    /**
     * 呼叫指定电话号码
     */
    fun diallPhone(phoneNum:String) {
       // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
       // the call, so no call permission is needed. The number is appended to the tel: scheme
       // unchanged.
       var intent =  Intent(Intent.ACTION_DIAL);
        intent.action = Intent.ACTION_DIAL;
        intent.data = Uri.parse("tel:" + phoneNum);
        startActivity(intent);
    }

    /**
     * 获取客服专线电话
     */
    fun requestArticleDetails() {
        // The service line is fetched as article content from the Cms dir with a fixed action and
        // id 0. The content string is shown as the phone number; a null or empty one shows no dialog.
        val query = ArticleDetailsRequestQuery()
        query.dir = "Cms"
        query.action = AIIAction.TEN
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                val articles = response.articles
                val phone = articles?.content
                if (phone.isNullOrEmpty()) return
                showPhoneDialog(phone!!)
            }

            // Both the error and failure callbacks only defer to the base handling, so in either
            // case no dialog is shown by this class.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }
}
