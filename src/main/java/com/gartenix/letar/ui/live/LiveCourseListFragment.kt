/*
 * Shows the courses of one category in a two-column grid, loaded by requests sent through the
 * app's request client. init reads the type and category from the arguments, sets up the grid and
 * its item clicks, then starts a first request. onRefresh and onLoadMore use the same request; its
 * flag decides whether the shared list is cleared before the new courses are added. The list,
 * total and page are shared by the request callbacks and the load-more check, and the adapter is
 * notified after each change. An empty result switches the grid to a no-data view.
 */
package com.gartenix.letar.ui.live

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.request.CourseListRequestQuery
import com.gartenix.entitylibary.response.CourseListResponseQuery
import com.gartenix.entitylibary.response.LiveColumnContentResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.home.adapter.LiveCourseCategoryAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.fragment_live_course_list.*

@ContentView(R.layout.fragment_live_course_list)
class LiveCourseListFragment : BaseKtFragment(), XRecyclerView.LoadingListener {


    companion object {
        public var ARG_COUSRE_TYPE: String = "type"
        public val ARG_CATEGORY: String = "category"

        /**
         * Stores the type and category in the arguments under the companion keys, where init reads
         * them back.
         */
        fun newInstance(type: Int, category: Category) =
                LiveCourseListFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_COUSRE_TYPE, type)
                        putParcelable(ARG_CATEGORY, category)
                    }
                }
    }

    /**
     * 加载更多
     */
    override fun onLoadMore() {
        // When the list already holds as many courses as the last response's total, there is
        // nothing more to fetch. Only the loading indicators are stopped, in a later main-thread
        // message.
        if (liveCourseList.size >= total) {
            Handler(Looper.getMainLooper()).post {
                onLoadFinish()
            }
        } else {
            // Otherwise the page number is advanced and a non-refresh request appends its courses
            // to the list.
            page++
            requestLiveCourseList(false)
        }
    }

    /**
     * 结束刷新状态
     */
    fun onLoadFinish() {
        // Ends both states, so neither indicator stays visible whichever action started the load.
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        page = 1
        requestLiveCourseList(true)
        // The indicators are stopped after one second, whether or not the response has arrived.
        Handler().postDelayed(Runnable() {
            onLoadFinish()
        }, 1000)
    }

    var liveCourseAdapter: LiveCourseCategoryAdapter? = null

    // Course count reported by the latest response; onLoadMore compares the list size against it.
    var total: Int = 0

    private var type: Int = -1

    private var category: Category? = null

    // The same instance is handed to the adapter, so it is changed in place with clear and addAll
    // rather than reassigned.
    var liveCourseList: ArrayList<Course> = ArrayList()

    var page = 1

    override fun init(view: View) {

        arguments?.let {
            type = it.getInt(ARG_COUSRE_TYPE)
            category = it.getParcelable(ARG_CATEGORY)
        }

        // Registers this fragment for the widget's refresh and load-more callbacks.
        recyclerView?.let {
            it.setLoadingListener(this)
        }
        initView()
        requestLiveCourseList(true)
        setListener()
    }

    private fun initView() {
        //2.设置适配器
        liveCourseAdapter = LiveCourseCategoryAdapter(activity!!, liveCourseList, 1)
        recyclerView?.setLayoutManager(GridLayoutManager(activity, 2))
        recyclerView?.adapter = liveCourseAdapter
        recyclerView?.setHasFixedSize(true)
        recyclerView?.isNestedScrollingEnabled = false
        // Pull-to-refresh and load-more are switched off here, so the widget's own gestures do not
        // start them.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        recyclerView?.defaultRefreshHeaderView?.setRefreshTimeVisible(true)
    }

    private fun setListener() {
        liveCourseAdapter?.setOnRecyclerViewItemClickListener(object: CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The clicked position is taken as one ahead of the list index: position 1 reads
                // the first course.
                val courseId = liveCourseList.get(position-1).courseId
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to courseId)
            }
        })
    }

    // Asks for up to six column entries, with the action chosen from type. On refresh it resets
    // page and clears the list before appending.
    private fun requestLiveColumnList(type: Int, isRefresh: Boolean){
        val request = ListRequestQuery()
        request.dir = "Course"
        request.namespace = "LiveColumnContent"
        var table = Table()
        table.limit = 6
        request.table = table
        request.action = AIIAction.valueOf(type)
        App.aiiRequest?.send(request, object : AIIResponse<LiveColumnContentResponseQuery>(activity, false) {
            override fun onSuccess(response: LiveColumnContentResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                if (isRefresh) {
                    page = 1
                    liveCourseList.clear()
                }
                // The non-null assertions throw if the response, its total or its course list is
                // absent.
                total = response?.total!!
                if (total <= 0) onNoData()
                liveCourseList.addAll(response?.course!!)
                liveCourseAdapter?.notifyDataSetChanged()
            }
        })
    }


    private fun requestLiveCourseList(isRefresh: Boolean){
        val request = CourseListRequestQuery()
        request.dir = "Course"
        request.isBuy = 0
        request.action = AIIAction.THREE
        // Filters by the stored category's id, with at most eight courses per request.
        request.firstClass = category?.id
        val table = Table()
        table.limit = 8
        request.table = table
        App.aiiRequest?.send(request, object : AIIResponse<CourseListResponseQuery>(activity, false) {
            override fun onSuccess(response: CourseListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // Clearing first makes a refresh show only the newest result; otherwise results
                // accumulate.
                if (isRefresh) {
                    liveCourseList.clear()
                }
                total = response?.total!!
                // onNoData runs before the courses are added. So after a refresh with total 0 the
                // list is still empty and the no-data view shows.
                if (total <= 0) onNoData()
                liveCourseList.addAll(response?.course!!)
                liveCourseAdapter?.notifyDataSetChanged()
                LogUtil.w("数量${liveCourseList.size.toString()}")
            }
        })
    }

    internal fun onNoData() {
        // The views are shown only when the layout is present and the list is empty, while the
        // text is set in either case.
        if (tv_no_data != null && liveCourseList.isEmpty()) {
            ll_no_data.visibility = View.VISIBLE
            tv_no_data.visibility = View.VISIBLE
            recyclerView?.emptyView = tv_no_data
        }
        tv_no_data?.setText(R.string.no_data)
    }

    protected fun onNetError() {
        // Only when nothing is listed does the empty view switch to the no-network layout, with
        // the no-data text hidden.
        if (liveCourseList.size == 0) {
            if (ll_no_net != null) {
                tv_no_data?.visibility = View.GONE
                recyclerView?.emptyView = ll_no_net
            }
        }
    }

    override fun onDestroy() {
        // Releases the widget's resources before the fragment's own teardown.
        if(recyclerView != null){
            recyclerView?.destroy()
        }
        super.onDestroy()
    }

    override fun loadNetData() {

    }
}
