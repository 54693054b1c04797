/*
 * Shows the comment list for one course and lets the user post a new comment or reply to an
 * existing one. init reads the course from the fragment arguments, wires the adapter callbacks,
 * the list's pull and load listeners and the input box, and creates httpUtils inside initView.
 * Every request posts a JSON envelope of the session id under "s" and a body under "q" through
 * httpUtils?.postJson, so nothing is sent until httpUtils exists. requestCommentList is the single
 * place that fills listBean. Posting a comment and both reply paths end by calling
 * requestCommentList(true), so the list is rebuilt from page data after each change.
 */
package com.gartenix.letar.ui.course

import android.annotation.TargetApi
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.hgapp.tools.TimeUtil
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.FabuKechengpinglun
import com.gartenix.letar.etity.Kechengpinglun
import com.gartenix.letar.etity.Kechengxiangqin
import com.gartenix.letar.etity.Pinglun
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.EditTextCharLimitUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.SoftKeyboardStateHelper
import com.gartenix.letar.xlistview.XListView
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.widgets.DeleteEditText
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.json.JSONObject

@ContentView(R.layout.fragment_course_comment)
class CourseCommentFragment : BaseKtFragment(), XRecyclerView.LoadingListener {
    /**
     * Read from the arguments in init; every request dereferences it with !!, so the fragment must
     * be created with newInstance or given KEY_COURSE some other way.
     */
    private var course: Kechengxiangqin? = null
    /**
     * Holds the parsed response of the last successful comment post.
     */
    private var fabuComment: FabuKechengpinglun? = null

    var httpUtils: HttpUtils? = null
    var listViewAdapter: ListViewAdapter? = null
    /**
     * mIndex is set to mRefreshIndex on each pull refresh, so both count the pull refreshes since
     * creation.
     */
    var mIndex = 0
    var mRefreshIndex = 0
    /**
     * Holds the parsed response of the last reply request, whatever its code.
     */
    var plt: Pinglun? = null
    private var softKeyboardStateHelper: SoftKeyboardStateHelper? = null
    /**
     * Last parsed page of the comment list; its total feeds the count labels.
     */
    private var commentList: Kechengpinglun? = null
    private var total = 0
    private var page = 1
    /**
     * Starts at -1 until init or setFragmentView assigns it from course data.
     */
    private var isBuy = -1

    override fun onResume() {
        super.onResume()
        page = 1
        requestCommentList(true)
    }

    override fun onLoadMore() {
    }

    override fun onRefresh() {
        page = 1
        requestCommentList(true)
    }

    /**
     * Sent as "pa" inside "ta" by requestCommentList; pull refresh sets it back to 1 and load more
     * adds 1 before asking for the next batch.
     */
    var pa = 1
    /**
     * Handed to ListViewAdapter at construction; requestCommentList clears it on refresh, appends
     * each parsed page and then notifies the adapter.
     */
    private var listBean: ArrayList<Kechengpinglun.DataBeanX.DataBean> = ArrayList()
    companion object {
        // Stores the course under Constants.KEY_COURSE so init can read it back after the
        // framework recreates the fragment.
        fun newInstance(course: Kechengxiangqin): CourseCommentFragment =
            CourseCommentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(Constants.KEY_COURSE, course)
                }
            }
    }
    /**
     * The list flags set here are applied again by initView, which turns pull-load and auto-load
     * off, so those later values are the ones left in place. Adapter listeners are attached before
     * the XListView listener and before httpUtils is created.
     */
    override fun init(view: View) {
        if (arguments != null) {
            this.course = arguments!!.getParcelable(Constants.KEY_COURSE)
            // isBuy is converted with toInt, so the course data must hold a numeric value here.
            isBuy = course!!.data.isBuy.toInt()
        }
        requireView()
            .findViewById<XListView>(R.id.mListView).setPullRefreshEnable(true)
        requireView().findViewById<XListView>(R.id.mListView).setPullLoadEnable(true)
        requireView().findViewById<XListView>(R.id.mListView).setAutoLoadEnable(true)
        (requireView().findViewById(R.id.mListView) as XListView).setRefreshTime(TimeUtil.getTime())
        requireView().findViewById<XListView>(R.id.mListView).isVerticalScrollBarEnabled = true
        listViewAdapter = ListViewAdapter(
            activity as Activity?, R.layout.vw_list_item,
            listBean
        )
        requireView().findViewById<XListView>(R.id.mListView).adapter = listViewAdapter
        listViewAdapter?.setOnCopyListener(object : ListViewAdapter.onCopyListener {
            override fun onCopyClick(position: Int, target_text: String) {
                // Copies the tapped comment text to the system clipboard with the ClipboardManager
                // setText call.
                val clip = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip.setText(target_text)
            }
        })
        listViewAdapter?.setOnHuifuListener(object : ListViewAdapter.onHuifuListener {
            override fun onHuifuClick(
                position: Int,
                huifu_comment_id: String,
                huifu_text: Spanned?
            ) {
                // A null huifu_text makes JSONObject.put drop the content key; a Spanned value is
                // written out as its text when the envelope is serialized.
                val obj = JSONObject().apply {
                    put("comment_id",huifu_comment_id)
                    put("content",huifu_text)
                }
                val url = Api.BASE_URL + "/api/Course/NewCourseReplyComment"
                // Same envelope shape as every other request here: session id under "s", request
                // body under "q".
                val ps: JSONObject = JSONObject().apply {
                    put("s", PacketUtil.session_id)
                    put("q", obj)
                }
                val params = ps.toString()
                println("回复评论参数:$obj")
                httpUtils?.postJson(
                    url,
                    params,
                    object :
                        HttpUtils.HttpCallback {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                        override fun onSuccess(data: String) {
                            println("回复评论返回值：$data")
                            val gson = Gson()
                            // The response is parsed and the list reloaded without checking its
                            // code, unlike requestCommentSubmit which checks for code 200 first.
                            plt = gson.fromJson(data, Pinglun::class.java)
                            requestCommentList(true)
                        }

                        override fun onStart() {
                        }

                        override fun onFinsh() {
                            onLoadFinish()
                        }

                        override fun onError(msg: String) {
                            toast(this@CourseCommentFragment,"请求失败")
                        }
                    })
            }
        })
        // Sends the same body to the same reply endpoint as the Huifu listener, keyed by
        // comment_id.
        listViewAdapter?.setOnReplyListener(object : ListViewAdapter.onReplyListener {
            override fun onReplyListener(
                position: Int,
                comment_id: String,
                reply_text: Spanned?
            ) {
                val obj = JSONObject().apply {
                    put("comment_id",comment_id)
                    put("content",reply_text)
                }
                val url = Api.BASE_URL + "/api/Course/NewCourseReplyComment"
                val ps: JSONObject = JSONObject().apply {
                    put("s", PacketUtil.session_id)
                    put("q", obj)
                }
                val params = ps.toString()
                println("回复评论参数:$obj")
                httpUtils?.postJson(
                    url,
                    params,
                    object :
                        HttpUtils.HttpCallback {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                        override fun onSuccess(data: String) {
                            println("回复评论返回值：$data")
                            val gson = Gson()
                            plt = gson.fromJson(data, Pinglun::class.java)
                            requestCommentList(true)
                        }

                        override fun onStart() {
                        }

                        override fun onFinsh() {
                            onLoadFinish()
                        }

                        override fun onError(msg: String) {
                            toast(this@CourseCommentFragment,"请求失败")
                        }
                    })
            }
        })

        requireView().findViewById<XListView>(R.id.mListView).setXListViewListener(object : XListView.IXListViewListener {
            override fun onRefresh() {
              // Work is posted to the main looper so the list and adapter are touched on the UI
              // thread.
              Handler(Looper.getMainLooper()).post {
                  mRefreshIndex++
                  mIndex = mRefreshIndex
                  pa = 1
                  requestCommentList(true)
                  // onLoad runs right after the request is issued, not from its callback, so the
                  // refresh indicator stops before the new page arrives.
                  onLoad()
              }
            }

            override fun onLoadMore() {
                Handler(Looper.getMainLooper()).post {
                    // Example: after the first page pa is 1; one load-more makes it 2, and
                    // requestCommentList(false) sends {"li":"4","pa":2} and appends the result to
                    // listBean without clearing.
                    pa++
                    requestCommentList(false)
                    listViewAdapter!!.notifyDataSetChanged()
                    onLoad()
                }
            }

        })

        initView()

        // The comment input gets a 400 character setting through EditTextCharLimitUtil before its
        // visibility watcher is added.
        var et_search = requireView().findViewById(R.id.et_search_top_line) as DeleteEditText
        setTextLimitWatchListener(et_search)
        setListener()
        setSoftKeybordListener()
    }

    private val mHandler = Handler()
    private fun setSoftKeybordListener() {
        // The helper watches the window decor view; the listener below uses view2 as a spacer
        // sized to the keyboard.
        softKeyboardStateHelper = SoftKeyboardStateHelper(activity?.window?.decorView, activity as Activity?)
        softKeyboardStateHelper!!.addSoftKeyboardStateListener(object :SoftKeyboardStateHelper.SoftKeyboardStateListener{
            // On open, view2 is made visible and its height set to the reported keyboard height in
            // pixels, pushing the input above the keyboard.
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
               if ( requireView().findViewById<View>(R.id.view2)!=null){
                   if (requireView().findViewById<View>(R.id.view2).visibility == View.GONE){
                       requireView().findViewById<View>(R.id.view2).visibility = View.VISIBLE
                   }
                   requireView().findViewById<View>(R.id.view2).layoutParams.height = keyboardHeightInPx
               }
            }

            // On close the spacer is only hidden; its height stays at the last keyboard height
            // until the next open.
            override fun onSoftKeyboardClosed() {
                if ( requireView().findViewById<View>(R.id.view2)!=null){
                    if (requireView().findViewById<View>(R.id.view2).visibility == View.VISIBLE){
                        requireView().findViewById<View>(R.id.view2).visibility = View.GONE
                    }
                }
            }
        })
    }
    private fun setTextLimitWatchListener(etInputContent: EditText) {
        val myTextWatcher: EditTextCharLimitUtil = EditTextCharLimitUtil(
            activity!!, etInputContent,
            400, ""
        )
        myTextWatcher.init()
    }
    private fun setListener() {
        requireView().findViewById<DeleteEditText>(R.id.et_search_top_line).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The hint label is hidden while the input has focus and shown again once focus
                // has left.
                if (requireView().findViewById<DeleteEditText>(R.id.et_search_top_line).hasFocus()){
                    requireView().findViewById<TextView>(R.id.tv_hint_for_comment).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.tv_hint_for_comment).visibility = View.VISIBLE
                }
            }
            override fun afterTextChanged(s: Editable?) {
                // Empty text hides the send button and shows the hint; any text does the reverse,
                // so the send button appears only while there is input.
                if (TextUtils.isEmpty(s.toString())) {
                    requireView().findViewById<TextView>(R.id.tv_send_comment).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_hint_for_comment).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_send_comment).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_hint_for_comment).visibility = View.GONE
                }
            }
        })
        requireView().findViewById<TextView>(R.id.footer_more).setOnClickListener {
            // Opens KechengPinglunActivity with the course id under "key".
            switchToActivity(KechengPinglunActivity::class.java,"key" to course!!.data.courseId)
        }
        requireView().findViewById<TextView>(R.id.tv_send_comment).setOnClickListener {
            requestCommentSubmit()
        }
    }
    /**
     * Posts the trimmed input as a new comment for this course, then clears the box and reloads
     * the first page on success.
     */
    private fun requestCommentSubmit() {
            val obj = JSONObject().apply {
                // course_id is sent as a Long, so courseId must parse as a number or toLong throws
                // before any request is made.
                put("course_id",course!!.data.courseId.toLong())
                val et_search = requireView().findViewById(R.id.et_search_top_line) as DeleteEditText
                var input_text = et_search.text.toString().trim()
                put("content",input_text)
            }
            val url = Api.BASE_URL + "/api/Course/NewCourseComment"
            val ps: JSONObject = JSONObject().apply {
                put("s", PacketUtil.session_id)
                put("q", obj)
            }
            val params = ps.toString()
            println("发布评论参数:$obj")
            httpUtils?.postJson(
                url,
                params,
                object :
                    HttpUtils.HttpCallback {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    override fun onSuccess(data: String) {
                        println("发布评论返回值：$data")
                        // A response that arrives after the view is destroyed is dropped here,
                        // before any requireView call that would throw.
                        if (view == null) return
                        // A plain substring match on the raw JSON: it passes only when code is the
                        // string "200" written with no space after the colon; a numeric 200 falls
                        // to the error toast.
                        if (data.contains("\"code\":\"200\"")) {
                            val gson = Gson()
                            fabuComment =
                                gson.fromJson(data, FabuKechengpinglun::class.java)
                            // Clearing the text fires afterTextChanged, which hides the send
                            // button and shows the hint again.
                            requireView().findViewById<DeleteEditText>(R.id.et_search_top_line).setText("")
                            BaseUtil.hideKeyboard(activity as Activity?)
                            requestCommentList(true)
                        } else {
                            toast(this@CourseCommentFragment,"请求失败")
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onFinsh() {
                        onLoadFinish()
                    }

                    override fun onError(msg: String) {
                        toast(this@CourseCommentFragment,"请求失败")
                    }
                })

    }

    private fun initView() {
        requireView()
            .findViewById<XListView>(R.id.mListView).setPullRefreshEnable(true)
        requireView().findViewById<XListView>(R.id.mListView).setPullLoadEnable(false)
        requireView().findViewById<XListView>(R.id.mListView).setAutoLoadEnable(false)
        (requireView().findViewById(R.id.mListView) as XListView).setRefreshTime(TimeUtil.getTime())
        requireView().findViewById<XListView>(R.id.mListView).isVerticalScrollBarEnabled = true
        refreshView()
        // httpUtils is created only here, so requests made before init reaches this line are
        // skipped by the safe call.
        httpUtils = HttpUtils()
    }

    /**
     * Lets a caller update isBuy from a Course model after the fragment is built.
     */
    fun setFragmentView(course: Course) {
        isBuy = course.isBuy
        refreshView()
    }

    fun refreshView() {
        val height: Int = ScreenUtils.dip2px(activity, 70f)
        val top: Int = ScreenUtils.dip2px(activity, 10f)
    }

    override fun loadNetData() {
        requestCommentList(true)
    }

    /**
     * Example body: {"s":session, "q":{"course_id":N}, "ta":{"li":"4","pa":1}}; "li" goes as the
     * string "4" and "pa" as the current pa number.
     */
    internal fun requestCommentList(isRefresh: Boolean) {
        val obj = JSONObject().apply {
            put("course_id",course!!.data.courseId.toLong())
        }
        val q = JSONObject().apply {
            put("li","4")
            put("pa",pa)
        }
        val url = Api.BASE_URL + "/api/Course/NewCourseCommentList"
        val ps: JSONObject = JSONObject().apply {
            put("s", PacketUtil.session_id)
            put("q", obj)
            put("ta",q)
        }
        val params = ps.toString()
        println("评论列表参数:" + JSONObject().apply {
            put("q", obj)
            put("ta", q)
        })
        httpUtils?.postJson(
            url,
            params,
            object :
                HttpUtils.HttpCallback {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                override fun onSuccess(data: String) {
                    println("评论列表返回值：$data")
                    if (view == null) return
                    // The list is cleared before the code is checked, so a refresh whose response
                    // is not 200 leaves the list empty.
                    if (isRefresh){
                        listBean!!.clear()
                        listViewAdapter?.notifyDataSetChanged()
                    }
                    if (data.contains("\"code\":\"200\"")) {
                        val gson = Gson()
                        commentList =
                            gson.fromJson(data, Kechengpinglun::class.java)
                        // Appends this page to whatever listBean already holds; on refresh that is
                        // nothing.
                        listBean.addAll(commentList!!.data.data)
                        if (requireView().findViewById<TextView>(R.id.comment_num) != null) {
                            // The same total is written to comment_num and to the hint label
                            // beside the input.
                            requireView().findViewById<TextView>(R.id.comment_num).text = commentList!!.data.total.toString()
                        }
                        requireView().findViewById<TextView>(R.id.tv_hint_for_comment).text = commentList!!.data.total.toString()
                        println("asdasdas" + listBean!!.size)
                        // The "more" footer shows only above three items: with 4 loaded it is
                        // visible, with 3 it is gone.
                        if (listBean!!.size > 3) {
                            requireView().findViewById<TextView>(R.id.footer_more).visibility = View.VISIBLE
                        }else{
                            requireView().findViewById<TextView>(R.id.footer_more).visibility = View.GONE
                        }
                        listViewAdapter?.notifyDataSetInvalidated()
                    } else {
                        // Any response without code 200 shows the no-more-data toast, whether it
                        // was a refresh or a load-more.
                        toast(this@CourseCommentFragment,"没有更多数据了")
                    }
                }

                override fun onStart() {
                }

                override fun onFinsh() {
                    onLoadFinish()
                }

                override fun onError(msg: String) {
                    // Only acts while the view exists; onNetError swaps in the no-network view
                    // when nothing is loaded.
                    if (view != null) {
                        onNetError()
                        toast(this@CourseCommentFragment,"请求失败")
                    }
                }
            })
    }

    fun onLoadFinish() {

    }

    /**
     * When listBean is empty, tv_no_data becomes the list's empty view; its text is set to
     * R.string.no_data whenever the view exists.
     */
    protected fun onNoData() {
        if (requireView().findViewById<TextView>(R.id.tv_no_data) != null) {
            if (listBean.isEmpty()) {
                if (requireView().findViewById<XListView>(R.id.mListView) != null) {
                    requireView().findViewById<XListView>(R.id.mListView).setEmptyView(
                        requireView().findViewById(
                            R.id.tv_no_data
                        )
                    )
                }
            }
        }
        if (requireView().findViewById<TextView>(R.id.tv_no_data) != null) {
            requireView().findViewById<TextView>(R.id.tv_no_data).setText(R.string.no_data)
        }
    }

    /**
     * Only with an empty list and an ll_no_net view present: hides tv_no_data and makes ll_no_net
     * the empty view, so the list shows the network state instead.
     */
    protected fun onNetError() {
        if (listBean.size == 0) {
            if (requireView().findViewById<LinearLayout>(R.id.ll_no_net) != null) {
                if (requireView().findViewById<TextView>(R.id.tv_no_data) != null) {
                    requireView().findViewById<TextView>(R.id.tv_no_data).setVisibility(View.GONE)
                }
                if (requireView().findViewById<XListView>(R.id.mListView) != null) {
                    requireView().findViewById<XListView>(R.id.mListView).setEmptyView(
                        requireView().findViewById(
                            R.id.ll_no_net
                        )
                    )
                }
            }
        }
    }

    /**
     * Stops both the pull-refresh and load-more indicators and stamps the current time as the
     * refresh time.
     */
    internal fun onLoad() {
        requireView().findViewById<XListView>(R.id.mListView).stopRefresh()
        requireView().findViewById<XListView>(R.id.mListView).stopLoadMore()
        (requireView().findViewById(R.id.mListView) as XListView).setRefreshTime(TimeUtil.getTime())
    }
}
