/*
 * Declares the two hooks a view implements to show or hide progress.
 */
package com.gartenix.letar.mvp.base

interface IBaseView {

    fun showProgress();

    fun hideProgress();

}
