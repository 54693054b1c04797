/*
 * Shows a paged list of system messages in a pull-to-refresh XRecyclerView, fetching ten per
 * request by posting a JSON query through HttpUtils. Refresh resets to page 1, and the next
 * success clears the list. Load-more asks for the next page only while fewer messages are held
 * than the server's reported total. Only the initial load, before any refresh or load-more, also
 * fetches user details, stores them in shared constants and posts a message-change event. Empty
 * and error panels are swapped in as the recycler's empty view.
 */
package com.gartenix.letar.ui.message

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.SystemMessageModel
import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.message.adapter.SystemMessageAdapter
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.LinearSpaceItemDecoration
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@ContentView(R.layout.activity_message_list)
class MessageListActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    private var httpUtils: HttpUtils? = null
    private var adapter: SystemMessageAdapter? = null
    /**
     * Count reported by the server, compared with messageList.size to decide whether load-more
     * sends another request.
     */
    private var total: Int = 0
    /**
     * One-based page sent in the query; a failed request for a later page rolls it back, so a
     * retry asks for the same page.
     */
    private var page: Int = 1
    /**
     * The adapter is built around this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var messageList = arrayListOf<SystemMessageModel.MessagesBean>()
    /**
     * Cleared by the first refresh or load-more, so only the load started from init fetches user
     * details.
     */
    private var isFirst: Boolean = true


    override fun onRefresh() {
        if (findViewById<LinearLayout>(R.id.ll_empty) != null) {
            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        }
        page = 1
        isFirst = false
        requestMessageList()
    }

    override fun onLoadMore() {
        isFirst = false
        // Example: with total 20 and 20 messages held, nothing is requested and the indicator is
        // stopped in a posted main-thread task.
        if (messageList.size >= total) {
            Handler(Looper.getMainLooper()).post {
                findViewById<XRecyclerView>(R.id.recyclerView)?.refreshComplete()
                toast(this@MessageListActivity, "没有更多数据了")
            }
        } else {
            page++
            requestMessageList()
        }
    }

    /**
     * Called from onFinsh of each list request, so both the refresh and load-more indicators stop
     * on success or failure.
     */
    fun onLoadFinish() {
        findViewById<XRecyclerView>(R.id.recyclerView)?.refreshComplete()
        findViewById<XRecyclerView>(R.id.recyclerView)?.loadMoreComplete()
    }


    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        httpUtils = HttpUtils()
        setColumnTitle(R.string.notice)
        findViewById<XRecyclerView>(R.id.recyclerView)?.setLoadingListener(this)
        initView()
        // Runs while isFirst is still true, which makes the success handler go on to
        // requestUserDetails.
        requestMessageList()

    }

    private fun initView() {
        adapter = SystemMessageAdapter(this, messageList)
        findViewById<XRecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this)
        }
        findViewById<XRecyclerView>(R.id.recyclerView).addItemDecoration(LinearSpaceItemDecoration(15))
        findViewById<XRecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<XRecyclerView>(R.id.recyclerView)?.defaultRefreshHeaderView?.setRefreshTimeVisible(true)
        findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(true)
        adapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            // Only messages whose jump_type is 1 navigate, passing their target_id as the course
            // id.
            override fun onItemClick(view: View?, position: Int) {
                // position includes the refresh header row
                if (messageList[position - 1].jump_type.toInt() == 1) {
                    switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to messageList[position - 1].target_id.toLong())
                }
            }
        })
    }

    private fun requestMessageList() {
        val url: String = Api.BASE_URL + "/api/Cis/UserMessageList"
        val jsonObject = JSONObject()
        // The envelope names the call in "n", carries the session id in "s" and nests the page and
        // a fixed limit of 10 under "q".
        jsonObject.put("n", "UserMessageList")
        jsonObject.put("s", PacketUtil.session_id)
        val jsonQuery = JSONObject()
        jsonQuery.put("a", 1)
        jsonQuery.put("page", page)
        jsonQuery.put("limit", 10)
        jsonObject.put("q", jsonQuery)
        httpUtils?.postJsonHasHeader(this, url, jsonObject.toString(), object : HttpUtils.HttpCallback {
            override fun onStart() {
                progressDialogShow()
            }

            override fun onSuccess(data: String?) {
                progressDialogDismiss()
                val model = Gson().fromJson(data, SystemMessageModel::class.java)
                // Clearing only on page 1 makes refresh replace the list while later pages append;
                // page 2 adds its messages after the first ten.
                if (page == 1) messageList.clear()
                // The non-null assertion makes a null parsed model throw here instead of showing
                // an empty state.
                total = model?.total!!.toInt()
                // The empty state is shown when total is zero or below, yet the returned messages
                // are still appended.
                if (total <= 0) {
                    onNoData()
                }
                messageList.addAll(model.messages)
                adapter?.notifyDataSetChanged()
                if (isFirst) {
                    requestUserDetails()
                }
            }

            override fun onError(msg: String?) {
                progressDialogDismiss()
                if (page > 1) page--
                onNetError()
            }

            override fun onFinsh() {
                onLoadFinish()
            }
        })
    }

    private fun requestUserDetails() {
        val request = UserDetailsRequestQuery()
        request.dir = "Cis"
        request.id = 0
        App.aiiRequest?.send(request, object : AIIResponse<UserDetailsResponseQuery>(this@MessageListActivity, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo: UserInfo? = response?.userInfo
                Constants.userInfo = userInfo
                // The user id is set before the cache directory is changed and before the event is
                // posted.
                AIIConstant.USER_ID = userInfo!!.id
                AiiFileCache.changeDir(PacketUtil.getCacheDir(this@MessageListActivity))
                postMessageChangeEvent()
            }
        })
    }

    private fun postMessageChangeEvent() {
        val onMessageChangeEvent = Event.OnMessageChangeEvent()
        onMessageChangeEvent.tag = Constants.KEY_FOR_MESSAGE_CHAGE
        EventBus.getDefault().post(onMessageChangeEvent)
    }


    private fun onNoData() {
        if (findViewById<TextView>(R.id.tv_empty_content) != null) {
            // The empty panel is attached only when no messages are held, so rows already shown
            // stay visible.
            if (messageList.isEmpty())
                findViewById<XRecyclerView>(R.id.recyclerView)?.emptyView = findViewById<LinearLayout>(R.id.ll_empty)
        }
        if (findViewById<LinearLayout>(R.id.ll_server_error) != null) {
            findViewById<LinearLayout>(R.id.ll_server_error).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_empty_content)?.setText(R.string.system_message_no_data)
        // The server-error panel is hidden above, so only the no-data panel shows.
        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
    }

    private fun onNetError() {

        // With nothing loaded, the error panel becomes the empty view; otherwise loaded rows stay
        // and the panel is only made visible below.
        if (messageList.size == 0 && findViewById<LinearLayout>(R.id.ll_no_net) != null) {
            findViewById<TextView>(R.id.tv_no_data)?.visibility = View.GONE
            findViewById<XRecyclerView>(R.id.recyclerView)?.emptyView = findViewById<LinearLayout>(R.id.ll_server_error)
        }
        findViewById<LinearLayout>(R.id.ll_server_error).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // The recycler is released before super.onDestroy runs.
        if (findViewById<XRecyclerView>(R.id.recyclerView) != null) {
            findViewById<XRecyclerView>(R.id.recyclerView)?.destroy()
        }
        super.onDestroy()
    }
}
