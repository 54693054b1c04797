/*
 * Shows the appreciation panel of a live course chapter: a header with the teacher's avatar, name
 * and appreciation count, and a paged list of appreciations fetched for the chapter. init reads
 * the course, type and chapter id from the arguments built by newInstance, then builds the list,
 * loads page 1 and wires the click handlers. Tapping an item's notice opens an amount dialog that
 * either pays from the account balance or opens a second dialog for WeChat Pay or Alipay, and
 * requestPaySubmit sends the order. After a payment succeeds, by callback or by an EventBus event,
 * onRefreshCurrent reloads the user, the list and the teacher header.
 */
package com.gartenix.letar.ui.course.live

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Appreciate
import com.gartenix.entitylibary.model.Comment
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.entitylibary.request.AppreciateRequestQuery
import com.gartenix.entitylibary.request.CommonListRequestQuery
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.AppreciateResponseQuery
import com.gartenix.entitylibary.response.CourseDetailsResponseQuery
import com.gartenix.entitylibary.response.PaySubmitResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.adapter.LiveAppreciatetAdapter
import com.gartenix.letar.ui.home.TeacherDetailActivity
import com.gartenix.letar.ui.mine.RechargeActivity
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.dialog.AppreciateDialog
import com.gartenix.widgets.dialog.AppreciatePayDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.fragment_reward)
class RewardFragment : BaseKtFragment(), XRecyclerView.LoadingListener {
    companion object {

        /**
         * init reads these three values back under the same keys, so a key changed here must
         * change there too.
         */
        fun newInstance(course: Course, chapterId: Long, type: Int): RewardFragment {
            val rewardFragment = RewardFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constants.KEY_COURSE, course)
            bundle.putInt(Constants.KEY_LIVE_TYPE, type)
            bundle.putLong(Constants.KEY_CHAPTER_ID, chapterId)
            rewardFragment.arguments = bundle
            return rewardFragment
        }
    }

    /**
     * Price of the pending appreciation, taken from the amount dialog's reported value before any
     * requestPaySubmit call; every payment route sends it as the price.
     */
    private var amount: Double = 0.0
    private var course:Course? = null
    lateinit var appreciateListAdapter: LiveAppreciatetAdapter
    var teacher: Teacher?=null
    private var appreciateDialog:AppreciatePayDialog? = null
    private var commentDatas = ArrayList<Comment>()
    var appreciateDatas = ArrayList<Appreciate>()
    /**
     * Stays -1 until init reads the arguments, where a missing value becomes 1.
     */
    private var type:Int = -1
    /**
     * Null until init, where a missing argument becomes 0; sent both as the list's chapter filter
     * and as the payment's section.
     */
    private var chapterId:Long?=null
    lateinit var aliPayUtils: AliPayUtils
    private var dialog: AppreciateDialog? = null
    /**
     * Server-side count of all appreciations, refreshed by each list reply; onLoadMore compares
     * the loaded size against it.
     */
    var total: Int = 0
    /**
     * Last page requested by load-more; a refresh resets it to 1.
     */
    var page = 1
    /**
     * Example: with total 25 and 20 rows loaded, page goes from 1 to 2 and the next page is
     * appended; once 25 are loaded, further pulls only end the loading state.
     */
    override fun onLoadMore() {
        // When appreciateDatas already holds total or more, no request is sent. The finish is posted
        // to the main looper so it runs after the current loading callback returns.
        if (appreciateDatas.size >= total) {
            Handler(Looper.getMainLooper()).post({
                onLoadFinish()
            })
        } else {
            page++
            requestAppreciate(false)
        }
    }

    /**
     * Ends both the refresh and the load-more state, whichever is running; callers need a live
     * view, since view!! throws otherwise.
     */
    fun onLoadFinish() {
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).refreshComplete()
        }
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).loadMoreComplete()
        }
    }

    /**
     * Restarts paging; the old rows stay visible until requestAppreciate's reply clears and
     * replaces them.
     */
    override fun onRefresh() {
        page = 1
        requestAppreciate(true)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun init(view: View) {
        // Without arguments, course, teacher and chapterId stay null and type stays -1.
        if (null != arguments) {
            course = arguments!!.getParcelable(Constants.KEY_COURSE)
            type = arguments!!.getInt(Constants.KEY_LIVE_TYPE, 1)
            chapterId = arguments!!.getLong(Constants.KEY_CHAPTER_ID, 0)
            teacher = course?.teacher
            LogUtil.e("jdoe", "teacher: ${teacher}")
        }
        aliPayUtils = AliPayUtils(activity)

        // Order matters: initView creates appreciateListAdapter, which setListener and initData's
        // reply both use; running them first would fail on the uninitialized lateinit field.
        initView()
        initData()
        setListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so payment events reach the fragment
        // only while its view exists.
        EventBus.getDefault().register(this)
    }

    private fun initData() {
        requestAppreciate(true)
    }
    private fun setListener() {
        // Reload button: fetches page 1 again and replaces the list.
        view!!.findViewById<TextView>(R.id.tv_refresh_reward_list).setOnClickListener { requestAppreciate(true) }
        view!!.findViewById<ImageView>(R.id.iv_teacher_icon_for_reward).setOnClickListener {
            val bundle = Bundle()
            // Tapping the avatar with no teacher, or a teacher without an id, does nothing.
            bundle.putLong(Constants.TEACHER_ID, teacher?.id ?: return@setOnClickListener)
            switchToActivity(TeacherDetailActivity::class.java, bundle)
        }
        // The listener fires only for clicks on the notice view passed as the last argument.
        appreciateListAdapter.setOnViewInItemClickListener(CommonRecyclerViewAdapter.OnViewInItemClickListener { view, pos ->
            when (view.id) {
                // List positions run one ahead of appreciateDatas, so position 0 is ignored and
                // position 3 reads the entry at index 2.
                R.id.tv_kick_notice_for_appreciate -> if (pos > 0) {

                    val cash = appreciateDatas.get(pos - 1).cash
                    showAppreciateDialog(cash)
                }
            }
        }, R.id.tv_kick_notice_for_appreciate)
    }

    /**
     * The dialog reports whether to use the balance and an amount; the amount is stored before
     * either payment path runs, and the dialog is dismissed after the choice.
     */
    private fun showAppreciateDialog(cash: Double) {


        dialog = AppreciateDialog(activity)
        dialog?.setAttributes()
        dialog?.show()
        this.dialog?.setAppreciateListener(AppreciateDialog.AppreciateListener { useBalance, balance ->
            amount = balance.toDouble()
            if (useBalance) {//使用金币

                requestPaySubmit(3)
            } else {
                showPayDialog(amount)
            }
            if (dialog?.isShowing ?: throw NullPointerException()) {
                dialog?.dismiss()
            }
        })
    }

    /**
     * Builds a payment order for amount and chapterId; payment decides how the reply is used: the
     * Alipay or WeChat payload goes to the matching helper, while a balance payment counts as done
     * at once and refreshes the screen.
     */
    private fun requestPaySubmit(payment: Int) {
        val query = PaySubmitRequestQuery()
        query.dir = "Oms"
        query.payType = 1
        query.payment = payment
        query.action = AIIAction.FIVE
        query.isBalance = 2
        query.price = amount
        query.section = chapterId

        // Sent only when App.aiiRequest is set; otherwise nothing happens.
        App.aiiRequest?.send(query, object : AIIResponse<PaySubmitResponseQuery>(activity, false) {
            override fun onSuccess(response: PaySubmitResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // payment: 1 Alipay, 2 WeChat Pay, 3 account balance
                when (payment) {
                    2 -> {
                        WXUtils.pay(activity, response?.wxPay)
                    }
                    1 -> {
                        aliPayUtils.toPay(response?.aliPay, object : AliPayUtils.AliPayResultListener {
                            override fun aliPaySucceed() {
                                BaseUtil.showToast("支付成功")
                                onRefreshCurrent(2)
                            }

                            override fun aliPayCancel() {
                                BaseUtil.showToast("支付取消")
                            }

                            override fun aliPayDefeat() {
                                BaseUtil.showToast("支付失败")
                            }
                        })

                    }
                    3 -> {
                        onRefreshCurrent(2)
                        BaseUtil.showToast("支付成功")
                    }
                }
            }
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })
    }

    /**
     * Refetches the current user after a payment, stores it in Constants, sets AIIConstant.USER_ID
     * and only then points the file cache at the directory from PacketUtil.
     */
    private fun requestUserDetails() {
        var query: UserDetailsRequestQuery = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(activity, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = response?.userInfo
                Constants.userInfo = userInfo
                AIIConstant.USER_ID = userInfo?.id ?: throw NullPointerException()
                AiiFileCache.changeDir(PacketUtil.getCacheDir(activity))
            }
        })
    }

    /**
     * Reloads the course only to refresh teacher; the course field itself is not replaced. Only
     * type 2 redraws the header, and every caller in this class passes 2.
     */
    private fun requestCourseDetail(type:Int) {
        val courseRequest = CommonListRequestQuery()
        courseRequest.namespace = "CourseDetails"
        courseRequest.dir = "Course"
        courseRequest.courseId = course?.courseId
        App.aiiRequest?.send(courseRequest, object : AIIResponse<CourseDetailsResponseQuery?>(activity, false) {
            override fun onSuccess(response: CourseDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val course = response?.course?:throw  NullPointerException()
                teacher = course.teacher
                if (type == 2) {
                    setTeacherView()
                }
            }
        })
    }

    /**
     * Second step for non-balance payments: the balance choice opens RechargeActivity instead of
     * paying, and the other two submit with payment 2 or 1.
     */
    private fun showPayDialog(amount: Double) {
        val payMoney = amount
        appreciateDialog = AppreciatePayDialog(activity, payMoney)
        appreciateDialog?.setAttributes()
        appreciateDialog?.show()
        appreciateDialog?.setPaymentListener(object : AppreciatePayDialog.PaymentListener {

            override fun onBalanceClick() {
                switchToActivity(RechargeActivity::class.java)
            }

            override fun onWechatClick() {
                requestPaySubmit(2)
            }

            override fun onAlipayClick() {
                requestPaySubmit(1)
            }
        })
    }
    /**
     * Runs on the main thread; events whose tag differs from KEY_PAY_SUCCESS are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: Event.OnPaySuccessEvent) {
        if (Constants.KEY_PAY_SUCCESS == event.tag) {
            onRefreshCurrent(2)
        }
    }


    /**
     * Closes the pay dialog if it is open, then starts three separate requests whose replies may
     * arrive in any order; the list restarts at page 1.
     */
    fun onRefreshCurrent(type: Int) {
        if (appreciateDialog != null) {
            if (appreciateDialog?.isShowing ?: throw NullPointerException()) {
                appreciateDialog?.dismiss()
            }
        }
        requestUserDetails()
        requestAppreciate(true)
        requestCourseDetail(type)
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Releases the list and stops event delivery, mirroring the registration in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView)?.destroy()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun loadNetData() {}

    /**
     * With isRefresh true it asks for page 1 and, on reply, resets page, empties appreciateDatas
     * and adds the new rows; with false it appends the page held in page. Example: after
     * onLoadMore raised page to 3, page 3's rows go after the existing ones.
     */
    private fun requestAppreciate(isRefresh: Boolean) {
        val request1 = AppreciateRequestQuery()
        request1.dir = "Course"
        request1.courseChapterId = chapterId
        request1.table.page = if (isRefresh) 1 else page
        App.aiiRequest?.send<AppreciateResponseQuery>(request1, object : AIIResponse<AppreciateResponseQuery>(activity, false) {
            override fun onSuccess(response: AppreciateResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // A reply without a total or without the list throws inside this callback.
                total = response?.total?:throw  NullPointerException()
                val total = total
                if (isRefresh) {
                    page = 1
                    appreciateDatas.clear()
                }
                val appreciates = response?.appreciate?:throw  NullPointerException()

                appreciateDatas.addAll(appreciates)
                appreciateListAdapter.notifyDataSetChanged()

                // After a refresh the list scrolls back to the top.
                if (page == 1) {
                    this@RewardFragment.view?.findViewById<XRecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
                }
            }

            // Ends the list's loading state; the check skips this when the reply arrives after the
            // view is gone.
            override fun onFinish(index: Int) {
                super.onFinish(index)
                if (this@RewardFragment.view != null) {
                    onLoadFinish()
                }
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun initView() {
        // The adapter is built over appreciateDatas, and requestAppreciate calls
        // notifyDataSetChanged after each change to that list.
        appreciateListAdapter = LiveAppreciatetAdapter(activity!!, appreciateDatas)
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        }
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).adapter = appreciateListAdapter
        }
        // Pull-to-refresh is turned off, so only load-more, the reload button and the payment
        // refresh fetch the list again.
        if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
            view!!.findViewById<XRecyclerView>(R.id.recyclerView).setLoadingListener(this)
        }
        // Draws the header from the teacher taken from the arguments; it is drawn again after a
        // payment once requestCourseDetail returns.
        setTeacherView()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    internal fun setTeacherView() {
        // The launcher icon is passed as the fallback image for the avatar; when the nickname is
        // empty, fixed texts fill the name and title fields.
        GlideImgManager.loadCircleByBitmap(context, ImagePathUtil.getAbsoluteImagePath(teacher?.teacherPic), view!!.findViewById<ImageView>(R.id.iv_teacher_icon_for_reward), R.mipmap.ic_launcher)

        if (!TextUtils.isEmpty(teacher?.nickname)) {
            view!!.findViewById<TextView>(R.id.tv_teacher_nickname_for_reward).text = teacher?.nickname
        } else {
            view!!.findViewById<TextView>(R.id.tv_teacher_nickname_for_reward).text = "爱因斯坦"
        }
        if (!TextUtils.isEmpty(teacher?.nickname)) {
            view!!.findViewById<TextView>(R.id.tv_teacher_appellation_for_reward).text = teacher?.teacherAppellation
        } else {
            view!!.findViewById<TextView>(R.id.tv_teacher_appellation_for_reward).text = "阿尔伯特~爱因斯坦"
        }

        view!!.findViewById<TextView>(R.id.tv_appreciate_num_for_reward).text = "收到赞赏${teacher?.appreciate}次"
    }

    /**
     * Sets tv_no_data as the list's empty view when commentDatas holds nothing, and sets its text
     * whenever the view exists.
     */
    protected fun onNoData() {
        if (view!!.findViewById<TextView>(R.id.tv_no_data) != null && commentDatas!!.isEmpty()) {
            if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
                view!!.findViewById<XRecyclerView>(R.id.recyclerView).setEmptyView(view!!.findViewById<TextView>(R.id.tv_no_data))
            }
        }
        if (view!!.findViewById<TextView>(R.id.tv_no_data) != null) {
            view!!.findViewById<TextView>(R.id.tv_no_data).setText(R.string.no_data)
        }
    }

    /**
     * With no comments held, hides the no-data text and makes the no-network layout the list's
     * empty view.
     */
    protected fun onNetError() {
        if (commentDatas!!.size == 0
                && view!!.findViewById<LinearLayout>(R.id.ll_no_net) != null) {
            if (view!!.findViewById<TextView>(R.id.tv_no_data) != null) {
                view!!.findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            }
            if (view!!.findViewById<XRecyclerView>(R.id.recyclerView) != null) {
                view!!.findViewById<XRecyclerView>(R.id.recyclerView).setEmptyView(view!!.findViewById<LinearLayout>(R.id.ll_no_net))
            }
        }
    }
}
