/*
 * Lists the teachers the user follows, ten per page, and lets the user unfollow them. Load-more
 * increments the page and calls requestTeacherList, which appends each response to the shared
 * list. An EventBus event tagged KEY_ATTENTION clears the list and reloads it from page 1.
 * Unfollowing goes through onCancelFocus. That method either sends the request right away or first
 * shows a confirmation dialog, depending on a stored "isRemindFocus" preference. A successful
 * unfollow removes the row at the given position and saves whether the dialog's checkbox was
 * ticked. Registration with EventBus starts in initListener and ends in onDestroy.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CompoundButton
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.entitylibary.request.TurnSwitchRequestQuery
import com.gartenix.entitylibary.response.TeacherListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.home.TeacherDetailActivity
import com.gartenix.letar.ui.mine.adapter.MyFocusListAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.widgets.CommonDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_myfocus.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//我的关注
@ContentView(R.layout.lxf_activity_myfocus)
class MyFocusActivity : BaseKtActivity(), XRecyclerView.LoadingListener, MyFocusListAdapter.onClickCancelFocus {

    var page = 1 //请求的页码
    private var adapter: MyFocusListAdapter? = null
    private var myFocusListDatas = ArrayList<Teacher>()
    /**
     * Holds the dialog checkbox state. It is reset to false each time the dialog opens and saved
     * to preferences only after a successful unfollow.
     */
    var isRemind = false

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("我的关注")
        initView()
        initData()
        initListener()

    }

    private fun initListener() {
        recyclerView.setLoadingListener(this)
        adapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The click position is one higher than the matching list index, so one is
                // subtracted before reading the list.
                var id = myFocusListDatas[position-1]?.id
               switchToActivity(TeacherDetailActivity::class.java, Constants.TEACHER_ID to id)
            }
        })
        adapter?.setOnClickCancelFocus(this)
        // This registration has to be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun initData() {
        requestTeacherList(page)
    }

    private fun initView() {
        adapter = MyFocusListAdapter(this, myFocusListDatas)
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(adapter)
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(true)
    }

    override fun onRefresh() {

    }

    override fun onLoadMore() {
        page++
        requestTeacherList(page)
    }

    //接收关注老师改变的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        // Same reset as a first load: back to page 1, load-more turned back on, existing rows
        // cleared so the reloaded pages are not appended after them.
        if (Constants.KEY_ATTENTION == event?.tag) {
            page = 1
            recyclerView?.setLoadingMoreEnabled(true)
            myFocusListDatas.clear()
            requestTeacherList(page)
        }
    }

    fun requestTeacherList(page: Int) {
        val query = ListRequestQuery()
        query.dir = "Cis"
        query.namespace = "TeacherList"
        query.action = AIIAction.TWO
        val table = query.table
        table.limit = 10
        table.page = page
        query.table = table
        App.aiiRequest?.send(query, object : AIIResponse<TeacherListResponseQuery>(this, false) {

            override fun onSuccess(response: TeacherListResponseQuery, index: Int) {
                super.onSuccess(response, index)
              // Visibility is set from this response's teacher count alone.
              if ((response?.teachers?.size ?: 0) == 0){
                  recyclerView?.visibility=View.GONE
              }else{
                  recyclerView?.visibility=View.VISIBLE
              }
                if (response.teachers != null) {
                    for (vip in response.teachers!!) {
                        myFocusListDatas.add(vip)
                    }
                }
                adapter?.notifyDataSetChanged()
                recyclerView?.loadMoreComplete()


                // Example: with a total of 10, page 1 gives 10 <= 10, so load-more is turned off
                // at once.
                if (response.total <= 10 * page) {
                    recyclerView.setLoadingMoreEnabled(false)
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                // Steps back the page that onLoadMore advanced, so that a retry asks for the same
                // page. A page-1 failure leaves the field at 1.
                if (page > 1) this@MyFocusActivity.page = page - 1
                recyclerView?.loadMoreComplete()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                if (page > 1) this@MyFocusActivity.page = page - 1
                recyclerView?.loadMoreComplete()
            }
        })
    }


    //取消关注
    private fun requestAttention(teacherId: Long, position: Int) {
        val query = TurnSwitchRequestQuery()
        query.dir = "Base"
        query.action = AIIAction.TWO
        query.id = teacherId
        // Sent for a cancel with the teacher's id. The value 2 is fixed here.
        query.open = 2
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {

            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // `position` is the index given by the adapter callback. It is removed only after
                // the server reports success.
                myFocusListDatas.removeAt(position)
                adapter?.notifyDataSetChanged()
                // "1" makes later cancels skip the dialog. "2" keeps showing it. Because both
                // paths run requestAttention, a cancel that skipped the dialog stores "1" again,
                // since isRemind was last set by the dialog.
                if (isRemind) {
                    AiiUtil.putString(this@MyFocusActivity, "isRemindFocus", "1")
                } else {
                    AiiUtil.putString(this@MyFocusActivity, "isRemindFocus", "2")
                }
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                // Runs after the request finishes, whatever the result, so the progress dialog is
                // always closed.
                progressDialogDismiss()
            }
        })
    }

    override fun onCancelFocus(item: Teacher?, position: Int) {
        // The default "2" means the confirmation dialog is shown until the user ticks the checkbox
        // and a cancel succeeds.
        var focusCancle = AiiUtil.getString(this, "isRemindFocus", "2")
        if (focusCancle == "1") {
            // The id is force-unwrapped, so a null item or id throws here.
            requestAttention(item?.id!!, position)
        } else {
            showCancelFocus(item?.id!!, position)
        }
    }

    private fun showCancelFocus(teacherId: Long, position: Int) {
        // Clears any checkbox choice left over from an earlier dialog.
        isRemind = false
        var dialog = CommonDialog(this)
        dialog.setTitle("确定取消关注么")
        dialog.visibilityView(R.id.cb_remind)
        dialog.goneView(R.id.tv_dialog_content)
        dialog.setContentSize(15)
        dialog.setConfirmBtnText("确定")
        dialog.setCancelText("取消")

        dialog.show()
        dialog.setOnConfirmClickListener(View.OnClickListener {
            requestAttention(teacherId, position)
            dialog.dismiss()

        })
        dialog.setOnCancelClickListener(View.OnClickListener {
            dialog.dismiss()
        })

        // Only records the choice. It takes effect in requestAttention's onSuccess.
        dialog.setOnCheckListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            isRemind = isChecked
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initListener, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }


}
