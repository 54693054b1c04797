/*
 * Lets the user report a course chapter by choosing one or more reasons fetched from the server,
 * optionally attaching images and optionally giving a contact mobile number and some text. init
 * builds the image grid and the reason list, starts the reason request and installs the listeners.
 * The commit button runs checkInfo. If any image is chosen, the images are uploaded first and
 * requestReportSubmit runs from the upload callback once the returned file ids are stored in
 * imageIdstr; otherwise the report is submitted directly. imgDatas holds local image paths plus a
 * trailing "add" placeholder, and reasonIds is rebuilt on every reason toggle, so a submit sends
 * the latest selection.
 */
package com.gartenix.letar.ui.course

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.gartenix.entitylibary.model.Item
import com.gartenix.entitylibary.request.ReportSubmitRequestQuery
import com.gartenix.entitylibary.response.ReportReasonResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.course.adapter.PublishImageAdapter
import com.gartenix.letar.ui.course.adapter.ReportAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.FormatUtil
import com.gartenix.letar.utils.SoftKeyboardStateHelper
import com.gartenix.letar.utils.VerifyUtil
import com.gartenix.model.Image
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.File
import com.gartenix.openapi.model.FileListResponseQuery
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.ScreenUtils
import kotlinx.android.synthetic.main.activity_course_report.*

@ContentView(R.layout.activity_course_report)
class CourseReportActivity : BaseKtActivity() {

    // Grid adapter over imgDatas; its click listeners are installed in initListener, so it must be
    // assigned before that call.
    private lateinit var adapter: PublishImageAdapter
    // Local file paths of the chosen images, followed by the literal "add" placeholder tile while
    // there is room for more.
    private var imgDatas: ArrayList<String> = ArrayList()
    // Request code that onActivityResult matches to recognise the image picker's result.
    private val REQUEST_IMAGE = 1
    // Read from the launch bundle, and 0 when the key is absent, then sent with the report.
    private var chapterId: Long? = null
    private var reportAdapter: ReportAdapter? = null
    // Reasons from the server; each item's isSelected flag is the only record of what the user
    // picked.
    private var reportDatas = ArrayList<Item>()
    private var selectReportDatas = ArrayList<Item>()
    private var softKeyboardStateHelper: SoftKeyboardStateHelper? = null
    // Upload results; only their ids are used, collected into imageIds and joined into imageIdstr.
    private var uploadedFileList = ArrayList<File>()
    private var images = ArrayList<Image>()
    private var imageIds = ArrayList<Long>()
    // Stays null when no upload has succeeded, so a report without images sends null here.
    private var imageIdstr: String? = null
    private var reasonIds: String? = null
    // Recounted from scratch on every checkInfo call.
    private var selectNum = 0
    private val contentStr = arrayListOf(
            "诱导学员私下交易",
            "诱导学员私下交易",
            "上课涉及违规内容（传销/赌博）",
            "宣传其他平台/网站",
            "课程内容广告过多"
    )

    // Both adapters are created before initListener runs, because it attaches listeners to them.
    // The reason list starts empty and is filled when the asynchronous request returns.
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("投诉")
        initSoftKeyboard()
        chapterId = bundle.getLong(Constants.KEY_CHAPTER_ID, 0)
        // Seeds the grid with only the add tile, so the first tap on it opens the picker.
        imgDatas.add("add")
        adapter = PublishImageAdapter(this, imgDatas)
        // Three columns, matching the span count of the GridLayoutManager below.
        adapter.setColumnAndPadding(3, ScreenUtils.dip2px(this, 30f))
        val manager = GridLayoutManager(this, 3)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        recyclerView_for_upload.setHasFixedSize(true)
        recyclerView_for_upload.isNestedScrollingEnabled = false
        recyclerView_for_upload.layoutManager = manager
        recyclerView_for_upload.adapter = adapter
        reportAdapter = ReportAdapter(this, reportDatas, 0)
        recyclerView_for_report.layoutManager = LinearLayoutManager(this)
        recyclerView_for_report.adapter = reportAdapter
        requestReportReason()
        initListener()
    }

    // Fetches the reason list and refills reportDatas in place. ReportAdapter was given that same
    // list in init, so notifyDataSetChanged shows the new items.
    private fun requestReportReason() {
        val query = RequestQuery()
        query.dir = "Course"
        query.namespace = "ReportReason"
        App.aiiRequest?.send(query, object : AIIResponse<ReportReasonResponseQuery>(this, false) {
            override fun onSuccess(response: ReportReasonResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val reasons = response?.reasons
                reportDatas.clear()
                reportDatas.addAll(reasons!!)
                reportAdapter?.notifyDataSetChanged()
            }
        })
    }

    // Joins the ids of the given items with commas, with no trailing comma. For example, ids 3, 7
    // and 9 give "3,7,9", one item with id 3 gives "3", and an empty list runs no loop iterations
    // and leaves "".
    private fun toSetReasonId(reason: ArrayList<Item>) {
        reasonIds = ""
        if (reason.size == 1) {
            reasonIds = reason[0].id.toString()
        } else {
            val sb = StringBuilder()
            for (i in 0 until reason.size) {
                if (i == reason.size - 1) {
                    sb.append(reason[i].id.toString())
                } else {
                    sb.append(reason[i].id.toString() + ",")
                }
            }
            reasonIds = sb.toString()
            LogUtil.e("tester", "sb: ${sb.toString()}")
        }
    }

    // While the soft keyboard is open, the view2 spacer is shown at the keyboard's pixel height;
    // when it closes, view2 is set to GONE so it takes no space.
    private fun initSoftKeyboard() {
        softKeyboardStateHelper = SoftKeyboardStateHelper(window.decorView, this)
        softKeyboardStateHelper!!.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                view2.visibility = View.VISIBLE
                view2.layoutParams.height = keyboardHeightInPx
            }

            override fun onSoftKeyboardClosed() {
                view2.visibility = View.GONE
            }
        })
    }

    private fun initListener() {
        adapter.setOnRecyclerViewItemClickListener(object : CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only a tap on the last grid entry opens the picker, which is the add tile
                // whenever one is present. The current paths, including any "add" entry, are
                // passed along.
                if (position == imgDatas!!.size - 1) {
                    switchToActivityForResult(ImageSelectActivity::class.java, REQUEST_IMAGE,
                            ImageSelectActivity.EXTRA_IMAGES to imgDatas)
                }
            }

        })
        adapter.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(view: View, position: Int) {
                if (view.getId() == R.id.img_icon_change) {
                    // After a removal, the add tile is restored when two entries remain and the
                    // second is not "add". For example, [a,b,c] minus b becomes [a,c,add], while
                    // [a,b,add] minus a becomes [b,add] and is left as is.
                    imgDatas.removeAt(position)
                    if (imgDatas.size == 2 && imgDatas.get(1) != "add") {
                        imgDatas.add("add")
                    }
                    adapter!!.update()
                }
            }
        }, R.id.img_icon_change)
        reportAdapter?.setOnViewInItemClickListener(object : CommonRecyclerViewAdapter.OnViewInItemClickListener {
            override fun onViewInItemClick(view: View, position: Int) {
                // Toggles the tapped reason, then rebuilds selectReportDatas from every flagged
                // item so that reasonIds always matches the current flags. Negative positions are
                // ignored.
                if (view.id == R.id.ll_report_container && position >= 0) {
                    val selected = reportDatas!!.get(position).isSelected
                    reportDatas!!.get(position).isSelected = !selected
                    reportAdapter?.notifyDataSetChanged()
                    selectReportDatas!!.clear()
                    for (item in reportDatas) {
                        if (item.isSelected) {
                            selectReportDatas!!.add(item)
                        }
                    }
                    toSetReasonId(selectReportDatas)
                }
            }
        }, R.id.ll_report_container)
        tv_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (checkInfo()) {
                    // A size of 1 means only the add tile is present and there is nothing to
                    // upload.
                    if (imgDatas!!.size > 1) {
                        val params = HashMap<String, Any>()
                        requestUploadFile()
                    } else {
                        requestReportSubmit()
                    }
                }
            }
        })
    }

    // Builds a multipart map with "action" set to "1", plus one entry per chosen image keyed by
    // its file name, with the placeholder filtered out. Two images with the same file name share
    // one key, so the later one replaces the earlier.
    private fun requestUploadFile() {
        val list = ArrayList<java.io.File>()
        if (imgDatas != null && imgDatas!!.size > 0) {
            val toUploadFiles = imgDatas!!.filter { !it.equals("add") }.map { java.io.File(it) }
            run {
                var i = 0
                val l = toUploadFiles.size
                while (i < l) {
                    list.add(toUploadFiles.get(i))
                    i++
                }
            }
            val map = LinkedHashMap<String, Any>()
            map["action"] = "1"
            // The progress dialog is shown before sending and dismissed in onFinish, whether or
            // not the upload succeeds.
            progressDialogShow()
            var i = 0
            val l = list.size
            while (i < l) {
                map.put(list.get(i).name, list.get(i))
                i++
            }
            val query = RequestQuery()
            query.dir = "Base"
            query.namespace = "UploadFiles"
            query.action = AIIAction.ONE
            LogUtil.d("tester", "params: ${map.toString()}")
            App.aiiRequest?.sendFiles(query, map, object : AIIResponse<FileListResponseQuery>(this, false) {
                override fun onSuccess(response: FileListResponseQuery, index: Int) {
                    super.onSuccess(response, index)
                    // The report is submitted only when the response lists at least one file.
                    // Otherwise nothing is sent, and only the dialog is closed.
                    if (response != null && response.files != null && response.files.size > 0) {
                        uploadedFileList!!.clear()
                        uploadedFileList = response.files as ArrayList<File>
                        images!!.clear()
                        val size = uploadedFileList!!.size
                        if (size > 0) {
                            imageIds!!.clear()
                            for (i in 0 until size) {
                                imageIds!!.add(uploadedFileList!!.get(i).id)
                            }
                            // Joins the returned ids with FormatUtil.formatLongId into the string
                            // sent as imageIds.
                            imageIdstr = FormatUtil.formatLongId(imageIds!!)
                            LogUtil.e("tester", "imageIdstr: ${imageIdstr}")
                        }
                        requestReportSubmit()
                    }
                }

                override fun onFinish(index: Int) {
                    super.onFinish(index)
                    progressDialogDismiss()
                }
            })
        }
    }

    // Reads the contact and content fields at send time, so text edited during an upload is
    // included. On success it shows a toast and closes the screen.
    private fun requestReportSubmit() {
        val mobile = et_phone_for_contact.text.toString().trim()
        var mm = ""
        // An empty contact field falls back to the logged-in user's mobile. With no user info, or
        // no mobile stored, the mobile is sent as "".
        if (TextUtils.isEmpty(mobile)) {
            if (Constants.userInfo != null) {
                mm = Constants.userInfo!!.mobile ?: ""
            }
        } else {
            mm = mobile
        }
        val report = et_content_for_report.text.toString().trim()
        val query = ReportSubmitRequestQuery()
        query.dir = "Course"
        query.chapterId = chapterId
        query.content = report
        query.imageIds = imageIdstr
        query.mobile = mm
        query.reasonIds = reasonIds
        App.aiiRequest?.send(query, object : AIIResponse<ResponseQuery>(this, false) {
            override fun onSuccess(response: ResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                BaseUtil.showToast("举报成功")
                finish()
            }
        })
    }

    // Requires at least one selected reason. The mobile number is optional, but if one is entered
    // it must pass VerifyUtil.isMobileNO. The report text is not checked here, so an empty report
    // body is accepted.
    private fun checkInfo(): Boolean {
        val mobile = et_phone_for_contact.text.toString().trim()
        selectNum = 0
        if (reportDatas!!.size > 0) {
            val size = reportDatas!!.size
            for (i in 0 until size) {
                if (reportDatas!!.get(i).isSelected) {
                    selectNum += 1
                }
            }
        }
        if (selectNum <= 0) {
            BaseUtil.showToast(" 举报原因必选一项")
            return false
        }

        if (!TextUtils.isEmpty(mobile) && !VerifyUtil.isMobileNO(mobile)) {
            BaseUtil.showToast("手机号码格式不正确")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replaces the whole image list with the paths the picker returned and appends the add
        // tile only when fewer than three paths came back. For example, two paths give [p1,p2,add]
        // and three give [p1,p2,p3]. A null intent or a null path list leaves the grid unchanged.
        if (requestCode == REQUEST_IMAGE && data != null) {
            val paths = data.getStringArrayListExtra(ImageSelectActivity.EXTRA_RESULT)
            LogUtil.e("tester", "paths: $paths")
            if (paths != null) {
                imgDatas.clear()
                imgDatas.addAll(paths)
                if (imgDatas.size < 3) {
                    imgDatas?.add("add")
                }
                adapter!!.update()
            }
        }
    }
}
