/*
 * Declares a view that supplies the code, name, amount, account and an AIIAction type and gets
 * withdrawal outcomes, plus a presenter for code and withdraw requests.
 */
package com.gartenix.letar.mvp.mine.me

import com.gartenix.letar.mvp.mine.IAppPresenter
import com.gartenix.letar.mvp.mine.IAppView
import com.gartenix.openapi.json.enums.AIIAction

interface WithdrawContract {

    interface View : IAppView {
        fun onWithdrawSuccess()
        fun onWithdrawError()
        fun getWithdrawCode(): String
        fun getAliname(): String
        fun getWithdrawMoney(): String
        fun getAliaccount(): String
        fun getType(): AIIAction

    }


    interface Presenter : IAppPresenter {
        fun requestWithdrawCode()
        fun requestWithdraw()
    }
}
