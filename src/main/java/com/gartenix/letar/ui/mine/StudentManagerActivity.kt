/*
 * Lists students under one of two filters picked by two tabs, loading ten at a time with
 * load-more. type is 1 for the focus tab and 2 for the buy tab. A tab click resets page to 1,
 * clears the list the adapter holds, recolours the tabs and requests the first page.
 * requestStudentList sends a StudentList query, then appends the returned students and updates the
 * count header. A generation counter, raised on each page-1 request, lets callbacks drop replies
 * from a load that has since been replaced, and failed load-more requests roll the page back.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gartenix.entitylibary.model.Student
import com.gartenix.entitylibary.response.StudentListResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.mine.adapter.StudentAdapter
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_student_manager.*

@ContentView(R.layout.lxf_activity_student_manager)
class StudentManagerActivity : BaseKtActivity(), View.OnClickListener, XRecyclerView.LoadingListener {
    private var adapter: StudentAdapter? = null
    var page = 1
    // Either 1 or 2; it is passed to AIIAction.valueOf as the query action and picks the count
    // header text.
    var type = 1
    // The adapter gets this list in initView; tab switches clear it in place, so the adapter keeps
    // the same list object.
    private var StudentListDatas = ArrayList<Student>()
    // The request generation: page-1 requests raise it, later pages reuse it, and any callback
    // whose captured value differs returns early.
    private var studentRequestGen = 0
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("学生管理")
        initView()
        initData()
        initListener()
    }

    private fun initData() {
        requestStudentList(page,type)
    }

    private fun initView() {
        adapter = StudentAdapter(this, StudentListDatas)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        recyclerView.setLoadingMoreEnabled(true)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadingListener(this)
    }

    override fun onRefresh() {

    }


    override fun onLoadMore() {
        // page is raised before sending; if the reply fails, the callback rolls it back.
        page++
        requestStudentList(page,type)
    }

    private fun initListener() {
        tv_studentmanager_focus.setOnClickListener(this)
        tv_studentmanager_buy.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_studentmanager_focus -> {
                type = 1
                page = 1
                // The list is cleared without notifying the adapter; the new rows appear once the
                // success callback notifies it.
                StudentListDatas.clear()
                tv_studentmanager_focus.setTextColor(Color.parseColor("#009AFF"))
                tv_studentmanager_buy.setTextColor(Color.parseColor("#000000"))
                requestStudentList(page,type)

            }
            R.id.tv_studentmanager_buy -> {
                //购买过我课程的学生
                type = 2
                page = 1
                StudentListDatas.clear()
                tv_studentmanager_focus.setTextColor(Color.parseColor("#000000"))
                tv_studentmanager_buy.setTextColor(Color.parseColor("#009AFF"))
                requestStudentList(page,type)
            }
        }
    }

    // These parameters shadow the fields, so the callback uses the page and type of this request;
    // a reply to a request sent before the last page-1 load is dropped.
    fun requestStudentList(page: Int,type:Int) {
        // Example: the first load takes gen 1; tapping buy makes it 2, so a late focus reply
        // carrying 1 is ignored, while a later buy page-2 request also carries 2 and is accepted.
        val gen = if (page == 1) ++studentRequestGen else studentRequestGen
        val query = ListRequestQuery()
        query.dir = "Cis"
        query.namespace = "StudentList"
        query.action = AIIAction.valueOf(type)
        val table = query.table
        table.setLimit(10)
        table.setPage(page)
        query.table = table
        App.aiiRequest?.send(query, object : AIIResponse<StudentListResponseQuery>(this,false) {
                override fun onSuccess(response: StudentListResponseQuery, index: Int) {
                    super.onSuccess(response, index)
                    if (gen != studentRequestGen) return
                    // Load-more is turned back on first, because an earlier tab may have turned it
                    // off at its last page; the check below turns it off again when total <=
                    // page*10, for example total 10 at page 1.
                    recyclerView.setLoadingMoreEnabled(true)
                    if(type==1){
                        tv_studentmanager_count.text = response.total.toString()+"位学生关注了我"
                    }else if(type==2){
                        tv_studentmanager_count.text = response.total.toString()+"位购买过我课程的学生"
                    }
                    if(response.student!=null){
                        for(student in response.student!!){
                            StudentListDatas?.add(student)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    recyclerView?.loadMoreComplete()
                    if (response.total <= page * 10) {
                        recyclerView.setLoadingMoreEnabled(false)
                    }

                }

                override fun onServiceError(content: String?, status: Int, index: Int) {
                    super.onServiceError(content, status, index)
                    if (gen != studentRequestGen) return
                    // Undoes the raise from onLoadMore so that the next scroll retries the same
                    // page: a failed page 3 sets the field back to 2, and the next onLoadMore asks
                    // for 3 again. A page-1 failure leaves page at 1.
                    if (page > 1) this@StudentManagerActivity.page = page - 1
                    recyclerView?.loadMoreComplete()
                }

                override fun onFailure(content: String?, index: Int) {
                    super.onFailure(content, index)
                    if (gen != studentRequestGen) return
                    // Uses the same rollback as for service errors, so a network failure can also
                    // be retried on the next scroll.
                    if (page > 1) this@StudentManagerActivity.page = page - 1
                    recyclerView?.loadMoreComplete()
                }
            })
    }
}
