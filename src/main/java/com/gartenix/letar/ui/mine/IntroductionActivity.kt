/*
 * Lets the user view and edit their introduction text. On open it fetches the user details, caches
 * them in the shared Constants.userInfo and fills the edit text with the abstract. Tapping the
 * modify button submits the edited text and closes the screen once the server accepts it.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View

import com.gartenix.entitylibary.request.TeacherDetailSubmitRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import kotlinx.android.synthetic.main.lxf_activity_introduction.*

/**
 * @描述  简介设置
 */
@ContentView(R.layout.lxf_activity_introduction)
class IntroductionActivity : BaseKtActivity(),View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("简介设置")
        initDate()
        initListener()
    }

    private fun initDate() {
        requestUserDetails()
    }
    private fun initListener() {
        btn_introduction_modity.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_introduction_modity -> {
                requestTeacherDetailSubmit()
            }
        }
    }
    fun requestTeacherDetailSubmit(){
        val requestQuery = TeacherDetailSubmitRequestQuery()
        requestQuery.setDir("Cis")
        // The edited text is written into the request's teacher object, and this request sets only
        // this field besides the dir.
        requestQuery.teacher.abstract=edt_introduction.text.toString()
        App.aiiRequest?.send(requestQuery,object :AIIResponse<ResponseQuery>(this, false){
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                BaseUtil.showToast("修改成功")
                // finish is called only from onSuccess. The error callbacks just defer to the base
                // handling.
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
    private fun requestUserDetails() {
        val request = UserDetailsRequestQuery()
        request.setDir("Cis")
        request.id = 0
        App.aiiRequest!!.send(request, object : AIIResponse<UserDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: UserDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // A response without userInfo leaves both the cached Constants.userInfo and the
                // edit text unchanged.
                if (response.userInfo != null) {
                    // This replaces the app-wide cached user info, which other screens read; for
                    // example, InputCodeActivity takes the mobile number from it.
                    Constants.userInfo = response.userInfo
                    edt_introduction.setText(Constants.userInfo?.abstract)

                }
            }
        })
    }
}
