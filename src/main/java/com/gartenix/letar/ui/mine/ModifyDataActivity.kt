/*
 * Fills a profile form from the cached user, lets the user pick a new avatar image and a birth
 * date, and saves the changes in a chain of steps. The chain runs save, then an optional upload,
 * then submit, then reloadUser, and each step starts only from the success callback of the one
 * before it. avatarPath and birthDate carry the picker results into that chain. The progress
 * dialog shown at the start stays up across the steps until a failure branch or reloadUser's
 * onFinish dismisses it.
 */
package com.gartenix.letar.ui.mine

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.course.ImageSelectActivity
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.GlideUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.FileListResponseQuery
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.net.AIIResponse

import org.json.JSONObject

import java.io.File
import java.net.URLDecoder
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * Edit my profile: avatar, nickname, sex and birth date. A new avatar is uploaded first
 * (Base/UploadFiles), then /apiV2/Cis/UserUpdateSubmit saves the fields and the user is reloaded.
 */
@ContentView(R.layout.activity_modify_data)
class ModifyDataActivity : BaseKtActivity() {

    /**
     * Request code that onActivityResult checks to recognise the image picker's result.
     */
    private val REQUEST_AVATAR = 21
    /**
     * Local file path of a newly picked avatar. While it is null, save skips the upload and the
     * current avatar stays.
     */
    private var avatarPath: String? = null
    /**
     * Either "yyyy-MM-dd" or empty. When it is empty, the label shows the prompt and submit leaves
     * out birth_date.
     */
    private var birthDate: String = ""
    private lateinit var etNickname: EditText
    private lateinit var tvBirth: TextView
    private lateinit var rgSex: RadioGroup
    private lateinit var ivAvatar: ImageView

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("个人资料")
        etNickname = findViewById(R.id.et_modify_nickname)
        tvBirth = findViewById(R.id.tv_modify_birth)
        rgSex = findViewById(R.id.rg_modify_sex)
        ivAvatar = findViewById(R.id.iv_modify_avatar)

        // A sex of 1 checks male and 2 checks female. Any other value leaves both unchecked, so
        // submit sends no sex unless the user picks one.
        val user = Constants.userInfo
        etNickname.setText(user?.nickname ?: "")
        findViewById<TextView>(R.id.tv_modify_mobile).text = user?.mobile ?: ""
        when (user?.sex) {
            1 -> rgSex.check(R.id.rb_modify_male)
            2 -> rgSex.check(R.id.rb_modify_female)
        }
        // The birth date comes from Constants.newUserInfo, a separate cache from the userInfo that
        // supplies the other fields.
        birthDate = Constants.newUserInfo?.data?.birth_date ?: ""
        tvBirth.text = if (birthDate.isEmpty()) "请选择" else birthDate
        val avatar = user?.avatarPath
        if (!TextUtils.isEmpty(avatar)) {
            // The stored avatar path is URL-decoded before loading, and ic_launcher1 is shown as
            // the placeholder.
            GlideUtil.load(this, URLDecoder.decode(avatar), R.mipmap.ic_launcher1, ivAvatar)
        }

        ivAvatar.setOnClickListener {
            // Opens the picker in single-select mode with a count of one. Its result comes back in
            // onActivityResult under REQUEST_AVATAR.
            switchToActivityForResult(ImageSelectActivity::class.java, REQUEST_AVATAR,
                    ImageSelectActivity.EXTRA_SELECT_MODE to ImageSelectActivity.MODE_SINGLE,
                    ImageSelectActivity.EXTRA_SELECT_COUNT to 1)
        }
        tvBirth.setOnClickListener { pickBirthDate() }
        findViewById<TextView>(R.id.tv_modify_save).setOnClickListener { save() }
    }

    /**
     * The dialog starts on the current birthDate when it splits into three parts. Otherwise it
     * starts ten years before today, on 1 January. For example, "1990-07-15" gives year 1990,
     * month index 6 and day 15. A part that does not parse falls back to the default year, to
     * January or to day 1.
     */
    private fun pickBirthDate() {
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR) - 10
        var month = 0
        var day = 1
        val parts = birthDate.split("-")
        if (parts.size == 3) {
            year = parts[0].toIntOrNull() ?: year
            // Calendar months are zero-based, so 1 is subtracted here and added back when
            // formatting.
            month = (parts[1].toIntOrNull() ?: 1) - 1
            day = parts[2].toIntOrNull() ?: 1
        }
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, y, m, d ->
            birthDate = String.format("%04d-%02d-%02d", y, m + 1, d)
            tvBirth.text = birthDate
        }, year, month, day)
        // Future dates cannot be chosen.
        dialog.datePicker.maxDate = System.currentTimeMillis()
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled picker are ignored.
        if (requestCode != REQUEST_AVATAR || resultCode != Activity.RESULT_OK) return
        // Takes the first returned path. A missing or empty list leaves avatarPath and the preview
        // unchanged.
        val path = data?.getStringArrayListExtra(ImageSelectActivity.EXTRA_RESULT)?.firstOrNull() ?: return
        avatarPath = path
        // Only previews the local file. The upload waits until save.
        Glide.with(this).load(File(path)).into(ivAvatar)
    }

    /**
     * The trimmed nickname must be 1 to 16 characters long, counted as Kotlin String length,
     * before anything is sent.
     */
    private fun save() {
        val nickname = etNickname.text.toString().trim()
        if (nickname.isEmpty()) {
            toast(this, "昵称不能为空")
            return
        }
        if (nickname.length > 16) {
            toast(this, "昵称不能超过16个字")
            return
        }
        val path = avatarPath
        // With no new avatar, the fields are submitted directly, without an avatar_id.
        if (path == null) {
            submit(nickname, null)
            return
        }
        // Multipart upload to Base/UploadFiles. The LinkedHashMap keeps the "action" part ahead of
        // the "avatar" file part.
        val query = RequestQuery()
        query.dir = "Base"
        query.namespace = "UploadFiles"
        query.action = AIIAction.ONE
        val parts = LinkedHashMap<String, Any>()
        parts["action"] = "1"
        parts["avatar"] = File(path)
        // On success this dialog stays up through submit and reloadUser, and reloadUser's onFinish
        // dismisses it.
        progressDialogShow()
        App.aiiRequest?.sendFiles(query, parts, object : AIIResponse<FileListResponseQuery>(this, false) {
            override fun onSuccess(response: FileListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The id of the first returned file becomes avatar_id. If no file or no id comes
                // back, the save stops with an upload-failure toast.
                val id = response.files?.firstOrNull()?.id
                if (id == null) {
                    progressDialogDismiss()
                    BaseUtil.showToast("头像上传失败")
                } else {
                    submit(nickname, id.toString())
                }
            }

            // An upload error ends the save with nothing submitted.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                progressDialogDismiss()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                progressDialogDismiss()
            }
        })
    }

    /**
     * nickname is always sent. sex is sent only when a radio button is checked ("1" male, "2"
     * female), birth_date only when it is non-empty, and avatar_id only after an upload.
     */
    private fun submit(nickname: String, avatarId: String?) {
        val params = HashMap<String, Any>()
        params["nickname"] = nickname
        when (rgSex.checkedRadioButtonId) {
            R.id.rb_modify_male -> params["sex"] = "1"
            R.id.rb_modify_female -> params["sex"] = "2"
        }
        if (birthDate.isNotEmpty()) params["birth_date"] = birthDate
        if (avatarId != null) params["avatar_id"] = avatarId
        HttpUtils().postJson(Api.BASE_URL + "/apiV2/Cis/UserUpdateSubmit", params, object : HttpUtils.HttpCallback {
            override fun onStart() {
                progressDialogShow()
            }

            override fun onSuccess(data: String?) {
                // A null or non-JSON body becomes a null reply and takes the failure branch.
                val reply = try { JSONObject(data ?: "") } catch (e: Exception) { null }
                // Success is a "200" code read as a string, so a numeric 200 in the reply also
                // matches.
                if (reply != null && "200" == reply.optString("code")) {
                    toast(this@ModifyDataActivity, "保存成功")
                    // The dialog is left open here. reloadUser dismisses it and then closes the
                    // screen.
                    reloadUser()
                } else {
                    progressDialogDismiss()
                    // Shows the server's msg, or "保存失败" when the body could not be parsed.
                    toast(this@ModifyDataActivity, reply?.optString("msg") ?: "保存失败")
                }
            }

            override fun onError(msg: String?) {
                progressDialogDismiss()
                toast(this@ModifyDataActivity, "网络异常")
            }

            // Nothing to do here, because each outcome above dismisses the dialog itself.
            override fun onFinsh() {
            }
        })
    }

    /**
     * Fetches the current user (Cis, id 0) so other screens see the saved profile. A null response
     * or a null userInfo leaves the cache as it was. Dismissing the dialog and closing the screen
     * happen in onFinish, not in onSuccess.
     */
    private fun reloadUser() {
        val query = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                response?.userInfo?.let { Constants.userInfo = it }
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                progressDialogDismiss()
                finish()
            }
        })
    }
}
