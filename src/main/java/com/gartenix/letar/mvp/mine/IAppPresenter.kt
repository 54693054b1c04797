/*
 * Presenter lifecycle interface with a start and a destroy hook.
 */
package com.gartenix.letar.mvp.mine

interface IAppPresenter {

    fun start()

    fun destroy()
}
