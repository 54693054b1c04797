/*
 * Loads the user in two chained requests. Cis/UserDetails, sent through App.aiiRequest, sets
 * Constants.userInfo and AIIConstant.USER_ID. Then requestProfile posts the session id for the
 * profile extras. onUserInfoSuccess fires only after both steps succeed. getPhone is independent
 * and reports the article content.
 */
package com.gartenix.letar.mvp.mine.me

import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.Constants
import com.gartenix.letar.mvp.mine.BasicPresenter
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson

import org.json.JSONObject

/**
 * The Mine tab's data: the user (Cis/UserDetails, then the profile extras of /apiV2/Cis/UserDetails
 * into Constants.newUserInfo, which the tab reads for avatar, sex and birth date) and the
 * customer-service phone (Cms/ArticleDetails a10). start() reloads the user.
 */
class MinePresenterImpl(view: MineContract.View) : BasicPresenter<MineContract.View>(view), MineContract.Presenter {

    override fun start() {
        getUserInfo()
    }

    override fun getUserInfo() {
        val query = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        // App.aiiRequest is nullable. When it is null, nothing is sent and the view gets no
        // callback at all.
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(getContext(), false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = response?.userInfo
                // A reply without userInfo is treated as an error, and no global is written.
                if (userInfo == null) {
                    getView()?.onUserInfoError()
                    return
                }
                // These globals are written before the profile request. If that request fails,
                // they already hold the new user while the view is told of an error.
                Constants.userInfo = userInfo
                AIIConstant.USER_ID = userInfo.id
                requestProfile {
                    getView()?.onUserInfoSuccess(userInfo)
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                getView()?.onUserInfoError()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                getView()?.onUserInfoError()
            }
        })
    }

    /** Fills Constants.newUserInfo, then runs done; on any failure the view gets onUserInfoError. */
    private fun requestProfile(done: () -> Unit) {
        // The body is a JSON object whose "s" key carries the session id current at call time.
        val body = JSONObject().put("s", PacketUtil.session_id).toString()
        HttpUtils().postJson(Api.BASE_URL + "/apiV2/Cis/UserDetails", body, object : HttpUtils.HttpCallback {
            override fun onStart() {}

            override fun onSuccess(data: String?) {
                // Malformed JSON becomes null instead of throwing, which routes it to the error
                // branch.
                val profile = try {
                    Gson().fromJson(data, Constants.NewUserInfo::class.java)
                } catch (e: Exception) {
                    null
                }
                // code must equal "200" as text and data must be non-null. Any other reply leaves
                // the previous newUserInfo in place.
                if (profile != null && "200" == profile.code && profile.data != null) {
                    Constants.newUserInfo = profile
                    done()
                } else {
                    getView()?.onUserInfoError()
                }
            }

            override fun onError(msg: String?) {
                getView()?.onUserInfoError()
            }

            override fun onFinsh() {}
        })
    }

    override fun getPhone() {
        val query = ArticleDetailsRequestQuery()
        query.dir = "Cms"
        query.action = AIIAction.TEN
        query.id = 0L
        // Only onSuccess is overridden here, so on a failure the view hears nothing. A reply
        // without articles passes null to onPhoneSuccess.
        App.aiiRequest?.send(query, object : AIIResponse<ArticleDetailsResponseQuery>(getContext(), false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                getView()?.onPhoneSuccess(response?.articles?.content)
            }
        })
    }
}
