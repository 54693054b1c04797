/*
 * Shows a course's synopsis and its teacher, and lets the user follow or unfollow that teacher.
 * init reads the course from the arguments and fills the web view, avatar, follower count, intro,
 * name and follow button. The button's selected state is the shared flag: selected means "not
 * followed", and the click handler, init and the request callback all read or flip it. A tap sends
 * a NewTurnSwitch request; on success the button and count flip and an attention event goes out
 * over EventBus.
 */
package com.gartenix.masterlive.ui.openclass

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.BaseKtFragment
import com.gartenix.letar.base.Constants
import com.gartenix.letar.etity.Kechengxiangqin
import com.gartenix.letar.etity.Teachopen
import com.gartenix.letar.event.Event
import com.gartenix.letar.ui.home.TeacherDetailActivity
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.letar.utils.WebViewUtils
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_course_details_synopsis.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * @description 课程详情简介
 */
@ContentView(R.layout.fragment_course_details_synopsis)
class CourseDetailsSynopsisFragment : BaseKtFragment() {
    /**
     * Filled only from the arguments in init, and unwrapped with !! everywhere after that, so the
     * fragment has to be built through newInstance.
     */
    private var mCourse: Kechengxiangqin? = null

    /**
     * @description 网络请求工具类
     */
    private var httpUtils: HttpUtils? = null

    private var isGetData = false

    companion object {
        /**
         * Puts the course in the arguments under Constants.KEY_COURSE, the same key init reads it
         * back from.
         */
        fun newInstance(course: Kechengxiangqin): CourseDetailsSynopsisFragment {
            val fragment = CourseDetailsSynopsisFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constants.KEY_COURSE, course)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tv_attention_btn_for_course_details.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A selected button means not followed, so a tap while selected sends open 1
                // (follow) and a tap while unselected sends open 2 (unfollow).
                val open  = if( tv_attention_btn_for_course_details.isSelected)  1 else  2
                // Action 2 travels through to postEvent and becomes the event's isAttention value.
                requestAttention(2, open, 1)

            }

        })

        httpUtils = HttpUtils()


        tv_go_teacher.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var bundle = Bundle()
                // The teacher id is sent as a Long under Constants.TEACHER_ID; a null course,
                // teacher or id throws here.
                bundle.putLong(Constants.TEACHER_ID, mCourse!!.data.teacher?.id!!.toLong())
                switchToActivity(TeacherDetailActivity::class.java, bundle)
            }
        })
    }

    /**
     * 初始化方法
     */
    override fun init(view: View) {
        val bundle = arguments
        bundle?.let {
            mCourse = bundle.getParcelable<Kechengxiangqin>(Constants.KEY_COURSE)
        }
        // courseDetail is rendered as HTML in the web view.
        WebViewUtils.setHtmlContent(webview, mCourse!!.data.courseDetail)
        val url_headImage: String? = mCourse!!.data.teacher?.teacherPic
        // Caching is switched on before the URL is set, so this load can use it.
        iv_teacher_header_icon_for_course_details.isUseCache = true
        iv_teacher_header_icon_for_course_details.setImageURL(url_headImage)
        guanzhushu.text = mCourse!!.data.teacher.attention
        laoshijianjie.text = mCourse!!.data.teacher.getAbstract1()
        // followStatus 1 shows "已关注" and clears the selection; any other value shows "关注" and sets
        // it. The click handler and onSuccess later depend on this selection.
        if (mCourse!!.data.teacher?.followStatus!!.toInt() == 1) {
            tv_attention_btn_for_course_details.text = "已关注"
            tv_attention_btn_for_course_details.isSelected = false
        } else {
            tv_attention_btn_for_course_details.text = "关注"
            tv_attention_btn_for_course_details.isSelected = true
        }
        if (!TextUtils.isEmpty(mCourse!!.data.teacher?.nickname)) {
            tv_teacher_name_for_course_details.text = mCourse!!.data.teacher?.nickname
        } else {
            // Used when the nickname is null or empty.
            tv_teacher_name_for_course_details.text = "爱因斯坦"
        }
    }

    /**
     * 关注操作
     */
    private fun requestAttention(action: Int, open: Int, type: Int) {
        // A new HttpUtils is made for each request, replacing the one set in onActivityCreated.
        httpUtils = HttpUtils()
        val params = JSONObject()
        params.put("a", 2)
        params.put("id", mCourse!!.data.teacher.id.toLong())
        params.put("open", open)
        val url = Api.BASE_URL + "/api/Base/NewTurnSwitch"
        // Wraps the call in an envelope: n is the method name, s the session id from PacketUtil
        // and q the params, e.g. {"n":"NewTurnSwitch","s":…,"q":{"a":2,"id":…,"open":1}}.
        val object1 = JSONObject()
        object1.put("n", "NewTurnSwitch")
        object1.put("s", PacketUtil.session_id)
        object1.put("q", params)
        println("老师关注参数:" + object1.toString())
        httpUtils?.let {
            it.postJson(url, object1.toString(), object :
                HttpUtils.HttpCallback {
                override fun onStart() {

                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                override fun onSuccess(resultString: String) {
                    println("课老师关注返回值：$resultString")
                    // The reply can arrive after the fragment is detached or its view is gone, and
                    // everything below touches views, so it stops here.
                    if (!isAdded || this@CourseDetailsSynopsisFragment.view == null) return
                    // A reply without code 200 is a failure, and the follow state stays as it is.
                    if (!resultString.contains("\"code\":\"200\"")) {
                        toast(this@CourseDetailsSynopsisFragment, "操作失败")
                        return
                    }
                    val mTeachopen = Gson().fromJson(resultString, Teachopen::class.java)
                    // The state flips based on the button's current selection. The follower count
                    // moves by one each way, for example "12" becomes "13" on follow.
                    if (tv_attention_btn_for_course_details.isSelected ) {
                        tv_attention_btn_for_course_details.text = "已关注"
                        tv_attention_btn_for_course_details.isSelected = false
                        // Both branches post the same action value, so listeners get the same
                        // number for a follow and for an unfollow.
                        postEvent(action)
                        toast(this@CourseDetailsSynopsisFragment, "关注成功")
                        mCourse!!.data.teacher.setAttention((mCourse!!.data.teacher.attention.toInt() + 1).toString())
                        guanzhushu.text = mCourse!!.data.teacher.attention
                    } else {
                        tv_attention_btn_for_course_details.text = "关注"
                        tv_attention_btn_for_course_details.isSelected = true
                        postEvent(action)
                        toast(this@CourseDetailsSynopsisFragment, "取消关注")
                        mCourse!!.data.teacher.setAttention((mCourse!!.data.teacher.attention.toInt() - 1).toString())
                        guanzhushu.text = mCourse!!.data.teacher.attention
                    }
                }



                override fun onError(msg: String) {
                    // Shown only while the fragment is attached, because the toast needs it.
                    if (isAdded) toast(this@CourseDetailsSynopsisFragment, msg)
                }

                override fun onFinsh() {
                    // Dismisses the progress dialog when the request finishes.
                    progressDialogDismiss()
                }

            })
        }
    }

    /**
     * 发送通知数据发送广播
     */
    fun postEvent(action: Int) {
        // The event is tagged with Constants.KEY_ATTENTION so subscribers can pick it out, and
        // isAttention carries the action passed in.
        val attentionEvent = Event.OnAttentionEvent()
        attentionEvent.tag = Constants.KEY_ATTENTION
        attentionEvent.isAttention = action
        EventBus.getDefault().post(attentionEvent)
    }

    /**
     * 网络请求操作 加载网络数据
     */
    override fun loadNetData() {

    }


}
