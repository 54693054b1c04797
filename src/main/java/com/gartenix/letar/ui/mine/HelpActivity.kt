/*
 * Help centre screen that lists articles in a two-column grid and links to the feedback form
 * through the title bar's right button. requestArticleList fetches the articles from init and adds
 * them to helpListDatas, the list behind HelpListAdapter. Tapping an article opens
 * HelpDetailsActivity and passes that article's id as the helpId extra.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.mine.adapter.HelpListAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import kotlinx.android.synthetic.main.lxf_activity_help.*

@ContentView(R.layout.lxf_activity_help)
class HelpActivity : BaseKtActivity(), View.OnClickListener {

    private var adapter: HelpListAdapter?=null
    private var helpListDatas = ArrayList<Article>()
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("帮助中心")
        // The right button is styled and labelled here; its clicks reach onClick below through
        // setRightBtnClickListener.
        setRightBtnTextColor(Color.parseColor("#3BABF5"))
        setRightBtnText("意见反馈")

        initView()
        initData()
        initListener()
    }

    private fun initData() {
        requestArticleList()
    }

    private fun initView() {
        adapter = HelpListAdapter(this, helpListDatas)
        recyclerView?.layoutManager = GridLayoutManager(this,2)
        recyclerView?.adapter = adapter
        recyclerView?.setPullRefreshEnabled(false)
        // Both gestures are off, and the list is filled by the single request made in init.
        recyclerView?.setLoadingMoreEnabled(false)
    }

    private fun initListener() {
        setRightBtnClickListener(this)


        adapter?.setOnRecyclerViewItemClickListener { view, position ->
            val helpId = adapter?.getItem(position - 1)?.id
            switchToActivity(HelpDetailsActivity::class.java, "helpId" to helpId)
        }
    }

    override fun onClick(v: View?) {

        when(v?.id){
            // Matches the id of the title bar's right button that was registered in initListener.
            R.id.tv_right_action->{
              switchToActivity(FeedbackActivity::class.java)
            }
        }
    }

    fun requestArticleList(){
        val query=ArticleDetailsRequestQuery()
        query.dir="Cms"
        query.namespace="ArticleList"
        query.action=AIIAction.TWO
        // The request always uses id 1 and action TWO, and nothing on this screen changes them.
        query.id=1

        App.aiiRequest?.send(query,object :AIIResponse<ArticleListResponseQuery>(this@HelpActivity,false){
            override fun onSuccess(response: ArticleListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                val articleList=response.articles
                // Results are added to whatever the list already holds; initData is the only
                // caller on this screen.
                if(null!=articleList){
                    for (article:Article in articleList){
                        helpListDatas.add(article)
                    }
                }

                adapter?.notifyDataSetChanged()

            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }
}
