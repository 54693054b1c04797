/*
 * Pairs a view that supplies the typed phone and code and receives code and rebind outcomes with a
 * presenter offering getCode and sure.
 */
package com.gartenix.letar.mvp.mine.me

import com.gartenix.letar.mvp.mine.IAppPresenter
import com.gartenix.letar.mvp.mine.IAppView

interface ChangePhoneContract {

    interface View : IAppView {
        fun onGetCodeSuccess()
        fun onGetCodeError()
        fun onEditPhoneSuccess()
        fun getEditPhonePhone(): String
        fun getEditPhoneCode(): String

    }


    interface Presenter : IAppPresenter {
        fun sure()
        fun getCode()
    }
}
