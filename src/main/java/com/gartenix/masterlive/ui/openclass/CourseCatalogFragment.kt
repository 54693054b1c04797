/*
 * Shows a course's chapter catalog in an expandable list with a course header, and routes chapter
 * taps to playback, live rooms, homework, materials or payment. The course arrives as a Parcelable
 * argument; requestChapterList posts the course id to the chapter API and replaces the shared
 * datas list that CourseAdapter draws from. The adapter's click callbacks and the
 * answered-test-paper broadcast read and change that same list, then refresh the adapter. Playing
 * and paying are handed to the host through OnPlayListener and OnPayListener, and a pay-success
 * EventBus event or any resume reloads the list. init registers the EventBus subscriber and the
 * local receiver, and onDestroyView unregisters both.
 */
package com.gartenix.masterlive.ui.openclass

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.gartenix.entitylibary.model.Chapter
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Kechengmulu
import com.gartenix.letar.etity.Kechengxiangqin
import com.gartenix.letar.etity.MuluChapter
import com.gartenix.letar.etity.Teachopen
import com.gartenix.letar.etity.listData
import com.gartenix.letar.event.Event
import com.gartenix.letar.model.CoursewareTaskPopModel
import com.gartenix.letar.ui.PaymentActivity
import com.gartenix.letar.ui.course.LiveCourseActivity
import com.gartenix.letar.ui.course.LiveDetailsActivity
import com.gartenix.letar.ui.course.adapter.CourseAdapter
import com.gartenix.letar.ui.gongxuequan.Mystudy2Activity
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ToastUtil
import com.gartenix.widgets.CourseAssignmentsPop
import com.gartenix.widgets.CourseMaterialsPop
import com.gartenix.widgets.dialog.PayDialog
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.Comparator
import kotlinx.android.synthetic.main.fragment_catalog.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@ContentView(R.layout.fragment_catalog)
class CourseCatalogFragment : BaseKtFragment(), XRecyclerView.LoadingListener {

    /**
     * Set to "0" or "1" just before Mystudy2Activity is opened and passed to it as key2.
     */
    private var isadd: String? = null
    /**
     * Read from the arguments in init and swapped in onRefreshPayCourse; most methods unwrap it
     * and its data with !!, so both must be non-null before init runs.
     */
    var mCourse: Kechengxiangqin? = null
    private var headView: View? = null
    private var ll_shoucang: LinearLayout? = null
    private var ll_container_gxq: LinearLayout? = null
    var iv_heart_for_course_detail: ImageView? = null
    var tv_allpay: TextView? = null
    var tv_teacher_name: TextView? = null
    var iv_teacher_header_icon: ImageView? = null
    var tv_abstract_for_course_detail: TextView? = null
    var tv_watcher_num_for_course_detail: TextView? = null
    var tv_name_for_course_details: TextView? = null
    var tv_register_num_for_course_detail: TextView? = null
    private var tv_price_for_course_detail: TextView? = null
    var tv_is_add: TextView? = null
    /**
     * Built on the first showPayDialog call and reused afterwards, so it keeps the chapter and
     * course it was built with.
     */
    var payDialog: PayDialog? = null
    /**
     * Compared with 1 when tv_is_add is clicked to choose whether key2 is "0" or "1".
     */
    var course_colearning: String? = null
    /**
     * Used as the price when showPayDialog is called with action 2.
     */
    var coursediscount: String? = null
    var tongxue: TextView? = null
    var tiezi: TextView? = null

    /**
     * Inflates the header and binds its views, builds the adapter over datas, sets up the shared
     * popups and registers the receivers, then attaches the list click handlers.
     */
    override fun init(view: View) {
        arguments?.let {
            mCourse = it.getParcelable(Constants.KEY_COURSE)
        }
        headView = LayoutInflater.from(activity).inflate(R.layout.course_details_header_pin_top, null, false)
        iv_heart_for_course_detail = headView?.findViewById(R.id.iv_heart_for_course_detail)
        tv_allpay = headView?.findViewById(R.id.tv_allpay)
        tv_teacher_name = headView?.findViewById(R.id.tv_teacher_name)
        tv_is_add = headView?.findViewById(R.id.tv_is_add)
        tv_abstract_for_course_detail = headView?.findViewById(R.id.tv_abstract_for_course_detail)
        tv_watcher_num_for_course_detail= headView?.findViewById(R.id.tv_watcher_num_for_course_detail)
        tv_name_for_course_details = headView?.findViewById(R.id.tv_name_for_course_details)
        tv_register_num_for_course_detail= headView?.findViewById(R.id.tv_register_num_for_course_detail)
        tv_price_for_course_detail = headView?.findViewById(R.id.tv_price_for_course_detail)
        tongxue=headView?.findViewById(R.id.tongxue)
        tiezi =headView?.findViewById(R.id.tiezi)
        ll_shoucang = headView?.findViewById(R.id.ll_shoucang)
        ll_container_gxq = headView?.findViewById(R.id.ll_container_gxq)
        iv_teacher_header_icon = headView?.findViewById(R.id.iv_teacher_header_icon)

        aliPayUtils = AliPayUtils(activity)
        alarm_clock_expandablelist?.addHeaderView(headView)

        // Integer.parseInt throws NumberFormatException when courseType is not a plain integer, so
        // a bad course type ends init here.
        courseType = Integer.parseInt(mCourse!!.data!!.courseType!!)
        // The adapter holds the same datas list that requestChapterList and the click handlers
        // change later, so each change must be followed by a refresh of the adapter.
        adapter = CourseAdapter(activity!!, datas, aliPayUtils, courseType)
        alarm_clock_expandablelist?.setAdapter(adapter)

        httpUtils = HttpUtils()
        // Must stay paired with the unregister in onDestroyView; registering the same subscriber
        // twice makes EventBus throw.
        EventBus.getDefault().register(this)


        // One list feeds both popups, so each button handler below clears and refills it before
        // its popup is shown.
        coursewareTaskPopModels = ArrayList()
        courseAssignmentsPop = CourseAssignmentsPop(activity, coursewareTaskPopModels, null)
        courseAssignmentsPop.setOnDismissListener { backgroundAlpha(1f) }
        courseMaterialsPop = CourseMaterialsPop(activity, coursewareTaskPopModels)
        courseMaterialsPop.setOnDismissListener { backgroundAlpha(1f) }
        // This action string has to match the one mMessageReceiver checks, or answered papers will
        // never be marked.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mMessageReceiver, IntentFilter("com.gartenix.letar.testpaperid"))

        LogUtil.e("devlog", "arguments: course$mCourse")
        courseType = Integer.parseInt(mCourse!!.data!!.courseType!!)

        // isBuy is parsed with parseInt and must be numeric.
        hasBuy = Integer.parseInt(mCourse!!.data!!.isBuy)

        // Returning false leaves the click unconsumed, so the list still expands or collapses the
        // group.
        alarm_clock_expandablelist?.setOnGroupClickListener { expandableListView, view, groupPosition, l ->
            false
        }

        // Chooses by the child's course_type. Type 1 plays through the host, and any other type is
        // treated as a live room, which opens only when the group's price is "0".
        alarm_clock_expandablelist?.setOnChildClickListener { expandableListView, view, groupPosition, childPosition, l ->
            val onstatus = datas.get(groupPosition)
            val chapter = onstatus.data!!.get(childPosition) as listData
            val course_type = chapter.course_type
            if (course_type!!.toInt() == 1) {
                // Stores the child index and the group so that showPayDialog can later attach the
                // matching section_id.
                PacketUtil.posit = childPosition
                selectedGroup = groupPosition
                if (onPlayListener != null) {
                    onPlayListener!!.onPlay(datas.get(groupPosition), childPosition, groupPosition)
                }
            } else {
                // A group priced "10" only shows the pay toast, while one priced "0" opens
                // LiveCourseActivity with the child's id as a Long.
                if (datas.get(groupPosition).price.equals("0")){
                    switchToActivity(LiveCourseActivity::class.java,"is_live" to "1", "chatper_id" to datas.get(groupPosition).data!!.get(childPosition)!!.id!!.toLong())
                }else{
                    ToastUtil.show(context,"此直播间需要付费后才能进入哦")
                }
            }
            // Returns false so the click is not reported as handled.
            false
        }

        adapter.setmOnZuoyeListener(object : CourseAdapter.onZuoyeListener {


            // Builds one popup row per test paper of group i and shows the assignments popup.
            override fun onZuoyeClick(i: Int) {
                if (coursewareTaskPopModels.size > 0) {
                    coursewareTaskPopModels.clear()
                }
                for (test_paper in datas.get(i).test_paper!!) {
                    val coursewareTaskPopModel = CoursewareTaskPopModel()
                    // Any is_answer other than 0 counts as answered, for example "1" or "2"; a
                    // null value throws.
                    coursewareTaskPopModel.isTaskState = test_paper.is_answer!!.toInt() != 0
                    coursewareTaskPopModel.name = test_paper.test_paper_name
                    coursewareTaskPopModel.setTestPaperId(test_paper.test_paper_id)
                    coursewareTaskPopModels.add(coursewareTaskPopModel)

                }
                courseAssignmentsPop.upData()
                showCoursewareTaskPop(courseAssignmentsPop)


            }
        })

        adapter.setMoziliaoListener(object : CourseAdapter.onziliaoListener {
            // Builds one downloadable row per material of group i, then passes the group's id to
            // the materials popup and remembers i in courseMaterialsPosition.
            override fun onziliaoClick(i: Int) {
                if (coursewareTaskPopModels.size > 0) {
                    coursewareTaskPopModels.clear()
                }
                for (materials in datas.get(i).materials!!) {
                    val coursewareTaskPopModel = CoursewareTaskPopModel()
                    coursewareTaskPopModel.name = materials.name
                    coursewareTaskPopModel.downUrl = materials.url
                    coursewareTaskPopModel.downState = 1
                    coursewareTaskPopModels.add(coursewareTaskPopModel)
                }

                courseMaterialsPosition = i
                courseMaterialsPop.upData(datas.get(i).id!!)
                showCoursewareTaskPop(courseMaterialsPop)

            }
        })

        adapter.setMonjiageListener(object : CourseAdapter.onjiageListener {
            // A price tap on group i starts payment for that chapter with action 6, which
            // requestPaySubmit turns into a section purchase.
            override fun onjiageClick(i: Int) {
                val chapter = datas.get(i)
                showPayDialog(chapter, 6)
            }
        })
    }
    /**
     * Shows the popup at the bottom centre of root_catalog and dims the window to 0.8; the dismiss
     * listeners set in init bring it back to 1.
     */
    private fun showCoursewareTaskPop(popupWindow: PopupWindow) {
        popupWindow.showAtLocation(root_catalog, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        backgroundAlpha(0.8f)
    }

    // Marks the answered test paper once its id is broadcast
    private val mMessageReceiver = object : BroadcastReceiver() {
        // Checks every test paper of every chapter, so a paper id found in several chapters is
        // marked in all of them. A chapter whose test_paper is null makes the !! throw.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.gartenix.letar.testpaperid") {
                val testPaperId = intent.getStringExtra("testPaperId")
                for (chapter in datas) {
                    val testPapers = chapter.test_paper
                    for (testPaper in testPapers!!) {
                        if (testPaper.test_paper_id.equals(testPaperId)) {
                            testPaper.is_answer = "1"
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Chooses by the chapter's buyStatus, 1 to 4; any other value does nothing, and a null
     * buyStatus throws.
     */
    private fun toSetPlayStatus(catalog: MuluChapter?, position: Int) {
        when (catalog?.buyStatus!!.toInt()) {
            // Status 1 shows a toast only when is_try is 2, and otherwise does nothing.
            1 -> if (catalog!!.is_try!!.toInt() == 2) {
                BaseUtil.showToast("课程待开播")
            }
            // With is_try 2 it opens LiveDetailsActivity with the chapter and course and closes
            // the host activity; any other is_try hands the chapter to the play listener.
            2 -> if (catalog?.is_try!!.toInt()== 2) {
                switchToActivity(LiveDetailsActivity::class.java, Constants.KEY_CATALOG to catalog, Constants.KEY_LIVE_COURSE to mCourse)
                // Errors from the fragment-manager check or from finish() are only printed, so the
                // switch above still stands.
                try {
                    if (!activity?.supportFragmentManager!!.isDestroyed) {
                        activity?.finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                if (onPlayListener != null && null != onPlayListener) {
                    onPlayListener!!.onPlay(catalog, position, PacketUtil.posit)
                }
            }
            3 -> if (onPlayListener != null && null != onPlayListener) {
                onPlayListener!!.onPlay(catalog, position, PacketUtil.posit)
            }
            // Status 4 only shows a toast and never plays.
            4 -> BaseUtil.showToast("课程已经下架,无法播放")
        }
    }

    /**
     * Swaps in the newly bought course and reloads the chapters as a first page.
     */
    fun onRefreshPayCourse(mCourse: Kechengxiangqin) {
        this.mCourse = mCourse
        // Resetting page to 1 makes the reply be handled as a first page.
        page = 1
        requestChapterList()
        alarm_clock_expandablelist?.setPadding(0, 0, 0, 0)
    }

    /**
     * Fills a Bundle from the chapter and course and opens PaymentActivity with it, then prepares
     * the PayDialog listeners for the same chapter and action.
     */
    fun showPayDialog(chapter: MuluChapter?, action: Int) {
        val bundle = Bundle()

        // For a whole-course purchase (action 2), the chapter's own price and name are overwritten
        // with the discount and the course name, so the same chapter object later shows these
        // values.
        if (action == 2 && chapter != null) {
            chapter.price = coursediscount
            chapter.name = mCourse!!.data!!.name
        }


        // A null chapter makes the !! here throw, so every action needs a chapter.
        bundle.putString("price", chapter!!.price)
        bundle.putString("courseId", mCourse!!.data!!.courseId.toString())
        bundle.putString("section", chapter!!.name)
        bundle.putString("id", chapter!!.id)
        // section_id is added only when the stored child index belongs to this chapter's group; a
        // whole-course order (an empty chapter) has no children.
        if (chapter.data != null && chapter === datas.getOrNull(selectedGroup) && PacketUtil.posit in chapter.data!!.indices){
            bundle.putString("section_id",chapter!!.data!!.get(PacketUtil.posit)!!.id)
        }

        // The action is passed on so that PaymentActivity and requestPaySubmit tell a section
        // purchase (6) from a course purchase (2).
        bundle.putInt("action", action)
        switchToActivity(PaymentActivity::class.java, bundle)

        if (payDialog == null) {
            payDialog = PayDialog(context, chapter, mCourse)
        }
        payDialog?.setAttributes()
        // Each button maps to a payment code for requestPaySubmit: WeChat is 2, Alipay is 1 and
        // balance is 3.
        payDialog?.setPaymentListener(object : PayDialog.PaymentListener {
            override fun onWechatClick() {
                requestPaySubmit(2, chapter, action)
            }

            override fun onAlipayClick() {
                requestPaySubmit(1, chapter, action)
            }

            override fun onBalanceClick() {
                requestPaySubmit(3, chapter, action)
            }
        })
    }

    /**
     * Set by the host through setOnPlayListener; while it is null, play taps do nothing.
     */
    private var onPlayListener: OnPlayListener? = null
    internal var onPayListener: OnPayListener? = null

    /**
     * Asks again only while total is larger than the number of chapters held, for example total 5
     * with 3 held.
     */
    override fun onLoadMore() {
        if (total > this.datas.size) {
            page++
            requestChapterList()
        }
    }

    /**
     * Wraps the query in the n/s/q envelope with the session id and posts it; the reply replaces
     * datas and sets page for the next call.
     */
    private fun requestChapterList() {
        // The body carries only courseId and web. The page number is never sent, so page only
        // decides below whether the reply is handled as a first page.
        val datAcq = JSONObject()
        datAcq.put("courseId", mCourse!!.data!!.courseId.toLong())
        datAcq.put("web","1")
        val url = Api.BASE_URL + "/api/Course/NewChapterList"
        val jsonObject = JSONObject()
        jsonObject.put("n", "NewChapterList")
        jsonObject.put("s", PacketUtil.session_id)
        jsonObject.put("q", datAcq)
        val json = jsonObject.toString()
        println("课程目录参数:$datAcq")
        httpUtils?.postJson(url, json, object : HttpUtils.HttpCallback {
            override fun onStart() {
                onLoadFinish()
            }

            override fun onSuccess(data: String) {
                println("课程目录返回值:$data")
                // Success is taken from a plain text search for a code of "200", not from the
                // parsed object.
                page = if (data.contains("\"code\":\"200\"")) {
                    val chapterInfo = Gson().fromJson(data, Kechengmulu::class.java)

                    // When the reply holds exactly one chapter, that chapter is given straight to
                    // the pay listener.
                    if (onPayListener != null && chapterInfo.total == 1) {
                        onPayListener!!.onPay(chapterInfo.list!!.get(0))
                    }

                    // A first-page reply resets total and either shows the empty state or replaces
                    // datas with the new chapters.
                    if (page == 1) {
                        RequestChapterListCallback(this@CourseCatalogFragment).onSuccess(data)
                        clock_layout.progressLayoutComplete()
                        total = chapterInfo.total!!
                        if (chapterInfo.list!!.size == 0) {
                            clock_layout.progressLayoutNotData(oops = getString(R.string.open_course_not_data))
                        } else {
                            clock_layout.progressLayoutComplete()
                            datas.clear()
                            datas.addAll(chapterInfo.list!!)
                            adapter.flashData(datas)
                        }
                    } else {
                        // No page number is sent, so every reply carries the same chapters and
                        // they replace the ones already held.
                        datas.clear()
                        datas.addAll(chapterInfo.list!!)
                        chapterInfo.list!!.addAll(datas)
                        adapter.flashData(datas)
                    }
                    // The next page is min(total, page + 1): page 1 with total 3 becomes 2, while
                    // total 1 keeps it at 1, so a one-chapter course is always handled as a first
                    // page.
                    Math.min(chapterInfo.total!!, page + 1)
                } else {
                    // Any reply without code 200 shows the no-network state and resets page to 1.
                    clock_layout.progressLayoutNotData(oops = getString(R.string.open_course_not_data), imgResId = R.drawable.no_netword)
                    1
                }
            }

            // A transport error shows the no-network state but leaves page as it is.
            override fun onError(msg: String) {
                clock_layout.progressLayoutNotData(oops = getString(R.string.open_course_not_data), imgResId = R.drawable.no_netword)
            }

            override fun onFinsh() {
                onLoadFinish()
            }
        })
    }
    private lateinit var coursewareTaskPopModels: ArrayList<CoursewareTaskPopModel>
    private lateinit var courseAssignmentsPop: CourseAssignmentsPop
    private lateinit var courseMaterialsPop: CourseMaterialsPop
    /**
     * Builds an order in the Oms directory paid with the given method and sends it; which id is
     * set depends on the action.
     */
    private fun requestPaySubmit(payment: Int, chapter: MuluChapter?, action: Int) {
        val request = PaySubmitRequestQuery()
        request.setDir("Oms")
        request.payType = 1
        request.payment = payment
        // AIIAction.valueOf maps the numeric action onto that enum.
        request.action = AIIAction.valueOf(action)
        request.isBalance = 2
        // Action 6 sends the chapter id as the section, action 2 sends the course id, and action 1
        // sends a payNum of 0. A null chapter or id under action 6 throws.
        if (action == 6) {
            request.section = chapter?.id!!.toLong()
        } else if (action == 2) {
            request.courseId = mCourse!!.data!!.courseId!!.toLong()
        } else if (action == 1) {
            request.payNum = 0
        }
        // On success the chapter is handed to the pay listener; failures are left to AIIResponse.
        App.aiiRequest?.send(request, object : AIIResponse<ResponseQuery>(context, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                if (chapter != null) {
                    onPayListener?.onPay(chapter)
                }
            }
        })
    }

    private val muluCourse: Kechengmulu? = null
    private var httpUtils: HttpUtils? = null


    /**
     * Set from the course's courseType in init and passed to the adapter.
     */
    private var courseType: Int = 0












    private val timeComparator: TimeComparator? = null

    private var buyStatus: String? = null
    /**
     * Set by the materials handler to the group whose materials are shown, and -1 until then.
     */
    private var courseMaterialsPosition = -1
    /**
     * -1 until a recorded chapter is tapped; showPayDialog uses it to make sure PacketUtil.posit
     * belongs to the chapter being paid for.
     */
    private var selectedGroup = -1
    /**
     * The one chapter list shared with the adapter; it is only replaced in place so that the
     * adapter keeps the same instance.
     */
    val datas = ArrayList<MuluChapter>()
    lateinit var aliPayUtils: AliPayUtils
    lateinit var adapter: CourseAdapter

    /**
     * Starts at 1; replies set it through the min rule in requestChapterList, and onRefresh and
     * onRefreshPayCourse set it back to 1.
     */
    var page = 1


    /**
     * Taken from a first-page reply and compared with datas.size in onLoadMore.
     */
    private var total: Int = 0
    private var hasBuy: Int? = -1


    /**
     * Runs on the main thread after a payment succeeds and reloads the list so that bought
     * chapters show their new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun courseBySuccess(event: Event.OnPaySuccessEvent) {
        requestChapterList()
    }

    override fun loadNetData() {
    }

    /**
     * Only resets page; the list is reloaded later by onResume or a payment event.
     */
    override fun onRefresh() {
        page = 1
    }

    /**
     * Undoes both registrations made in init, so init and onDestroyView must stay paired.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mMessageReceiver) }
    }

    fun onLoadFinish() {
    }


    fun setOnPlayListener(onPlayListener: OnPlayListener) {
        this.onPlayListener = onPlayListener
    }

    fun setOnPayListener(onPayListener: OnPayListener) {
        this.onPayListener = onPayListener
    }


    /**
     * Sets the three labels and the time text from the chapter's status and type; a status outside
     * 1 to 4, or a null item, leaves the views unchanged.
     */
    private fun toSetStatus(item: Chapter?, tvBuyChapter: TextView?, tvThreeMinute: TextView?, tvChapterPrice: TextView?, tvTimeLong: TextView?, buyStatus: Int?) {
        when (item?.status) {
            // Status 1 hides all three labels, and type 2 uses a different prefix for the time
            // than the other types.
            1 -> {
                tvBuyChapter?.visibility = View.GONE
                tvThreeMinute?.visibility = View.GONE
                tvChapterPrice?.visibility = View.GONE
                if (item?.type == 2) {
                    tvTimeLong?.text = "直播时间： " + item?.time
                } else {
                    tvTimeLong?.text = "时长： " + item?.time
                }
            }
            // Status 2 shows the buy label: type 2 has its own live text, type 1 the recorded text
            // and any other type the replay text.
            2 ->
                if (item?.type == 2) {
                    tvBuyChapter?.visibility = View.VISIBLE
                    tvThreeMinute?.visibility = View.GONE
                    tvChapterPrice?.visibility = View.GONE
                    tvTimeLong?.text = "直播时间： " + item?.time
                    tvBuyChapter?.text = "正在直播"
                } else {
                    tvBuyChapter?.visibility = View.VISIBLE
                    tvThreeMinute?.visibility = View.GONE
                    tvChapterPrice?.visibility = View.GONE
                    tvTimeLong?.text = "时长： " + item?.time
                    if (item?.type == 1) {
                        tvBuyChapter?.text = "录播"
                    } else {
                        tvBuyChapter?.text = "直播录制回放"
                    }
                }
            // Status 3 matches status 2, except that type 2 shows the replay text with a duration
            // prefix.
            3 ->
                if (item?.type == 2) {
                    tvBuyChapter?.visibility = View.VISIBLE
                    tvThreeMinute?.visibility = View.GONE
                    tvChapterPrice?.visibility = View.GONE
                    tvTimeLong?.text = "时长： " + item?.time
                    tvBuyChapter?.text = "直播录制回放"
                } else {
                    tvBuyChapter?.visibility = View.VISIBLE
                    tvThreeMinute?.visibility = View.GONE
                    tvChapterPrice?.visibility = View.GONE
                    tvTimeLong?.text = "时长： " + item?.time
                    if (item?.type == 1) {
                        tvBuyChapter?.text = "录播"
                    } else {
                        tvBuyChapter?.text = "直播录制回放"
                    }
                }
            // Status 4 hides the buy label but still sets its text.
            4 -> {
                // 已下架
                tvBuyChapter?.visibility = View.GONE
                tvThreeMinute?.visibility = View.GONE
                tvChapterPrice?.visibility = View.GONE
                tvTimeLong?.text = "时长： " + item?.time
                tvBuyChapter?.text = "已下架"
            }
            else -> {
            }
        }
    }


    /**
     * Posts an attention event tagged KEY_ATTENTION that carries the given action as isAttention.
     */
    fun postEvent(action: Int) {
        val event = Event.OnAttentionEvent()
        event.tag = Constants.KEY_ATTENTION
        event.isAttention = action
        EventBus.getDefault().post(event)
    }

    /**
     * Posts the favourite switch for this course and, on success, updates the heart and the count
     * by one. A progress dialog covers the request and closes in onFinsh.
     */
    private fun requestAttention(action: Int, open: Int, type: Int) {
        // Replaces the shared httpUtils field with a new instance for every call.
        httpUtils = HttpUtils()

        val datAcq = JSONObject()
        datAcq.put("a", 1)
        datAcq.put("id", mCourse!!.data!!.courseId.toLong())
        datAcq.put("open", open)

        val url = Api.BASE_URL + "/api/Base/NewTurnSwitch"
        val jsonObject = JSONObject()
        jsonObject.put("n", "NewTurnSwitch")
        jsonObject.put("s", PacketUtil.session_id)
        jsonObject.put("q", datAcq)
        val json = jsonObject.toString()

        println("老师关注参数:$datAcq")
        progressDialogShow()
        httpUtils?.postJson(url, json, object : HttpUtils.HttpCallback {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            override fun onSuccess(data: String) {
                println("课老师关注返回值：$data")
                // As in requestChapterList, success is judged by a plain text search for code
                // "200".
                if (data.contains("\"code\":\"200\"")) {
                    val attention= Gson().fromJson(data, Teachopen::class.java)

                    // open 2 turns the favourite off and open 1 turns it on; type 1 is required
                    // before the header views change.
                    if (open != 1) {
                        if (type == 1) {

                            iv_heart_for_course_detail?.isSelected = true
                            iv_heart_for_course_detail?.setImageResource(R.drawable.common_btn_dislike1)
                            // The count is read back from the label, so text that is not an
                            // integer makes toInt throw; for example "12" becomes "11" here or
                            // "13" below.
                            tv_register_num_for_course_detail?.setText((tv_register_num_for_course_detail!!.text.toString().toInt() - 1).toString())
                        }
                        toast(this@CourseCatalogFragment, "已取消收藏")
                    } else {
                        if (type == 1) {

                            iv_heart_for_course_detail?.isSelected = false
                            iv_heart_for_course_detail?.setImageResource(R.drawable.common_btn_like1)
                            tv_register_num_for_course_detail?.setText((tv_register_num_for_course_detail!!.text.toString().toInt() + 1).toString())
                        }
                        toast(this@CourseCatalogFragment, "收藏成功")
                    }
                } else {
                    toast(this@CourseCatalogFragment, "操作失败")
                }
            }

            override fun onStart() {}

            override fun onError(msg: String) {

            }

            override fun onFinsh() {
                progressDialogDismiss()
            }
        })
    }

    /**
     * Attaches the header click handlers; each one is attached only when its view has already been
     * bound, because the null-safe calls skip it otherwise.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ll_shoucang?.setOnClickListener {
            // A selected heart sends open 1 and an unselected heart sends open 2, which the reply
            // handler then flips.
            val open = if (iv_heart_for_course_detail!!.isSelected) 1 else 2
            requestAttention(1, open, 1)
        }
        ll_container_gxq?.setOnClickListener {
            isadd = "0"
            switchToActivity(Mystudy2Activity::class.java, "key" to mCourse!!.data!!.courseId.toString(), "key2" to isadd.toString())
        }
        tv_is_add?.setOnClickListener {
            // Colearning 1 opens Mystudy2Activity with key2 "0", and any other value with "1"; a
            // null course_colearning throws.
            if (course_colearning!!.toInt() == 1) {
                isadd = "0"
                switchToActivity(Mystudy2Activity::class.java, "key" to mCourse!!.data!!.courseId.toString(), "key2" to isadd.toString())
            } else {
                isadd = "1"
                switchToActivity(Mystudy2Activity::class.java, "key" to mCourse!!.data!!.courseId.toString(), "key2" to isadd.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the list without resetting page; the reply replaces the list
        // either way.
        requestChapterList()
    }


    /**
     * Orders chapters by time with the latest first, because it compares o2 with o1; a null time
     * throws.
     */
    inner class TimeComparator : Comparator<Chapter> {
        override fun compare(o1: Chapter, o2: Chapter): Int {
            return o2.time!!.compareTo(o1.time!!)
        }
    }

    /**
     * Implemented by the host to start a purchase or react to one; called from the chapter reply
     * and after a successful submit.
     */
    interface OnPayListener {
        fun onPay(chapter: MuluChapter)
    }

    /**
     * Receives the group's chapter plus two indexes: the child tap passes the child and group
     * indexes, and toSetPlayStatus passes its position and PacketUtil.posit.
     */
    interface OnPlayListener {
        fun onPlay(chapter: MuluChapter, position: Int, posit: Int)
    }

    interface NoticePlayCourse {
        fun noticePlayCourse()
    }

    companion object {

        /**
         * Stores the course under KEY_COURSE, the key init reads it back from.
         */
        fun newInstance(course: Kechengxiangqin): CourseCatalogFragment {

            val args = Bundle()
            args.putParcelable(Constants.KEY_COURSE, course)
            val fragment = CourseCatalogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
