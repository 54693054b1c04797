/*
 * Declares the single teardown hook, onDestroy, that presenters implement.
 */
package com.gartenix.letar.mvp.base

interface IBasePresenter {

    fun onDestroy();
}
