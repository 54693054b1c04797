/*
 * Shows one help article in a WebView, with a right-hand title-bar button that opens
 * FeedbackActivity. On init the title bar is set up, then the article is requested by the id
 * passed in the launch bundle, and then the button listener is attached. When the request
 * succeeds, the returned HTML goes straight into the WebView. The error callbacks add nothing to
 * the base response handling.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings

import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import kotlinx.android.synthetic.main.lxf_activity_helpdetails.*

@ContentView(R.layout.lxf_activity_helpdetails)
class HelpDetailsActivity : BaseKtActivity(),View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("帮助中心")
        setRightBtnTextColor(Color.parseColor("#3BABF5"))
        setRightBtnText("意见反馈")
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        setRightBtnClickListener(this)
    }

    private fun initData() {
        requestArticleDetails()
    }
    fun requestArticleDetails(){
        var request = ArticleDetailsRequestQuery()
        request.setDir("Cms");
        request.setAction(AIIAction.TWO);
        // The id comes from the launch bundle's "helpId" long. If the caller left the key out,
        // Bundle.getLong returns 0, and 0 is what gets sent.
        request.setId(getBundle().getLong("helpId"));
        App.aiiRequest?.send(request, object : AIIResponse<ArticleDetailsResponseQuery>(this,false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)

                // The settings are applied on each successful response, just before loading. With
                // wide viewport and overview mode together, a page wider than the screen is zoomed
                // out to fit the screen width.
                val webSettings=web_helpdetails?.settings
                webSettings!!.loadWithOverviewMode=true
                webSettings!!.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的级别
                webSettings!!.setUseWideViewPort(true);
                // A null base URL means relative links and resources resolve against about:blank.
                // An empty page is shown if the response has no article or no content.
                web_helpdetails.loadDataWithBaseURL(null,response.articles?.content ?: "",  "text/html",  "utf-8",null)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)

            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)

            }

        })

    }
    // Only the right title-bar button is registered with this listener, through
    // setRightBtnClickListener. Its view id is tv_right_action.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right_action -> {
                switchToActivity(FeedbackActivity::class.java)
            }

        }

    }


    private fun initView() {
    }
}
