/*
 * A base fragment that loads network data only once the page is both visible and has its view,
 * finds the host activity's shared title-bar views, and offers helpers for toasts, launching
 * activities, the loading dialog and status-bar styling. Visibility state lives in a
 * FragmentUserVisibleController, which the visibility overrides delegate to. onCreate builds the
 * progress dialog. onCreateView lets ContentViewUtils build the view. onViewCreated finds the
 * title views, marks the fragment created, may call loadNetData and then calls init.
 * setUserVisibleHint can also start loading, and the shared hasLoadData and isCreated flags keep
 * loadNetData to at most one call per instance.
 */
package com.gartenix.letar.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.gartenix.letar.R
import com.gartenix.letar.mvp.mine.IAppPresenter
import com.gartenix.letar.utils.ContentViewUtils
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.masterlive.controller.FragmentUserVisibleController
import com.gartenix.widgets.CustomProgressDialog
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

/**
 * fragment 懒加载
 */
abstract class BaseKtFragment : Fragment(), FragmentUserVisibleController.UserVisibleCallback, IAppPresenter {
    /**
     * Of the title-bar views, only tv_title is looked up in the fragment's own view; the others
     * come from the host activity in onViewCreated. Any id missing from the layout leaves its
     * field null, and then the matching setter does nothing.
     */
    var iv_go_back: ImageView? = null
    var tv_title: TextView? = null
    var tv_right_action: TextView? = null
    var iv_right_action: ImageView? = null
    var tv_title_column: TextView? = null
    private var rootView: View? = null
    var progressDialog: CustomProgressDialog? = null
    var ll_title_bar: LinearLayout? = null

    var toolbar: Toolbar? = null;

    /**是否已经加载完*/
    private var hasLoadData: Boolean = false

    /**是否创建Fragment*/
    private var isCreated: Boolean = false

    /**
     * The controller gets this fragment both as the fragment to watch and as the callback, so the
     * visibility overrides below forward to it and it calls back through onVisibleToUserChanged
     * and callSuperSetUserVisibleHint.
     */
    private var userVisibleController: FragmentUserVisibleController? = FragmentUserVisibleController(this, this)

    /**
     * Called last in onViewCreated, after the title views are found and after loadNetData may
     * already have been called.
     */
    protected abstract fun init(view: View)

    /**
     * Called at most once per fragment instance, by whichever of onViewCreated or
     * setUserVisibleHint first finds the fragment both visible and created.
     */
    protected abstract fun loadNetData()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userVisibleController?.activityCreated()
    }

    /**
     * 设置 是否应该等待显示给用户
     * @param waitingShowToUser true ， 等待显示到用户
     */
    override fun setWaitingShowToUser(waitingShowToUser: Boolean) {
        userVisibleController?.setWaitingShowToUser(waitingShowToUser)

    }

    override fun isWaitingShowToUser(): Boolean {
        // The !! relies on the controller assigned at construction; nothing in this class sets it
        // to null.
        return userVisibleController!!.isWaitingShowToUser()
    }

    /**
     * 判断当前 Fragment 是否显示
     */
    override fun isVisibleToUser(): Boolean {
        return userVisibleController!!.isVisibleToUser()
    }

    /**
     * Lets the controller reach Fragment's own setUserVisibleHint without going through this
     * class's override, which would notify the controller again and could start loading.
     */
    override fun callSuperSetUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * It is declared as a member extension, so only subclasses can call it. Inside it, activity
     * belongs to the receiver fragment, and nothing is shown while that fragment is detached. One
     * Toast is reused, so a new message replaces the one on screen instead of queueing behind it.
     */
    fun Fragment.toast(message: CharSequence) {
        if (activity != null) {
            if (mToast == null) {
                // Built once with empty text, since the real text is set on every call below.
                mToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT)
            }
            mToast?.setDuration(Toast.LENGTH_SHORT)
            mToast?.setText(message.toString())
            mToast?.show()
        }
    }

    /** The form the fragments call: toast(this@SomeFragment, "..."). */
    @JvmName("toastOf")
    fun toast(fragment: Fragment, message: CharSequence) = fragment.toast(message)

    /**
     * The string-resource form follows the same rules as the CharSequence form and shares the same
     * Toast.
     */
    fun Fragment.toast(messageRes: Int) {
        if (activity != null) {

            if (mToast == null) {
                mToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT)

            }
            mToast?.setDuration(Toast.LENGTH_SHORT)
            mToast?.setText(messageRes)
            mToast?.show()
        }
    }

    /**
     * Created lazily with the first attached activity and kept for the fragment's lifetime.
     */
    private var mToast: Toast? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built from the activity the fragment is attached to when it is created;
        // onViewStateRestored builds one only if this field is still null.
        progressDialog = CustomProgressDialog(activity)
        progressDialog?.setMessage("正在加载中...")
        //开启对fragment中menu的响应
        setHasOptionsMenu(true)
    }


    /**
     * 功能：设置toolbar
     * 参数：toolBar 为空时不做处理
     */
    fun setToolBar(toolBar: Toolbar?){
        if (toolBar == null) {
            return
        }
        // The host must be an AppCompatActivity, or the cast below throws. Title, home-as-up and
        // the home button are all turned off, so the toolbar shows only its own content.
        toolbar = toolBar
        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        (activity as AppCompatActivity).supportActionBar!!.setDisplayShowTitleEnabled(false)
        (activity as AppCompatActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar!!.setHomeButtonEnabled(false)
        setHasOptionsMenu(true)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId


        // The home (up) item finishes the whole host activity rather than popping this fragment.
        if (id == android.R.id.home) {
            activity?.finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ContentViewUtils decides the layout from this fragment, and the inflater and container
        // are not used.
        rootView = ContentViewUtils.inject(this)
        return rootView
    }

    /** The fragment's view, between onCreateView and onDestroyView (support 28's Fragment has no requireView). */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page title comes from the fragment's layout, while the bar, column title, back and
        // right-action views are shared from the activity's layout.
        tv_title = view.findViewById(R.id.tv_title)
        ll_title_bar = activity?.findViewById(R.id.ll_title_bar)
        tv_title_column = activity?.findViewById(R.id.tv_title_column)
        iv_go_back = activity?.findViewById(R.id.iv_go_back)
        tv_right_action = activity?.findViewById(R.id.tv_right_action)
        iv_right_action = activity?.findViewById(R.id.iv_right_action)
        // By default the back icon finishes the activity; setLeftBtnClickListener replaces this
        // listener.
        iv_go_back?.setOnClickListener {
            if (!childFragmentManager.isDestroyed) {//解决java.lang.illegalStateexception：Fragment 已被删除
                activity?.finish()
            }
        }
        // Set before the check below so that later setUserVisibleHint(true) calls know the view
        // exists.
        isCreated = true
        //对于默认 tab 和 间隔 checked tab 需要在 可见时加载数据
        if (userVisibleHint) {
            // Example: a ViewPager's default tab receives a visible hint of true before its view
            // exists, so setUserVisibleHint skips it because isCreated is false, and the load
            // happens here.
            if (!hasLoadData) {
                hasLoadData = true
                loadNetData()
            }
        }
        // loadNetData has already started by this point, so anything it does synchronously must
        // not depend on setup done in init.
        init(view)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // While detached, the code falls back to App.instance's application context so a dialog
        // can still be built.
        var context: Context? = activity
        if (context == null) {
            context = App.instance.applicationContext
        }
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(context!!)
        }
    }

    /**
     * An empty hook that subclasses override to react when the fragment becomes shown or hidden.
     */
    override fun onVisibleToUserChanged(isVisibleToUser: Boolean, invokeInResumeOrPause: Boolean) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisibleController?.setUserVisibleHint(isVisibleToUser)
        //在 viewpager 中，
        // 默认会加载一个
        // 之后预加载一个
        if (isVisibleToUser && !hasLoadData && isCreated) {
            hasLoadData = true
            loadNetData()
        }
    }

    /**
     * 功能：设置首页主标题
     */
    fun setTitle(title: CharSequence) {
        tv_title?.text = title
    }
    /**
     * 功能：设置首页主标题
     */
    fun setTitle(titleRes: Int) {
        tv_title?.setText(titleRes)
    }

    /**
     * 功能：左侧按钮点击事件
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener) {
        iv_go_back?.setOnClickListener(listener)
    }

    /**
     * 功能：是否显示标题Bar 默认显示
     */
    fun setTitleBarVisible(visible: Boolean) {
        if (visible)
            ll_title_bar?.visibility = View.VISIBLE
        else
            ll_title_bar?.visibility = View.GONE
    }

    /**
     * 功能：右侧按钮是否显示
     */
    fun setRightBtnVisible(visible: Boolean) {
        if (visible)
            tv_right_action?.visibility = View.VISIBLE
        else
            tv_right_action?.visibility = View.GONE
    }

    /**
     * 功能：设置右侧图标资源
     */
    fun setRightImageViewRes(imageResId: Int) {
        iv_right_action?.visibility = View.VISIBLE
        // The image view is made visible first, so an id of zero or less shows it with its current
        // image unchanged.
        if (imageResId > 0) {
            iv_right_action?.setImageResource(imageResId)
        }
    }

    /**
     * 功能：设置右侧按钮图标点击事件
     */
    fun setRightImageClickListener(listener: View.OnClickListener) {
        iv_right_action?.setOnClickListener(listener)
    }

    /**
     * 功能：设置右侧按钮显示文字
     */
    fun setRightBtnText(textStr: CharSequence) {
        // Setting the text also shows the right-hand text button.
        tv_right_action?.visibility = View.VISIBLE
        tv_right_action?.setText(textStr)
    }

    /**
     * 功能：右侧按钮点击事件
     */
    fun setRightBtnClickListener(listener: View.OnClickListener) {
        tv_right_action?.setOnClickListener(listener)
    }

    /**
     * 功能：左侧图标是否显示
     */
    fun setLeftIconVisible(visible: Boolean) {
        if (visible)
            iv_go_back?.visibility = View.VISIBLE
        else
            iv_go_back?.visibility = View.GONE
    }

    /**
     * 功能：设置首页 栏目 名称
     */
    fun setColumnTitle(title: CharSequence) {
        tv_title_column?.setText(title)
    }

    /**
     * 功能：设置首页 栏目 名称
     */
    fun setColumnTitle(titleResId: Int) {
        tv_title_column?.setText(titleResId)
    }

    /**
     * 功能：根据手机系统的版本添加头部电量栏
     */
    fun addBaseStatusBarView(view: View, colorRes: Int) {
        StatusBarUtil.addStatusBarView(view, colorRes)

    }

    /**
     * 功能：根据手机系统的版本添加头部电量栏
     */
    fun addBaseStatusBarView() {
        // Pads the top of the title bar by the status-bar height so its content sits below the
        // status bar, then applies the white status-bar style.
        val statusHeight = StatusBarUtil.getStatusBarHeight(activity)
        ll_title_bar?.setPadding(0, statusHeight, 0, 0)
        StatusBarUtil.setWhiteStatusBar(activity)
    }

    /**
     * 功能：根据模式 切换 状态栏文字图标颜色
     */
    open fun switchStatusMode(mode: Int) {
        // Mode 1 selects dark mode, mode 2 selects light mode, and any other value leaves the
        // status bar unchanged.
        if (mode == 1)
            StatusBarUtil.StatusBarDarkMode(activity)
        else if (mode == 2)
            StatusBarUtil.StatusBarLightModeNew(activity)
    }

    /**
     * 功能：根据clazz 跳转界面
     * @param clazz 目标界面
     */
    fun switchToActivity(clazz: Class<out Any>) {
        startActivity(Intent(activity, clazz))
    }

    /**
     * 功能：跳转界面携带数据
     * @param clazz 目标界面
     * @param bundle 数据载体
     */
    fun switchToActivity(clazz: Class<out Any>, bundle: Bundle) {
        val intent: Intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 功能：跳转界面,返回值
     * @param clazz 目标界面
     * @param requestCode 请求码
     */
    fun switchToActivityForResult(clazz: Class<out Any>, requestCode: Int) {
        startActivityForResult(Intent(activity, clazz), requestCode)
    }

    /**
     * 功能：跳转界面携带数据,返回值
     * @param clazz 目标界面
     * @param bundle 数据载体
     */
    fun switchToActivityForResult(clazz: Class<out Any>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(activity, clazz)
        // A null bundle launches the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * 功能：跳转界面并携带过渡动画
     * @param clazz 目标界面
     * @param anim_in 目标界面进入动画
     * @param anim_out 目标界面退出动画
     */
    fun switchToActivity(clazz: Class<out Any>, anim_in: Int, anim_out: Int) {
        startActivity(Intent(activity, clazz))
        // The transition is applied right after starting, so it affects this launch.
        activity?.overridePendingTransition(anim_in, anim_out)
    }

    /**
     * 功能：跳转界面并携带过渡动画
     * @param clazz 目标界面
     * @param anim_in 目标界面进入动画
     * @param anim_out 目标界面退出动画
     */
    fun switchToActivity(clazz: Class<out Any>, bundle: Bundle, anim_in: Int, anim_out: Int) {
        val intent: Intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
        activity?.overridePendingTransition(anim_in, anim_out)
    }

    /**
     * 功能：跳转界面 携带数据
     * @param clazz 目标界面
     * @param pairs 数据包
     */
    fun switchToActivity(clazz: Class<out Any>, vararg pairs: Pair<String, Any?>) {
        val intent: Intent = Intent(activity, clazz)
        // Pairs are converted by getBundleExtras, which drops null values and unsupported types
        // without any error.
        intent.putExtras(getBundleExtras(pairs))
        startActivity(intent)
    }

    /**
     * 功能：跳转界面 携带数据 并且返回值
     * @param clazz 目标界面
     * @param pairs 数据包
     */
    fun switchToActivityForResult(clazz: Class<out Any>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
        val intent: Intent = Intent(activity, clazz)
        intent.putExtras(getBundleExtras(pairs))
        startActivityForResult(intent, requestCode)
    }

    /**
     * 功能：转换 bundle 数据
     * @param pairs 数据包
     */
    private fun getBundleExtras(pairs: Array<out Pair<String, Any?>>): Bundle {
        // Each pair goes to the first type that matches, in the order Int, String, Float, Double,
        // Long, Serializable, Parcelable. The boxed numbers and String are checked first because
        // they are also Serializable. Example: "id" to 5 is stored with putInt, while "flag" to
        // true falls through to putSerializable because java.lang.Boolean is Serializable. A value
        // that is both Serializable and Parcelable is stored as Serializable, and a value that is
        // neither is skipped.
        var bundle: Bundle = Bundle()
        for (pair in pairs) {
            var content: Any? = pair.second
            if (content != null) {
                // javaObjectType is java.lang.Integer, the boxed class that content actually has
                // here as an Any?.
                if (Int::class.javaObjectType.isAssignableFrom(content.javaClass)) {
                    bundle.putInt(pair.first, content as Int)

                } else if (String::class.java.isAssignableFrom(content.javaClass)) {
                    bundle.putString(pair.first, content as String)

                } else if (Float::class.javaObjectType.isAssignableFrom(content.javaClass)) {
                    bundle.putFloat(pair.first, content as Float)

                } else if (Double::class.javaObjectType.isAssignableFrom(content.javaClass)) {
                    bundle.putDouble(pair.first, content as Double)

                } else if (Long::class.javaObjectType.isAssignableFrom(content.javaClass)) {
                    bundle.putLong(pair.first, content as Long)

                } else if (Serializable::class.java.isAssignableFrom(content.javaClass)) {
                    bundle.putSerializable(pair.first, content as Serializable)

                } else if (Parcelable::class.java.isAssignableFrom(content.javaClass)) {
                    bundle.putParcelable(pair.first, content as Parcelable)
                }
            }
        }
        return bundle
    }

    /**
     * 功能：刷新消息数量
     * @param num 数量
     */
    open fun refreshMessageNumber(num: Int) {

    }

    /**
     * 功能：刷新消息数量
     * @param num 数量
     * @param view 数量控件
     */
    open fun refreshMessageNumber(num: Int, view: TextView) {

    }

    /**
     * An empty implementation of the IAppPresenter start hook.
     */
    override fun start() {
    }

    /**
     * 功能：统计页面开始 用于友盟
     */
    override fun onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so each subclass is counted as its
        // own page; it pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    /**
     * 功能：界面销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // getPresenter returns this by default, and destroy here is empty; a subclass that returns
        // its own presenter has that presenter destroyed here.
        getPresenter().destroy()
    }

    open fun getPresenter(): IAppPresenter {
        return this
    }

    override fun destroy() {

    }

    /**
     * 功能：显示正在加载中dialog
     */
    fun progressDialogShow() {
        // isShowing is checked first so the dialog is never shown twice; any exception is printed
        // and swallowed so a failed show never crashes the caller.
        try {
            if (progressDialog != null) {
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 功能：隐藏正在加载中dialog
     */
    fun progressDialogDismiss() {
        try {
            if (progressDialog != null) {
                // Dismissing only a showing dialog makes this safe to call repeatedly, for example
                // after every request completes.
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加黑色半透明背景
     *
     * @param bgAlpha
     */
    fun backgroundAlpha(bgAlpha: Float) {
        // Example: 0.7f makes the whole activity window 70% opaque, and 1f restores full opacity.
        // The !! calls throw if the fragment is detached.
        val lp = activity!!.window.attributes
        lp.alpha = bgAlpha
        activity!!.window.attributes = lp
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
