/*
 * Routes the app at launch. On first launch it opens GuideActivity; otherwise it asks the server
 * for user details and opens MainActivity or LoginActivity based on the outcome. The success
 * callback stores the user in Constants and AIIConstant.USER_ID and switches the file cache
 * directory before routing. Every branch finishes this activity after switching, so back does not
 * return to it.
 */
package com.gartenix.letar.ui

import android.os.Bundle
import android.os.Handler

import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.mvp.login.LoginActivity
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.microquation.linkedme.android.LinkedME

class WelcomeActivity : BaseKtActivity() {

    override fun init(savedInstanceState: Bundle?) {
        toDealWithByUserInfo()
    }

    /**
     * 处理用户登录逻辑
     */
    private fun toDealWithByUserInfo() {
        // The default of true makes a missing preference count as a first launch.
        val isFirstLaunch = AiiUtil.getBoolean(
            this,
            Constants.IS_FIRST_LAUNCH,
            true
        )
        //判断是否是首次进入程序
        if (isFirstLaunch) {
            switchToActivity(GuideActivity::class.java)
            finish()
        } else {
            //请求用户信息
            requestUserDetails()
        }
    }

    /**
     * 获取用户信息
     */
    private fun requestUserDetails() {
        val query = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        //请求服务器获取用户信息
        App.aiiRequest?.send(
            query,
            object :
                AIIResponse<UserDetailsResponseQuery>(this@WelcomeActivity, false) {
                override fun onLoginOut(status: Int) {

                }

                override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    //获取响应的用户信息
                    val userInfo = response?.userInfo
                    // The user is stored globally before routing so later screens can read it from
                    // Constants.
                    Constants.userInfo = userInfo
                    AIIConstant.USER_ID = userInfo!!.id
                    AiiFileCache.changeDir(PacketUtil.getCacheDir(this@WelcomeActivity))
                    // Both checks must pass: a user with id 0, or with a null or empty mobile,
                    // goes to LoginActivity.
                    if (AIIConstant.USER_ID > 0 && !Constants.userInfo?.mobile.isNullOrEmpty()) {
                        // MainActivity opens after a 1000 ms delay, after which the LinkedME jump
                        // constraint is cleared and "isUserLogin" is saved as true.
                        Handler().postDelayed({
                            switchToActivity(MainActivity::class.java)
                            LinkedME.getInstance().removeJumpConstraint()
                            AiiUtil.putBoolean(this@WelcomeActivity, "isUserLogin", true)
                            finish()
                        }, 1000L)
                    } else {
                        switchToActivity(LoginActivity::class.java)
                        finish()
                    }
                }

                // A failed request, like a server error below, sends the user to LoginActivity.
                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                    switchToActivity(LoginActivity::class.java)
                    finish()
                }

                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                    switchToActivity(LoginActivity::class.java)
                    finish()
                }

            })
    }
}
