/*
 * Runs a course search screen that first shows a hot-search tag cloud, then pages through course
 * results ten at a time into searchCourseList and reveals the result list and filter bar. Typing,
 * the keyboard search key, pull-to-refresh, load-more, category picks and sort or filter picks all
 * lead to requestCourseList. The filter view's category tree is loaded in two stages by
 * requestCategoryList, first level then second level, and filter taps only show a toast until that
 * load sets isFinish. Selections are kept in fields (action, the three class ids, the sort value)
 * that are read when the next request is built, so a selection method must run before
 * recyclerView.refresh() triggers onRefresh. The activity registers with EventBus in init and
 * unregisters in onDestroy.
 */
package com.gartenix.letar.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager

import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Item
import com.gartenix.entitylibary.request.CategoryListRequestQuery
import com.gartenix.entitylibary.request.CourseListRequestQuery
import com.gartenix.entitylibary.response.CategoryListResponseQuery
import com.gartenix.entitylibary.response.CourseListResponseQuery
import com.gartenix.entitylibary.response.SettingResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.footprint.CourseListFragment
import com.gartenix.letar.ui.footprint.EvaluateCourseActivity
import com.gartenix.letar.ui.footprint.adapter.CourseBuyAdapter
import com.gartenix.letar.ui.search.model.FilterEntity
import com.gartenix.letar.ui.search.model.FilterThreeEntity
import com.gartenix.letar.ui.search.model.FilterTwoEntity
import com.gartenix.letar.ui.search.model.ModelUtil
import com.gartenix.letar.ui.search.widget.FilterView
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.BaseWhere
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.flowlayout.FlowLayout
import com.gartenix.widgets.flowlayout.TagAdapter
import com.gartenix.widgets.flowlayout.TagFlowLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.activity_search)
class SearchActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    /**
     * Action code sent with refresh, evaluation and payment reloads. It starts at 0, is set again
     * to 0 by initData, and is otherwise changed only through switchCourseStatusParam.
     */
    private var action: Long = 0
    var filterData: com.gartenix.letar.ui.search.model.FilterData? = null
    /**
     * Becomes true once a second-level category response has been pushed into the filter view.
     * Until then, tapping a filter tab only shows a toast.
     */
    var isFinish = false

    private var searchResultAdapter: CourseBuyAdapter? = null
    /**
     * Result count reported by the last course response. onLoadMore compares the size of the
     * loaded list against it to decide whether another page exists.
     */
    private var total: Int = 0
    private val searchCourseList = java.util.ArrayList<Course>()
    private var hotItemList = java.util.ArrayList<Item>()
    private val mVals = arrayOf(
            "Hello", "Android", "Weclome Hi ", "Button", "TextView", "Hello", "Android", "Weclome",
            "Button ImageView", "TextView", "Helloworld", "Android", "Weclome Hello", "Button Text",
            "TextView")
    /**
     * One-based page number sent with every course request. It is reset to 1 before a new search
     * or refresh and is incremented only by onLoadMore.
     */
    var page = 1

    /**
     * Stops paging once the list already holds total items. For example, with total 25 and a limit
     * of 10, pages 1 to 3 bring the list to 10, 20 and 25, and the next load-more only ends the
     * spinner and shows a toast. Otherwise it reuses the action and key recorded for page 1, so
     * later pages continue the same query.
     */
    override fun onLoadMore() {
        isNeedProgress = false
        if (searchCourseList.size >= total) {
            // The completion is queued on the main thread instead of running inside this callback.
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    recyclerView?.loadMoreComplete()
                    toast(this@SearchActivity, "没有更多数据了")
                }

            } )
        } else {
            page += 1
            requestCourseList(listAction, listKey)
        }
    }

    /**
     * Ends both the pull-refresh indicator and the load-more indicator. It is called from the
     * course request's onFinish.
     */
    fun onLoadFinish() {
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    /**
     * Reloads page 1 with the current action and an empty key, so the refreshed query carries no
     * typed search text. Each recyclerView.refresh() call made after a filter selection also lands
     * here.
     */
    override fun onRefresh() {
        isNeedProgress = true
        page = 1
        requestCourseList(action, "")
    }

    /**
     * setListener attaches the result item click listener through searchResultAdapter?., so that
     * listener is attached only because initView has already created the adapter.
     */
    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setWhiteStatusBar(this)
        recyclerView?.setLoadingListener(this)
        recyclerView?.setPullRefreshEnabled(true)
        initView()
        initData()
        setListener()
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        val context = this@SearchActivity
        // The adapter is given the same searchCourseList instance that requests append to, so
        // notifyDataSetChanged is enough to show new results.
        searchResultAdapter = CourseBuyAdapter(context, searchCourseList, 1)
        recyclerView?.adapter = searchResultAdapter
        recyclerView?.layoutManager = LinearLayoutManager(context)

        recyclerView?.defaultRefreshHeaderView?.setRefreshTimeVisible(true)
        // Adapter positions are one ahead of searchCourseList indices, so position 0 is skipped
        // and position n maps to course n-1. The evaluate button opens the evaluation screen for a
        // result that onActivityResult checks for.
        searchResultAdapter?.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(v: View, position: Int) {
                when (v.id) {
                    R.id.tv_course_evaluate -> {
                        //评价

                        if (position > 0) {
                                val course = searchCourseList[position - 1]
                                val courseId = course.courseId
                                val intentEvaluate = Intent(this@SearchActivity, EvaluateCourseActivity::class.java)
                                intentEvaluate.putExtra(Constants.COURSE_ID, courseId)
                                startActivityForResult(intentEvaluate, CourseListFragment.COMMENT_REQUEST)
                            }

                    }
                }
            }
        }, R.id.tv_course_evaluate)
        // A second listener, bound to the VIP button id. Each registration names the view id it
        // handles.
        searchResultAdapter?.setOnViewInItemClickListener(object:CommonRecyclerViewAdapter.OnViewInItemClickListener{
            override fun onViewInItemClick(v: View, position: Int) {
                when (v.id) {
                    R.id.tv_sub_pay_join_vip -> {
                        //开通vip
                        switchToActivity(VipOpenActivity::class.java)
                    }
                }
            }
        }, R.id.tv_sub_pay_join_vip)
    }

    /**
     * A successful evaluation reloads the first page. Other request codes, and results that are
     * not RESULT_OK, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == CourseListFragment.COMMENT_REQUEST) {
            page = 1
            requestCourseList(action, "")
        }
    }

    /**
     * Delivered on the main thread. Only the payment-success tag reloads page 1, and it does so
     * without the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenVipEvent(event: Event.OnPaySuccessEvent) {
        if (Constants.KEY_PAY_SUCCESS == event.tag) {
            isNeedProgress = false
            page = 1
            requestCourseList(action, "")
        }
    }

    /**
     * Starts the hot-search request and the first-level category load, and prepares the sort and
     * filter entries for the filter view. The filter view stays hidden until setViewShow runs
     * after a course response.
     */
    private fun initData() {
        requestHotSearch()
        //第一次请求一级和二级数据同时传导数据，后面传一级的刷新数据。
        requestCategoryList(1,  0, 0, -1)
        filterData = com.gartenix.letar.ui.search.model.FilterData()
        filterData?.setSorts(ModelUtil.getSortData())
        filterData?.setFilters(ModelUtil.getFilterData())

        switchCourseStatusParam(0L)
        requestCategoryList(1,  0, 0, -1)
        realFilterView.visibility = View.GONE

    }

    /**
     * Fetches the public setting items and replaces the contents of hotItemList with them before
     * rebuilding the tag cloud.
     */
    private fun requestHotSearch() {
        val requestQuery = RequestQuery()
        requestQuery.dir = "Base"
        requestQuery.namespace = "Setting"
        requestQuery.action = AIIAction.TWELVE
        App.aiiRequest?.send(requestQuery, object : AIIResponse<SettingResponseQuery>(this@SearchActivity, false) {
            override fun onSuccess(response: SettingResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                hotItemList.clear()
                val items: List<Item>? = response?.getPublic()
                hotItemList.addAll(items!!)
                setFlowLayoutView()
            }
        })
    }

    /**
     * 显示热门搜索标签
     */
    private fun setFlowLayoutView() {
        // A tag tap passes the tag's content to FilterActivity under Constants.KEY_SEARCH instead
        // of searching on this screen. Returning true marks the tap as handled.
        mFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                //点击热门搜索直接跳到筛选条件搜索页
                var key = hotItemList[position].content
                val bundle = Bundle()
                bundle.putString(Constants.KEY_SEARCH, key)
                switchToActivity(FilterActivity::class.java, bundle)

                return true
            }
        })

        // The adapter wraps hotItemList and inflates one TextView per item, showing the item's
        // content.
        mFlowLayout.setAdapter(object : TagAdapter<Item>(hotItemList) {
            override fun getView(parent: FlowLayout?, position: Int, t: Item?): View {
                val tv = LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_flowlayout_tv, mFlowLayout, false) as TextView
                tv.text = t?.content
                return tv
            }
        })

    }

    private fun setListener() {
        tv_cancel.setOnClickListener {
            finish()
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each change resets to page 1 and schedules a request 500 ms later with action 5.
            // Earlier scheduled requests are not removed, and each one reads searchKey when it
            // runs, so all of them send the latest text.
            override fun afterTextChanged(s: Editable?) {
                //请求检索课程列表的接口
                searchKey = s.toString()
                isNeedProgress = false
                page = 1
                //延迟0.5秒后请求接口，下拉刷新也是这个接口，传不一样的参数
                Handler().postDelayed(object: Runnable{
                    override fun run() {
                        requestCourseList(5L, searchKey)
                    }
                }, 500)

            }
        })
        // Only the keyboard search action sends a request, using action 5 and the current
        // searchKey. Returning true consumes every editor action, including done.
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                //点击键盘搜索按钮请求接口，同下拉刷新。
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {}
                    EditorInfo.IME_ACTION_SEARCH -> {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            this@SearchActivity.requestCourseList(5L, searchKey)
                        }
                    }
                }
                return true
            }
        })
        // Opening a filter tab is gated on isFinish, so the tabs open only after the category tree
        // has reached the view.
        realFilterView.setOnFilterClickListener(object : FilterView.OnFilterClickListener{
            override fun onFilterClick(tag: Int) {
                if (isFinish) {
                    realFilterView.show(tag)
                } else {
                    BaseUtil.showToast("数据还未初始化完成")
                }
            }

        })
        // Tapping a first-level category other than position 0 loads its second level with status
        // 1 and the same position, so the response is attached to leftDatas at that index.
        // Position 0 clears all three class ids and reloads.
        realFilterView.setOnItemFirstCategoryClickListener(object : FilterView.OnItemFirstCategoryClickListener{
            override fun onItemCategoryClick(itemEntity: FilterThreeEntity?, position: Int) {
                if (position > 0) {
                    requestCategoryList(2,  itemEntity!!.id, 1, position)
                } else {
                    switchCategoryStatusParam(0L, -1, -1,  -1)
                    recyclerView?.refresh()
                }
            }

        })
        // Only position 0 or below acts here. It narrows results to the parent first-level id and
        // clears the second and third ids.
        realFilterView.setOnItemSecondCategoryClickListener(object : FilterView.OnItemSecondCategoryClickListener{
            override fun onItemCategoryClick(fatherItemEntity: FilterThreeEntity?, itemEntity: FilterTwoEntity?, position: Int) {
                if (position <= 0) {
                    switchCategoryStatusParam(0L, fatherItemEntity!!.id, -1, -1)
                    recyclerView?.refresh()
                }
            }
        })
        // A specific third-level item filters by its value alone, while position 0 filters by the
        // enclosing second-level id. In both cases the other ids are reset to -1 and the list
        // reloads through onRefresh.
        realFilterView.setOnItemCategoryClickListener(object : FilterView.OnItemCategoryClickListener{
            override fun onItemCategoryClick(fatherItemEntity: FilterThreeEntity?, secondItemEntity: FilterTwoEntity?, itemEntity: FilterEntity?, position: Int) {
                if (position > 0) {//点击非全部分类
                    switchCategoryStatusParam(0L, -1, -1, itemEntity!!.value)
                } else {
                    switchCategoryStatusParam(0L, -1, secondItemEntity!!.id, -1)
                }
                recyclerView?.refresh()
            }
        })

        // The sort tab goes through fillAdapter with type 2, which stores the value as the request
        // action. The filter tab below uses type 1, which stores the value as priceSort.
        realFilterView.setOnItemSortClickListener(object : FilterView.OnItemSortClickListener{
            override fun onItemSortClick(itemEntity: FilterEntity?) {
                fillAdapter(itemEntity!!, 2)
            }
        })

        realFilterView.setOnItemFilterClickListener(object : FilterView.OnItemFilterClickListener{
            override fun onItemFilterClick(itemEntity: FilterEntity?) {
                fillAdapter(itemEntity!!, 1)
            }
        })
        // Uses the same one-position offset as the evaluate button: position n opens the detail
        // page for searchCourseList[n-1].
        searchResultAdapter?.setOnRecyclerViewItemClickListener(object:CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                    val courseId = searchCourseList[position-1].courseId
                    switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to courseId)
            }
        })
    }

    /**
     * Class ids and price sort sent with every course request. A value of -1 leaves a level
     * unselected.
     */
    private var selectedFirstClazzId: Long = -1
    private var selectedSecondClazzId: Long = -1
    private var selectedThirdClazzId: Long = -1
    private var selectedSortAction: Int = -1
    /**
     * The three ids are always replaced together, so each category pick clears the levels it
     * passes as -1.
     */
    private fun switchCategoryStatusParam(action: Long, firstSelectClassId: Long, secondSelectClassId: Long, thirdSelectClassId: Long) {
        selectedFirstClazzId = firstSelectClassId
        selectedSecondClazzId = secondSelectClassId
        selectedThirdClazzId = thirdSelectClassId
    }

    private fun switchSortStatusParam(sortAction: Int) {
        selectedSortAction = sortAction
    }
    private fun switchCourseStatusParam(action: Long) {
        this.action = action
    }

    /**
     * Type 1 converts the entity value to Int and stores it as the price sort, and any other type
     * stores it as the action. The refresh then rebuilds page 1 from these fields.
     */
    private fun fillAdapter(entity: FilterEntity, type: Int) {
        if (type == 1) {
            switchSortStatusParam(entity.value.toInt())
        } else {
            switchCourseStatusParam(entity.value)
        }
        recyclerView?.refresh()
    }

    //用户手动传的curLevel是1和2时。
    fun requestCategoryList(curLevel: Int, action: Long, status: Int, position: Int) {
        // curLevel picks the action code: 1 loads the first level, and 2 loads the children of the
        // id passed as action, which is sent only when positive. Status decides where level-2
        // results go: 0 attaches them to leftDatas[1], 1 attaches them to leftDatas[position], and
        // any other value attaches them nowhere.
        val categoryListRequestQuery =  CategoryListRequestQuery()
        if (action > 0) {
            categoryListRequestQuery.id = action
        }
        categoryListRequestQuery.dir = "Base"
        categoryListRequestQuery.setAction(AIIAction.valueOf(curLevel))
        App.aiiRequest?.send(categoryListRequestQuery, object : AIIResponse<CategoryListResponseQuery>(this, false) {
            override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                val categorys = response?.categorys
                // A first-level response rebuilds leftDatas and immediately chains a level-2
                // request for its entry at index 1 with status 0. This is why status 0 later
                // writes into leftDatas[1].
                if (curLevel == 1) {
                    leftDatas.clear()
                    for (i in 0 until categorys!!.size) {
                        val entity = FilterThreeEntity()
                        entity.setType(categorys.get(i).name)
                        entity.setId(categorys.get(i).id)
                        entity.setImagePath(categorys.get(i).image)
                        leftDatas.add(entity)
                    }
                    requestCategoryList(2, categorys.get(1).id, 0, -1)
                } else {
                    // centerDatas gets a fresh list for each response, so first-level entries
                    // filled earlier keep the lists they were given.
                    centerDatas = ArrayList<FilterTwoEntity>()
                    for (i in 0 until categorys!!.size) {
                        val entity = FilterTwoEntity()
                        entity.setType(categorys.get(i).name)
                        entity.setId(categorys.get(i).id)
                        entity.setImagePath(categorys.get(i).image)

                        if (categorys!!.get(i).list != null) {
                            val intValue = categorys!!.get(i).list!!.size
                            // rightDatas is a shared working list. It is cleared for each
                            // second-level entry, filled with that entry's children (name as key,
                            // id as value), and then copied into the entry's own list.
                            rightDatas.clear()
                            for (j in 0 until intValue) {
                                val entity2 = FilterEntity()
                                entity2.setKey(categorys!!.get(i).list!!.get(j).name)
                                entity2.setValue(categorys!!.get(i).list!!.get(j).id)
                                rightDatas.add(entity2)
                            }
                            entity.getList().addAll(rightDatas)
                        }
                        centerDatas.add(entity)
                    }
                    // For example, tapping first-level position 3 sends status 1 and position 3,
                    // so the children land in leftDatas[3] and the center column is refreshed at
                    // 3.
                    if (status == 0 && leftDatas.size > 0) { //一开始一级和二级同时请求，将二级数据塞到一级对应那里
                        leftDatas[1].setList(centerDatas)
                    } else if (status == 1) {
                        leftDatas[position].setList(centerDatas)
                    }
                    filterData?.setCategory(leftDatas)
                    // The filter data is pushed to the view on every level-2 response, and only
                    // from this point are filter taps allowed.
                    isFinish = true
                    realFilterView.setFilterData(this@SearchActivity, filterData!!)
                    LogUtil.d("SearchDebug", "filterData: " + filterData)
                    if (status == 1) {
                        realFilterView.setCenterAdapterRefresh(position)
                    }
                }
                super.onSuccess(response, index)
            }
        })
    }

    var isNeedProgress = true
    var searchKey = ""
    // The action and key of the list's first page, which load-more pages follow.
    private var listAction: Long = 0
    private var listKey = ""
    /**
     * Only a page-1 call records its action and key, so onLoadMore repeats the query that started
     * the current list even if the text box has changed since.
     */
    fun requestCourseList(action: Long, key: String) {
        if (page <= 1) {
            listAction = action
            listKey = key
        }
        val requestParams = CourseListRequestQuery()
        requestParams.dir = "Course"
        requestParams.firstClass = selectedFirstClazzId
        requestParams.secondClass = selectedSecondClazzId
        requestParams.thirdClass = selectedThirdClazzId
        requestParams.priceSort = selectedSortAction

        // The action is narrowed to Int for AIIAction.valueOf. The search key is attached as a
        // where clause only when it is not empty.
        requestParams.setAction(AIIAction.valueOf(action.toInt()))
        val table = Table()
        if (!TextUtils.isEmpty(key)) {
            val where = BaseWhere()
            where.setSearchKey(key)
            table.setWhere(where)
        }
        // Ten results per page. The page comes from the field rather than a parameter, so callers
        // must set page before calling.
        table.setLimit(10)
        table.setPage(page)
        requestParams.setTable(table)
        requestParams.isBuy = 0
        // Typing, load-more and payment reloads clear isNeedProgress, while onRefresh sets it, so
        // only refreshes show the dialog.
        if (isNeedProgress) {
            progressDialogShow()
        }
        App.aiiRequest?.send(requestParams, object : AIIResponse<CourseListResponseQuery>(this@SearchActivity, false) {
            override fun onSuccess(response: CourseListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // Page 1 replaces the list and later pages append to it. onNoData runs before the
                // new courses are appended, so on page 1 it checks the list that was just cleared.
                if (page <= 1) {
                    searchCourseList.clear()
                }
                val courses: List<Course>?
                total = response?.total!!
                if (total <= 0) {
                    onNoData()
                }

                courses = response?.getCourse()
                searchCourseList.addAll(courses!!)
                searchResultAdapter?.notifyDataSetChanged()
                setViewShow()
            }

            // Dismisses the progress dialog and ends both list indicators once the request
            // finishes.
            override fun onFinish(index: Int) {
                super.onFinish(index)
                progressDialogDismiss()
                onLoadFinish()
            }
        })
    }

    /**
     * The EventBus unregister matches the register call in init.
     */
    override fun onDestroy() {
        if (recyclerView != null) {
            recyclerView?.destroy()
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * The empty view is attached only when the list is empty at call time, while the no-data text
     * is set either way.
     */
    protected fun onNoData() {
        if (tv_no_data != null) {
            if (searchCourseList.isEmpty()) {
                recyclerView?.setEmptyView(tv_no_data)
            }
        }
        tv_no_data?.setText(R.string.no_data)
    }

    /**
     * Switches the screen from hot search to results. The first course response is what reveals
     * the filter bar that initData hid.
     */
    fun setViewShow() {
        include_search_result.visibility = View.VISIBLE
        realFilterView.visibility = View.VISIBLE
        ll_hot_search_container.visibility = View.GONE
        searchResultAdapter?.notifyDataSetChanged()
    }

    /**
     * Category tree for the filter view. leftDatas holds the first level, centerDatas holds the
     * last second-level list received, and rightDatas is the working list for third-level entries.
     */
    var leftDatas = ArrayList<FilterThreeEntity>()
    var centerDatas = ArrayList<FilterTwoEntity>()
    var rightDatas = ArrayList<FilterEntity> ()
}
