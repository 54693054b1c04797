/*
 * Shows one article fetched from the server's "Cms" directory. init reads the title, action and id
 * from the launch bundle, and requestArticleDetail sends an article-details query for that action.
 * On success the returned article goes to refreshView. refreshView loads the article's HTML
 * content into the webView and sets the column title. The screen stays blank until that single
 * request succeeds.
 */
package com.gartenix.letar.ui.home

import android.os.Bundle
import android.webkit.WebView

import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constant
import com.gartenix.letar.utils.WebViewUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse

@ContentView(R.layout.activity_common_detail)
class CommonDetailActivity : BaseKtActivity() {

    private var id2: Long? = null
    private var title: String? = null
    private var action: Int = -1
    private var content: String? = null
    private var articleId: Long? = null

    override fun init(savedInstanceState: Bundle?) {
        title = getBundle().getString(Constant.ORG_TITLE, "")
        // A missing action key gives 0. That matches none of the when branches below, so query.id
        // is then left as the query object sets it.
        action = getBundle().getInt(Constant.ORG_ACTION, 0)
        articleId = getBundle().getLong(Constant.ORG_ID, 0L)
        addBaseStatusBarView()
        requestArticleDetail()
    }

    private fun requestArticleDetail() {
        val query = ArticleDetailsRequestQuery()
        query.dir = "Cms"
        when (action) {
            1 -> query.id = 0L
            2 ->query.id=0L
            3 -> query.id = 0L
        }
        query.action = AIIAction.valueOf(action)
        App.aiiRequest?.send(query, object : AIIResponse<ArticleDetailsResponseQuery>(this@CommonDetailActivity, false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val articles = response?.articles
                refreshView(articles!!)
            }
        })
    }

    private fun refreshView(article: Article?) {
        WebViewUtils.setHtmlContent(findViewById<android.webkit.WebView>(R.id.webView), article?.content)
        // The column title comes from the fetched article, not from the title read out of the
        // bundle in init.
        setColumnTitle(article?.title!!)
    }
}
