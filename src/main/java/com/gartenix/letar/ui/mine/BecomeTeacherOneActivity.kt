/*
 * Fetches a CMS article (dir "Cms", action FIVE, id 0) when the screen starts and renders its HTML
 * content in a WebView. The next button opens BecomeTeacherTwoActivity and closes this screen. The
 * request goes out once, from init, with no retry.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View

import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse

import kotlinx.android.synthetic.main.lxf_activity_become_teacher_one.*

@ContentView(R.layout.lxf_activity_become_teacher_one)
class BecomeTeacherOneActivity : BaseKtActivity(), View.OnClickListener  {

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("成为老师申请")
        initDate()
        initListener()
    }

    private fun initDate() {
        requestArticleDetails()
    }

    private fun initListener() {
        btn_teacher_next.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_teacher_next->{
                switchToActivity(BecomeTeacherTwoActivity::class.java)
                // Finishing here means pressing Back on the second step skips this agreement
                // screen.
                finish()
            }

        }
    }

    // Nothing is sent if App.aiiRequest is null, and then the WebView stays empty. The failure and
    // service-error callbacks only call the base handlers, so the page also stays empty when the
    // request fails.
    fun requestArticleDetails(){
        val articleDetailsRequestQuery = ArticleDetailsRequestQuery()
        articleDetailsRequestQuery.setDir("Cms")
        articleDetailsRequestQuery.setAction(AIIAction.FIVE)
        articleDetailsRequestQuery.setId(0)
        val aiiRequest = App.aiiRequest
        if(null != aiiRequest){
            // The single-argument AIIResponse constructor is used here, unlike the two-argument
            // form used elsewhere for SMS requests.
            aiiRequest.send(articleDetailsRequestQuery, object : AIIResponse<ArticleDetailsResponseQuery>(this@BecomeTeacherOneActivity) {
                override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                    super.onSuccess(response, index)
                    // The content is loaded with a null base URL, so relative links in it resolve
                    // against about:blank. If articles or content is null, an empty page is shown.
                    web_teacher_agreement.loadDataWithBaseURL(null,response.articles?.content ?: "","text/html", "utf-8", null)
                }
                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                }
                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                }
            })
        }
    }
}
