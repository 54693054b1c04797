/*
 * Gives every screen the same start-up path: onCreate stores the launch extras and lets the
 * subclass adjust the window in doBeforeSetContent. It then sets the layout from the class
 * annotation, looks up the title-bar views, prepares a progress dialog, registers with App, and
 * only then calls init. The title-bar, status-bar, toast and dialog helpers act on the views and
 * objects found there. The switchToActivity family builds intents whose extras come from a Bundle
 * or from key-value pairs converted by bundleOf. onResume and onPause report page start and end
 * under the class's simple name.
 */
package com.gartenix.letar.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.gartenix.letar.R
import com.gartenix.letar.utils.ContentViewUtils
import com.gartenix.letar.utils.StatusBarUtil
import com.gartenix.widgets.CustomProgressDialog
import com.umeng.analytics.MobclickAgent

import java.io.Serializable

/**
 * Base of the app's screens: the layout comes from the class's @ContentView, the common title bar
 * (ll_title_bar, iv_go_back, tv_title_column, tv_right_action, iv_right_action) is looked up in it,
 * and subclasses do their work in init. Title-bar setters do nothing when the layout has no such
 * view. The launch extras are available as bundle / getBundle().
 */
abstract class BaseKtActivity : AppCompatActivity() {

    /**
     * Each of these stays null when the layout lacks the matching id, which is why every title-bar
     * helper uses safe calls.
     */
    var iv_go_back: ImageView? = null
    var tv_title_column: TextView? = null
    var tv_right_action: TextView? = null
    var iv_right_action: ImageView? = null
    var ll_title_bar: LinearLayout? = null
    var progressDialog: CustomProgressDialog? = null

    /**
     * Never null: onCreate replaces it with the intent's extras or a fresh empty Bundle, so bundle
     * and getBundle() can be read in init without checks.
     */
    private var extras: Bundle = Bundle()
    /**
     * One Toast is reused for every message, so a new text replaces the one on screen instead of
     * queueing another toast.
     */
    private var mToast: Toast? = null
    private var rightBtnListener: View.OnClickListener? = null

    /** The launching intent's extras, or an empty bundle when it had none. */
    val bundle: Bundle
        /**
         * The default getter would compile to getBundle(), which clashes with the function below,
         * so on the JVM it is named launchBundle() instead.
         */
        @JvmName("launchBundle") get() = extras

    fun getBundle(): Bundle = extras

    /** Click listener of the right-hand text button. */
    var rightBtnClickListener: View.OnClickListener?
        @JvmName("rightBtnListener") get() = rightBtnListener
        /**
         * Without these names the accessors would clash with setRightBtnClickListener below. The
         * setter stores the listener and attaches it to the right text button, and leaves the view
         * alone when the layout has none.
         */
        @JvmName("rightBtnListener") set(listener) {
            rightBtnListener = listener
            tv_right_action?.setOnClickListener(listener)
        }

    protected abstract fun init(savedInstanceState: Bundle?)

    /** Runs after super.onCreate and before the layout is set, e.g. for window flags. */
    open fun doBeforeSetContent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before doBeforeSetContent so that subclasses can already use bundle there.
        extras = intent?.extras ?: Bundle()
        doBeforeSetContent()
        // The layout must be set before the findViewById lookups below, or they would all return
        // null.
        ContentViewUtils.inject(this)
        ll_title_bar = findViewById(R.id.ll_title_bar)
        tv_title_column = findViewById(R.id.tv_title_column)
        iv_go_back = findViewById(R.id.iv_go_back)
        tv_right_action = findViewById(R.id.tv_right_action)
        iv_right_action = findViewById(R.id.iv_right_action)
        iv_go_back?.setOnClickListener { finish() }
        progressDialog = CustomProgressDialog(this)
        progressDialog?.setMessage("正在加载中...")
        (application as? App)?.addInstance(this)
        // Runs last, so subclasses find the title bar, dialog and extras ready.
        init(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, both keyed by the concrete subclass name; a subclass
        // named LoginActivity reports "LoginActivity".
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not still showing when the activity's
        // window goes away.
        progressDialogDismiss()
        (application as? App)?.removeInstance(this)
        super.onDestroy()
    }

    // ---------------------------------------------------------------- title bar

    fun setColumnTitle(title: CharSequence?) {
        tv_title_column?.text = title
    }

    fun setColumnTitle(titleResId: Int) {
        tv_title_column?.setText(titleResId)
    }

    fun setColumnTitleColor(color: Int) {
        tv_title_column?.setTextColor(color)
    }

    /** Background colour of the title bar. */
    fun setBackGroundColor(color: Int) {
        ll_title_bar?.setBackgroundColor(color)
    }

    fun setLeftIconVisible(visible: Boolean) {
        iv_go_back?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftBtnClickListener(listener: View.OnClickListener) {
        iv_go_back?.setOnClickListener(listener)
    }

    fun setRightBtnText(text: CharSequence?) {
        // Setting a text also makes the button visible, so no separate setRightBtnVisible(true) is
        // needed.
        tv_right_action?.visibility = View.VISIBLE
        tv_right_action?.text = text
    }

    fun setRightBtnTextColor(color: Int) {
        tv_right_action?.setTextColor(color)
    }

    fun setRightBtnTextColorRes(colorRes: Int) {
        tv_right_action?.setTextColor(ContextCompat.getColor(this, colorRes))
    }

    fun setRightBtnVisible(visible: Boolean) {
        tv_right_action?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Goes through the rightBtnClickListener property, whose setter stores the listener and
     * attaches it to the text button.
     */
    fun setRightBtnClickListener(listener: View.OnClickListener?) {
        rightBtnClickListener = listener
    }

    fun setRightImageResource(imageResId: Int) {
        iv_right_action?.visibility = View.VISIBLE
        // A zero or negative id only shows the image view, keeping whatever image it already has.
        if (imageResId > 0) {
            iv_right_action?.setImageResource(imageResId)
        }
    }

    fun setRightImageClickListener(listener: View.OnClickListener?) {
        iv_right_action?.setOnClickListener(listener)
    }

    // ---------------------------------------------------------------- status bar

    /** Pads the title bar by the status-bar height and draws a white status bar behind it. */
    fun addBaseStatusBarView() {
        // Only the top padding is set here; any left, right or bottom padding of the title bar is
        // reset to 0.
        ll_title_bar?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        StatusBarUtil.setWhiteStatusBar(this)
    }

    /** 1: light status-bar icons, 2: dark icons; other values change nothing. */
    open fun switchStatusMode(mode: Int) {
        if (mode == 1) {
            StatusBarUtil.StatusBarDarkMode(this)
        } else if (mode == 2) {
            StatusBarUtil.StatusBarLightModeNew(this)
        }
    }

    /**
     * Narrows the tab indicator by giving every tab a left and right margin (in dp).
     */
    fun setIndicator(tabs: TabLayout?, leftDip: Int, rightDip: Int) {
        if (tabs == null) return
        // A TabLayout's first child holds the tab views; if it is missing or is not a ViewGroup,
        // nothing changes.
        val strip = tabs.getChildAt(0) as? ViewGroup ?: return
        // dp become pixels through the screen density and are truncated: 10 dp at density 2.75
        // gives 27.5, so 27 px.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip.toFloat(), resources.displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip.toFloat(), resources.displayMetrics).toInt()
        for (i in 0 until strip.childCount) {
            val child = strip.getChildAt(i)
            child.setPadding(0, 0, 0, 0)
            // Width 0 with weight 1 gives each tab an equal share of the strip, and the margins
            // then leave each tab view narrower than its share.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }

    /** Dims the window: 1f is opaque, smaller values are more transparent. */
    fun backgroundAlpha(bgAlpha: Float) {
        // Changes the alpha of this whole window, not of a single view. The dim-behind flag is
        // added on every call, including a reset to 1f.
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    // ---------------------------------------------------------------- messages and progress

    fun toast(context: Context, message: CharSequence?) {
        if (mToast == null) {
            // Built on the application context rather than the passed context, and only once per
            // activity.
            mToast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT)
        }
        mToast?.duration = Toast.LENGTH_SHORT
        mToast?.setText(message ?: "")
        mToast?.show()
    }

    fun toast(context: Context, messageRes: Int) {
        toast(context, context.getText(messageRes))
    }

    fun progressDialogShow() {
        try {
            // Shows only when the dialog is not already showing and the activity is not finishing;
            // any exception from show is printed and ignored.
            if (progressDialog != null && !progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun progressDialogDismiss() {
        try {
            // Does nothing when the dialog is not showing, so onDestroy can call it in every case.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ---------------------------------------------------------------- navigation

    fun switchToActivity(clazz: Class<out Any>) {
        startActivity(Intent(this, clazz))
    }

    fun switchToActivity(clazz: Class<out Any>, bundle: Bundle?) {
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun switchToActivity(clazz: Class<out Any>, anim_in: Int, anim_out: Int) {
        // overridePendingTransition is called right after startActivity so that it applies to this
        // transition.
        startActivity(Intent(this, clazz))
        overridePendingTransition(anim_in, anim_out)
    }

    fun switchToActivity(clazz: Class<out Any>, bundle: Bundle?, anim_in: Int, anim_out: Int) {
        switchToActivity(clazz, bundle)
        overridePendingTransition(anim_in, anim_out)
    }

    fun switchToActivity(clazz: Class<out Any>, vararg pairs: Pair<String, Any?>) {
        val intent = Intent(this, clazz)
        // bundleOf leaves out null values and unsupported types, so those keys are simply absent
        // in the started activity.
        intent.putExtras(bundleOf(pairs))
        startActivity(intent)
    }

    inline fun <reified T : Activity> switchToActivity(vararg pairs: Pair<String, Any?>) {
        switchToActivity(T::class.java, *pairs)
    }

    inline fun <reified T : Activity> switchToActivity(bundle: Bundle?) {
        switchToActivity(T::class.java, bundle)
    }

    fun switchToActivityForResult(clazz: Class<out Any>, requestCode: Int) {
        startActivityForResult(Intent(this, clazz), requestCode)
    }

    fun switchToActivityForResult(clazz: Class<out Any>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    fun switchToActivityForResult(clazz: Class<out Any>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundleOf(pairs))
        startActivityForResult(intent, requestCode)
    }

    inline fun <reified T : Activity> switchToActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) {
        switchToActivityForResult(T::class.java, requestCode, *pairs)
    }
}

/**
 * Puts each non-null value under its key with the most specific Bundle type; values that are
 * neither primitive wrappers, strings, Serializable nor Parcelable are skipped.
 */
fun bundleOf(pairs: Array<out Pair<String, Any?>>): Bundle {
    val bundle = Bundle()
    for ((key, value) in pairs) {
        // Branch order matters. A String is also Serializable but is stored with putString, and a
        // value that is both Parcelable and Serializable is stored as Parcelable. For example
        // ("id" to 5L) becomes putLong, and ("x" to null) adds no key.
        when (value) {
            null -> {
            }
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Float -> bundle.putFloat(key, value)
            is Double -> bundle.putDouble(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
        }
    }
    return bundle
}

/** Starts T from a fragment with the given extras: switchToActivity<T>("key" to value). */
inline fun <reified T : Activity> Fragment.switchToActivity(vararg pairs: Pair<String, Any?>) {
    // bundleOf returns a Bundle, so this calls the Bundle overload below rather than itself.
    switchToActivity<T>(bundleOf(pairs))
}

/** Starts T from a fragment with the given extras bundle (none when null). */
inline fun <reified T : Activity> Fragment.switchToActivity(bundle: Bundle?) {
    // The intent is built on the fragment's host activity, and the startActivity below is the
    // fragment's own.
    val intent = Intent(activity, T::class.java)
    if (bundle != null) {
        intent.putExtras(bundle)
    }
    startActivity(intent)
}
