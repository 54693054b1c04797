package com.gartenix.letar.mvp.home

import com.gartenix.entitylibary.model.Ad
import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.letar.mvp.base.IBaseView

/**
 * 对数据的处理方式和结果反馈和处理
 * 反馈显示逻辑界面更新
 */

interface IHomeView: IBaseView{

    /**
     *  首页广告位数据
     *
     * */
    fun onResponseBannerParamSucc(ad: List<Ad>, action: Int)

    /**
     * 文章列表
     * @param articles 文章列表
     * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
     */
    fun onResponseArticleList(articles: List<Article>,action:Int,total:Int)


    /**
     * 课程列表
     * @param courses 课程列表
     * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
     */
    fun onResponseCourseList(courses: List<Course>,action:Int)


    /**
     * 老师列表
     * @param courses 老师列表
     * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
     */
    fun onResponseTeacherList(courses: List<Teacher>,action:Int)

    /**
     * 文章分类
     * @param categorys 文章分类
     * @param action  用来区分请求数据的动作是第一次加载还是下拉刷新 还是上拉加载更多
     */
    fun onResponseCategoryList(categorys: List<Category>,action:Int)


    /**
     * 关注老师数据
     * */
    fun onResponseTeacherAttention(open: Int)


    /**
     *  头部滚动数据
     */
    fun onResponseTopLineParamSucc(ad: List<Ad>)

}
