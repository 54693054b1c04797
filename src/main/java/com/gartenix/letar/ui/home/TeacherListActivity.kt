/*
 * Shows a paged, searchable list of teachers and lets the user follow or unfollow each one. init
 * builds the adapter over teacherListDatas, requests the first page and wires the listeners. The
 * adapter and the activity share that one list, which is changed in place and then redrawn.
 * requestTeacherList either replaces the rows or appends to them, and moves page back when a
 * load-more request fails. Follow toggles go through requestTeacherAttention, and both its success
 * and an EventBus OnAttentionEvent end in refreshTeacherAttention. The EventBus registration made
 * in init is released in onDestroy.
 */
package com.gartenix.letar.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gartenix.entitylibary.model.Teacher
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.TeacherListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.home.adapter.MasterTopicAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.BaseWhere
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.activity_list_teacher.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContentView(R.layout.activity_list_teacher)
class TeacherListActivity : BaseKtActivity(), XRecyclerView.LoadingListener {
    var adapter: MasterTopicAdapter? = null
    /**
     * One-based page number. onLoadMore increments it before requesting, and a refresh resets it
     * to 1.
     */
    var page: Int = 1
    /**
     * Total count from the last successful response. onLoadMore compares it with the list size to
     * decide whether another page exists.
     */
    var total = 0
    private var limit: Int = 10
    var teacherListDatas: ArrayList<Teacher> = ArrayList()
    /**
     * Controls whether requestTeacherList shows the progress dialog. onLoadMore clears it so
     * paging uses only the list footer, and onRefresh sets it again.
     */
    private var isNeedProgress:Boolean = true
    override fun onLoadMore() {
        isNeedProgress = false
        // Example: total 25 and limit 10. After three pages the size is 25, which is at least 25,
        // so no request is sent; the footer is reset on the main thread and a toast says nothing
        // more is left.
        if (this.teacherListDatas.size >= total) {
            Handler(Looper.getMainLooper()).post {
                val xRecyclerView = findViewById<XRecyclerView>(R.id.recyclerView)
                xRecyclerView?.loadMoreComplete()
                toast(this@TeacherListActivity, "没有更多数据了")
            }
        } else {
            // Increments before the request and sends the current search text, so paging keeps the
            // active filter. If the request fails, onFinish undoes this increment.
            page++
            requestTeacherList(false, et_search_teacher?.text.toString().trim(),-1)
        }
    }

    override fun onRefresh() {
        isNeedProgress = true
        page = 1
        // Sends an empty key, so a refresh drops any typed filter.
        requestTeacherList(true, "",-1)
    }

    /**
     * initView must run before setListener: the adapter is null until initView creates it, and
     * adapter?. would then skip the item-click wiring without any error.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("全部教师")
        et_search_teacher.setTouchPadding(10)
        recyclerView?.setLoadingListener(this)
        initView()
        requestTeacherList(true, "",-1)
        setListener()
        EventBus.getDefault().register(this)
    }

    private fun setListener() {
        adapter?.setOnViewInItemClickListener(
            object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
                @SuppressLint("ResourceType")
                override fun onViewInItemClick(view: View, position: Int) {
                    val teacherAttention = view.findViewById<TextView>(R.id.tv_attention_switch)
                    // Click positions are one ahead of the list index, so position 1 maps to
                    // teacherListDatas[0]. An empty list gives teacherId 0.
                    val teacherId = if (!teacherListDatas.isNullOrEmpty()) {
                        teacherListDatas[position - 1].id!!
                    } else {
                        0L
                    }
                    when (view.id) {
                        R.id.llt_master_topic_container -> {
                            switchToActivity(
                                TeacherDetailActivity::class.java,
                                Pair(Constants.TEACHER_ID, teacherId),
                                Pair(Constants.KEY_TEACHER_POSITION, position - 1)
                            )
                        }
                        R.id.tv_attention_switch -> {
                            // A selected switch sends 1, which the success handler treats as a
                            // follow. An unselected switch sends 2, which it treats as an
                            // unfollow.
                            val status = if (teacherAttention.isSelected) 1 else 2
                            requestTeacherAttention(status, teacherId, position - 1)
                        }

                    }
                }

            }, R.id.llt_master_topic_container, R.id.tv_attention_switch
        )

        et_search_teacher.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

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
            }

        })
        et_search_teacher.setOnEditorActionListener { v, actionId, event->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val content = v?.text.toString()
                requestTeacherList(true,content.trim(),-1)
                return@setOnEditorActionListener true
            }
            false
        }
        tv_delete_for_teacher_list.setOnClickListener{
            et_search_teacher.setText("")
            val content = et_search_teacher?.text.toString()
            requestTeacherList(true,content.trim(),-1)
        }
    }

    /**
     * The value sent as open also chooses the success branch. Only 1 or 2 show a toast and update
     * the row.
     */
    private fun requestTeacherAttention(assignment: Int, id: Long, position: Int) {
        val aiiRequestQuery = TurnSwitchRequestQuery()
        aiiRequestQuery.action = AIIAction.TWO
        aiiRequestQuery.id = id
        aiiRequestQuery.open = assignment
        aiiRequestQuery.dir = "Base"
        App.aiiRequest?.send(aiiRequestQuery, object :
            AIIResponse<ResponseQuery>(this@TeacherListActivity, false) {
            override fun onSuccess(responseQuery: ResponseQuery?, requestCode: Int) {
                super.onSuccess(responseQuery, requestCode)
                if (assignment==1){
                    BaseUtil.showToast("关注成功")
                    refreshTeacherAttention(position,assignment)
                }else if (assignment==2){
                    BaseUtil.showToast("取消关注")
                    refreshTeacherAttention(position,assignment)
                }
            }

            override fun onFinish(requestCode: Int) {
                super.onFinish(requestCode)
            }
        })
    }

    fun refreshTeacherAttention(position: Int, assignment: Int) {
        // Out-of-range positions, such as -1 or an index from a list that has since been cleared,
        // return with no change.
        if (position < 0 || position >= teacherListDatas.size) return
        val master = teacherListDatas[position]
        val followNum = master.followNum
        if (assignment == 1) {
            if (position >= 0) {
                master.followStatus = 1
                master.followNum =  followNum+1
                // Stores the same object again. notifyDataSetChanged then redraws every row, not
                // just this one.
                teacherListDatas[position] = master
                adapter?.notifyDataSetChanged()
            }
        } else if (assignment == 2) {
            if (position >= 0) {
                master.followStatus = 2
                // The count stops at zero: 5 becomes 4, and 0 stays 0.
                if (followNum > 0){
                    master.followNum =  followNum-1
                }
                teacherListDatas[position] = master
                adapter?.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("ResourceType")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        // Only events with the KEY_ATTENTION tag apply. event.position is used directly as a
        // teacherListDatas index, the same form as the KEY_TEACHER_POSITION extra sent to
        // TeacherDetailActivity.
        if (Constants.KEY_ATTENTION == event.tag) {
            val assignment = event.open
            refreshTeacherAttention(event.position, assignment)
        }
    }
    private fun requestTeacherList(isRefresh:Boolean,searchKey:String,position: Int) {
        val request = ListRequestQuery()
        request.namespace = "TeacherList"
        request.dir = "Cis"
        request.action = AIIAction.ONE
        val table = Table()
        table.limit = limit
        // A refresh always requests page 1, whatever page held before.
        if (isRefresh) page = 1
        table.page = page
        // An empty key sends no where clause, so the full list comes back. Callers trim the text
        // first, so a key of only spaces is empty.
        if (!TextUtils.isEmpty(searchKey)){
            val baseWhere = BaseWhere()
            baseWhere.searchKey   =  searchKey
            table.setWhere(baseWhere)
        }
        request.table = table
        if (isNeedProgress){
            progressDialogShow()
        }
        // Local to this call and captured by the callback, so onFinish can tell whether onSuccess
        // ran for this request.
        var loaded = false
        App.aiiRequest?.send(request, object :
            AIIResponse<TeacherListResponseQuery>(this@TeacherListActivity, false) {
            override fun onSuccess(data: TeacherListResponseQuery?, requestCode: Int) {
                super.onSuccess(data, requestCode)
                loaded = true
                LogUtil.d("developer", "TeacherListResponseQuery: ${data?.teachers.toString()}")
                total = data!!.total!!
                // Zero results show the no-data view. A refresh also clears the list below, so no
                // rows remain under it.
                if (total==0){
                    onNoData()
                }
                if (isRefresh){
                    page = 1
                    // Clearing waits for a successful response, so a failed refresh keeps the old
                    // rows on screen.
                    teacherListDatas.clear()
                }
                teacherListDatas.addAll(data.teachers!!)
                adapter?.notifyDataSetChanged()
                // Hides the empty label again once any rows exist, for example after a search that
                // found nothing is cleared.
                if (teacherListDatas.size > 0){
                    tv_no_data.visibility = View.GONE
                }
            }

            override fun onLoginOut(requestStatus: Int) {
                super.onLoginOut(requestStatus)
            }
            override fun onFinish(requestCode: Int) {
                super.onFinish(requestCode)
                // Runs after success or failure, so the dialog is closed and the header and footer
                // are reset either way.
                progressDialogDismiss()
                onLoadFinish()
                // Example: a load-more moves page from 2 to 3. If the request fails, this sets
                // page back to 2, so the next load-more asks for page 3 again. A refresh is
                // skipped because page is already 1.
                if (!isRefresh && !loaded) page--
            }
        })
    }

    private fun initView() {
        adapter = MasterTopicAdapter(this, teacherListDatas,2)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        // Pull-to-refresh is turned off here, so the screen offers only the load-more footer.
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(true)
    }
    /**
     * 回调没有更多数据的接口
     */
    protected fun onNoData() {
       // The empty view is attached only while the list has no rows.
       if (tv_no_data!=null){
           if (teacherListDatas.isEmpty()) {
               recyclerView?.setEmptyView(tv_no_data)
           }
       }
        tv_no_data?.setText(R.string.no_data)
        tv_no_data.visibility = View.VISIBLE
    }

    protected fun onNetError() {
        // The no-network view replaces the no-data label only when no rows have been loaded yet.
        if (teacherListDatas.size == 0 && ll_no_net != null) { // 未加载数据时显示无网络视图
            tv_no_data?.setVisibility(View.GONE)
            recyclerView?.setEmptyView(ll_no_net)
        }
    }
    fun onLoadFinish(){
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
        // Called after every list request, so the keyboard is opened on the search field each time
        // a load finishes.
        BaseUtil.openKeyboard(this,et_search_teacher)

    }

    override fun onDestroy() {
        super.onDestroy()
        recyclerView?.destroy()
        EventBus.getDefault().unregister(this)
    }
}
