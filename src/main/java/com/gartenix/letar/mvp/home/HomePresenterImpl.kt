/*
 * Connects the home screen view to its data layer. The view calls the onRequest methods, and each
 * one forwards the request to the interactor with this presenter as listener and the stored
 * Context. The interactor answers through the lifecycle and onResponse callbacks, which are passed
 * on to the view only while it is still attached. The action argument is passed through unchanged
 * in both directions. Once onDestroy detaches the view, later callbacks do nothing.
 */
package com.gartenix.letar.mvp.home

import android.content.Context

import com.gartenix.entitylibary.model.Ad
import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher

class HomePresenterImpl(homeView: IHomeView, homeInteractor: IHomeInteractor, context: Context) : HomePresenter, IHomeInteractor.OnHomeCallbackListener {
    /**
     * Nullable so onDestroy can drop it, and every callback checks it before use.
     */
    private var homeView: IHomeView? = homeView
    private var homeInteractor: IHomeInteractor? = homeInteractor
    private var context: Context? = context

    /**
     * onSuccess, onFinish and onFail all hide the progress indicator that onStart shows.
     */
    override fun onSuccess() {
        if (null != homeView) {
            homeView!!.hideProgress()
        }
    }

    override fun onFinish() {
        if (null != homeView) {
            homeView!!.hideProgress()
        }
    }

    override fun onStart() {
        if (null != homeView) {
            homeView!!.showProgress()
        }
    }


    override fun onFail() {
        if (null != homeView) {
            homeView!!.hideProgress()
        }
    }

    /**
     * The list is asserted non-null before it reaches the view. The interactor must therefore pass
     * a list, even an empty one, or this throws NullPointerException.
     */
    override fun onResponseBannerParamSucc(ad: List<Ad>?, action: Int) {
        if (null != homeView) {
            homeView!!.onResponseBannerParamSucc(ad!!, action)
        }
    }


    override fun onResponseArticleList(articles: List<Article>?,action:Int,total:Int) {
        if (null != homeView) {
            homeView!!.onResponseArticleList(articles!!,action,total)
        }
    }

    override fun onResponseCourseList(course: List<Course>?,action:Int) {
        if (null != homeView) {
            homeView!!.onResponseCourseList(course!!,action)
        }
    }

    override fun onResponseTeacherList(teachers: List<Teacher>?,action:Int) {
        if (null != homeView) {
            homeView!!.onResponseTeacherList(teachers!!,action)
        }
    }

    /**
     * The listener already declares categories non-null, so no assertion is needed here.
     */
    override fun onResponseCategoryList(categorys: List<Category>,action:Int) {
        if (null != homeView) {
            homeView!!.onResponseCategoryList(categorys,action)
        }
    }

    override fun onResponseTeacherAttention(open: Int) {
        if (null != homeView) {
            homeView!!.onResponseTeacherAttention(open)
        }
    }

    override fun onResponseTopLineParamSucc(ad: List<Ad>) {
        if (null != homeView) {
            homeView!!.onResponseTopLineParamSucc(ad)
        }
    }



    /**
     * Passes this presenter as the listener, so the result comes back through the onResponse
     * methods above.
     */
    override fun onRequestAdParam(action: Int, limit: Int) {
        homeInteractor?.let { interactor ->
            interactor.onRequestAdParam(action, limit, this, context!!)
        }
    }

    override fun onRequestTopLineParam() {

    }


    override fun onRequestArticleList(action: Int, limit: Int) {
        homeInteractor?.let {
            interactor->
            interactor.onRequestArticleList(action,limit,this,context!!)
        }
    }

    /**
     * Only the course and teacher requests carry a page number alongside action and limit.
     */
    override fun onRequestCoureList(page: Int, action: Int, limit: Int) {
        homeInteractor?.let { interactor ->
            interactor.onRequestCourseList(page, action, limit, this, context!!)

        }
    }

    override fun onRequestTeacherList(page: Int, action: Int, limit: Int) {
        homeInteractor?.let {
            interactor->
            interactor.onRequestTeacherList(page,action,limit,this,context!!)
        }
    }

    override fun onRequestCategoryList(action: Int, limit: Int) {
        homeInteractor?.let {
            interactor->
            interactor.onRequestCategoryList(action,limit,this,context!!)
        }
    }

    override fun onRequestTeacherAttention(open: Int,teacherId:Long) {
        homeInteractor?.let {
            interactor->
            interactor.onRequestTeacherAttention(open,teacherId,this,context!!)
        }
    }


    /**
     * Only the view is released. The interactor and context stay referenced, so a request made
     * afterwards still runs, but its response reaches no view.
     */
    override fun onDestroy() {
        homeView = null
    }

}
