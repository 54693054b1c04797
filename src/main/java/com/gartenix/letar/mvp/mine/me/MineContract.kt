/*
 * Declares a view with callbacks for user info success or error and for a nullable phone, and a
 * presenter with getUserInfo and getPhone.
 */
package com.gartenix.letar.mvp.mine.me

import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.letar.mvp.mine.IAppPresenter
import com.gartenix.letar.mvp.mine.IAppView

interface MineContract {

    interface View : IAppView {
        fun onUserInfoError()
        fun onUserInfoSuccess(userinfo: UserInfo)
        fun onPhoneSuccess(phone:String?)
    }


    interface Presenter : IAppPresenter {
        fun getUserInfo()
        fun getPhone()
    }
}
