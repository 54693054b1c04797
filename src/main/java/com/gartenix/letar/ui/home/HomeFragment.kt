/*
 * Drives the home tab: it lays out a banner, a rotating headline flipper, a category grid and
 * several course and teacher lists, fills them from the network and routes taps to other screens.
 * init wires the views, the presenter and EventBus, and then requestHomeData asks the presenter
 * for each section. The presenter answers through the IHomeView callbacks, whose action codes pick
 * which backing list is cleared, refilled in place and announced to its adapter. A few sections
 * skip the presenter and post JSON through HttpUtils directly. Constants.userInfo is shared state:
 * requestUserDetails writes it, and the badge, coupon, category and VIP checks read it.
 */
package com.gartenix.letar.ui.home

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.entitylibary.model.Ad
import com.gartenix.entitylibary.model.Article
import com.gartenix.entitylibary.model.Category
import com.gartenix.entitylibary.model.Course
import com.gartenix.entitylibary.model.Teacher
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.hgapp.activity.DanciKuaijiActivity
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1
import com.gartenix.hgapp.activity.LangsongActivity1
import com.gartenix.hgapp.activity.Tingli_jiaoshiActivity1
import com.gartenix.hgapp.activity.TongbuzuoyeActivity
import com.gartenix.hgapp.activity.WeikeActivity1
import com.gartenix.hgapp.activity.XiezuoAllActivity
import com.gartenix.hgapp.tools.ToastUtils
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.adapter.HorizontalCommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Bean1
import com.gartenix.letar.etity.Linquyhz
import com.gartenix.letar.event.Event
import com.gartenix.letar.itemdecoration.GridSpacingItemDecoration
import com.gartenix.letar.k12.ClassificationActivity2
import com.gartenix.letar.model.Advertisement
import com.gartenix.letar.mvp.home.HomeInteractorImpl
import com.gartenix.letar.mvp.home.HomePresenter
import com.gartenix.letar.mvp.home.HomePresenterImpl
import com.gartenix.letar.mvp.home.IHomeView
import com.gartenix.letar.ui.MainActivity
import com.gartenix.letar.ui.classification.ClassificationActivity
import com.gartenix.letar.ui.course.CourseDetailActivity
import com.gartenix.letar.ui.course.LiveCourseActivity
import com.gartenix.letar.ui.home.adapter.ExcellentCourseAdapter
import com.gartenix.letar.ui.home.adapter.HomeCategoryAdapter
import com.gartenix.letar.ui.home.adapter.HomeGridAdapter
import com.gartenix.letar.ui.home.adapter.HotLineAdapter
import com.gartenix.letar.ui.home.adapter.MasterTopicAdapter
import com.gartenix.letar.ui.home.adapter.MayLikeAdapter
import com.gartenix.letar.ui.home.adapter.QualityRecommendAdapter
import com.gartenix.letar.ui.home.adapter.SubscribePayAdapter
import com.gartenix.letar.ui.home.adapter.WebBannerAdapter
import com.gartenix.letar.ui.message.MessageCenterActivity
import com.gartenix.letar.ui.mine.Youhuiquan2Activity
import com.gartenix.letar.ui.search.FilterActivity
import com.gartenix.letar.ui.search.SearchActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.ui.web.CommonWebViewActivity
import com.gartenix.letar.utils.BadgeNumberManager
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.GlideImgManager
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.ImagePathUtil
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.letar.utils.SystemUtil
import com.gartenix.letar.utils.VersionCheck
import com.gartenix.letar.utils.WebViewUtils
import com.gartenix.letar.web.WebViewActivity
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.openapi.utils.ScreenUtils
import com.gartenix.widgets.RefreshLayout
import com.gartenix.widgets.SowingMap.BannerLayout
import com.gartenix.widgets.dialog.NewComerWelfareDialog
import com.gartenix.widgets.xtablayout.MyViewFlipper
import com.google.gson.Gson

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The ContentView annotation binds this fragment to its layout. The fragment is both the IHomeView
 * that the presenter reports to and the single click listener for the header and section buttons.
 */
@ContentView(R.layout.fragment_home)
class HomeFragment : BaseKtFragment(), IHomeView, View.OnClickListener {
    /**
     * These are process-wide mutable lists shared by every instance. categoryImages and
     * categoryTexts each hold five entries and line up by index.
     */
    companion object {
        var imageArrays: ArrayList<String> = arrayListOf(
                "http://h.hiphotos.baidu.com/image/pic/item/5243fbf2b211931397f7ff7a6c380cd790238d47.jpg",
                "http://f.hiphotos.baidu.com/image/pic/item/3bf33a87e950352afba6083e5943fbf2b3118bc4.jpg",
                "http://c.hiphotos.baidu.com/image/pic/item/d833c895d143ad4b1bbf6bf688025aafa40f0676.jpg",
                "http://e.hiphotos.baidu.com/image/h%3D300/sign=91aecc5808087bf462ec51e9c2d3575e/37d3d539b6003af3b6bc2f733f2ac65c1038b69b.jpg"
        )

        var categoryImages: ArrayList<Int> = arrayListOf(R.drawable.common_icon_business, R.drawable.common_icon_jon_market, R.drawable.common_icon_business_topic, R.drawable.common_icon_live, R.drawable.common_icon_adhibition)

        var categoryTexts: ArrayList<String> = arrayListOf("创业", "职场", "商会", "生活", "全部")

    }

    private var statusBarView: View? = null
    /**
     * Unread message count shown on the badge. It is taken from Constants.userInfo.messages at
     * init and on message or payment events, and it stays unchanged when no user info is cached.
     */
    private var unReadNum: Int = 0
    /**
     * Backing lists for the section adapters. Each adapter is given one of these lists in
     * initView, and the response callbacks clear and refill the lists in place before calling
     * notifyDataSetChanged.
     */
    private var adList = ArrayList<Ad>()
    private var categoryList = ArrayList<Category>()
    private var topLineList = ArrayList<Article>()
    private var sendWordList = ArrayList<Article>()
    private val guessLikeCourseList = ArrayList<Course>()
    private val freeCourseList = ArrayList<Course>()
    private val subPayCourseList = ArrayList<Course>()
    private val masterTopicCourseList = ArrayList<Teacher>()
    private val qualityRecommCourseList = ArrayList<Course>()
    private val excellentCourseList = ArrayList<Course>()
    private var webBannerAdapter: WebBannerAdapter? = null
    private var categoryAdapter: HomeCategoryAdapter? = null
    private var guessLikeAdapter: MayLikeAdapter? = null
    private var hotLineAdapter: HotLineAdapter? = null
    private var masterTopicAdapter: MasterTopicAdapter? = null
    private var subscribePayAdapter: SubscribePayAdapter? = null
    private var freeUseAdapter: HomeGridAdapter? = null
    private var qualityRecommedAdapter: QualityRecommendAdapter? = null
    private var excellentCourseAdapter: ExcellentCourseAdapter? = null
    private var welfareDialog: NewComerWelfareDialog? = null
    private var homePresenter: HomePresenter? = null
    private var advertisement: Advertisement? = null
    private var httpUtils: HttpUtils? = null
    internal var page = 1
    /**
     * Page counters for the change buttons of the may-like, excellent-course and teacher sections.
     * A click adds one and requests that page. If a page above 1 comes back empty, the counter
     * goes back to 1 and page 1 is requested again, so the buttons cycle through the pages.
     */
    private var likePage = 1
    private var fineQualityPage = 1
    private var teacherPage = 1
    private var isRefresh: Boolean = false


    override fun loadNetData() {
    }

    /**
     * The order of setup matters. initView needs the inflated view. httpUtils and homePresenter
     * must exist before initData sends requests through them. The adapters from initView and
     * webBannerAdapter must exist before setItemClickListener attaches listeners to them.
     */
    override fun init(view: View) {
        BaseUtil.hideKeyboard(activity)
        initView()
        httpUtils = HttpUtils()
        statusBarView = StatusBarUtil.addStatusBarView(this.view!!.findViewById<LinearLayout>(R.id.ll_title_bar_for_common), R.color.transparent)
        // The presenter receives this fragment as its view, so every result comes back through the
        // onResponse callbacks below.
        homePresenter = HomePresenterImpl(this, HomeInteractorImpl(), activity!!)
        initSwipeRefresh()
        // The cached user, when present, seeds the badge count before initData draws it.
        Constants.userInfo?.let { unReadNum = it.messages }
        initData()
        webBannerAdapter = WebBannerAdapter(activity!!, adList)
        this.view!!.findViewById<BannerLayout>(R.id.ad_header_for_home).setAdapter(webBannerAdapter)
        this.view!!.findViewById<BannerLayout>(R.id.ad_header_for_home).setAutoPlayDuration(3000)
        this.view!!.findViewById<BannerLayout>(R.id.ad_header_for_home).setAutoPlaying(true)
        // This registration pairs with the unregister call in onDestroyView, so the Subscribe
        // methods below act only while the view exists.
        EventBus.getDefault().register(this)
        switchStatusMode(2)
        // Startup check with isFrist set to true, so a red-envelope answer shows a dialog instead
        // of opening its link directly.
        getActivity(true)
        setListener()
        setItemClickListener()
        // Loads the current user into Constants.userInfo, which the badge, coupon and category
        // code read later.
        requestUserDetails(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageChangeEvent(event: Event.OnMessageChangeEvent) {
        // When no user info is cached, the elvis return leaves both the count and the badge
        // untouched.
        if (Constants.KEY_FOR_MESSAGE_CHAGE == event.tag) {
            unReadNum = Constants.userInfo?.messages ?: return
            refreshMessageNumber(unReadNum)
            LogUtil.e("devlog","home:"+unReadNum)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipLookChangeEvent(event: Event.OnVipLookChangeEvent) {
        // Only events with isFromPage 0 reload the quality recommendation list, using action 4
        // with 6 as the last argument, the same request that requestHomeData makes.
        if (Constants.KEY_VIP_LOOK == event.tag) {
            if (event.isFromPage == 0) {
                homePresenter?.onRequestCoureList(0, 4, 6)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: Event.OnPaySuccessEvent) {
        // After a payment, the badge is refreshed from the cached user if there is one. The
        // quality recommendation list is reloaded whether or not user info exists.
        if (Constants.KEY_PAY_SUCCESS == event.tag) {
            Constants.userInfo?.let {
                unReadNum = it.messages
                refreshMessageNumber(unReadNum)
            }
            homePresenter?.onRequestCoureList(0, 4, 6)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttentionEvent(event: Event.OnAttentionEvent) {
        // Refetches the teacher section at the page it currently shows.
        if (Constants.KEY_ATTENTION == event.tag) {
            homePresenter?.onRequestTeacherList(teacherPage, 1, 4)
        }
    }

    private fun initSwipeRefresh() {
        view!!.findViewById<RefreshLayout>(R.id.swipeRefreshLayout).setProgressViewOffset(true, -20, 100)
        view!!.findViewById<RefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark)
        // The spinner is cleared right after initData returns. initData only starts asynchronous
        // requests, so the lists fill in later without a spinner.
        view!!.findViewById<RefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            initData()
            view!!.findViewById<RefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        })
        // AppBarLayout reports an offset of 0 when fully expanded and negative values while
        // collapsing. Pull to refresh is therefore enabled only at the top and does not compete
        // with scrolling the collapsed header.
        view!!.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                val pullRefreshLayout = view!!.findViewById<RefreshLayout>(R.id.swipeRefreshLayout)
                pullRefreshLayout.isEnabled = i >= 0
            }
        })
    }

    /**
     * Redraws the badge from the stored count, then sends every home request again. It runs both
     * at init and on pull to refresh.
     */
    internal fun initData() {
        refreshMessageNumber(unReadNum)
        requestHomeData()
    }

    /**
     * Builds each section's RecyclerView with its adapter and layout manager. solveSmoothConflict
     * runs first, so nested scrolling is already off on every list.
     */
    private fun initView() {
        solveSmoothConflict()
        qualityRecommedAdapter = QualityRecommendAdapter(activity!!, qualityRecommCourseList)
        // Quality recommendations scroll sideways in a single row.
        view!!.findViewById<RecyclerView>(R.id.rv_for_quality_recommendation)?.also {
            it.layoutManager = LinearLayoutManager(requireActivity()).apply {
                this.orientation = LinearLayoutManager.HORIZONTAL
            }
        }?.adapter = qualityRecommedAdapter
        // Excellent courses use a three-column grid. GridSpacingItemDecoration gets the same span
        // count so its spacing lines up with the columns.
        val spanCount = 3
        val space = resources.getDimensionPixelSize(R.dimen.normal_margin_10)
        excellentCourseAdapter = ExcellentCourseAdapter(activity!!, excellentCourseList)

        view!!.findViewById<RecyclerView>(R.id.rv_for_excellent_course)?.also {
            it.layoutManager = GridLayoutManager(requireActivity(), spanCount)
            it.adapter = excellentCourseAdapter
            it.addItemDecoration(GridSpacingItemDecoration(spanCount, space, true))
        }

        masterTopicAdapter = MasterTopicAdapter(activity!!, masterTopicCourseList, 1)
        view!!.findViewById<RecyclerView>(R.id.rv_for_master_topic)?.also {
            it.layoutManager = LinearLayoutManager(requireActivity())
        }?.adapter = masterTopicAdapter

        subscribePayAdapter = SubscribePayAdapter(activity!!, subPayCourseList, 4)
        view!!.findViewById<RecyclerView>(R.id.rv_for_sub_pay_column)?.also {
            it.layoutManager = LinearLayoutManager(requireActivity())
        }?.adapter = subscribePayAdapter

        // Categories sit in a five-column grid. After the reordering in onResponseCategoryList,
        // the last cell holds the server's first category, which the category item listener
        // handles separately.
        categoryAdapter = HomeCategoryAdapter(activity!!, categoryList)
        view!!.findViewById<RecyclerView>(R.id.rv_for_home_category)?.adapter = categoryAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_for_home_category)?.also {
            it.layoutManager = GridLayoutManager(requireActivity(), 5)
        }

        hotLineAdapter = HotLineAdapter(activity!!, topLineList, 1)
        view!!.findViewById<RecyclerView>(R.id.rv_for_hot_line)?.adapter = hotLineAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_for_hot_line)?.also {
            it.layoutManager = LinearLayoutManager(requireActivity())
        }

        // Free courses use a two-column grid and the may-like section uses three columns, each
        // with a spacing decoration of the matching span count.
        freeUseAdapter = HomeGridAdapter(activity!!, freeCourseList, 2)
        val spacing = resources.getDimensionPixelSize(R.dimen.normal_margin_10)
        view!!.findViewById<RecyclerView>(R.id.rv_for_free)?.also {
            it.layoutManager = GridLayoutManager(requireActivity(), 2)
        }?.addItemDecoration(GridSpacingItemDecoration(2, spacing, true))
        view!!.findViewById<RecyclerView>(R.id.rv_for_free)?.adapter = freeUseAdapter

        guessLikeAdapter = MayLikeAdapter(activity!!, guessLikeCourseList)
        val like_spacing = resources.getDimensionPixelSize(R.dimen.normal_margin_10)
        view!!.findViewById<RecyclerView>(R.id.rv_for_may_you_like)?.also {
            it.layoutManager = GridLayoutManager(requireActivity(), 3)
        }?.adapter = guessLikeAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_for_may_you_like)?.addItemDecoration(GridSpacingItemDecoration(3, like_spacing, true))
    }

    /**
     * Fills the headline flipper with two titles per page. With five titles, the pages hold titles
     * 0 and 1, then 2 and 3, then 4 alone with its second line hidden. removeAllViews runs first
     * so a repeated response does not stack duplicate pages.
     */
    private fun initAdvertisement() {
        view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).removeAllViews()
        var i = 0
        while (i < topLineList.size) {
            val advertisementView = View.inflate(activity!!, R.layout.item_advertisement, null)
            val tvAdvertisementFirstTitle = advertisementView.findViewById<TextView>(R.id.tv_advertisement_first_title)
            val tvAdvertisementSecondTitle = advertisementView.findViewById<TextView>(R.id.tv_advertisement_second_title)
            tvAdvertisementFirstTitle.text = topLineList[i].title
            if (topLineList.size > i + 1) {
                tvAdvertisementSecondTitle.text = topLineList[i + 1].title
            } else {
                tvAdvertisementSecondTitle.visibility = View.GONE
            }
            view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).addView(advertisementView)
            i += 2
        }
        // Flipping starts once the pages exist. A tap anywhere on the flipper reaches onClick,
        // which opens the full headline list.
        view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).startFlipping()
        view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).setOnClickListener(this)
    }

    /**
     * Sets the launcher badge through BadgeNumberManager and sizes the in-app dot by count. A
     * count of 0 or below hides it; 1 to 9 gives a 13 dp circle with 9 sp text; 10 to 99 gives a
     * 14 dp circle with 8 sp text; anything above 99, such as 150, shows "99+".
     */
    override fun refreshMessageNumber(num: Int) {
        BadgeNumberManager.from(context).setBadgeNumber(num)
        if (num <= 0) {
            view!!.findViewById<TextView>(R.id.tv_unRead_message).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_unRead_message).visibility = View.VISIBLE
            if (num < 10) {
                val width = ScreenUtils.dip2px(activity!!, 13f)
                // The cast assumes the badge's parent is a RelativeLayout. Any other parent type
                // throws ClassCastException.
                val params1 = view!!.findViewById<TextView>(R.id.tv_unRead_message).layoutParams as RelativeLayout.LayoutParams
                params1.width = width
                params1.height = width
                view!!.findViewById<TextView>(R.id.tv_unRead_message).setLayoutParams(params1)
                view!!.findViewById<TextView>(R.id.tv_unRead_message).textSize = 9f

                view!!.findViewById<TextView>(R.id.tv_unRead_message).text = num.toString()

            } else {
                val width = ScreenUtils.dip2px(activity!!, 14f)
                val params1 = view!!.findViewById<TextView>(R.id.tv_unRead_message).layoutParams as RelativeLayout.LayoutParams
                params1.width = width
                params1.height = width
                view!!.findViewById<TextView>(R.id.tv_unRead_message).setLayoutParams(params1)
                view!!.findViewById<TextView>(R.id.tv_unRead_message).textSize = 8f

                if (num > 99) {
                    view!!.findViewById<TextView>(R.id.tv_unRead_message).text = "99+"
                } else {
                    view!!.findViewById<TextView>(R.id.tv_unRead_message).text = num.toString()
                }
            }
        }
    }

    private fun showWelfareDialog(article: Article) {
        welfareDialog = NewComerWelfareDialog(activity!!, article)
        welfareDialog?.setAttributes()
        welfareDialog?.show()
        AiiUtil.putBoolean(activity!!, Constants.KEY_WELFARE, false)
        welfareDialog?.setOnWelfareListener(object : NewComerWelfareDialog.OnWelfareListener {
            override fun onWelfareClick() {
                if (welfareDialog!!.isShowing) {
                    welfareDialog?.dismiss()
                }
            }
        })
    }

    /**
     * The article response itself is never read; its success only triggers per-user work. A user
     * whose isReward is not 1 gets the new-user coupon request. A download folder named after the
     * userId is also created under the app's external Downloads files directory, and its path is
     * stored in Constants.downFilePath. With no cached user at the moment the answer arrives,
     * nothing happens.
     */
    private fun requestArticleDetails() {
        val query = RequestQuery()
        query.dir = "Cms"
        query.namespace = "ArticleDetails"
        query.action = AIIAction.THIRTEEN

        App.aiiRequest?.send(query, object : AIIResponse<ArticleDetailsResponseQuery>(activity!!, false) {
            @SuppressLint("NewApi")
            override fun onSuccess(response: ArticleDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = Constants.userInfo
                if (userInfo != null) {
                    if (userInfo.isReward != 1) {
                        sendRequest1()
                    }
                    // mkdirs also creates any missing parent directories, and an existing folder
                    // is reused as is.
                    val file = File(activity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), userInfo.userId)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    Constants.downFilePath = file.absolutePath
                }
            }
        })
    }
    /**
     * Requests the coupon shown to new users. On success it makes the red-envelope image visible,
     * loads the coupon image into it, and keeps coupon_id in the static
     * Youhuiquan2Activity.coupon_id. sendRequest later sends that id back to claim the coupon.
     */
    fun sendRequest1() {
        val url = Api.BASE_URL + "/api/Coupon/IndexCoupon"
        val jsonData = JSONObject()
        jsonData.put("n", "IndexCoupon")
        jsonData.put("s", PacketUtil.session_id)
        val params = jsonData.toString()
        httpUtils?.postJson(url, params, object : HttpUtils.HttpCallback {
            override fun onSuccess(data: String) {
                println("返回值：" + data)
                //解析数据
                val gson = Gson()
                val	bean  = gson.fromJson(data, Bean1::class.java)
                view!!.findViewById<ImageView>(R.id.iv_new_people_red_envelopes).visibility=View.VISIBLE
                Youhuiquan2Activity.coupon_id=bean.data.coupon_id
                GlideImgManager.loadRoundByBitmap(context,ImagePathUtil.getAbsoluteImagePath(bean.data.image_url),view!!.findViewById<ImageView>(R.id.iv_new_people_red_envelopes),R.drawable.icon_new_people_red_envelopes,4,-1)
            }
            override fun onError(msg: String) {
            }
            override fun onStart() {
            }
            override fun onFinsh() {
            }
        })
    }

    /**
     * Runs when the red-envelope image is tapped and claims the coupon saved by sendRequest1.
     * Success is recognised only by an exact match on the msg text. In that case the envelope is
     * hidden, a toast confirms the claim, and the user details are fetched again into
     * Constants.userInfo.
     */
    fun sendRequest() {
        val url = Api.BASE_URL + "/api/Coupon/ReceiveCoupon"
        val jsonData = JSONObject()
        jsonData.put("n", "ArticleDetails")
        jsonData.put("coupon_id",Youhuiquan2Activity.coupon_id)
        jsonData.put("s", PacketUtil.session_id)
        val params = jsonData.toString()
        httpUtils?.postJson(url, params, object : HttpUtils.HttpCallback {
            override fun onSuccess(data: String) {
                println("返回值：" + data)
                //解析数据
                val gson = Gson()
                val  linquyhz=gson.fromJson(data, Linquyhz::class.java)
                if (linquyhz.msg=="领取成功"){
                    view!!.findViewById<ImageView>(R.id.iv_new_people_red_envelopes).visibility=View.GONE
                    BaseUtil.showToast("新人礼包领取成功")
                    requestUserDetails(0)
                }
            }
            override fun onError(msg: String) {
            }
            override fun onStart() {
            }
            override fun onFinsh() {
            }
        })
    }
    /**
     * Fetches the user with id 0 from the Cis directory. On success it stores the result in
     * Constants.userInfo, copies its id into AIIConstant.USER_ID, and points AiiFileCache at the
     * directory returned by PacketUtil.getCacheDir.
     */
    private fun requestUserDetails(action: Int) {
        val query = UserDetailsRequestQuery()
        query.setDir("Cis")
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(activity!!, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo = response?.userInfo
                Constants.userInfo = userInfo
                AIIConstant.USER_ID = userInfo!!.id
                AiiFileCache.changeDir(PacketUtil.getCacheDir(activity))
            }
        })
    }

    /**
     * Posts {"s": session id, "q": {}} and hands the raw body to setAdvertisementView. Errors are
     * ignored, so the block keeps its previous state.
     */
    private fun requestAdvertisement() {
        val url = Api.BASE_URL + "/api/Base/Advertisement"
        val jsonQuery = JSONObject()
        val jsonData = JSONObject()
        jsonData.put("s", PacketUtil.session_id)
        jsonData.put("q", jsonQuery)
        val params = jsonData.toString()
        httpUtils?.postJson(url, params, object : HttpUtils.HttpCallback {
            override fun onSuccess(data: String) {
                setAdvertisementView(data)
            }

            override fun onError(msg: String) {
            }

            override fun onStart() {
            }

            override fun onFinsh() {
            }
        })
    }

    /**
     * Reads the "data" field as an Advertisement and keeps it for the click handler. A jump_type
     * of "6" or a null image hides the block; otherwise the image, title and subheading are filled
     * in and the block is shown. A body without a "data" field makes getString throw
     * JSONException.
     */
    private fun setAdvertisementView(data: String?) {
        if (TextUtils.isEmpty(data)) {
            return
        }
        val jsonObject = JSONObject(data)
        val dataObject = jsonObject.getString("data")
        advertisement = Gson().fromJson(dataObject, Advertisement::class.java)
        if ("6" == advertisement?.jump_type) {
            view!!.findViewById<LinearLayout>(R.id.ll_advertisement).visibility = View.GONE
        } else {
            if (advertisement?.image == null) {
                view!!.findViewById<LinearLayout>(R.id.ll_advertisement).visibility = View.GONE
            } else {
                GlideImgManager.loadRoundByBitmap(context, ImagePathUtil.getAbsoluteImagePath(advertisement?.image), view!!.findViewById<ImageView>(R.id.iv_advertisement), R.drawable.round_4_transparent_background, 4, 1)
                view!!.findViewById<TextView>(R.id.tv_advertisement_title).text = advertisement?.title
                view!!.findViewById<TextView>(R.id.tv_advertisement_content).text = advertisement?.subheading
                view!!.findViewById<LinearLayout>(R.id.ll_advertisement).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Turns off nested scrolling on every inner list so the outer scrolling parent moves the page
     * as one. A list missing from the layout comes back null and setCommonMethod skips it.
     */
    private fun solveSmoothConflict() {
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_free))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_hot_line))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_sub_pay_column))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_master_topic))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_quality_recommendation))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_may_you_like))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_home_category))
        setCommonMethod(view!!.findViewById<RecyclerView>(R.id.rv_for_excellent_course))
    }

    private fun setCommonMethod(rv: RecyclerView?) {
        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter
        // contents, so item changes do not force a relayout of the list.
        rv?.setHasFixedSize(true)
        rv?.setNestedScrollingEnabled(false)
    }

    /**
     * Single click handler for every view registered in setListener, plus the headline flipper.
     * The FilterActivity entries differ only by CATEGORY_ACTION: 0 for free and excellent courses,
     * 1 for may-like and 2 for paid subscriptions.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlt_message_center -> switchToActivity(MessageCenterActivity::class.java)
            R.id.iv_red_envelope_activities -> {
                // Passing false makes a red-envelope answer open its link straight away instead of
                // showing the dialog.
                getActivity(false)
            }
            R.id.tv_search -> switchToActivity(SearchActivity::class.java)
            R.id.tv_watch_all_for_free_course -> {
                val bundle1 = Bundle()
                bundle1.putLong(Constants.CATEGORY_ACTION, 0)
                switchToActivity(FilterActivity::class.java, bundle1)
            }
            R.id.tv_for_may_you_like_more -> {
                val bundle3 = Bundle()
                bundle3.putLong(Constants.CATEGORY_ACTION, 1)
                switchToActivity(FilterActivity::class.java, bundle3)
            }
            R.id.llt_watch_all_for_top_line -> {
                switchToActivity(TopLineListActivity::class.java)
            }
            R.id.tv_watch_all_for_sub_pay -> {
                val bundle3 = Bundle()
                bundle3.putLong(Constants.CATEGORY_ACTION, 2)
                switchToActivity(FilterActivity::class.java, bundle3)
            }
            R.id.tv_for_excellent_course -> {
                val bundle = Bundle()
                bundle.putLong(Constants.CATEGORY_ACTION, 0)
                switchToActivity(FilterActivity::class.java, bundle)
            }
            R.id.tv_for_master_topic -> {
                switchToActivity(TeacherListActivity::class.java)
            }
            // The cast assumes MainActivity hosts this fragment. Any other host throws
            // ClassCastException.
            R.id.tv_watch_all_for_quality_recommendation -> {
                (activity as MainActivity).setTabVip()
            }
            R.id.tv_change_for_may_you_like -> {
                // Advances likePage and requests that page. If the page is empty,
                // onResponseCourseList goes back to page 1.
                likePage += 1
                homePresenter?.onRequestCoureList(likePage, 0, 6)
            }
            R.id.iv_new_people_red_envelopes -> sendRequest()
            R.id.view_flipper_advertisement -> switchToActivity(TopLineListActivity::class.java)
            // Navigates by jump_type. 1 shows content as HTML, 2 opens content as a URL only if it
            // starts with "http", 3 opens a course and 4 a teacher by id, and 5 opens the VIP
            // page. Other values do nothing, including 6, which already hid the block. Banner
            // items use 1 and 2 the other way round. toInt throws NumberFormatException on a
            // non-numeric jump_type.
            R.id.ll_advertisement -> {
                val type = advertisement?.jump_type?.toInt()
                val content = advertisement?.content
                val commonId = advertisement?.id?.toLong()
                when (type) {
                    1 -> {
                        if (!TextUtils.isEmpty(content)) {
                            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_CONTENT to content)
                        }
                    }
                    2 -> {
                        if (content != null && content.startsWith("http")) {
                            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to content)
                        }
                    }
                    3 -> {
                        switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to commonId)
                    }
                    4 -> switchToActivity(TeacherDetailActivity::class.java, "teacherId" to commonId)
                    5 -> switchToActivity(VipOpenActivity::class.java)
                }
            }
            R.id.tv_change_for_excellent_course -> {
                // Cycles pages for the excellent-course section, action 9, the same way the
                // may-like button does.
                fineQualityPage += 1
                homePresenter?.onRequestCoureList(fineQualityPage, 9, 3)
            }
            R.id.tv_watch_all_for_master_topic -> {
                // Advances teacherPage and requests that page. onResponseTeacherList goes back to
                // page 1 when the page is empty.
                teacherPage += 1
                homePresenter?.onRequestTeacherList(teacherPage, 1, 4)
            }
        }

    }

    /**
     * Routes each header and section button to onClick. The headline flipper gets its listener in
     * initAdvertisement, once it has pages.
     */
    private fun setListener() {
        view!!.findViewById<RelativeLayout>(R.id.rlt_message_center).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_red_envelope_activities).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.llt_watch_all_for_top_line).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_watch_all_for_free_course).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_watch_all_for_sub_pay).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_new_people_red_envelopes).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_change_for_may_you_like).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_for_may_you_like_more).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_for_excellent_course).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_change_for_excellent_course).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_watch_all_for_master_topic).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_for_master_topic).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_watch_all_for_quality_recommendation).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_advertisement).setOnClickListener(this)
    }

    /**
     * Attaches per-section listeners to the adapters built earlier, so it must run after them.
     * Banner items act on type: 1 opens url, 2 shows content as HTML, 3 opens a course, 4 a
     * teacher, 5 the VIP page, 7 a feature screen chosen by id, and 9 a live course with the id
     * passed as chatper_id. Other types do nothing.
     */
    private fun setItemClickListener() {
        webBannerAdapter?.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(pos: Int) {
                val type = adList[pos].type.toInt()
                val content = adList[pos].content
                val commonId = adList[pos].id
                when (type) {
                    1 -> {
                        if (!TextUtils.isEmpty(adList[pos].url)) {
                            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to adList[pos].url)
                        }
                    }
                    2 -> {
                        if (!TextUtils.isEmpty(content)) {
                            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_CONTENT to content)
                        }
                    }
                    3 -> {
                        switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to commonId)
                    }
                    4 -> switchToActivity(TeacherDetailActivity::class.java, "teacherId" to commonId)
                    5 -> switchToActivity(VipOpenActivity::class.java)
                    7 -> {
                        val userInfo = Constants.userInfo
                        // For type 7 the banner id selects the screen. Ids 2, 3 and 9 open
                        // XiezuoAllActivity with different title strings and the numeric extras
                        // tile4 and tile5 passed as given. Ids 4 and 5 open only for a vipStatus
                        // of 1 and show a toast otherwise, which includes the case where no user
                        // is cached.
                        when (commonId.toInt()) {
                            1 -> switchToActivity(WeikeActivity1::class.java)
                            2 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "写作指导")
                                bundle.putString("tile2", "中学写作指导")
                                bundle.putString("tile3", "小学写作指导")
                                bundle.putInt("tile4", 20)
                                bundle.putInt("tile5", 23)
                                switchToActivity(XiezuoAllActivity::class.java, bundle)
                            }
                            3 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "作文精选")
                                bundle.putString("tile2", "中学作文精选")
                                bundle.putString("tile3", "小学作文精选")
                                bundle.putInt("tile4", 21)
                                bundle.putInt("tile5", 24)
                                switchToActivity(XiezuoAllActivity::class.java, bundle)
                            }
                            4 -> {
                                if (userInfo?.vipStatus == 1) {
                                    switchToActivity(TongbuzuoyeActivity::class.java, "type" to "1")
                                } else {
                                    ToastUtils.showToast(activity,"请开通VIP,观看全部课程")
                                }
                            }
                            5 -> {
                                if (userInfo?.vipStatus == 1) {
                                    switchToActivity(Huanggang_mijuanActivity1::class.java)
                                } else {
                                    ToastUtils.showToast(activity,"请开通VIP,观看全部课程")
                                }
                            }
                            6 -> switchToActivity(Tingli_jiaoshiActivity1::class.java)
                            7 -> switchToActivity(DanciKuaijiActivity::class.java)
                            8 -> switchToActivity(Kuaidu_kuaijiActivity1::class.java)
                            9 -> {
                                val bundle = Bundle()
                                bundle.putString("tile", "话题作文")
                                bundle.putInt("tile4", 21)
                                switchToActivity(XiezuoAllActivity::class.java, bundle)
                            }
                            10 -> switchToActivity(LangsongActivity1::class.java)
                        }
                    }
                    9 -> {
                        switchToActivity(LiveCourseActivity::class.java, "chatper_id" to commonId)
                    }
                }
            }
        })
        // Category taps are checked in this order. The two names in the first branch win even at
        // the last position. Next comes the last cell, which opens OwnCategoryActivity with its
        // position. Every other cell opens ClassificationActivity with the user id, the session
        // id, the VIP status and the category's own name.
        categoryAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                val category_name = categoryList[pos].name
                val size = categoryList.size
                val category_id = categoryList[pos].id
                val bundle = Bundle()
                // Both names lead to ClassificationActivity2, and the name passed on is always
                // "K12教育". Without cached user info, this branch and the last one do nothing.
                if(category_name=="义务教育"||category_name=="K12教育"){
                    val userInfo = Constants.userInfo ?: return
                    bundle.putLong("key2", userInfo.id)
                    bundle.putLong("category_id", category_id)
                    bundle.putString("category_name", "K12教育")
                    bundle.putString("key", PacketUtil.session_id)
                    bundle.putString("vip_status", userInfo.vipStatus.toString())
                    switchToActivity(ClassificationActivity2::class.java, bundle)
                }
                else if (pos == size - 1) {
                    bundle.putInt(Constants.KEY_POSITION, pos)
                    switchToActivity(OwnCategoryActivity::class.java, bundle)
                } else {
                    val userInfo = Constants.userInfo ?: return
                    bundle.putLong("key2", userInfo.id)
                    bundle.putLong("category_id", category_id)
                    bundle.putString("category_name", category_name)
                    bundle.putString("key", PacketUtil.session_id)
                    bundle.putString("vip_status", userInfo.vipStatus.toString())
                    switchToActivity(ClassificationActivity::class.java, bundle)
                }
            }
        })
        // Handles two views inside a teacher row. teacher_id falls back to 0 when the list is
        // empty. The follow toggle sends status 1 when the view is selected and 2 otherwise. The
        // answer arrives in onResponseTeacherAttention, which reloads the page.
        masterTopicAdapter?.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(view: View, position: Int) {
                Constants.AUDIO_PLAYING = false
                val tvAttentionSwitch = view.findViewById<TextView>(R.id.tv_attention_switch)
                val teacher_id = if (masterTopicCourseList.isEmpty()) 0L else masterTopicCourseList[position].id!!.toLong()
                when (view.id) {
                    R.id.llt_master_topic_container -> {
                        switchToActivity(TeacherDetailActivity::class.java, "teacherId" to masterTopicCourseList[position].id)
                    }
                    R.id.tv_attention_switch -> {
                        var status = if (tvAttentionSwitch.isSelected) 1 else 2
                        homePresenter?.onRequestTeacherAttention(status, teacher_id)
                    }
                }
            }
        }, R.id.llt_master_topic_container, R.id.tv_attention_switch)
        // Taps in the paid-subscription, free and may-like sections all open CourseDetailActivity
        // with the tapped course's courseId. The may-like and excellent listeners, like the
        // teacher and quality ones, first clear Constants.AUDIO_PLAYING.
        subscribePayAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                val course_id = subPayCourseList[pos].courseId
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to course_id)
            }
        })
        qualityRecommedAdapter?.setOnViewInItemClickListener(object : HorizontalCommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(view: View, position: Int) {
                Constants.AUDIO_PLAYING = false
                when (view.id) {
                    R.id.llt_quality_recomm_container -> {
                        val course_id = qualityRecommCourseList[position].courseId
                        // Within this fragment, KEY_IS_FROM with value 0 is passed only from this
                        // section.
                        switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to course_id, Constants.KEY_IS_FROM to 0)
                    }
                    R.id.tv_sub_pay_join_vip -> {
                        switchToActivity(VipOpenActivity::class.java)
                    }
                }
            }
        }, R.id.llt_quality_recomm_container, R.id.tv_sub_pay_join_vip)
        freeUseAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                val course_id = freeCourseList[pos].courseId
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to course_id)
            }
        })
        guessLikeAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                Constants.AUDIO_PLAYING = false
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to guessLikeCourseList[pos].courseId)
            }
        })

        excellentCourseAdapter?.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                Constants.AUDIO_PLAYING = false
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to excellentCourseList[pos].courseId)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun showProgress() {
        progressDialogShow()
    }

    override fun hideProgress() {
        progressDialogDismiss()
    }

    override fun onResponseBannerParamSucc(ad: List<Ad>, action: Int) {
        // Only action 1 is handled, the code that requestHomeData sends. An empty answer clears
        // the banner.
        if (action == 1) {
            adList.clear()
            if (!ad.isEmpty()) {
                adList.addAll(ad)
            }
            webBannerAdapter?.notifyDataSetChanged()
        }
    }

    override fun onResponseTopLineParamSucc(ad: List<Ad>) {
    }

    override fun onResponseArticleList(articles: List<Article>, action: Int, total: Int) {
        LogUtil.e("devlog", "articles: " + articles.toString())
        // An empty action 1 answer clears topLineList but does not call initAdvertisement, so the
        // flipper keeps its earlier pages.
        if (action == 1) {
            topLineList.clear()
            if (!articles.isEmpty()) {
                topLineList.addAll(articles)
                initAdvertisement()
            }
        } else if (action == 3) {
            toSetSendWordView(articles.toMutableList())
        }
    }

    /**
     * Uses only the first article: its title, its explan field rendered as HTML in the WebView,
     * and its description after a fixed prefix. An empty list leaves the previous content in
     * place.
     */
    private fun toSetSendWordView(articles: MutableList<Article>) {
        if (articles.isNotEmpty()) {
            val it = articles[0]
            view!!.findViewById<TextView>(R.id.tv_bottom_title)?.text = it.title
            WebViewUtils.setHtmlContent(view!!.findViewById<WebView>(R.id.webView_bottom_summary), it.explan)
            view!!.findViewById<TextView>(R.id.tv_bottom_from)?.text = "源自" + it.description
        }
    }

    /**
     * If a page after the first comes back empty, the counter returns to 1 and page 1 is
     * requested; meanwhile the adapter is notified of the empty list. An empty page 1 stops there,
     * so this cannot loop. For example, an empty teacherPage 3 leads to a request for page 1.
     */
    override fun onResponseTeacherList(courses: List<Teacher>, action: Int) {
        masterTopicCourseList.clear()
        if (!courses.isEmpty()) {
            masterTopicCourseList.addAll(courses)
        } else if (teacherPage > 1) {
            teacherPage = 1
            homePresenter?.onRequestTeacherList(teacherPage, 1, 4)
        }
        masterTopicAdapter?.notifyDataSetChanged()
    }

    /**
     * Moves the server's first category to the end, so [A, B, C, D] becomes [B, C, D, A]. The
     * category listener treats that last cell as the entry to OwnCategoryActivity. An empty answer
     * leaves the grid empty.
     */
    override fun onResponseCategoryList(categorys: List<Category>, action: Int) {
        LogUtil.e("devlog", "categorys: " + categorys.toString())
        val tempList = ArrayList<Category>()
        tempList.clear()
        categoryList.clear()
        tempList.addAll(categorys)
        if (tempList.size > 0) {
            val category = tempList[0]
            tempList.removeAt(0)
            val size = tempList.size
            for (index in 0 until size) {
                categoryList.add(tempList[index])
            }
            categoryList.add(category)
        }
        categoryAdapter?.notifyDataSetChanged()
    }

    override fun onResponseTeacherAttention(open: Int) {
        // The open flag is not read. Any answer simply refetches the teacher list at teacherPage.
        homePresenter?.onRequestTeacherList(teacherPage, 1, 4)
    }

    /**
     * The action codes match the second argument of onRequestCoureList in requestHomeData: 0
     * may-like, 1 free, 2 paid subscription, 4 quality recommendation, 9 excellent. Any other code
     * is ignored. Sections 0 and 9 wrap to page 1 on an empty later page, as the teacher list
     * does.
     */
    override fun onResponseCourseList(courses: List<Course>, action: Int) {
        when (action) {
            0 -> {
                guessLikeCourseList.clear()
                if (!courses.isEmpty()) {
                    guessLikeCourseList.addAll(courses)
                } else if (likePage > 1) {
                    likePage = 1
                    homePresenter?.onRequestCoureList(likePage, 0, 6)
                }
                guessLikeAdapter?.notifyDataSetChanged()
            }
            1 -> {
                freeCourseList.clear()
                if (!courses.isEmpty()) {
                    freeCourseList.addAll(courses)
                }
                freeUseAdapter?.notifyDataSetChanged()
            }
            2 -> {
                subPayCourseList.clear()
                if (!courses.isEmpty()) {
                    subPayCourseList.addAll(courses)
                }
                subscribePayAdapter?.notifyDataSetChanged()
            }
            4 -> {
                qualityRecommCourseList.clear()
                if (!courses.isEmpty()) {
                    qualityRecommCourseList.addAll(courses)
                    LogUtil.e("devlog", "courses: " + courses)
                }
                qualityRecommedAdapter?.notifyDataSetChanged()
            }
            9 -> {
                excellentCourseList.clear()
                if (!courses.isEmpty()) {
                    excellentCourseList.addAll(courses)
                } else if (fineQualityPage > 1) {
                    fineQualityPage = 1
                    homePresenter?.onRequestCoureList(fineQualityPage, 9, 3)
                }
                excellentCourseAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sends every section request at once. Answers arrive in any order, and each callback touches
     * only its own list. For onRequestCoureList, the first argument is the page and the second is
     * the action code echoed back to onResponseCourseList. requestArticleDetails and
     * requestAdvertisement go through their own calls instead of the presenter.
     */
    private fun requestHomeData() {
        homePresenter?.onRequestAdParam(1, -1)
        homePresenter?.onRequestCoureList(likePage, 0, 6) //猜你喜欢

        homePresenter?.onRequestCategoryList(1, 10)

        // onResponseArticleList fills the top-line list from action 1, the bottom article from action 3.
        homePresenter?.onRequestArticleList(1, 10)
        homePresenter?.onRequestArticleList(3, -1)
        homePresenter?.onRequestTeacherList(teacherPage, 1, 4) //大咖专题
        homePresenter?.onRequestCoureList(1, 1, 4) //免费课程
        homePresenter?.onRequestCoureList(1, 2, 10) //订阅付费
        homePresenter?.onRequestCoureList(1, 4, 6) //品质推荐
        homePresenter?.onRequestCoureList(fineQualityPage, 9, 3) //精品好课

        requestArticleDetails()
        requestAdvertisement()
    }

    override fun onDestroy() {
        super.onDestroy()
        isRefresh = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in init, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The headline flipper stops while the fragment is hidden and starts again when it is
        // shown.
        if (hidden) {
            view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).stopFlipping()
        } else {
            view!!.findViewById<MyViewFlipper>(R.id.view_flipper_advertisement).startFlipping()
        }
    }

    /**
     * Builds the dialog for the startup red-envelope offer. Tapping the image opens
     * redEnvelopesUrl in WebViewActivity, the close icon only dismisses, and outside taps do not
     * close it. The later setGravity(CENTER) replaces the BOTTOM one, so the full-width,
     * transparent dialog is centered. Nothing is shown if the window is null.
     */
    @SuppressLint("NewApi")
    private fun showRedEnvelopes(redEnvelopesUrl: String, imageUrl: String) {
        val dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_window_red_envelopes, null)
        GlideImgManager.load(activity!!, imageUrl, view.findViewById<ImageView>(R.id.iv_red_envelopes))
        view.findViewById<ImageView>(R.id.iv_red_envelopes_close).setOnClickListener(View.OnClickListener { dialog.dismiss() })
        view.findViewById<ImageView>(R.id.iv_red_envelopes).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                switchToActivity(WebViewActivity::class.java, WebViewActivity.ARG_URL to redEnvelopesUrl)
            }
        })
        dialog.setContentView(view)
        val window = dialog.window
        if (null != window) {
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            window.setGravity(Gravity.CENTER)
            dialog.setCanceledOnTouchOutside(false)
            dialog?.show()
        }
    }

    /**
     * Full-screen prompt for a recommended course. setCancelable(false) stops back presses and
     * outside taps from closing it. The go-home text only dismisses it, while the cover image and
     * the play icon also open the course with play_course set to true. modality 1 or 2 picks the
     * play icon, and other values keep the layout's image. courseId.toLong throws on a non-numeric
     * id.
     */
    @SuppressLint("NewApi")
    private fun showRecommendedCourses(courseId: String, courseImageUrl: String, modality: Int, title: String, des: String) {
        val courseDialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_show_recommended_courses, null)
        GlideImgManager.load(activity!!, courseImageUrl, view.findViewById<ImageView>(R.id.iv_oval_bg))
        courseDialog.setCancelable(false)
        val layoutParams = view.findViewById<ImageView>(R.id.iv_oval_bg).layoutParams
        when (modality) {
            1 -> view.findViewById<ImageView>(R.id.iv_recommended_courses_play).setImageResource(R.drawable.icon_home_recommended_courses_play)
            2 -> view.findViewById<ImageView>(R.id.iv_recommended_courses_play).setImageResource(R.drawable.icon_home_player)
        }
        view.findViewById<ImageView>(R.id.iv_oval_bg).layoutParams = layoutParams
        view.findViewById<TextView>(R.id.tv_home_recommended_course_title).text = title
        view.findViewById<TextView>(R.id.tv_home_recommended_course_des).text = des
        view.findViewById<TextView>(R.id.tv_go_home).setOnClickListener(View.OnClickListener { courseDialog.dismiss() })
        view.findViewById<ImageView>(R.id.iv_recommended_courses_play).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                courseDialog.dismiss()
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to courseId.toLong(), "play_course" to true)
            }
        })
        view.findViewById<ImageView>(R.id.iv_oval_bg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                courseDialog.dismiss()
                switchToActivity(CourseDetailActivity::class.java, Constants.COURSE_ID to courseId.toLong(), "play_course" to true)
            }
        })
        courseDialog.setContentView(view)
        val window = courseDialog.window
        if (null != window) {
            window.setGravity(Gravity.BOTTOM)
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            window.setGravity(Gravity.CENTER)
            courseDialog.setCanceledOnTouchOutside(false)
            courseDialog?.show()
        }
    }

    /**
     * Compares dotted versions part by part as numbers, reading only each part's leading digits
     * and treating missing or non-numeric parts as 0. For example, "1.10.0" against "1.9" compares
     * 10 with 9 and is positive; "2.0" against "2" gives 0; "1.2-beta" reads 2 as its second part;
     * a null b counts as all zeros. Callers use only the sign of the result.
     */
    private fun compareVersion(a: String, b: String?): Int {
        val x = a.split(".")
        val y = b.orEmpty().split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val q = y.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (p != q) return p.compareTo(q)
        }
        return 0
    }

    /**
     * Startup query sending device_type "2" and the running app version. A "200" code dispatches
     * on the top-level type: 2 is the red-envelope offer, 3 a recommended course and 1 a version
     * check. Any other code shows the server's msg as a toast. Network errors are ignored.
     */
    private fun getActivity(isFrist: Boolean) {
        val url = Api.API + "/Equipstart/index"
        val jsonParams = JSONObject()
        jsonParams.put("s", PacketUtil.session_id)
        val jsonData = JSONObject()
        // q is attached before it is filled. org.json keeps the reference, so the fields added
        // next still appear in the serialized body.
        jsonParams.put("q", jsonData)
        jsonData.put("device_type", "2")
        jsonData.put("app_version", SystemUtil.getAppVersion(context, SystemUtil.getAppProcessName(context)))
        val params = jsonParams.toString()
        this.httpUtils?.postJsonHasHeader(activity!!, url, params, object : HttpUtils.HttpCallback {
            override fun onSuccess(data: String?) {
                val jsonObject = JSONObject(data)
                val code = jsonObject.optString("code")
                if ("200" == code) {
                    val jsonDataObject = JSONObject(jsonObject.optString("data"))
                    // getString throws JSONException when type is missing, and parseInt throws
                    // NumberFormatException on a non-numeric value.
                    when (Integer.parseInt(jsonObject.getString("type"))) {
                        2 -> {
                            // isFrist chooses between the dialog at startup and direct navigation
                            // when the envelope button is tapped.
                            if (isFrist) {
                                val redEnvelopesUrl = jsonDataObject.optString("activity_link")
                                val imageUrl = jsonDataObject.optString("activity_imgurl")
                                showRedEnvelopes(redEnvelopesUrl, imageUrl)
                            } else {
                                switchToActivity(WebViewActivity::class.java, WebViewActivity.ARG_URL to jsonDataObject.optString("activity_link"))
                            }
                        }
                        3 -> {
                            // Only an isread value of 0 shows the course prompt. optString returns
                            // an empty string for a missing field, which parseInt rejects with
                            // NumberFormatException; the same applies to a missing modality.
                            if (Integer.parseInt("0") == Integer.parseInt(jsonDataObject.optString("isread"))) {
                                val courseId = jsonDataObject.optString("course_id")
                                val courseImageUrl = jsonDataObject.optString("imgurl")
                                val modality = Integer.parseInt(jsonDataObject.optString("modality"))
                                val title = jsonDataObject.optString("title")
                                val des = jsonDataObject.optString("sketch")
                                showRecommendedCourses(courseId, courseImageUrl, modality, title, des)
                            }
                        }
                        1 -> {
                            val versionName = PacketUtil.getVersionName(context)
                            val s = jsonDataObject.optString("app_version")
                            // The update dialog shows when the server version is newer than the local
                            // version name, compared part by part as numbers.
                            if (compareVersion(s, versionName) > 0) {
                                // update_status, app_version, update_title and update_url are
                                // passed to VersionCheck unchanged.
                                VersionCheck(activity).showUpdatedVersion(jsonDataObject.optString("update_status"), jsonDataObject.optString("app_version"), jsonDataObject.optString("update_title"), jsonDataObject.optString("update_url"))
                            }
                        }
                    }
                } else {
                    BaseUtil.showToast(jsonObject.optString("msg"))
                }
            }

            override fun onError(msg: String?) {
            }

            override fun onStart() {
            }

            override fun onFinsh() {
            }
        })
    }
}
