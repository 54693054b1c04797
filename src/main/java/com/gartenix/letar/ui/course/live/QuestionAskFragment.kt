/*
 * Shows the paged question and comment list for one course chapter in an XRecyclerView and lets
 * the user submit comments or mark a comment as the same question. Every network reply ends in
 * requestCommentList, which either replaces commentDatas from page one or appends the next page,
 * then notifies LiveCommentAdapter and clears the loading indicators. The list, its adapter, page
 * and total are shared state. They are read by the load-more callback, by refreshFragment and by
 * the click handler. init must run first, because it reads chapterId and type from the arguments,
 * builds the adapter and only then attaches listeners.
 */
package com.gartenix.letar.ui.course.live

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.Comment
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.request.CommentSubmitRequestQuery
import com.gartenix.entitylibary.request.LiveCourseCommentListRequestQuery
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.LiveCourseCommentListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.course.adapter.LiveCommentAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.EditTextCharLimitUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

@ContentView(R.layout.fragment_ask_question)
class QuestionAskFragment : BaseKtFragment(), XRecyclerView.LoadingListener {
    /**
     * Stays null until init reads it from the arguments. requestCommentList dereferences it with
     * !!, so the list can only be requested after init.
     */
    private var chapterId : Long? = null
    companion object {
        /**
         * Packs the chapter id and live type into the arguments that init reads back. If a key is
         * missing, init falls back to type 1 and chapter id 0.
         */
        fun newInstance(chapterId: Long, type: Int): QuestionAskFragment {
            val questionFragment = QuestionAskFragment()
            val bundle = Bundle()
            bundle.putInt(Constants.KEY_LIVE_TYPE, type)
            bundle.putLong(Constants.KEY_CHAPTER_ID, chapterId)
            questionFragment.arguments = bundle
            return questionFragment
        }
    }

    private lateinit var commentListAdapter: LiveCommentAdapter
    private var course: Course ? = null
    private var isPraise = false
    /**
     * total is the comment count the server reports; page is the last page requested by load-more.
     */
    var total = 0
    var page = 1
    var commentDatas = ArrayList<Comment>()
    private var type = -1

    /**
     * With a total of 25 and 20 comments loaded, page goes to 2 and page 2 is requested. Once 25
     * are loaded, the next call only ends the spinner, posting that to the main looper so it runs
     * after this callback returns.
     */
    override fun onLoadMore() {
        if (commentDatas.size >= total) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    onLoadFinish()
                }
            })

        } else {
            page++
            requestCommentList(false)
        }
    }

    /**
     * Ends both the refresh and the load-more indicators. It is called after every successful list
     * load and whenever no more pages remain.
     */
    fun onLoadFinish() {
        view?.findViewById<XRecyclerView>(R.id.recyclerView)?.refreshComplete()
        view?.findViewById<XRecyclerView>(R.id.recyclerView)?.loadMoreComplete()
    }

    /**
     * Resets paging and reloads from page one, which replaces the current list.
     */
    override fun onRefresh() {
        page = 1
        requestCommentList(true)
    }

    /**
     * Arguments come first because initView builds the adapter with type. setListener must follow
     * initView because the lateinit adapter throws if it is read before assignment.
     */
    override fun init(view: View) {
        arguments?.apply {
            type = getInt(Constants.KEY_LIVE_TYPE, 1)
            chapterId = getLong(Constants.KEY_CHAPTER_ID,0)
            LogUtil.e("demo_tag","course: $course")
        }
        initView()
        initData()
        setListener()
    }

    private fun initData() {

        requestCommentList(true)
    }

    private fun setTextLimitWatchListener(etInputContent: EditText) {
        EditTextCharLimitUtil(activity!!, etInputContent, 200, "").init()
    }

    private fun setListener() {
        commentListAdapter!!.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener{
            override fun onViewInItemClick(view: View?, position: Int) {
                // The click position is one higher than the matching index in commentDatas, so one
                // is subtracted before the lookup.
                when(view!!.id){
                    R.id.tv_same_question_for_live_comment->{
                        requestTurnSwitch(1, 5, position - 1)
                    }
                    else ->{}
                }
            }
        }, R.id.tv_same_question_for_live_comment)
    }

    /**
     * Sends a switch request for the comment at this index, passing open and an action code
     * through AIIAction.valueOf. On success it reloads the whole list from page one, so the
     * updated state is shown.
     */
    private fun requestTurnSwitch(open: Int,action :Int, position: Int) {
        val commentId = commentDatas[position].id
        val query = TurnSwitchRequestQuery()
        query.dir = "Base"
        query.action = AIIAction.valueOf(action)
        query.id = commentId
        query.open = open
        App.aiiRequest?.send(query,
            object : AIIResponse<ResponseQuery?>(activity, false) {
                override fun onSuccess(response: ResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    requestCommentList(true)
                    toast("同问成功")
              }
            override fun onFinish(index: Int) {
                super.onFinish(index)
                progressDialogDismiss()
            }
            })
    }

    private fun initView() {
        commentListAdapter = LiveCommentAdapter(activity!!, commentDatas, type)
        view.findViewById<XRecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(activity)
        view.findViewById<XRecyclerView>(R.id.recyclerView)?.adapter =
            commentListAdapter
        view.findViewById<XRecyclerView>(R.id.recyclerView)?.setPullRefreshEnabled(false)
        view.findViewById<XRecyclerView>(R.id.recyclerView)?.setLoadingListener(this)
    }

    //刷新子页面
    fun refreshFragment(type: Int, content: String, chapterId: Long) {
        this.type = type
        commentListAdapter?.changeType(type)
        //提交评论
        requestCommentSubmit(type, content, chapterId)
    }

    private fun requestCommentSubmit(type: Int, content: String, chapterId: Long) {
        val query = CommentSubmitRequestQuery()
        query.dir = "Course"
        query.action = AIIAction.TWO
        query.type = type
        query.chapterId = chapterId
        query.content = content
        App.aiiRequest?.send(query,
            object : AIIResponse<ResponseQuery?>(activity, false) {
                override fun onSuccess(response: ResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    BaseUtil.showToast("提交评论成功")
                    //刷新评论列表
                    requestCommentList(true)
                }
            })
    }

    /**
     * A refresh always asks for page 1; otherwise it asks for the page already advanced by
     * onLoadMore. The reply's total and comments update the shared state.
     */
    private fun requestCommentList(isRefresh: Boolean) {
        val query =
            LiveCourseCommentListRequestQuery()
        query.dir = "Course"
        query.chapterId = chapterId!!
        query.type = type
        query.action = AIIAction.ONE
        query.table.page = if (isRefresh) 1 else page
        App.aiiRequest?.send(query,
            object : AIIResponse<LiveCourseCommentListResponseQuery?>(activity, false) {
                override fun onSuccess(response: LiveCourseCommentListResponseQuery?, index: Int) {
                    super.onSuccess(response, index)
                    // Clearing happens only when the reply arrives, so the old list stays visible
                    // while the request is in flight.
                    if (isRefresh) {
                        page = 1
                        commentDatas.clear()
                    }
                    total = response?.total!!
                    commentDatas.addAll(response?.comment!!)
                    commentListAdapter!!.notifyDataSetChanged()
                    onLoadFinish()
                    // A fresh list scrolls to the top. After an append it scrolls to the last
                    // item; with 25 comments, for example, that is index 24.
                    if (page == 1) {
                        view?.findViewById<XRecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(0)
                    } else {
                        view?.findViewById<XRecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(
                            commentDatas!!.size - 1
                        )
                    }
                }
            })
    }

    protected fun onNoData() {
        if (view.findViewById<TextView>(R.id.tv_no_data) != null && commentDatas.isEmpty()) {
            view.findViewById<XRecyclerView>(R.id.recyclerView)?.setEmptyView(view.findViewById<TextView>(R.id.tv_no_data))
        }
        view.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.no_data)
    }

    protected fun onNetError() {
        if (commentDatas.size == 0) {
            if (view.findViewById<LinearLayout>(R.id.ll_no_net) == null) {
                return
            }
            view.findViewById<TextView>(R.id.tv_no_data)?.visibility = View.GONE
            view.findViewById<XRecyclerView>(R.id.recyclerView)?.setEmptyView(view.findViewById<LinearLayout>(R.id.ll_no_net))
        }
    }

    override fun loadNetData() {}

}
