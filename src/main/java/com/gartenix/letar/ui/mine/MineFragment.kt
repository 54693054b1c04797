/*
 * Builds the user's own profile tab: a pull-to-refresh screen showing name, balance, follow and
 * collection counts, VIP state, avatar, an unread-message badge and a coupon total, with rows that
 * open other activities. init wires views and layout, and loadNetData creates the presenter. The
 * presenter's start() runs from onResume and from pull-to-refresh, and its results arrive through
 * onUserInfoSuccess or onUserInfoError, which both stop the spinner. Role rows and VIP labels are
 * read from the global Constants.userInfo, while counts and activity extras come from the fetched
 * userinfo. The coupon total is fetched separately by yhq on init, on resume and whenever the
 * fragment is shown again.
 */
package com.gartenix.letar.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Keyouhuiquan
import com.gartenix.letar.mvp.mine.IAppView
import com.gartenix.letar.mvp.mine.me.MineContract
import com.gartenix.letar.mvp.mine.me.MinePresenterImpl
import com.gartenix.letar.ui.course.MyDownLoadActivity
import com.gartenix.letar.ui.evaluation.EvaluationCourseActivity
import com.gartenix.letar.ui.evaluation.EvaluationGenderActivity
import com.gartenix.letar.ui.footprint.FootprintActivity
import com.gartenix.letar.ui.message.MessageCenterActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.GlideUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.MarketUtil
import com.gartenix.letar.utils.NotchScreenUtils
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.widgets.CommonDialog
import com.google.gson.Gson

import java.net.URLDecoder

import kotlinx.android.synthetic.main.fragment_mine.*

import org.json.JSONObject

/**
 * 主页-我的界面
 */
@ContentView(R.layout.fragment_mine)
class MineFragment : BaseKtFragment(), View.OnClickListener, MineContract.View, IAppView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until init runs, so a yhq call made before then sends no request.
     */
    private var httpUtils: HttpUtils? = null
    /**
     * Created in loadNetData; getPresenter throws if it is read before that point.
     */
    var mPresenter: MineContract.Presenter? = null
    /**
     * Status bar height in pixels, used to size the top placeholder so the header clears the
     * notch.
     */
    private var notchSize = 0
    /**
     * Latest user data from onUserInfoSuccess; null until the first successful load, so extras
     * built from it may be null.
     */
    var userinfo: UserInfo? = null

    /**
     * The order matters: notchSize must be set before initView reads it, and httpUtils must exist
     * before yhq, which skips the request when httpUtils is null.
     */
    override fun init(view: View) {
        addBaseStatusBarView()
        notchSize = NotchScreenUtils.getStatusBarHeight(activity)
        setWidgetClickListener()
        initView()
        initDate()
        initListener()
        httpUtils = HttpUtils()
        yhq()
    }

    override fun switchStatusMode(mode: Int) {
        super.switchStatusMode(mode)
    }

    /**
     * 改变未读消息数量
     */
    override fun refreshMessageNumber(num: Int) {
        // Zero or negative hides the badge. For 5, the badge is 13dp square with 9sp text "5". For
        // 42, it is 14dp with 8sp text "42". For 150, it is 14dp with text "99+".
        if (num <= 0) {
            tv_unRead_message.visibility = View.GONE
        } else {
            tv_unRead_message.visibility = View.VISIBLE
            if (num < 10) {
                val dip2px = ScreenUtils.dip2px(activity, 13f)
                // The cast requires the badge to sit inside a RelativeLayout; any other parent
                // throws here.
                val params = tv_unRead_message?.layoutParams as RelativeLayout.LayoutParams
                params.width = dip2px
                params.height = dip2px
                tv_unRead_message.layoutParams = params
                tv_unRead_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
                tv_unRead_message.setText(num.toString())
            } else {
                val dip2px = ScreenUtils.dip2px(activity, 14f)
                val params = tv_unRead_message?.layoutParams as RelativeLayout.LayoutParams
                params.width = dip2px
                params.height = dip2px
                tv_unRead_message.layoutParams = params
                tv_unRead_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
                if (num > 99) {
                    tv_unRead_message.setText("99+")
                } else {
                    tv_unRead_message.setText(num.toString())
                }
            }
        }
    }

    private fun initListener() {
        srl_mine.setOnRefreshListener(this)
    }

    /**
     * The placeholder is 10px taller than the status bar, for example 70px when notchSize is 60.
     */
    private fun initView() {
        srl_mine.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light)
        val params = tv_placeholder.layoutParams
        params.height = notchSize + 10
        tv_placeholder.layoutParams = params
    }

    private fun initDate() {
        // These three rows are hidden on every call. The later branches only ever make
        // ll_student_center, ll_teacher or ll_proxy visible and never hide them again.
        ll_student_center.visibility = View.GONE
        ll_teacher_priority.visibility = View.GONE
        ll_agency_proxy.visibility = View.GONE
        // vipStatus 1 shows the member label, and 2 shows the plain-student label. Any other value
        // leaves the texts as the layout or an earlier call left them.
        if (Constants.userInfo?.vipStatus == 1) {
            tv_mine_vip.text = "VIP学员"
            tv_mine_vip.setTextColor(Color.parseColor("#F23F00"))
            tv_dredge_vip.text = "VIP续费"
        }
        if (Constants.userInfo?.vipStatus == 2) {
            tv_mine_vip.text = "普通学员"
            tv_mine_vip.setTextColor(Color.parseColor("#4a4a4a"))
            tv_dredge_vip.text = "开通VIP"
        }
        // userType 1, 2 or 3 reveals the student, teacher or proxy row. Other values show none of
        // them.
        if (Constants.userInfo?.userType == 1) {
            ll_student_center.visibility = View.VISIBLE
        } else if (Constants.userInfo?.userType == 2) {
            ll_teacher.visibility = View.VISIBLE
        } else if (Constants.userInfo?.userType == 3) {
            ll_proxy.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the presenter only. Loading starts later, when start() is called from onResume or
     * onRefresh.
     */
    override fun loadNetData() {
        mPresenter = MinePresenterImpl(this)
    }

    override fun getPresenter(): MineContract.Presenter {
        return mPresenter!!
    }

    override fun getContext(): Context {
        // Throws if the fragment is not attached to an activity.
        return activity!!
    }

    override fun onUserInfoSuccess(userinfo: UserInfo) {
        // A null synthetic view means the fragment's view is gone, so the callback returns early
        // instead of touching views that no longer exist.
        if (srl_mine == null) return
        srl_mine.isRefreshing = false
        this.userinfo = userinfo
        tv_user_name.setText(userinfo.nickname)
        tv_wallet_num.setText(userinfo.balance)
        tv_attention_num.setText(userinfo.followNum.toString())
        tv_collection_num.setText(userinfo.collectionNum.toString())
        // An empty end time hides the line. Otherwise the date is shown with "过期" appended, for
        // example "X过期".
        if (userinfo.vipEndTime == "") {
            tv_user_id.visibility = View.GONE
        } else {
            tv_user_id.text = userinfo.vipEndTime + "过期"
            tv_user_id.visibility = View.VISIBLE
        }
        // The avatar comes from Constants.newUserInfo, not from the userinfo argument. It is
        // URL-decoded before loading, and the !! throws if the path is missing.
        val avatarPath = Constants.newUserInfo?.data?.avatarPath!!
        val avatarPaths = URLDecoder.decode(avatarPath)
        GlideUtil.load(getContext(), avatarPaths, R.mipmap.ic_launcher1, iv_user_avatar)
        refreshMessageNumber(userinfo.messages)
        // Called again so that the role rows and VIP labels match Constants.userInfo after the
        // refresh.
        initDate()
    }

    /**
     * A failed load only stops the spinner, so the previously shown values stay on screen.
     */
    override fun onUserInfoError() {
        if (srl_mine != null) {
            srl_mine.isRefreshing = false
        }
    }

    override fun onPhoneSuccess(phone: String?) {
        // A null or empty number opens no dialog.
        if (!phone.isNullOrEmpty()) {
            showPhoneDialog(phone)
        }
    }

    /**
     * Every row sends its click to onClick, which chooses the target by view id.
     */
    private fun setWidgetClickListener() {
        rl_user_detail_info.setOnClickListener(this)
        ll_dredge_vip.setOnClickListener(this)
        ll_invite_friend.setOnClickListener(this)
        ll_teacher_priority.setOnClickListener(this)
        ll_agency_proxy.setOnClickListener(this)
        ll_student_center.setOnClickListener(this)
        ll_contact_customer.setOnClickListener(this)
        ll_helper_center.setOnClickListener(this)
        ll_setting.setOnClickListener(this)
        ll_my_wallet.setOnClickListener(this)
        ll_my_focus.setOnClickListener(this)
        ll_my_collection.setOnClickListener(this)
        ll_proxy.setOnClickListener(this)
        ll_teacher.setOnClickListener(this)
        img_mine_message.setOnClickListener(this)
        ll_fapa.setOnClickListener(this)
        ll_lishizuji.setOnClickListener(this)
        ll_app_score.setOnClickListener(this)
        ll_youhuiquan.setOnClickListener(this)
        ll_my_download.setOnClickListener(this)
        ll_evaluation.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_user_detail_info -> {
                //跳转 个人信息修改界面
                switchToActivity(ModifyDataActivity::class.java)
            }
            R.id.ll_dredge_vip -> {
                //开通VIP; a member (VIP续费) sees the VIP card first
                switchToActivity(if (Constants.userInfo?.vipStatus == 1) VipActivity::class.java else VipOpenActivity::class.java)
            }
            R.id.ll_youhuiquan -> {
                // remember that the coupon page was opened from here
                couponsViewOnly = true
                switchToActivity(YouhuiquanActivity::class.java)
            }
            R.id.ll_invite_friend -> {
                //跳转
                switchToActivity(InviteFriendsActivity::class.java)
            }
            R.id.ll_teacher_priority -> {
                //跳转 成为 讲师界面
                switchToActivity(BecomeTeacherOneActivity::class.java)
            }
            R.id.ll_agency_proxy -> {
                //跳转 成为代理界面
                switchToActivity(BecomeProxyOneActivity::class.java)
            }
            R.id.ll_contact_customer -> {
                // 客服专线
                mPresenter?.getPhone()
            }
            // The three extras are read from userinfo and are null if no load has succeeded yet.
            R.id.ll_student_center -> {
                //跳转到 学员中心界面
                switchToActivity(StudentCenterActivity::class.java,
                        Const.Extra.TODAYINC to userinfo?.todayInc,
                        Const.Extra.TOTALINC to userinfo?.totalInc,
                        Const.Extra.ISVIP to userinfo?.vipStatus)
            }
            R.id.ll_helper_center -> {
                //跳转到 帮助中心界面
                switchToActivity(HelpActivity::class.java)
            }
            R.id.ll_setting -> {
                //跳转到 设置界面
                switchToActivity(SettingActivity::class.java)
            }
            R.id.ll_my_wallet -> {
                //跳转到 我的钱包
                switchToActivity(MyWalletActivity::class.java)
            }
            R.id.ll_my_focus -> {
                //跳转到 我的关注
                switchToActivity(MyFocusActivity::class.java)
            }
            R.id.ll_my_collection -> {
                //跳转到 我的收藏
                switchToActivity(CollectionActivity::class.java)
            }
            R.id.ll_proxy -> {
                //跳转到 代理界面
                switchToActivity(ProxyActivity::class.java,
                        Const.Extra.TODAYINC to userinfo?.todayInc,
                        Const.Extra.TOTALINC to userinfo?.totalInc,
                        Const.Extra.ISVIP to userinfo?.vipStatus)
            }
            R.id.ll_teacher -> {
                //跳转到 讲师界面
                switchToActivity(TeacherActivity::class.java,
                        Const.Extra.TODAYINC to userinfo?.todayInc,
                        Const.Extra.TOTALINC to userinfo?.totalInc,
                        Const.Extra.ISVIP to userinfo?.vipStatus)
            }
            // Opens the invoice screen.
            R.id.ll_fapa -> {
                switchToActivity(InvoiceActivity::class.java)
            }
            R.id.img_mine_message -> {
                //跳转到 消息中心界面
                switchToActivity(MessageCenterActivity::class.java)
            }
            R.id.ll_lishizuji -> {
                //跳转到 历史足迹
                switchToActivity(FootprintActivity::class.java)
            }
            R.id.ll_app_score -> {
                //为App评分
                MarketUtil.toMarket(getContext(), Api.APP_PACKAGE, null);
            }
            R.id.ll_evaluation -> {
                // The non-short-circuit `or` evaluates both checks. A missing sex or a missing
                // birth date sends the user to the gender step, and only when both are present
                // does the course evaluation open.
                if (TextUtils.isEmpty(Constants.newUserInfo?.data?.sex) or TextUtils.isEmpty(Constants.newUserInfo?.data?.birth_date)) {
                    switchToActivity(EvaluationGenderActivity::class.java)
                } else {
                    switchToActivity(EvaluationCourseActivity::class.java)
                }
            }
            // Opens the downloads screen.
            R.id.ll_my_download -> {
                switchToActivity(MyDownLoadActivity::class.java)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter can still be null if loadNetData has not run yet, so the reload is skipped
        // in that case.
        if (this.mPresenter != null) {
            this.mPresenter!!.start()
        }
        yhq()
    }

    /**
     * Fragments that are switched by show and hide get no onResume, so the coupon total is
     * refreshed here each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            yhq()
        }
    }

    private fun showPhoneDialog(phone: String) {
        val dialog = CommonDialog(activity!!)
        dialog.setTitle("客服专线")
        dialog.setContent(phone)
        dialog.setContentSize(16)
        dialog.setContentColor(Color.parseColor("#56ABFF"))
        dialog.setSureTextColor(Color.parseColor("#56ABFF"))
        dialog.setCancelTextColor(Color.parseColor("#56ABFF"))
        dialog.setConfirmBtnText("拨打")
        dialog.setCancelText("取消")
        dialog.show()
        // The listeners are attached after show(). Confirm opens the dialer and then closes the
        // dialog, and cancel only closes it.
        dialog.setOnConfirmClickListener(View.OnClickListener {
            diallPhone(phone)
            dialog.dismiss()
        })
        dialog.setOnCancelClickListener(View.OnClickListener { dialog.dismiss() })
    }

    fun diallPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the "tel:" number filled in. It does not place the
        // call, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }

    /**
     * The spinner started by the swipe is stopped by onUserInfoSuccess or onUserInfoError.
     */
    override fun onRefresh() {
        mPresenter?.start()
    }

    private fun yhq() {
        val url = Api.BASE_URL + "/api/Coupon/MyCoupon"
        // The body sends the session id from PacketUtil with type "1" and page "1", so only the
        // first page's metadata is read.
        val params = JSONObject().apply {
            put("n", "ArticleDetails")
            put("s", PacketUtil.session_id)
            put("type", "1")
            put("page", "1")
        }.toString()
        httpUtils?.postJson(url, params, object : HttpUtils.HttpCallback {
            override fun onStart() {}
            override fun onSuccess(data: String) {
                println("可用优惠券返回值：$data")
                // Gson returns null for empty input, which the null checks below skip. The shown
                // count is page_info.total, taken as given.
                val keyouhuiquan = Gson().fromJson(data, Keyouhuiquan::class.java)
                if (keyouhuiquan != null) {
                    if (keyouhuiquan.page_info != null) {
                        rum?.text = keyouhuiquan.page_info?.total

                    }
                }
            }

            // Errors and the finish callback do nothing, so rum keeps its last shown value.
            override fun onError(msg: String) {
            }

            override fun onFinsh() {
            }
        })
    }

    companion object {
        /**
         * A flag shared by all instances. It is set to true just before the coupon screen is
         * opened from this fragment, and nothing here sets it back to false.
         */
        var couponsViewOnly = false
    }
}
