/*
 * Shows the withdrawal instructions as HTML in a web view, loading them from the server each time
 * the screen is set up. initView and initListener are empty, so the request sent from initData is
 * the screen's only work.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import kotlinx.android.synthetic.main.lxf_activity_withdraw_details.*

@ContentView(R.layout.lxf_activity_withdraw_details)
class WithdrawDesActivity : BaseKtActivity() {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("提现说明")
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        requestArticleDetailsForDes()
    }

    private fun initListener() {

    }

    private fun initView() {
    }

       // This request has the same shape as the teacher center's service line lookup, with the Cms
       // dir and id 0, and differs only in the action value.
       fun requestArticleDetailsForDes(){
        val query = ArticleDetailsRequestQuery()
        query.dir = "Cms"
        query.action = AIIAction.NINE
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<ArticleDetailsResponseQuery>(this,false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Content is rendered as HTML with no base URL, so relative links in it have
                // nothing to resolve against; a missing article or content shows an empty page.
                web_withdrawdes_details.loadDataWithBaseURL(null, response.articles?.content ?: "", "text/html", "utf-8", null);
            }

            // Neither error path loads anything into the web view, so it stays as the layout left
            // it; any message comes only from the base handling.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }
    

}
