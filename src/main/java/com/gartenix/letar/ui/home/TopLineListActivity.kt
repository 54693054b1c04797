/*
 * Shows a paged, searchable list of articles in an XRecyclerView with pull-to-refresh and
 * load-more. Every load goes through requestArticleList, which builds a ListRequestQuery with a
 * page, a limit and an optional search key, then sends it through App.aiiRequest. On success it
 * updates total, clears the list on refresh, appends the new articles and tells the adapter to
 * redraw. The adapter is built on the same topLineListDatas instance, so page, total and that list
 * are the state all callbacks share. init must build the adapter in initView before setListener
 * attaches the item click listener to it.
 */
package com.gartenix.letar.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View

import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.response.ArticleListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constant
import com.gartenix.letar.ui.home.adapter.TopLineListAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.BaseWhere
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.activity_list_top_line.*

@ContentView(R.layout.activity_list_top_line)
class TopLineListActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    // Created in initView around topLineListDatas itself, so notifyDataSetChanged sees every
    // append and clear.
    var adapter: TopLineListAdapter? = null
    // Total count reported by the last successful response; onLoadMore compares the list size
    // against it.
    var total: Int = 0
    private var limit = 10
    // One-based page number, raised by onLoadMore and reset to 1 by refresh or a search change.
    var page = 1
    // Load-more turns the progress dialog off and refresh turns it back on; the initial load shows
    // it.
    private var isNeedProgress = true
    var topLineListDatas = ArrayList<Article>()




    override fun onLoadMore() {
        this.isNeedProgress = false
        // Example: with total 23 and limit 10, three pages give 23 items, so a fourth scroll stops
        // here without a request.
        if (this.topLineListDatas.size >= this.total) {
            // Posting to the main looper ends the loading indicator and shows the toast on the UI
            // thread.
            Handler(Looper.getMainLooper()).post {
                recyclerView?.loadMoreComplete()
                this@TopLineListActivity.toast(this@TopLineListActivity, "没有更多数据了")
            }
            return;
        }
        // The page goes up before the request, and the current search text is kept so the next
        // page matches the same filter.
        this.page++
        requestArticleList(false, this.et_search_top_line.text.toString())
    }

    // Called from onFinish, so both indicators stop whether the request succeeded or not.
    fun onLoadFinish() {
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    override fun onRefresh() {
        this.isNeedProgress = true
        this.page = 1
        // Refresh always asks for the unfiltered list, whatever the search box holds.
        requestArticleList(true, "")
    }

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        this.setColumnTitle("全部头条")
        this.et_search_top_line.setTouchPadding(10)
        recyclerView?.setLoadingListener(this)
        initView()
        requestArticleList(true, "")
        // Must follow initView, because before it adapter is null and the click listener would be
        // skipped.
        setListener()
    }

    private fun setListener() {
        adapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (topLineListDatas.size >= 1) {
                    // position counts the refresh header of the list
                    var id = topLineListDatas.get(position - 1).id
                    var bundle = Bundle()
                    bundle.putLong(Constant.ORG_ID, id)
                    switchToActivity(TopLineDetailActivity::class.java, bundle);
                }
            }

        })

        this.et_search_top_line.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                var searchKey = s.toString()
                // Each text change restarts at page 1 as a refresh, so results replace the list
                // instead of appending.
                page = 1
                requestArticleList(true, searchKey)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        this.iv_delete_for_top_list.setOnClickListener(View.OnClickListener {
            // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
            this.et_search_top_line.setText("")
        })

        this.et_search_top_line.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    et_search_top_line.setCursorVisible(true)// 再次点击显示光标
                }
                // Returning false leaves normal touch handling, such as focus and cursor
                // placement, to the EditText.
                return false
            }
        })

    }

    private fun requestArticleList(isRefresh: Boolean, searchKey: String) {
        var query = ListRequestQuery()
        query.namespace = "ArticleList"
        query.dir = "Cms"
        query.action = AIIAction.ONE
        var table = Table()
        table.limit = limit
        table.page = page
        // A where clause is attached only for a non-empty key; otherwise the request is
        // unfiltered.
        if(!TextUtils.isEmpty(searchKey)){
            var where = BaseWhere()
            where.searchKey = searchKey
            table.where = where
        }
        query.table = table
        if (isNeedProgress) {
            progressDialogShow()
        }
        App.aiiRequest?.send(query, object : AIIResponse<ArticleListResponseQuery>(this@TopLineListActivity, false) {
            override fun onSuccess(response: ArticleListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                LogUtil.d("debugtag", "ArticleListResponseQuery: ${response?.articles.toString()}")
                total = response?.total!!
                // Refresh clears before appending, so a refresh replaces the list while load-more
                // extends it.
                if (isRefresh) {
                    page = 1
                    topLineListDatas.clear()
                }
                // A zero total switches the list to its empty-state view.
                if (total == 0) {
                    onNoData()
                }
                val list = response?.articles
                topLineListDatas.addAll(list!!)
                adapter?.notifyDataSetChanged()
            }

            // Runs after the request ends, closing the progress dialog and stopping the refresh
            // and load-more indicators.
            override fun onFinish(index: Int) {
                super.onFinish(index)
                this@TopLineListActivity.progressDialogDismiss()
                this@TopLineListActivity.onLoadFinish()
            }
        })
    }

    private fun initView() {
        adapter = TopLineListAdapter(this, this.topLineListDatas);
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        recyclerView?.getDefaultRefreshHeaderView()?.setRefreshTimeVisible(true)
        this.recyclerView?.setLimitNumberToCallLoadMore(2);

    }

    protected fun onNoData() {
        tv_no_data?.let {
            // The empty view is attached only while nothing is loaded, but the no-data text is set
            // in every case.
            if (topLineListDatas.isEmpty()) {
                recyclerView?.setEmptyView(tv_no_data)
            }
        }
        tv_no_data?.setText(R.string.no_data)
    }

    protected fun onNetError() {
        // With nothing loaded, the no-network layout replaces the no-data text as the list's empty
        // view.
        if (topLineListDatas.size == 0) {
            ll_no_net?.let {
                tv_no_data?.visibility = View.GONE
                recyclerView?.setEmptyView(ll_no_net)
            }
        }
    }

    override fun onDestroy() {
        // The recycler view is released before the activity's own teardown in super.onDestroy.
        recyclerView?.let {
            this.recyclerView?.destroy()
        }
        super.onDestroy()
    }
}
