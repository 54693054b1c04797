/*
 * Shows a paged list of fans under one of two filters, type 1 or type 2, which the two header tabs
 * switch between. Each tab click resets the page to 1, clears the list and calls requestFansList.
 * Load-more increments the page and calls requestFansList again. Each response appends its fans to
 * the shared list, updates the count label, and turns load-more off once the total fits in the
 * pages fetched. A generation counter makes sure that only responses to the newest page-1 request,
 * or to load-more requests made after it, change the screen.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Fans
import com.gartenix.entitylibary.response.FansListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.mine.adapter.FansAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_myfans.*

//我的学员
@ContentView(R.layout.lxf_activity_myfans)
class MyFanActivity : BaseKtActivity(), XRecyclerView.LoadingListener, View.OnClickListener {

    // Filter sent as AIIAction.valueOf(type). It also picks the count label: 1 uses the plain
    // text, 2 uses the VIP text.
    var type = 1 //请求的类型
    var page = 1 //请求的页码
    private var adapter: FansAdapter? = null
    private var FansListDatas = ArrayList<Fans>()
    // Goes up by one on every page-1 request. Each request captures the value, and a response is
    // ignored if the counter has moved on since then.
    private var fansRequestGen = 0

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("我的学员")
        initView()
        initData()
        initListener()

    }

    private fun initListener() {
        tv_myfans_all.setOnClickListener(this)
        tv_myfans_vip.setOnClickListener(this)
    }

    private fun initData() {
        requestFansList(page, type)
    }

    private fun initView() {
        adapter = FansAdapter(this, FansListDatas)
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(adapter)
        recyclerView.setLoadingMoreEnabled(true)
        // Pull-to-refresh is off, so the empty onRefresh is never reached through a pull gesture.
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(this)
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        // The page is advanced before the request is sent. The error callbacks step it back so
        // that the next load-more asks for the same page again.
        page++
        requestFansList(page, type)
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.tv_myfans_all -> {
                type = 1
                page = 1
                // The list only ever gets appended to, so it must be emptied before the new
                // filter's first page arrives.
                FansListDatas.clear()
                tv_myfans_all.setTextColor(Color.parseColor("#009AFF"))
                tv_myfans_vip.setTextColor(Color.parseColor("#000000"))
                requestFansList(page, type)
            }
            R.id.tv_myfans_vip -> {
                type = 2
                page = 1
                FansListDatas.clear()
                tv_myfans_all.setTextColor(Color.parseColor("#000000"))
                tv_myfans_vip.setTextColor(Color.parseColor("#009AFF"))
                requestFansList(page, type)
            }
        }

    }

    fun requestFansList(page: Int, type: Int) {
        // A page-1 request starts a new generation. A load-more request joins the current one, so
        // it is also dropped if the tab changes while it is in flight.
        val gen = if (page == 1) ++fansRequestGen else fansRequestGen
        val query = ListRequestQuery()
        query.dir = "Cis"
        query.namespace = "FansList"
        query.action = AIIAction.valueOf(type)
        val table = query.table
        // The page size of 10 must match the 10 * page check in onSuccess.
        table.limit = 10
        table.page = page
        query.table = table
        App.aiiRequest?.send(query, object : AIIResponse<FansListResponseQuery>(this, false) {

            override fun onSuccess(response: FansListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // A response from a superseded generation would append rows from the other filter,
                // so it is discarded here.
                if (gen != fansRequestGen) return
                recyclerView.setLoadingMoreEnabled(true)
                if (type == 1) {
                    tv_fans_count.text = "${response.total}位关系同学"
                } else {
                    tv_fans_count.text = "${response.total}位VIP关系同学"
                }
                val fans = response.fans
                if (null != fans) {
                    for (c in fans) {
                        FansListDatas.add(c)
                    }
                }
                adapter?.notifyDataSetChanged()
                recyclerView?.loadMoreComplete()


                // Example: with a total of 25, page 3 gives 25 <= 30, so load-more is turned off.
                // Page 2 gives 25 <= 20, which is false, so it stays on.
                if (response.total <= 10 * page) {
                    recyclerView.setLoadingMoreEnabled(false)
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                if (gen != fansRequestGen) return
                // `page` here is the parameter and the field is set explicitly. A page-1 failure
                // leaves the field at 1.
                if (page > 1) this@MyFanActivity.page = page - 1
                recyclerView?.loadMoreComplete()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                if (gen != fansRequestGen) return
                if (page > 1) this@MyFanActivity.page = page - 1
                recyclerView?.loadMoreComplete()
            }
        })
    }
}
