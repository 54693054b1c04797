/*
 * Shows the user's collected courses as a paged list of ten per request, with load-more but no
 * pull-to-refresh. The page field drives requestCourseList: onLoadMore increments it, and a
 * pay-success event from EventBus resets it to 1. A reset makes the next response replace the list
 * instead of adding to it. The request callback fills collectionListDatas, which is the same list
 * handed to CourseBuyAdapter, so notifyDataSetChanged is enough to redraw. Tapping an item opens
 * its course details, and the join-VIP view inside an item opens VipOpenActivity.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.response.CourseListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.footprint.adapter.CourseBuyAdapter
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_collection.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.lxf_activity_collection)
class CollectionActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    private var adapter: CourseBuyAdapter?=null
    /**
     * One-based number of the page most recently requested.
     */
    var page:Int=1//页码
    private var collectionListDatas = ArrayList<Course>()

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("我的收藏")

        initView()
        initData()
        initListener()
        EventBus.getDefault().register(this)
    }

    private fun initListener() {
        adapter?.setOnRecyclerViewItemClickListener { view, position ->
            val courseId = collectionListDatas[position - 1].courseId
            switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to courseId)
        }

        adapter?.setOnViewInItemClickListener({ view, position ->
            when(view.id){
                R.id.tv_sub_pay_join_vip->{
                    switchToActivity(VipOpenActivity::class.java)
                }
            }

        }, R.id.tv_sub_pay_join_vip)
    }

    /**
     * Delivered on the main thread, so it can touch the RecyclerView directly. Only events tagged
     * KEY_PAY_SUCCESS reload the list. Load-more is turned back on because an earlier last page
     * may have switched it off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenVipEvent(event: Event.OnPaySuccessEvent){
        if(Constants.KEY_PAY_SUCCESS==event.tag){
            page = 1
            recyclerView.setLoadingMoreEnabled(true)

            initData()
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
       requestCourseList(page)
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        adapter = CourseBuyAdapter(this, collectionListDatas,1)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(this)
    }

    /**
     * The page parameter shadows the field, and the callback closes over this parameter, so the
     * clearing and the last-page check use the page that was actually requested.
     */
    fun requestCourseList(page: Int) {
        val query = ListRequestQuery()
        query.dir = "Course"
        query.namespace = "CourseList"
        query.action = AIIAction.SIX
        val table = query.table
        table.limit = 10
        table.page = page
        query.table = table
        App.aiiRequest?.send(query, object : AIIResponse<CourseListResponseQuery>(this) {
            override fun onSuccess(response: CourseListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Visibility depends only on this response: an empty page hides the list and a
                // non-empty page shows it.
                if(response.course!!.size==0){//如果网络请求回来的数据条数为0
                    recyclerView?.visibility = View.GONE
                }else{
                    recyclerView?.visibility = View.VISIBLE
                }

                if (page == 1) {//如果为1，清空数据源
                    collectionListDatas.clear()
                }

                val courseList = response.course
                if (null != courseList) {
                    for (c in courseList) {
                        collectionListDatas.add(c)
                    }
                }

                adapter?.notifyDataSetChanged()

                recyclerView?.loadMoreComplete()
                // Stops load-more once the pages fetched cover the total. For example, with a
                // total of 23, page 2 gives 20 < 23 and stays enabled, while page 3 gives 30 >= 23
                // and disables it.
                if (response.total <= (page * 10)) {
                    recyclerView.setLoadingMoreEnabled(false)
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }


    override fun onRefresh() {

    }

    /**
     * Advances the field before the request, so page holds the number of the page being loaded.
     */
    override fun onLoadMore() {
        page ++

        requestCourseList(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in init, so the destroyed activity stops receiving pay events.
        EventBus.getDefault().unregister(this)
    }
}
