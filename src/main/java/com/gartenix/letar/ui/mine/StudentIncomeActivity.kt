/*
 * Shows a paged list of income or wallet-detail records, ten rows per page, for the mode given in
 * the launch bundle. init reads "title" and "type" from the bundle. type then picks both the
 * adapter bound in initView and the request path used by initData and onLoadMore: type 3 uses the
 * App.aiiRequest DetailedList query, and the other types post JSON through HttpUtils. Both paths
 * append rows to the lists the adapters already hold and then notify them, so loading a page only
 * adds rows. The shared page field is raised before each load-more request, and pull-to-refresh is
 * turned off, which is why onRefresh is empty.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.Detailed
import com.gartenix.entitylibary.model.Income
import com.gartenix.entitylibary.response.DetailedListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.mine.adapter.IncomeAdapter
import com.gartenix.letar.ui.mine.adapter.WalletDetailsListAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_studentincome.*
import org.json.JSONArray
import org.json.JSONObject

@ContentView(R.layout.lxf_activity_studentincome)
class StudentIncomeActivity : BaseKtActivity(), XRecyclerView.LoadingListener {
    private var adapter: IncomeAdapter? = null
    private lateinit var httpUtils: HttpUtils
    private var title: String? = null
    private var walletDetailsListAdapter: WalletDetailsListAdapter? = null//我的钱包
    /**
     * A 1-based page number shared by both request paths; it is raised before each load-more
     * request and never reset.
     */
    var page = 1
    private val IncomeListDatas = ArrayList<Income>()
    /**
     * Holds -1 until init reads the bundle; 0 selects the Income list and 3 the DetailedList
     * query, and requestIncomeList also sends this value as the status filter.
     */
    private var type = -1
    private var walletDetailsListDatas = ArrayList<Detailed>()

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        httpUtils = HttpUtils()
               // These reads must happen before initView and initData, because both branch on
               // type; a missing "type" reads as 0, and the title!! below throws if "title" is
               // absent.
               title = bundle.getString("title")
               type = bundle.getInt("type")
        setColumnTitle(title!!)
        initView()
        initData()
    }

    private fun initData() {
        if (type == 3) {
            requestDetailedList(page);
        } else {
            requestIncomeList(page);

        }
    }

    private fun initView() {
        // Only type 0 binds IncomeAdapter, over IncomeListDatas; every other type binds
        // WalletDetailsListAdapter over walletDetailsListDatas.
        if (type == 0) {
            adapter = IncomeAdapter(this, IncomeListDatas)
            recyclerView?.adapter = adapter
        }else{
            walletDetailsListAdapter =  WalletDetailsListAdapter(this,walletDetailsListDatas)
            recyclerView?.adapter = walletDetailsListAdapter
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Load-more stays on until a response shows the last page.
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(this)

    }

    override fun onRefresh() {

    }


    override fun onLoadMore() {
        if (type == 3) {
            // page is raised before the request is sent, so the request asks for the next page.
            page++
            requestDetailedList(page);
        } else {
            page++
            requestIncomeList(page);
        }
    }

    /**
     * Requests one page of ten DetailedList records through the shared App request queue; only
     * walletDetailsListAdapter shows them, and it is bound for every type except 0.
     */
    fun requestDetailedList(page: Int) {
        val query = ListRequestQuery()
        query.dir = "Fina"
        query.namespace = "DetailedList"
        query.action = AIIAction.ONE
        val table =query.table
        table.setLimit(10)
        table.setPage(page)
        App.aiiRequest?.send(query, object : AIIResponse<DetailedListResponseQuery>(this, false) {
                override fun onSuccess(response: DetailedListResponseQuery, index: Int) {
                    super.onSuccess(response, index)

                    if(response.detailed!=null){
                        for(detailed in response.detailed!!){
                            walletDetailsListDatas?.add(detailed)
                        }
                    }
                    walletDetailsListAdapter?.notifyDataSetChanged()

                    recyclerView?.loadMoreComplete()
                    // With ten rows per page, the last page is reached once total is at most
                    // page*10: for total 25, page 2 gives 25 <= 20 (more to load), and page 3
                    // gives 25 <= 30, which shows the end-of-list toast and turns load-more off.
                    if (response.total <= page * 10) {
                        BaseUtil.showToast("已经到底了")
                        recyclerView.setLoadingMoreEnabled(false)
                    }
                    // If the list is still empty after appending, even the first page was empty,
                    // so the empty layout is shown.
                    if(walletDetailsListDatas.size == 0 ){
                        noData()
                    }
                }

                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                    BaseUtil.showToast(content)
                }

                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                    BaseUtil.showToast(content)
                }
            })
    }

    /**
     * Posts a JSON body with PacketUtil.session_id under "s", status set to type, a limit of ten
     * and the given page, then parses the nested data.data array by hand into Detailed rows.
     */
    fun requestIncomeList(page: Int) {
        val requesturl = Api.API + "/Fina/DetailedListNew"
        val json = JSONObject()
        json.put("s", PacketUtil.session_id)
        val q = JSONObject()
        q.put("status",type.toString())
        val ta = JSONObject()
        ta.put("li","10")//limit
        ta.put("pa",page.toString())//page
        json.put("q",q)
        json.put("ta",ta)

        httpUtils.postJson(requesturl, json.toString(), object : HttpUtils.HttpCallback {
            override fun onStart() {

            }

            override fun onSuccess(data: String?) {

                val resoult = JSONObject(data)
                // The code arrives as a string and is parsed here; any code other than 200 leaves
                // both lists unchanged.
                val code: Int = Integer.parseInt(resoult.getString("code"))
                if (200 == code) {
                    val resoultData = JSONObject(resoult.getString("data"))
                    val resoultDataList =  JSONArray(resoultData.getString("data"))
                    // An empty page after rows were already loaded marks the end of the list; an
                    // empty first page instead runs the loop zero times and reaches noData below.
                    if(resoultDataList.length()==0 && walletDetailsListDatas.size>0){
                        BaseUtil.showToast("已经到底了")
                        recyclerView.setLoadingMoreEnabled(false)
                    }else{
                        for (i in 0 until resoultDataList.length()) {
                            val detailed = Detailed()
                            val detailedObject =  resoultDataList.getJSONObject(i)
                            detailed.message = detailedObject.getString("message")
                            detailed.price = detailedObject.getString("price")
                            // Every field is read as a string; status is parsed to an Int, and
                            // created_at becomes time.
                            detailed.status = Integer.parseInt(detailedObject.getString("status"))
                            detailed.time = detailedObject.getString("created_at")
                            detailed.type = type
                            walletDetailsListDatas?.add(detailed)
                            // Type 0 binds IncomeAdapter, so its rows are also kept as Income.
                            if (type == 0) {
                                val income = Income()
                                income.setMessage(detailed.message!!)
                                income.setPrice(detailed.price!!)
                                income.setTime(detailed.time!!)
                                IncomeListDatas.add(income)
                            }
                        }
                    }
                    // Both adapters are notified because, depending on type, only one of them was
                    // created in initView; the other is null and is skipped.
                    walletDetailsListAdapter?.notifyDataSetChanged()
                    adapter?.notifyDataSetChanged()
                    if(walletDetailsListDatas.size == 0 ){
                        noData()
                    }
                    recyclerView?.loadMoreComplete()
                }
            }

            override fun onError(msg: String?) {
                BaseUtil.showToast(msg)
                recyclerView?.loadMoreComplete()
            }

            override fun onFinsh() {
            }

        })
    }

    /**
     * Sets the empty-state text, shows ll_empty and registers it as the list's empty view.
     */
    fun noData() {//没数据时显示空布局
        findViewById<TextView>(R.id.tv_empty_content).text = "还没有数据~！"
        findViewById<LinearLayout>(R.id.ll_empty).setVisibility(View.VISIBLE)
        recyclerView.emptyView = findViewById<LinearLayout>(R.id.ll_empty)
    }
}
