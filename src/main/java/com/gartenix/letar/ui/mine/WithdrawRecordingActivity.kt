/*
 * Shows the withdrawal history for the session in PacketUtil.session_id as a paged list that grows
 * as the user scrolls down. init builds the list view and then fetches page 1. Each onLoadMore
 * advances page and fetches ten more records. The callback appends them to
 * withdrawRecordingListDatas, refreshes the adapter and turns load-more off once the reported
 * total is covered. A failed fetch steps page back, and tapping a row opens
 * WithdrawDetailsActivity with that record's withdrawal id.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Detailed
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.model.WithdrawRecordingModel
import com.gartenix.letar.ui.mine.adapter.WithdrawRecordingListAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_withdraw_recording.*
import org.json.JSONObject

@ContentView(R.layout.lxf_activity_withdraw_recording)
class WithdrawRecordingActivity : BaseKtActivity(), XRecyclerView.LoadingListener {
    /**
     * Starts at 1; onLoadMore increments it before requesting the next page, and a failed
     * load-more request steps it back.
     */
    var page = 1
    private var adapter: WithdrawRecordingListAdapter? = null
    /**
     * This list is never cleared here, so it holds every record fetched so far, and the click
     * handler indexes it directly.
     */
    private var withdrawRecordingListDatas = ArrayList<Detailed>()
    private lateinit var httpUtils:HttpUtils
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("提现记录")
        // This must be assigned before initData runs, because requestDetailedList sends the first
        // request through it at once.
        httpUtils = HttpUtils()
        initView()
        initData()
    }

    private fun initData() {
        requestDetailedList(page)
    }

    private fun initView() {
        adapter = WithdrawRecordingListAdapter(this@WithdrawRecordingActivity, withdrawRecordingListDatas)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Only load-more is enabled; pull-to-refresh is off, so the empty onRefresh is never
        // needed.
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(this)
        adapter?.onRecyclerViewItemClickListener = object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions are shifted by one because of the XRecyclerView header
                switchToActivity(WithdrawDetailsActivity::class.java, Pair("withdrawal_id", withdrawRecordingListDatas[position - 1].withdrawalId.toString()))
            }
        }
    }

    private fun requestDetailedList(page: Int) {
        var url = "${Api.API}/Fina/withdrawalList"
        var ta = JSONObject()
        // pa carries the page number and li the page size; the size of 10 must match the page * 10
        // test in onSuccess.
        ta.put("pa", "${page}")
        ta.put("li", "10")
        val data = JSONObject()
        data.put("s", PacketUtil.session_id)
        data.put("ta", ta)

        // Inside this callback, page means the parameter of requestDetailedList rather than the
        // field, so each response is judged against the page it asked for.
        httpUtils.postJson(url, data.toString(), object : HttpUtils.HttpCallback {
            override fun onFinsh() {}
            override fun onStart() {
                progressDialogShow()
            }

            override fun onSuccess(data: String?) {
                progressDialogDismiss()
                var model = Gson().fromJson(data, WithdrawRecordingModel::class.java)
                // A null or empty list adds nothing, but the steps below still run, so the
                // load-more footer is reset and the empty view can still appear.
                if (model?.data != null && model!!.data.data != null && model!!.data.data.size > 0) {
                    for (i in 0 until model.data.data.size) {
                        var detailed = Detailed()
                        detailed.type = model.data.data[i].pay_type
                        detailed.status = model.data.data[i].status
                        detailed.time = model.data.data[i].created_at
                        detailed.price = model.data.data[i].amount
                        detailed.withdrawalId = model.data.data[i].withdrawal_id
                        withdrawRecordingListDatas.add(detailed)
                    }
                }
                adapter?.notifyDataSetChanged()
                recyclerView?.loadMoreComplete()
                // Loading stops once the fetched pages cover total. For example, with total 23,
                // page 2 gives 23 <= 20, which is false, so loading stays on; page 3 gives 23 <=
                // 30 and disables it. If data is null, loading stays enabled.
                if (model?.data != null && model.data.total <= page * 10) recyclerView.setLoadingMoreEnabled(false)
                if (withdrawRecordingListDatas.size == 0) {
                    noData()
                }


            }

            override fun onError(msg: String?) {
                progressDialogDismiss()
                // This undoes the increment from onLoadMore, so the next scroll asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) this@WithdrawRecordingActivity.page = page - 1
                recyclerView?.loadMoreComplete()
                BaseUtil.showToast(msg)
            }
        })
    }


    override fun onRefresh() {
    }

    override fun onLoadMore() {
        page++
        requestDetailedList(page)
    }
    /**
     * Swaps the list for ll_empty with its message; it is called only from onSuccess when no
     * record has been fetched on any page.
     */
    fun noData() {
        tv_empty_content.text = "暂无任何提现记录"
        ll_empty.visibility = View.VISIBLE
        recyclerView?.setEmptyView(ll_empty)

    }

}
