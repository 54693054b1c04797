/*
 * Reads a course rating, a teacher rating and a text, checks them on tap and only then builds the
 * request in submit. A progress dialog is shown before sending and dismissed in onFinish. On
 * success the event posted carries Constants.KEY_FOR_EVLUATE as its tag for the listening screens,
 * then the activity finishes.
 */
package com.gartenix.letar.ui.footprint

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.gartenix.entitylibary.request.CommentSubmitRequestQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.event.Event
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse

import org.greenrobot.eventbus.EventBus

/**
 * Rates and reviews a bought course (extra Constants.COURSE_ID): course stars, teacher stars and a
 * text, sent as Course/CommentSubmit action 1. On success the lists reload (onEvaluateEvent) and
 * the caller gets RESULT_OK.
 */
@ContentView(R.layout.activity_evaluate_course)
class EvaluateCourseActivity : BaseKtActivity() {

    /**
     * Stays -1 when the extra is missing, which the submit check rejects.
     */
    private var courseId: Long = -1

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("评价课程")
        courseId = intent.getLongExtra(Constants.COURSE_ID, -1)
        val rbCourse = findViewById<RatingBar>(R.id.rb_evaluate_course)
        val rbTeacher = findViewById<RatingBar>(R.id.rb_evaluate_teacher)
        val etContent = findViewById<EditText>(R.id.et_evaluate_content)
        findViewById<TextView>(R.id.tv_evaluate_submit).setOnClickListener {
            val content = etContent.text.toString().trim()
            // Ratings are truncated to whole numbers: 3.5 stars sends 3, and 0.5 becomes 0 and is
            // rejected.
            val star = rbCourse.rating.toInt()
            val teacherStar = rbTeacher.rating.toInt()
            // The checks run in order and only the first one that fails shows its toast.
            when {
                courseId <= 0 -> toast(this, "课程不存在")
                star <= 0 || teacherStar <= 0 -> toast(this, "请为课程和讲师打分")
                // Length counts characters after the trim, so a two-character text such as "好课" is
                // rejected.
                content.length < 5 -> toast(this, "评价内容不能少于5个字")
                else -> submit(content, star, teacherStar)
            }
        }
    }

    private fun submit(content: String, star: Int, teacherStar: Int) {
        val query = CommentSubmitRequestQuery()
        query.dir = "Course"
        query.action = AIIAction.ONE
        query.type = 1
        query.courseId = courseId
        query.star = star
        // star holds the course rating and starrating the teacher rating.
        query.starrating = teacherStar
        query.content = content
        progressDialogShow()
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                BaseUtil.showToast("评价成功")
                val event = Event.onEvaluateEvent()
                event.tag = Constants.KEY_FOR_EVLUATE.toString()
                EventBus.getDefault().post(event)
                setResult(Activity.RESULT_OK)
                finish()
            }

            // The dialog shown in submit is dismissed here rather than in onSuccess, so it is
            // dismissed on failed requests too.
            override fun onFinish(index: Int) {
                super.onFinish(index)
                progressDialogDismiss()
            }
        })
    }
}
