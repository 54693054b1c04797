/*
 * Feedback form that sends the trimmed text and a contact number to the server, then closes on
 * success. If the text is blank after trimming, it shows a toast and sends nothing. An empty phone
 * field falls back to the logged-in user's mobile number.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View
import com.gartenix.entitylibary.request.UserFeedBackRequestQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.ToastUtil
import kotlinx.android.synthetic.main.lxf_activity_feedback.*

@ContentView(R.layout.lxf_activity_feedback)
class FeedbackActivity : BaseKtActivity(), View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("意见反馈")

        initDate()
        initListener()
    }

    private fun initListener() {
        btn_feedback_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_feedback_submit->{
                requestUserFeedBack()

            }
        }
    }

    /**
     * 用户反馈
     */
    fun requestUserFeedBack(){
        // The content is trimmed before both the emptiness check and the send, so input made only
        // of spaces counts as empty.
        val ss=edt_feedback_content.text.toString()
        val s=ss.trim()
        if(s.isEmpty()){
            ToastUtil.show(this, "请输入反馈意见")
            return
        }
        val query = UserFeedBackRequestQuery()
        query.dir = "Base"
        query.content=s
        // The phone field is not trimmed, so only a truly empty field triggers the fallback below,
        // and a field of spaces is sent as typed.
        query.mobile=edt_feedback_phone.text.toString()

        if ( query.mobile=="") {//如果为空字符串，设置手机号为用户手机号
            val userInfo= com.gartenix.letar.base.Constants.userInfo
            // userInfo may be null, and in that case mobile is sent as null.
            query.mobile = userInfo?.mobile
        }

        App.aiiRequest?.send(query,object :AIIResponse<ResponseQuery>(this@FeedbackActivity,false){
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // finish runs only on success; after a service error or failure the screen stays
                // open with the entered text.
                BaseUtil.showToast("反馈成功")
                finish()
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }

    private fun initDate() {


    }
}
