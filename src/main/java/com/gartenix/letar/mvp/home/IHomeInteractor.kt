/*
 * Declares the contract for the home screen's data layer. Each request method takes its query
 * parameters plus a listener and a Context. It returns nothing and delivers its result through
 * that listener, the nested callback interface. List requests take an action and a limit, and the
 * course and teacher requests also take a page. The teacher attention request sends open and
 * teacherId, but its response carries back only open.
 */
package com.gartenix.letar.mvp.home

import android.content.Context

import com.gartenix.entitylibary.model.Ad
import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.letar.mvp.base.IBaseCallbackListener

// 数据层
interface IHomeInteractor {

    /**
     * The presenter implements this interface and passes itself to every request. Nullability
     * differs by method. The banner, article, course and teacher lists may be null, while the
     * category and top-line lists may not. Any implementation that relays these lists to a view
     * with non-null parameters must therefore deal with null for the first four.
     */
    interface OnHomeCallbackListener : IBaseCallbackListener {

        /**
         *  处理请求首页全部广告位数据
         *  @param ad
         *  @param action
         */
        fun onResponseBannerParamSucc(ad: List<Ad>?, action: Int)

        /**
         * 请求文章列表
         * @param articles 文章列表
         * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
         */
        fun onResponseArticleList(articles: List<Article>?,action:Int,total:Int)

        /**
         *  请求课程列表
         * @param course 课程列表
         * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
         */
        fun onResponseCourseList(course: List<Course>?,action:Int)


        /**
         *  请求老师列表
         * @param teachers 老师列表
         * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
         */
        fun onResponseTeacherList(teachers: List<Teacher>?,action:Int)

        /**
         *  请求文章分类数据
         * @param categorys  文章分类
         * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
         */
        fun onResponseCategoryList(categorys: List<Category>,action:Int)


        /**
         *  关注老师数据
         */
        fun onResponseTeacherAttention(open: Int)

        /**
         *  头部滚动数据
         */
        fun onResponseTopLineParamSucc(ad: List<Ad>)

    }


    /**
     * 请求广告位数据
     */
    fun onRequestAdParam(action: Int, limit: Int, listener: OnHomeCallbackListener, context : Context)

    /**
     * 请求次顶部数据
     */
    fun onRequestTopLineParam(listener: OnHomeCallbackListener, context : Context)


    /**
     * 请求文章列表有分页
     */
    fun onRequestArticleList(action: Int, limit: Int, listener: OnHomeCallbackListener, context : Context)

    /**
     * 请求课程列表有分页
     */
    fun onRequestCourseList(page: Int, action: Int, limit: Int, listener: OnHomeCallbackListener, context : Context)

    /**
     * 请求老师列表有分页
     */
    fun onRequestTeacherList(page: Int, action: Int, limit: Int, listener: OnHomeCallbackListener, context : Context)

    /**
     * 请求文章分类
     */
    fun onRequestCategoryList(action: Int, limit: Int, listener: OnHomeCallbackListener, context : Context)

    /**
     * 关注老师
     */
    fun onRequestTeacherAttention(open: Int, teacherId:Long, listener: OnHomeCallbackListener, context : Context)

}
