/*
 * Shows a paged list of courses that can be narrowed by a three-level category tree, a course
 * action, a price sort and, for action 5, a search keyword. Launch extras pick the first filter
 * state, and initData starts both the course request and a chained pair of category requests. The
 * category requests fill leftDatas and centerDatas, hand them to realFilterView and only then set
 * isFinish. Filter clicks rewrite the selected* fields, action or selectedSortAction and call
 * recyclerView.refresh(), which reaches onRefresh and reloads from page 1. onLoadMore, onRefresh,
 * onActivityResult and the pay event all share page, total and searchCourseList.
 */
package com.gartenix.letar.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Item
import com.gartenix.entitylibary.request.CategoryListRequestQuery
import com.gartenix.entitylibary.request.CourseListRequestQuery
import com.gartenix.entitylibary.response.CategoryListResponseQuery
import com.gartenix.entitylibary.response.CourseListResponseQuery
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
import com.gartenix.letar.ui.search.model.FilterData
import com.gartenix.letar.ui.search.model.FilterEntity
import com.gartenix.letar.ui.search.model.FilterThreeEntity
import com.gartenix.letar.ui.search.model.FilterTwoEntity
import com.gartenix.letar.ui.search.model.ModelUtil
import com.gartenix.letar.ui.search.widget.FilterView
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.BaseWhere
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.activity_filter.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.activity_filter)
class FilterActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    /**
     * AIIAction value sent with every course request; 5 is the only value that attaches searchKey
     * to the query.
     */
    private var action: Long = 0

    /**
     * Holds the sort entries, the filter entries and the category tree that are passed to
     * realFilterView once the category requests finish.
     */
    internal var filterData: FilterData? = null
    /**
     * Becomes true only after a second-level category response has been applied; until then,
     * tapping a filter tab shows a toast instead of opening the panel.
     */
    internal var isFinish: Boolean = false

    //类别
    private var searchItem: Item? = null

    //搜索关键字
    private var searchKey: String? = null

    //购买的adapter
    private var searchResultAdapter: CourseBuyAdapter? = null

    //总数据为0
    private var total: Int = 0

    //总数据
    private val searchCourseList = ArrayList<Course>()

    //第一页
    private var page = 1

    /*------ 筛选公用数据 -----*/
    internal var leftDatas = ArrayList<FilterThreeEntity>()
    /**
     * Rebuilt on every second-level response and attached as the child list of one leftDatas
     * entry.
     */
    internal var centerDatas = ArrayList<FilterTwoEntity>()
    /**
     * Scratch list that is cleared and refilled for each second-level category; its contents are
     * copied into that category's own list, so the entries stay separate.
     */
    internal var rightDatas = ArrayList<FilterEntity>()
    /**
     * getTransitionData replaces this default with 0 when the extra is missing, so only positive
     * ids count as a selected third-level category.
     */
    private var categoryId: Long = -1
    private var categoryAction: Long = -1 //1免费课程 2付费专栏
    /**
     * Also used by the status-2 category request as the parent id whose children are loaded.
     */
    internal var firstClazzId: Long = -1
    /**
     * Index in the first-level list; a value above 0 marks that entry selected and gives it the
     * loaded second-level list.
     */
    internal var firstClazzPosition = -1
    private var isRefresh = true
    /**
     * False for load-more and pay-success reloads, so those requests run without the progress
     * dialog.
     */
    private var isNeedProgress = true
    //选择的分类
    private var selectedFirstClazzId: Long = -1
    /**
     * Together with selectedFirstClazzId and selectedThirdClazzId, this is copied unchanged into
     * each course query; -1 is the value written when a level is not selected.
     */
    private var selectedSecondClazzId: Long = -1
    private var selectedThirdClazzId: Long = -1
    //筛选类型
    private var selectedSortAction = -1

    /** 上拉加载  */
    override fun onLoadMore() {
        // Page turns show only the footer loading state, not the dialog.
        isNeedProgress = false
        // Example: total 23 and page size 10 give 10, 20 and then 23 loaded rows, so the fourth
        // pull stops here without a request.
        if (searchCourseList.size >= total) {
            // Posted so the footer reset and the toast run in a later main-thread pass instead of
            // inside the current loading callback.
            Handler(Looper.getMainLooper()).post { recyclerView?.loadMoreComplete();toast(this,"没有更多数据了") }
        } else {
            // The page is advanced before the request, and requestCourseList reads this field.
            page = page + 1
            isRefresh = false
            requestCourseList(action)
        }
    }

    /** 加载完成  */
    fun onLoadFinish() {
        // Both states are cleared because the same request serves pull-refresh and load-more.
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    /** 下拉刷新  */
    override fun onRefresh() {
        isNeedProgress = true
        // Page 1 makes the success handler clear searchCourseList before adding the new rows.
        page = 1
        isRefresh = true
        requestCourseList(action)
    }

    /** 初始化软件  */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("课程")
        include_search_result.visibility = View.VISIBLE
        // Must run before initData, which branches on the values read here.
        getTransitionData()
        // Registers this activity for pull-refresh and load-more callbacks.
        recyclerView?.setLoadingListener(this)
        initView()
        // Must follow initView, because the course response updates searchResultAdapter.
        initData()
        // Must follow initView, because it attaches the row-click listener to searchResultAdapter.
        setListener()
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        setRightBtnText("筛选")
    }

    /** 获取跳转数据  */
    private fun getTransitionData() {
        //搜索关键字
        searchKey = bundle.getString(Constants.KEY_SEARCH, "")
        //分类id
        categoryId = bundle.getLong(Constants.CATEGORY_ID, 0)
        //相应action
        categoryAction = bundle.getLong(Constants.CATEGORY_ACTION, 0)
        //一级分类id
        firstClazzId = bundle.getLong(Constants.KEY_FIRST_CLASS_ID, 0)
        //一级分类索引位置
        firstClazzPosition = bundle.getInt(Constants.KEY_POSITION, 0)
    }

    /** 初始化View  */
    private fun initView() {

        // The adapter wraps searchCourseList itself, so changing the list and calling
        // notifyDataSetChanged is enough to redraw it.
        searchResultAdapter = CourseBuyAdapter(this, searchCourseList, 1)
        recyclerView?.adapter = searchResultAdapter
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.defaultRefreshHeaderView?.setRefreshTimeVisible(true)//下拉刷新
        recyclerView?.setPullRefreshEnabled(true)//开启下拉刷新

        searchResultAdapter?.setOnViewInItemClickListener(CommonRecyclerViewAdapter.OnViewInItemClickListener { v, position ->
            when (v.id) {
                R.id.tv_course_evaluate -> {
                    // Adapter positions are one ahead of list indexes, so position 0 is skipped
                    // and position - 1 is the course index.
                    if (position > 0) {
                        val courseId = searchCourseList[position - 1].courseId
                        val intent = Intent(this@FilterActivity, EvaluateCourseActivity::class.java)
                        intent.putExtra(Constants.COURSE_ID, courseId)
                        // The result comes back in onActivityResult, which reloads page 1 when it
                        // is RESULT_OK.
                        startActivityForResult(intent, CourseListFragment.COMMENT_REQUEST)
                    }

                }

                else -> {
                }
            }
        }, R.id.tv_course_evaluate)

        searchResultAdapter?.setOnViewInItemClickListener(CommonRecyclerViewAdapter.OnViewInItemClickListener { v, position ->
            when (v.id) {
                R.id.tv_sub_pay_join_vip -> switchToActivity(VipOpenActivity::class.java)
                else -> {
                }
            }
        }, R.id.tv_sub_pay_join_vip)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed evaluations leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CourseListFragment.COMMENT_REQUEST -> {
                    page = 1
                    isRefresh = true
                    requestCourseList(action)
                }
                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenVipEvent(event: Event.OnPaySuccessEvent) {
        // Other pay events are ignored; a matching one reloads page 1 without a dialog.
        if (Constants.KEY_PAY_SUCCESS == event.tag) {
            page = 1
            isNeedProgress = false
            isRefresh = true
            requestCourseList(action)
        }
    }

    /** 初始化数据  */
    private fun initData() {
        filterData = FilterData()
        // Sort entries depend on categoryAction: 0, 1 and 2 each give a single fixed entry, and
        // any other value gives the full list from ModelUtil.
        filterData?.sorts = ArrayList<FilterEntity>()

        if (categoryAction == 0.toLong()) {
            filterData?.sorts?.add(FilterEntity("全部课程", 0))
        } else if (categoryAction == 1.toLong()) {
            filterData?.sorts?.add(FilterEntity("免费课程", 1))
        } else if (categoryAction == 2.toLong()) {
            filterData?.sorts?.add(FilterEntity("付费专栏", 2))
        } else {
            filterData?.sorts = ModelUtil.getSortData()
        }
        filterData?.filters = ModelUtil.getFilterData()

        // Branch order sets priority: a category action wins, then a first-level class, then a
        // search keyword, then a third-level category id, then the plain list.
        if (categoryAction > 0) {//有分类
            // The launch action becomes the action for later refreshes and page turns.
            switchCourseStatusParam(categoryAction)
            when ((categoryAction).toInt()) {
                1 -> {
                    // For actions 1 and 2 the sort list has one entry, so index 0 is the one
                    // marked selected.
                    realFilterView.refreshSortIndex(categoryAction.toInt())
                    val entity = filterData?.sorts!![0]
                    entity.setSelected(true)
                    filterData?.sorts!![0] = entity
                }
                2 -> {
                    realFilterView.refreshSortIndex(categoryAction.toInt())
                    val entity = filterData?.sorts!![0]
                    entity.setSelected(true)
                    filterData?.sorts!![0] = entity
                }
                3 -> {
                    // For actions 3 and 4 the sort list comes from ModelUtil, and the code relies
                    // on it having at least five entries. Example: action 3 selects index 4 and
                    // refreshes the sort index to 4, while action 4 selects index 3 with index 3.
                    realFilterView.refreshSortIndex(categoryAction.toInt() + 1)
                    val entity = filterData?.sorts!![4]
                    entity.setSelected(true)
                    filterData?.sorts!![4] = entity
                }
                4 -> {
                    realFilterView.refreshSortIndex(categoryAction.toInt() - 1)
                    val entity = filterData?.sorts!![3]
                    entity.setSelected(true)
                    filterData?.sorts!![3] = entity
                }
                else -> {
                }
            }
            // Clearing the keyword means a category launch never sends a search condition.
            searchKey = "" //没有搜索
            isRefresh = true
            requestCourseList(categoryAction)
            // Status 3 makes the second-level handler refresh the sort title once the panel data
            // is set.
            requestCategoryList(1, 0, 3, -1)
        } else {
            if (firstClazzId > 0) {
                realFilterView.refreshFirstCategoryIndex(firstClazzPosition)
                // Filters by the first-level class only; action keeps its default of 0.
                switchCategoryStatusParam(0, firstClazzId, -1, -1)
                isRefresh = true
                selectedFirstClazzId = firstClazzId
                requestCourseList(0)
                // Status 2 makes the chained request load the children of firstClazzId and attach
                // them to the entry at firstClazzPosition.
                requestCategoryList(1, 0, 2, -1)
            } else {
                if (!TextUtils.isEmpty(searchKey)) {
                    requestCategoryList(1, 0, 0, -1)
                    // Action 5 is set so requestCourseList adds the keyword, and every category
                    // level is cleared.
                    switchCategoryStatusParam(5, -1, -1, -1)
                    switchCourseStatusParam(5)
                    isRefresh = true
                    requestCourseList(5)
                } else {
                    if (categoryId > 0) {
                        // A launch with only a category id filters by the third level.
                        switchCategoryStatusParam(0, -1, -1, categoryId)
                        isRefresh = true
                        requestCategoryList(1, 0, 4, -1)
                        requestCourseList(0)
                    } else {
                        switchCourseStatusParam(0)
                        isRefresh = true
                        requestCategoryList(1, 0, 0, -1)
                        requestCourseList(0)
                    }
                }
            }
        }
    }

    /** 请求分类列表数据  */
    fun requestCategoryList(action: Int, categoryId: Long, status: Int, position: Int) {
        val query = CategoryListRequestQuery()
        // The parent id is sent only when it is positive, so a first-level request with 0 asks
        // without an id.
        if (categoryId > 0) {
            query.id = categoryId
        }
        query.setDir("Base")
        query.setAction(AIIAction.valueOf(action))
        App.aiiRequest?.send(query, object : AIIResponse<CategoryListResponseQuery>(this@FilterActivity, false) {
            override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                val categorys = response?.categorys
                // Action 1 loads the first level and then chains an action-2 request for the
                // children. Any other action is treated as a second-level load whose result is
                // attached to leftDatas according to status.
                if (action == 1) {
                    leftDatas.clear()
                    val len = categorys!!.size
                    for (i in 0..len - 1) {
                        if (firstClazzPosition > 0) {
                            // The preselected entry is marked selected and is built without an
                            // image path.
                            if (firstClazzPosition == i) {
                                val entity = FilterThreeEntity()
                                entity.type = categorys[firstClazzPosition].name
                                entity.id = categorys[firstClazzPosition].id
                                entity.isSelected = true
                                leftDatas.add(entity)
                            } else {
                                val entity = FilterThreeEntity()
                                entity.type = categorys[i].name
                                entity.id = categorys[i].id
                                entity.imagePath = categorys[i].image
                                leftDatas.add(entity)
                            }
                        } else {
                            val entity = FilterThreeEntity()
                            entity.type = categorys[i].name
                            entity.id = categorys[i].id
                            entity.imagePath = categorys[i].image
                            leftDatas.add(entity)
                        }
                    }
                    // Example: status 2 with firstClazzId 7 at position 2 loads the children of 7
                    // and then attaches them to leftDatas[2]. Every other status loads the
                    // children of the entry at index 1, so the response must hold at least two
                    // categories.
                    if (status == 2) {
                        requestCategoryList(2, firstClazzId, status, firstClazzPosition)
                    } else {
                        requestCategoryList(2, categorys[1].id, status, -1)
                    }
                } else {

                    centerDatas = ArrayList()
                    val len = categorys!!.size
                    for (i in 0..len - 1) {
                        val entity = FilterTwoEntity()
                        entity.type = categorys[i].name
                        entity.id = categorys[i].id
                        entity.imagePath = categorys[i].image
                        if (categorys[i].list != null) {

                            /*------- 3级标签========*/
                            val integer: Int? = categorys[i].list?.size
                            LogUtil.d("jdoe", "rightDatas: " + categorys[i].list)
                            rightDatas.clear()

                            // Third-level rows store the name as key and the id as value; the
                            // value later becomes selectedThirdClazzId.
                            for (j in 0..integer!!-1) {
                                val entity1 = FilterEntity()
                                entity1.key = categorys[i].list!![j].name
                                entity1.value = categorys[i].list!![j].id
                                rightDatas.add(entity1)
                            }

                            // Copies the rows into the entity's own list; the entity's list must
                            // already exist.
                            entity.list!!.addAll(rightDatas)
                        }
                        centerDatas.add(entity)
                    }
                    // Picks the first-level entry that receives the children: index 1 for status 0
                    // and other values, the clicked position for status 1, and firstClazzPosition
                    // for status 2.
                    when (status) {
                        0 -> if (leftDatas.size > 0) {
                            leftDatas[1].list = centerDatas
                            LogUtil.d("jdoe","centerDatas: " + centerDatas.toString() + "")
                        }
                        1 -> if (leftDatas.size > 0) {
                            leftDatas[position].list = centerDatas
                        }
                        2 -> leftDatas[firstClazzPosition].list = centerDatas
                        else -> if (leftDatas.size > 0) {
                            leftDatas[1].list = centerDatas
                        }
                    }
                    filterData?.setCategory(leftDatas)
                    isFinish = true
                    // filterData is set in initData, and that runs before any category response
                    // can arrive.
                    realFilterView.setFilterData(this@FilterActivity, filterData!!)
                    LogUtil.d("jdoe", "filterData: " + filterData.toString())

                    // Status 1 refreshes the center column for the clicked row, status 2 shows the
                    // launch class in the title, and status 3 refreshes the sort title.
                    when (status) {
                        1 -> realFilterView.setCenterAdapterRefresh(position)
                        2 -> realFilterView.refreshCategoryTitle(firstClazzId)
                        3 -> realFilterView.refreshSortTitle()
                    }

                }
                super.onSuccess(response, index)
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
            }
        })
    }

    /** 初始化监听  */
    private fun setListener() {
        realFilterView.setOnFilterClickListener(object : FilterView.OnFilterClickListener {
            override fun onFilterClick(position: Int) {
                if (isFinish) {
                    realFilterView.show(position)
                } else {
                    BaseUtil.showToast("数据还未初始化完成")
                }
            }
        })

        realFilterView.setOnItemFirstCategoryClickListener(object : FilterView.OnItemFirstCategoryClickListener {
            override fun onItemCategoryClick(entity: FilterThreeEntity, position: Int) {
                // A row above 0 only loads its children, with status 1, and leaves the course list
                // unchanged. Row 0 clears every category level and reloads.
                if (position > 0) {
                    realFilterView.refreshFirstCategoryIndex(-1)
                    requestCategoryList(2, entity.id, 1, position)
                } else {
                    switchCategoryStatusParam(0, -1, -1, -1)
                    recyclerView?.refresh()
                }
            }
        })

        realFilterView.setOnItemSecondCategoryClickListener(object : FilterView.OnItemSecondCategoryClickListener {
            override fun onItemCategoryClick(leftEntity: FilterThreeEntity, centerEntity: FilterTwoEntity, position: Int) {
                // Only row 0 in the second column filters, and it does so by the parent
                // first-level id.
                if (position > 0) {
                    realFilterView.refreshFirstCategoryIndex(-1)
                } else {
                    switchCategoryStatusParam(0, leftEntity.id, -1, -1)
                    recyclerView?.refresh()
                }
            }
        })

        realFilterView.setOnItemCategoryClickListener(object : FilterView.OnItemCategoryClickListener {
            override fun onItemCategoryClick(leftEntity: FilterThreeEntity, centerEntity: FilterTwoEntity, rightEntity: FilterEntity, position: Int) {
                // Each call replaces all three selected ids, so only one level filters at a time:
                // the third-level value for rows above 0, or the second-level id for row 0.
                if (position > 0) {
                    switchCategoryStatusParam(0, -1, -1, rightEntity.value)
                } else {
                    switchCategoryStatusParam(0, -1, centerEntity.id, -1)
                }
                recyclerView?.refresh()
            }
        })

        realFilterView.setOnItemSortClickListener(object : FilterView.OnItemSortClickListener {
            override fun onItemSortClick(model: FilterEntity) {
                // Type 2 sets the course action, not the price sort.
                fillAdapter(model, 2)
            }
        })

        realFilterView.setOnItemFilterClickListener(object : FilterView.OnItemFilterClickListener {
            override fun onItemFilterClick(model: FilterEntity) {
                // Type 1 sets selectedSortAction, which is sent as priceSort.
                fillAdapter(model, 1)
            }
        })

        searchResultAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // This index uses the same offset of one as the evaluate click.
                val couserId = searchCourseList[position - 1].courseId
                switchToActivity(CourseDetailActivity::class.java,
                        Constants.COURSE_ID to couserId,
                        Constants.KEY_IS_FROM to 2
                )
            }
        })
    }

    /** 控制搜索条件  */
    private fun switchCategoryStatusParam(action: Long, firstSelectClassId: Long, secondSelectClassId: Long, thirdSelectClassId: Long) {
        selectedFirstClazzId = firstSelectClassId
        selectedSecondClazzId = secondSelectClassId
        selectedThirdClazzId = thirdSelectClassId
    }

    /** 控制筛选排序条件  */
    private fun switchSortStatusParam(sortAction: Int) {
        selectedSortAction = sortAction
    }

    /** 控制课程选择条件  */
    private fun switchCourseStatusParam(action: Long) {
        this.action = action
    }

    /** 数据填充adapter  */
    private fun fillAdapter(model: FilterEntity, type: Int) {
        // In both cases refresh() reaches onRefresh, so the new value is sent starting from page
        // 1.
        if (type == 1) {
            switchSortStatusParam(model.value.toInt())
        } else {
            switchCourseStatusParam(model.value)
        }
        recyclerView?.refresh()
    }

    /** 请求列表  */
    private fun requestCourseList(action: Long) {
        val query = CourseListRequestQuery()
        query.setDir("Course")
        query.firstClass = selectedFirstClazzId
        query.secondClass = selectedSecondClazzId
        query.thirdClass = selectedThirdClazzId
        query.priceSort = selectedSortAction
        query.setAction(AIIAction.valueOf(action.toInt()))
        val table = Table()
        // The keyword is sent only for action 5 and only when it is non-empty.
        if (action.toInt() == 5 && !TextUtils.isEmpty(searchKey)) {
            val where = BaseWhere()
            where.setSearchKey(searchKey)
            table.setWhere(where)
        }
        // Page size 10 is the step used with total to decide when load-more stops.
        table.setLimit(10)
        table.setPage(page)
        query.setTable(table)
        query.isBuy = 0
        if (isNeedProgress) {
            progressDialogShow()
        }
        App.aiiRequest?.send(query, object : AIIResponse<CourseListResponseQuery>(this@FilterActivity, false) {
            override fun onSuccess(response: CourseListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // Page 1 replaces the list; later pages append to it.
                if (page <= 1) {
                    searchCourseList.clear()
                }
                // The total and the course list are dereferenced with !!, so a response without
                // either throws here.
                total = response?.total!!
                // onNoData can run before the rows are added; it only installs the empty view when
                // the list is still empty.
                if (total <= 0) {
                    onNoData()
                }
                val result: List<Course>? = response?.course
                searchCourseList.addAll(result!!)
                searchResultAdapter?.notifyDataSetChanged()
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                // onFinish clears the dialog and the header and footer states whatever the outcome
                // of onSuccess.
                progressDialogDismiss()
                onLoadFinish()
            }
        })
    }

    protected fun onNoData() {
        // The empty view is installed only if the layout contains tv_no_data and no rows are
        // loaded.
        findViewById<TextView>(R.id.tv_no_data)?.let {
            if (searchCourseList.isEmpty()) {
                recyclerView?.setEmptyView(findViewById(R.id.tv_no_data))
            }
        }
        tv_no_data?.setText(R.string.no_data)
    }

    protected fun onNetError() {
        // For an empty list, swaps the no-data text for the no-network layout as the recycler's
        // empty view.
        if (searchCourseList.size == 0 && findViewById<LinearLayout>(R.id.ll_no_net) != null) {
            findViewById<TextView>(R.id.tv_no_data)?.visibility = View.GONE
            recyclerView?.setEmptyView(findViewById(R.id.ll_no_net))
        }
    }

    override fun onDestroy() {
        if (recyclerView != null) {
            recyclerView?.destroy()
        }
        // Balances the register call in init, so no more pay events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // While the filter panel is open, back closes it and resets it instead of leaving the
        // screen.
        if (realFilterView.isShowing())
            realFilterView.resetAllStatus()
        else
            super.onBackPressed()
    }

}
