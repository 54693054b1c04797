/*
 * Shows a paged list of bought courses fetched from the server ten at a time, with pull-to-refresh
 * and load-more driven by the XRecyclerView listener callbacks. The integer type from the
 * arguments is mapped in initData to an action code, and later refreshes and load-mores reuse that
 * code. requestCourseList builds the query, then either replaces or extends courseList; its finish
 * callback rolls back the page on a failed load-more and ends the list's loading indicators.
 * EventBus events for evaluations and purchase-status changes reset to page one and reload;
 * registration happens in init and unregistration in onDestroyView.
 */
package com.gartenix.letar.ui.footprint

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.request.CourseListRequestQuery
import com.gartenix.entitylibary.response.CourseListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.footprint.adapter.CourseBuyAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.fragment_course_list)
class CourseListFragment : BaseKtFragment(), XRecyclerView.LoadingListener {

    /**
     * Read from the arguments; only 1 to 4 are mapped by initData, so any other value leaves
     * action at -1 and sends no first request.
     */
    private var type = -1
    private var page = 1
    /**
     * Action code passed to AIIAction.valueOf; stays -1 until initData assigns it, and onRefresh
     * and onLoadMore send whatever value it holds.
     */
    private var action = -1
    var adapter: CourseBuyAdapter? = null
    var courseList = arrayListOf<Course>()
    /**
     * Server-reported total from the latest response; load-more stops once courseList holds this
     * many items.
     */
    var total = 0
    /**
     * Decides whether requestCourseList shows the progress dialog: true for refresh and evaluation
     * events, false for load-more, buy-status events and onResume.
     */
    private var isNeedProgress = true

    override fun onLoadMore() {
        isNeedProgress = false
        // With total 23 and 20 loaded, page goes from 2 to 3 and another request is sent; with 23
        // loaded, the spinner is stopped and a no-more-data toast is shown instead.
        if (!(courseList.size >= total)) {
            page++
            requestCourseList(action,false)
        } else {
            Handler(Looper.getMainLooper()).post {
                requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.loadMoreComplete()
                toast(this@CourseListFragment,"没有更多数据了")
            }
        }
    }

    /**
     * Called from every request's onFinish, so it ends both indicators whichever one started the
     * request.
     */
    fun onLoadFinish() {
        view?.findViewById<XRecyclerView?>(R.id.recyclerView)?.refreshComplete()
        view?.findViewById<XRecyclerView?>(R.id.recyclerView)?.loadMoreComplete()
    }

    override fun onRefresh() {
        page = 1
        isNeedProgress = true
        requestCourseList(action,true)
    }

    /**
     * initData sends the first request before initView creates the adapter, and setListener must
     * run after initView, because with a null adapter its safe calls would silently attach
     * nothing.
     */
    override fun init(view: View) {
        arguments?.let {
            type = it.getInt(ARG_COUSRE_TYPE)
        }
        requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.setLoadingListener(this)
        initData()
        initView()
        setListener()
        EventBus.getDefault().register(this)
    }

    private fun setListener() {
        // 课程点击
        adapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                // The reported position is one ahead of the list, so position 1 opens
                // courseList[0].
                val curriculumId1 = courseList[i - 1].courseId
                val bundle = Bundle()
                bundle.putLong(Constants.COURSE_ID, curriculumId1)
                switchToActivity(CourseDetailActivity::class.java, bundle)
            }
        })
        adapter?.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(view: View?, i: Int) {
                when (view!!.id) {
                    R.id.tv_course_evaluate -> {
                        val curriculumId = courseList[i - 1].courseId
                        val intent = Intent(activity, EvaluateCourseActivity::class.java)
                        intent.putExtra(Constants.COURSE_ID, curriculumId)
                        startActivityForResult(intent, COMMENT_REQUEST)
                    }
                }
            }
        }, R.id.tv_course_evaluate)
    }

    /**
     * Maps type 1 to action 8, 2 to 1, 3 to 2 and 4 to 3; the request uses its argument, so
     * assigning action afterwards does not change what is sent.
     */
    private fun initData() {
        when (type) {
            1 -> {
                requestCourseList(8,true)
                action = 8
            }
            2 -> {
                requestCourseList(1,true)
                action = 1
            }
            3 -> {
                requestCourseList(2,true)
                action = 2
            }
            4 -> {
                requestCourseList(3,true)
                action = 3
            }
        }
    }

    private fun initView() {
        // The adapter is given the same courseList instance, so the in-place clear and addAll in
        // onSuccess show up after notifyDataSetChanged.
        adapter = CourseBuyAdapter(activity!!, courseList, 2)
        requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.adapter = adapter
        requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.defaultRefreshHeaderView?.setRefreshTimeVisible(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvaluteEvent(event: Event.onEvaluateEvent) {
        if (Constants.KEY_FOR_EVLUATE == event.tag) {
            // Resets to the first page and reloads with the progress dialog through the same
            // type-to-action mapping.
            page = 1
            isNeedProgress = true
            initData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuyStatusChangeEvent(event: Event.OnBuyStatusChangeEvent) {
        // This local type comes from the event and shadows the field; only values of 1 or more
        // trigger a reload.
        val type = event.type
        if (Constants.KEY_FOR_BUY_STATUS_CHAGE == event.tag) {
            isNeedProgress = false
            page = 1
            if (type >= 1) {
                initData()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun loadNetData() {
    }

    companion object {
        var ARG_COUSRE_TYPE = "type"
        var COMMENT_REQUEST = 123
        fun newInstance(type: Int): CourseListFragment {
            val fragment = CourseListFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_COUSRE_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun refreshCourseList(type: Int) {
        // Passes type straight through as the action code, not through the initData mapping, and
        // leaves the action field and isNeedProgress unchanged.
        if (type >= 1) {
            page = 1
            requestCourseList(type,true)
        }

    }

    override fun onResume() {
        super.onResume()
        // Only type 1 reloads on every resume, always with action 8, replacing the list from page
        // one without a dialog.
        if (type == 1) {
            isNeedProgress = false
            page=1
            requestCourseList(8,true)
        }
    }

    //获取已购课程列表
    private fun requestCourseList(action: Int, isRefresh: Boolean) {
        // Each request asks for bought courses only, ten per page, using the current page field.
        val request = CourseListRequestQuery()
        request.dir = "Course"
        request.isBuy = 1
        request.action = AIIAction.valueOf(action)
        val table = request.table
        table.limit = 10
        table.page = page
        request.table = table

        if (isNeedProgress) {
            progressDialogShow()
        }
        App.aiiRequest?.send(request, object : AIIResponse<CourseListResponseQuery>(activity, false) {
            private var succeeded = false

            override fun onSuccess(response: CourseListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                succeeded = true
                // A refresh replaces the list; a load-more appends to it.
                if (isRefresh) {
                    courseList.clear()
                }
                total = response?.total!!
                // The no-data view is set up only when the server reports nothing and the view
                // still exists.
                if (total <= 0 && view != null) {
                    onNoData()
                }
                val liveList = response?.course
                courseList.addAll(liveList!!)
                adapter?.notifyDataSetChanged()
                LogUtil.e("devtag", "liveCourseList: $courseList")
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                // Undoes the increment from onLoadMore: if page 3 fails it goes back to 2, so the
                // next load-more asks for page 3 again.
                if (!succeeded && !isRefresh) {
                    page--
                }
                // Dismissal runs even when no dialog was shown for this request.
                progressDialogDismiss()
                onLoadFinish()
            }
        })
    }

    /**
     * 无数据
     */
    protected fun onNoData() {
        if (requireView().findViewById<TextView?>(R.id.tv_no_data) != null) {
            // The empty view is switched to the no-data text only when the list is empty; the text
            // is set either way.
            if (courseList != null && courseList.isEmpty()) {
                requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.setEmptyView(requireView().findViewById<TextView?>(R.id.tv_no_data))
            }
        }
        requireView().findViewById<TextView?>(R.id.tv_no_data)?.setText(R.string.no_data)
    }

    /**
     * 网络错误
     */
    protected fun onNetError() {
        // Applies only when nothing is loaded and the layout contains the no-network view; it
        // hides the no-data text so the two views do not show together.
        if (courseList.size == 0 && requireView().findViewById<LinearLayout?>(R.id.ll_no_net) != null) {
            requireView().findViewById<TextView?>(R.id.tv_no_data)?.visibility = View.GONE
            requireView().findViewById<XRecyclerView?>(R.id.recyclerView)?.setEmptyView(requireView().findViewById<LinearLayout?>(R.id.ll_no_net))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the fragment's view is usually already gone at this point
        if (view?.findViewById<XRecyclerView?>(R.id.recyclerView) != null) {
            view?.findViewById<XRecyclerView?>(R.id.recyclerView)?.destroy()
        }
    }

    override fun onDestroyView() {
        // The list is destroyed before the view is torn down, and the EventBus unregistration
        // pairs with the registration in init.
        view?.findViewById<XRecyclerView?>(R.id.recyclerView)?.destroy()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
