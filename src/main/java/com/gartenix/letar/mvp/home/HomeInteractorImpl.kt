/*
 * Builds the home screen's network queries and reports the results through an
 * OnHomeCallbackListener. Each request method fills a query object with a dir, usually a
 * namespace, an action from AIIAction.valueOf and optional paging in its table. It then sends the
 * query through App.aiiRequest; when that is null nothing is sent and the listener never hears
 * back. Responses arrive in anonymous AIIResponse subclasses, which pass the extracted list and
 * the original action to the matching listener method. Only the ad request reports start and
 * finish to the listener.
 */
package com.gartenix.letar.mvp.home

import android.content.Context

import com.gartenix.entitylibary.model.Where
import com.gartenix.entitylibary.request.CategoryListRequestQuery
import com.gartenix.entitylibary.request.CourseListRequestQuery
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.AdsListResponseQuery
import com.gartenix.entitylibary.response.ArticleListResponseQuery
import com.gartenix.entitylibary.response.CategoryListResponseQuery
import com.gartenix.entitylibary.response.CourseListResponseQuery
import com.gartenix.entitylibary.response.TeacherListResponseQuery
import com.gartenix.letar.base.App
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse

class HomeInteractorImpl : IHomeInteractor{

    /**
     * 论坛顶部广告参数
     * @param listener
     * @param context
     */
    override fun onRequestTopLineParam(listener:IHomeInteractor.OnHomeCallbackListener, context:Context){

    }

    /**
     * 发现页顶部轮播图
     * @param action 1:查询，2:添加，3:修改，4:删除
     * @param limit 条数
     * @param listener
     * @param context
     */
    override fun onRequestAdParam(action:Int, limit:Int, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = ListRequestQuery()
        requestQuery.namespace = "AdsList"
        requestQuery.dir = "Base"
        //搜索条件
        if (limit > 0) {
            // Paging is edited only for a positive limit. With a limit of 0 or below, the query
            // keeps whatever table ListRequestQuery already holds.
            val table = requestQuery.table
            table.limit = limit
            requestQuery.table = table
        }
        requestQuery.action = AIIAction.valueOf(action)
        // onStart fires before the null check on App.aiiRequest. The success, service-error and
        // failure overrides below each call onFinish to close it.
        listener.onStart()
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            //index:0 查询广告
            aiiRequest.send(requestQuery, object :AIIResponse<AdsListResponseQuery>(context,false){
                override fun onSuccess(response: AdsListResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    if (listener != null)
                        // onFinish runs before the banners are forwarded, so the listener's finish
                        // hook is reached even if forwarding throws.
                        listener.onFinish()
                    //成功返回
                    try {
                        val banners = response?.ads //轮播广告
                        if (listener != null)
                            // A null response or ads list makes banners!! throw. The catch prints
                            // the trace, and the listener gets no banner callback.
                            listener.onResponseBannerParamSucc(banners!!, action)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                    if (listener != null)
                        listener.onFinish()
                }

                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                    if (listener != null)
                        listener.onFinish()
                }
            }
            )
        }
    }

    override fun onRequestArticleList(action: Int, limit: Int, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = ListRequestQuery()
        requestQuery.dir = "Cms"
        requestQuery.namespace = "ArticleList"

        if (limit > 0) {
            val table = requestQuery.table
            table.limit = limit //条数
            requestQuery.table = table
        }
        requestQuery.action = AIIAction.valueOf(action)
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            aiiRequest.send(requestQuery, object :AIIResponse<ArticleListResponseQuery>(context,false) {
                override fun onSuccess(response: ArticleListResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    val total = response?.total
                    val newslist = response?.articles
                    if (listener != null)
                        // Forwards the articles and the total together, and both must be non-null:
                        // the !! casts throw, and nothing here catches the exception. No onStart
                        // or onFinish brackets this request.
                        listener.onResponseArticleList(newslist!! , action, total!!)
                }
            })
        }
    }

    /**
     * 发现页课程列表
     * @param action 1:查询，2:添加，3:修改，4:删除
     * @param limit 条数
     * @param listener
     * @param context
     */
    override fun onRequestCourseList(page: Int, action: Int, limit: Int, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = CourseListRequestQuery()
        requestQuery.dir = "Course"
        // Every course request sends isBuy 0 and priceSort 1, and no namespace is assigned in this
        // method.
        requestQuery.isBuy = 0
        requestQuery.priceSort = (1) //按价格排序
        if (limit > 0) {
            val table = requestQuery.table
            // page is applied only when it is nonzero and only inside the limit check. Page 3 with
            // limit 10 sets both values, while page 3 with limit 0 sends neither, so the page is
            // dropped.
            if (page != 0)
                table.page = page
            table.limit = limit
            requestQuery.table = table
        }
        requestQuery.action = AIIAction.valueOf(action)
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            aiiRequest.send(requestQuery, object :AIIResponse<CourseListResponseQuery>(context,false) {
                override fun onSuccess(response: CourseListResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    //成功返回
                    val courses = response?.course
                    if (listener != null)
                        // courses is passed without !!, so the listener can receive null when the
                        // response or its list is missing.
                        listener.onResponseCourseList(courses, action)
                }
            })
        }
    }

    /**
     * 老师列表
     * @param action 1:查询，2:添加，3:修改，4:删除
     * @param limit 条数
     * @param listener
     * @param context
     */
    override fun onRequestTeacherList(page : Int, action: Int, limit: Int, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = ListRequestQuery()
        requestQuery.dir = "Cis"

        if (limit > 0) {
            // Unlike the ad, article and course requests, this builds a fresh Table and Where
            // instead of editing the query's existing table, so any defaults that table held are
            // replaced.
            val table = Table()
            val where = Where()
            if (page != 0)
                table.page = page
            where.setSearchKey("") //搜索条件
            table.limit = limit //条数
            table.where = (where)
            requestQuery.table = table
        }
        // The namespace is set after the table, whatever the limit.
        requestQuery.namespace = "TeacherList"
        requestQuery.action = AIIAction.valueOf(action)
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            aiiRequest.send(requestQuery, object :AIIResponse<TeacherListResponseQuery>(context,false) {
                override fun onSuccess(response: TeacherListResponseQuery?, index: Int) {
                    super.onSuccess(response, index)

                    val teachers = response?.teachers
                    if (listener != null)
                        // teachers!! throws on a null response or list, and nothing here catches
                        // it.
                        listener.onResponseTeacherList(teachers!!, action)
                }
            })
        }
    }

    /**
     * 分类列表
     * @param action 1:查询，2:添加，3:修改，4:删除
     * @param limit 条数
     * @param listener
     * @param context
     */
    override fun onRequestCategoryList(action: Int, limit:Int, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = CategoryListRequestQuery()
        requestQuery.id = 0L
        requestQuery.dir = "Base"
        requestQuery.action = AIIAction.valueOf(action)
        // The table is always replaced, even for a limit of 0 or below, so the limit goes out as
        // given. The other list requests skip this step for such limits.
        val table = Table()
        table.limit = (limit)
        requestQuery.table = table
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            aiiRequest.send(requestQuery, object :AIIResponse<CategoryListResponseQuery>(context,false) {
                override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                    val categorys = response?.categorys
                    if (listener != null)
                        // The listener is notified before super.onSuccess runs, the reverse of the
                        // other handlers. categorys!! throws if the list is missing.
                        listener.onResponseCategoryList(categorys!!, action)
                    super.onSuccess(response, index)
                }
            })
        }
    }

    /**
     * 老师关注操作
     * @param open 是否关注
     * @param teacherId
     * @param listener
     * @param context
     */
    override fun onRequestTeacherAttention(open: Int, teacherId: Long, listener:IHomeInteractor.OnHomeCallbackListener, context:Context) {
        val requestQuery = TurnSwitchRequestQuery()
        // The action is fixed to AIIAction.TWO here rather than taken from the caller.
        requestQuery.action = AIIAction.TWO
        requestQuery.id = teacherId
        requestQuery.open = open
        requestQuery.dir = "Base"
        val aiiRequest = App.aiiRequest
        if (aiiRequest != null) {
            aiiRequest.send(requestQuery, object :AIIResponse<ResponseQuery>(context,false) {
                override fun onSuccess(response: ResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    // open 1 shows the follow toast and open 2 the unfollow toast, while any other
                    // value shows none. The listener still receives open unchanged in every case.
                    if (open == 1) {
                        BaseUtil.showToast("关注成功")
                    } else if (open == 2) {
                        BaseUtil.showToast("取消关注")
                    }
                    if (listener != null)
                        listener.onResponseTeacherAttention(open)
                }

                // Only delegates to the base onFinish; no listener callback is made here.
                override fun onFinish(index: Int) {
                    super.onFinish(index)
                }
            })
        }

    }


}
