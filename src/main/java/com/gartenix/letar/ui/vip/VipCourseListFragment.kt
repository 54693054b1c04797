/*
 * Shows a two-column grid of VIP courses for one category, above a grid of that category's child
 * classifications whose cells either open feature activities or reload the course list. init reads
 * the type and Category from the arguments, builds both adapters, then fetches the classifications
 * and the first page of courses, and registers with EventBus; onDestroyView unregisters.
 * requestCourseList posts a JSON query whose q.type is 1 for the parent category, or 2 once a
 * child classification has been picked (loadCategoryChild), with paging in ta. Responses are
 * mapped to Course objects in vipCourseList, the list the grid adapter shows. Pay-success and
 * VIP-look events trigger a full reload.
 */
package com.gartenix.letar.ui.vip

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.CategoryChild
import com.gartenix.entitylibary.model.Course
import com.gartenix.hgapp.activity.DanciKuaijiActivity
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1
import com.gartenix.hgapp.activity.LangsongActivity1
import com.gartenix.hgapp.activity.LiveActivity
import com.gartenix.hgapp.activity.MainActivity0
import com.gartenix.hgapp.activity.Tingli_jiaoshiActivity1
import com.gartenix.hgapp.activity.TongbuzuoyeActivity
import com.gartenix.hgapp.activity.WeikeActivity1
import com.gartenix.hgapp.activity.XiezuoAllActivity
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.base.switchToActivity
import com.gartenix.letar.event.Event
import com.gartenix.letar.model.VipCategoryChildModel
import com.gartenix.letar.model.VipCourseModel
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.home.adapter.HomeGridAdapter
import com.gartenix.letar.ui.live.LiveCourseListFragment
import com.gartenix.letar.ui.vip.adapter.VipClassificationAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.fragment_vip_course_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 课程列表
 */
@ContentView(R.layout.fragment_vip_course_list)
class VipCourseListFragment : BaseKtFragment(), XRecyclerView.LoadingListener {

    /**
     * Created in init before any request is made; getVipCategoryList and requestCourseList would
     * throw UninitializedPropertyAccessException if they ran earlier.
     */
    private lateinit var httpUtils: HttpUtils
    private var isNeedRefresh: Boolean = false
    private var category: Category? = null
    /**
     * Stays -1 until init reads the arguments; the item click handler only tests it against 2.
     */
    private var type = -1
    /**
     * The same instance is handed to HomeGridAdapter and is never reassigned here, so clearing or
     * appending to it followed by notifyDataSetChanged is what updates the grid.
     */
    private var vipCourseList = ArrayList<Course>()
    private var vipAdapter: HomeGridAdapter? = null
    private var total: Int = 0
    /**
     * One-based page index sent as ta.pa; onRefresh resets it to 1 and onLoadMore increments it.
     */
    private var page = 1
    /**
     * Mirrors the expanded state last passed to vipClassificationAdapter.setOpen; both are always
     * flipped together.
     */
    private var isOpen = false
    /**
     * Filled by getVipCategoryList and shared with VipClassificationAdapter, so click positions
     * index straight into it.
     */
    private var categoryChild = ArrayList<VipCategoryChildModel.DataBean.CourseCategoryBean>()
    private lateinit var vipClassificationAdapter: VipClassificationAdapter
    private var categoryId: String? = null
    /**
     * Once a classification is clicked this becomes true and is never reset, so every later
     * request, including event-driven reloads, queries categoryId with type 2.
     */
    private var loadCategoryChild = false
    /**
     * Starts as "2"; a reload-type classification click sets it to "1" under the K12 category,
     * which makes course taps open CourseDetailActivity instead of the live player.
     */
    private var istype = "2"


    companion object {
        var ARG_COUSRE_TYPE = "type"
        val ARG_CATEGORY = "category"

        /**
         * Stores type and category in the arguments bundle so init can read them back after the
         * fragment is recreated.
         */
        fun newInstance(type: Int, category: Category): VipCourseListFragment {
            val fragment = VipCourseListFragment()
            val args = Bundle()
            args.putInt(ARG_COUSRE_TYPE, type)
            args.putParcelable(ARG_CATEGORY, category)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Passes false so the next page is appended to the current items rather than replacing them.
     */
    override fun onLoadMore() {
        ++page
        requestCourseList(false)
    }

    /**
     * Stops both XRecyclerView spinners; it runs from the course request's onFinsh callback.
     */
    fun onLoadFinish() {
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    /**
     * Restarts at page 1 and passes true so the response replaces the list.
     */
    override fun onRefresh() {
        page = 1
        requestCourseList(true)
    }

    /**
     * Left empty; the initial loading is done in init.
     */
    override fun loadNetData() {}

    /**
     * httpUtils must exist before either request, and initView must run before setListener,
     * because setListener only attaches to a non-null vipAdapter.
     */
    override fun init(view: View) {
        httpUtils = HttpUtils()
        arguments?.let {
            type = it.getInt(ARG_COUSRE_TYPE)
            category = it.getParcelable(LiveCourseListFragment.ARG_CATEGORY)
        }

        recyclerView?.setLoadingListener(this)
        initView()
        getVipCategoryList()
        requestCourseList(true)
        setListener()
        //注册eventBus
        EventBus.getDefault().register(this)
    }



    /**
     * Copies id to courseId, share_num to buyNum and newimage to wimagePath, plus video_url and
     * c_type, keeping the input order; an empty input yields an empty list.
     */
    private fun extractData(listData: List<VipCourseModel.DataBean>): ArrayList<Course> {
        var dataList = ArrayList<Course>()
        for (i in listData.indices) {
            var mode = Course()
            mode.courseId = listData[i].id.toLong()
            mode.name = listData[i].name
            mode.buyNum = listData[i].share_num.toInt()
            mode.wimagePath = listData[i].newimage
            mode.video_url =listData[i].video_url
            mode.c_type =listData[i].c_type
            dataList.add(mode)
        }
        return dataList
    }

    private fun initView() {
        val pace = resources.getDimensionPixelSize(R.dimen.normal_margin_10)
        vipAdapter = HomeGridAdapter(activity!!, vipCourseList, 3)
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        recyclerView?.adapter = vipAdapter
        // With both gestures switched off, XRecyclerView does not call onRefresh or onLoadMore, so
        // the list changes only through requestCourseList(true).
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
        val mHeaderView = recyclerView?.defaultRefreshHeaderView
        mHeaderView?.setRefreshTimeVisible(true)
        vipClassificationAdapter = VipClassificationAdapter(categoryChild, activity)
        gv_course_classification.adapter=vipClassificationAdapter
    }







    /**
     * Returns a new list holding every child except those whose name is exactly "全部", in the
     * original order; the input list is left unchanged.
     */
    private fun deleteAll(listData: ArrayList<CategoryChild>): ArrayList<CategoryChild> {
        var dataList = ArrayList<CategoryChild>()
        for (i in listData.indices) {
            if (listData[i].name.equals("全部") == false) {
                dataList.add(listData[i])
            }
        }
        return dataList
    }

    private fun setListener() {
        // The listener receives the tapped view and a position that is one higher than the
        // matching index in vipCourseList, hence position - 1 below.
        vipAdapter?.setOnViewInItemClickListener({ view, position ->
            when (view.id) {
                R.id.tv_enter_vip_for_vip_class -> {
                    switchToActivity<VipOpenActivity>()
                }
                R.id.ll_vip_container -> {
                    // Type 2 under any category but K12 opens the course detail, as type 1 does.
                    if (type == 2 && category?.name=="K12教育") {
                        // With istype "2" only category id 325 reacts, opening LiveActivity; any
                        // other id does nothing. With istype "1" the tap goes to the course
                        // detail.
                        if (istype=="2"){
                            if (category?.id==325L){
                                // Only vipStatus 2 is blocked with a toast; with no logged-in user
                                // the comparison is null == 2, which is false, so the course still
                                // opens.
                                if (Constants.userInfo?.vipStatus==2){
                                    BaseUtil.showToast("请开通VIP")
                                    return@setOnViewInItemClickListener
                                }
                                // The video URL and name are set on static fields of
                                // WeikeActivity1 before LiveActivity is started.
                                WeikeActivity1.src = vipCourseList[position - 1].video_url
                                WeikeActivity1.NAME = vipCourseList[position-1].name
                                var intent = Intent(this.activity, LiveActivity::class.java)
                                val bundle = Bundle()
                                // sId is added only when subjectId is non-empty, so the extra is
                                // absent otherwise; userId carries the course id as a string.
                                if (!TextUtils.isEmpty(vipCourseList[position - 1].subjectId)) {
                                    bundle.putInt("sId", vipCourseList[position - 1].subjectId!!.toInt())
                                }
                                bundle.putString("userId", vipCourseList[position - 1].courseId.toString())
                                bundle.putInt("Id",0)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                        }else{
                        val courseId = vipCourseList[position - 1].courseId
                            switchToActivity<CourseDetailActivity>(Constants.COURSE_ID to courseId,Constants.KEY_IS_FROM to 1)
                        }
                    }else{
                        val courseId = vipCourseList[position - 1].courseId
                        switchToActivity<CourseDetailActivity>(Constants.COURSE_ID to courseId,Constants.KEY_IS_FROM to 1)
                    }

                }
            }
        }, R.id.ll_vip_container, R.id.tv_enter_vip_for_vip_class)
        gv_course_classification.setOnItemClickListener(object : AdapterView.OnItemClickListener {

            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With more than ten children, the adapter's last cell is the expand/collapse
                // toggle rather than a classification.
                if (categoryChild.size > 10 && position == vipClassificationAdapter.count - 1) {
                    vipClassificationAdapter.setOpen(!isOpen)
                    isOpen = !isOpen
                } else {

                    // Covers positions past the adapter's last index; only with exactly ten
                    // children, a position below ten and category_id 497 does anything happen,
                    // opening LangsongActivity1.
                    if (position > vipClassificationAdapter.count - 1) {
                        if (categoryChild.size == 10 && position < categoryChild.size) {
                            categoryId = categoryChild[position].category_id
                            if (categoryId?.toInt() == 497) {
                                switchToActivity<LangsongActivity1>()
                            }
                        }
                    } else {
                        // An expanded grid is collapsed first, so picking any classification
                        // leaves it closed.
                        if (isOpen) {//展开了状态，点击某项后应该收起
                            vipClassificationAdapter.setOpen(!isOpen)
                            isOpen = !isOpen
                        }
                        if (position < categoryChild.size) {//防止选中+后gridView重新绘制导致position越界
                            // Set before the id is examined, so even ids that only open an
                            // activity switch later list requests to this child classification.
                            loadCategoryChild = true
                            categoryId = categoryChild[position].category_id
                            // Stays 0 when no user is logged in, otherwise takes vipStatus, which
                            // may be null; ids 353 and 354 proceed only when it is exactly 1, so
                            // 0, null or 2 all show the toast.
                            var vipgetstatus:Int?=0
                            if (Constants.userInfo!=null) {
                                 vipgetstatus = Constants.userInfo?.vipStatus
                            }
                            // category_id must be a non-null numeric string here; the !! and
                            // toInt() throw otherwise.
                            when (categoryId!!.toInt()) {
                                352 -> {
                                    switchToActivity<WeikeActivity1>()
                                }
                                353 -> {//同步作业
                                    if (vipgetstatus != null && 1 == vipgetstatus) {
                                        switchToActivity<TongbuzuoyeActivity>("type" to "1")
                                    } else {
                                        BaseUtil.showToast("请开通VIP,观看全部课程")
                                    }
                                }
                                354 -> {//黄冈密卷

                                    if (vipgetstatus != null && 1 == vipgetstatus) {
                                        switchToActivity<Huanggang_mijuanActivity1>()
                                    } else {
                                        BaseUtil.showToast("请开通VIP,观看全部课程")
                                    }
                                }
                                355 -> {//听力教室
                                    switchToActivity<Tingli_jiaoshiActivity1>()
                                }
                                356 -> {//阅读快计
                                    switchToActivity<Kuaidu_kuaijiActivity1>()
                                }
                                369->{
                                    // Passes the session id and the VIP status value as worked out
                                    // above, which can be 0 or null.
                                    switchToActivity<MainActivity0>("key" to PacketUtil.session_id,"vip_status" to vipgetstatus)

                                }
                                491-> {//单词快记
                                    switchToActivity<DanciKuaijiActivity>()
                                }
                                492->{//vip写作精选
                                    // 492 and 494 fill all five extras for XiezuoAllActivity,
                                    // while 495 sets only tile and tile4.
                                    val bundle=Bundle()
                                    bundle.putString("tile","写作指导")
                                    bundle.putString("tile2","中学写作指导")
                                    bundle.putString("tile3","小学写作指导")
                                    bundle.putInt("tile4",20)
                                    bundle.putInt("tile5",23)
                                    switchToActivity<XiezuoAllActivity>(bundle)
                                }
                                494->{//vip写作精选
                                    val bundle=Bundle()
                                    bundle.putString("tile","作文精选")
                                    bundle.putString("tile2","中学作文精选")
                                    bundle.putString("tile3","小学作文精选")
                                    bundle.putInt("tile4",21)
                                    bundle.putInt("tile5",24)
                                    switchToActivity<XiezuoAllActivity>(bundle)
                                }
                                495->{//vip写作精选
                                    val bundle=Bundle()
                                    bundle.putString("tile","话题作文")
                                    bundle.putInt("tile4",21)
                                    switchToActivity<XiezuoAllActivity>(bundle)
                                }
                                else -> {
                                    // Any id not listed above reloads the course list for this
                                    // child classification; page is not reset here, so the request
                                    // uses the current page value.
                                    if (category?.name=="K12教育"){
                                    istype="1"
                                    }else{
                                    istype="2"
                                    }
                                    requestCourseList(true)

                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Reloads the list from page state only when the event tag matches Constants.KEY_PAY_SUCCESS.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: Event.OnPaySuccessEvent) {
        if (Constants.KEY_PAY_SUCCESS == event.tag) {
            requestCourseList(true)
        }
    }

    /**
     * Reloads only when the tag is Constants.KEY_VIP_LOOK and isFromPage is 1; other pages' events
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipLookChangeEvent(event: Event.OnVipLookChangeEvent) {
        if (Constants.KEY_VIP_LOOK == event.tag) {
            if (1 == event.isFromPage) {
                requestCourseList(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of init, so no events arrive after the view is
        // gone.
        EventBus.getDefault().unregister(this)
    }


    /**
     * The empty view is attached only when no courses are loaded, but the no-data text is set
     * either way.
     */
    protected fun onNoData() {
        if (tv_no_data != null) {
            if (vipCourseList.isEmpty()) {
                recyclerView?.setEmptyView(tv_no_data)
            }
        }
        tv_no_data?.setText(R.string.no_data)


    }

    /**
     * When the list is empty, hides the no-data text and shows the no-network layout as the empty
     * view instead.
     */
    protected fun onNetError() {

        if (vipCourseList.size == 0) {
            if (ll_no_net!= null) {
                tv_no_data?.visibility = View.GONE
                recyclerView?.setEmptyView(ll_no_net)
            }
        }
    }

    override fun onDestroy() {
        // Tears down the XRecyclerView before the fragment itself is destroyed.
        recyclerView?.let { recyclerView.destroy() }
        super.onDestroy()
    }

    // 获取v会员分类
    private fun getVipCategoryList() {
        // Clears categoryChild first, then keeps the course_category of the first entry whose id
        // string equals the current category id and is non-empty; if there is no match, the list
        // stays cleared and the adapter is not notified. A null category compares as the string
        // "null".
        val url = Api.API + "/Course/newVipCategoryList"
        httpUtils.getUrl(url,object : HttpUtils.HttpCallback{
            override fun onStart() {

            }

            override fun onSuccess(data: String?) {
                categoryChild.clear()
                // Gson returns null for a null body, which the check below turns into an early
                // return.
                val mode = Gson().fromJson(data, VipCategoryChildModel::class.java)
                if (mode == null || mode.data.size <= 0) {
                    return
                }
                for (i in 0 until mode.data.size) {
                    val databean = mode.data[i]
                    if (databean?.id == category?.id.toString()) {
                        if (databean.course_category!=null&&databean.course_category.size>0) {
                            categoryChild.addAll(databean.course_category)
                            vipClassificationAdapter.notifyDataSetChanged()
                            return
                        }
                    }
                    }
                }

            override fun onFinsh() {

            }

            override fun onError(msg: String?) {

            }
        })
    }

    /**
     * Sends {"s": session, "q": {"type", "id"}, "ta": {"pa": page, "li": 30}}, so each page holds
     * up to 30 courses. A JSONException is only printed, and the request still goes out with the
     * fields added before it.
     */
    private fun requestCourseList(isRefresh: Boolean) {
        val url = Api.API + "/Course/VipCourseList"
        val jsonObject = JSONObject()
        try {
            jsonObject.put("s", PacketUtil.session_id) //	String	Y
            val jsonQ = JSONObject()
            // Type 2 queries the picked child classification by categoryId; type 1 queries the
            // parent category, sending "null" as the id if no category was supplied.
            if (loadCategoryChild) {
                //当前加载子分类
                jsonQ.put("type", 2)
                jsonQ.put("id", categoryId)
            } else {
                jsonQ.put("type", 1)
                jsonQ.put("id", category?.id.toString())
            }

            val jsonTa = JSONObject()
            jsonTa.put("pa", page)
            jsonTa.put("li", 30)

            jsonObject.put("q", jsonQ)//	查询内容

            jsonObject.put("ta", jsonTa)//	分页内容

        } catch (e: JSONException) {

            e.printStackTrace()

        }

        httpUtils.postJson(url,jsonObject.toString(),object : HttpUtils.HttpCallback{
            override fun onStart() {

            }

            // A refresh clears the list before appending; a null model or null data appends
            // nothing. A resulting empty list shows the no-data view, and every successful
            // response posts an onEvaluateEvent tagged "refresh_viewpager".
            override fun onSuccess(data: String) {
                val mode = Gson().fromJson(data, VipCourseModel::class.java)
                if (isRefresh) {
                    vipCourseList.clear()
                }
                vipCourseList.addAll(extractData(mode?.data ?: emptyList()))
                if (vipCourseList.size == 0) {
                    onNoData()
                }
                if (vipAdapter != null) {
                    vipAdapter?.notifyDataSetChanged()
                }
                val onEvent = Event.onEvaluateEvent()
                onEvent.tag = "refresh_viewpager"
                EventBus.getDefault().post(onEvent)
            }

            // Dismisses the progress dialog and stops the spinners once the request completes.
            override fun onFinsh() {
                progressDialogDismiss()
                onLoadFinish()
            }

            override fun onError(msg: String) {

            }
        })
    }
}
