/*
 * Declares the home screen's request methods, mirroring HomeInteractorImpl's but without the
 * listener and context arguments, plus the inherited onDestroy teardown.
 */
package com.gartenix.letar.mvp.home

import com.gartenix.letar.mvp.base.IBasePresenter

interface HomePresenter : IBasePresenter {

    fun onRequestTopLineParam()

    fun onRequestAdParam(action:Int, limit:Int)

    fun onRequestArticleList(action:Int, limit:Int)

    fun onRequestCoureList(page:Int, action:Int, limit:Int)

    fun onRequestTeacherList(page:Int, action:Int, limit:Int)

    fun onRequestCategoryList(action:Int, limit:Int)

    fun onRequestTeacherAttention(open:Int, teacher:Long)
}
