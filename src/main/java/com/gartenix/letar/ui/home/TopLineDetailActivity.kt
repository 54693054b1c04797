/*
 * Loads one article by the id in the launch bundle and shows its title, time and HTML body. init
 * must store id_2 before calling requestTopLineDetail, which asserts that id_2 is set. On success,
 * refreshView fills the text views and hands the content to WebViewUtils for the web view.
 */
package com.gartenix.letar.ui.home

import android.os.Bundle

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

import kotlinx.android.synthetic.main.activity_top_line_detail.*

@ContentView(R.layout.activity_top_line_detail)
class TopLineDetailActivity : BaseKtActivity() {
    private var id_2: Long? = null
    override fun init(savedInstanceState: Bundle?) {
        // A missing key gives 0, so id_2 is never null after this line and the assertion in the
        // request holds. The 0 is sent as it is.
        id_2 = bundle.getLong(Constant.ORG_ID, 0)
        addBaseStatusBarView()
        setColumnTitle("头条详情")
        requestTopLineDetail()
    }

    private fun requestTopLineDetail() {
        val request = ArticleDetailsRequestQuery()
        request.dir = "Cms"
        request.action = AIIAction.ONE
        request.id = id_2!!
        App.aiiRequest?.send(request, object :
        AIIResponse<ArticleDetailsResponseQuery>(this@TopLineDetailActivity, false) {
            override fun onSuccess(data: ArticleDetailsResponseQuery?, requestCode: Int) {
                super.onSuccess(data, requestCode)
                // articles holds a single Article. Null data or null articles throws here, before
                // any view is touched.
                var article: Article = data?.articles!!
                refreshView(article)
            }
        })
    }

    private fun refreshView(article: Article) {
        tv_title_for_top_line.setText(article?.title)
        tv_time_for_top_line.setText(article?.time)
        WebViewUtils.setHtmlContent(webView, article?.content)
    }
}
