package com.gartenix.crocodilesecret.mvp.login

import android.text.TextUtils

import com.gartenix.letar.utils.BaseUtil

/**
 * Input checks for the phone / SMS-code forms. Each check shows a toast for the first problem and
 * returns false.
 */
class LoginHelper {

    companion object {
        private val PHONE = Regex("^1\\d{10}$")

        @JvmStatic
        fun verifyPhone(phone: String?): Boolean {
            if (TextUtils.isEmpty(phone)) {
                BaseUtil.showToast("请输入手机号")
                return false
            }
            if (!PHONE.matches(phone!!)) {
                BaseUtil.showToast("请输入正确的手机号")
                return false
            }
            return true
        }

        /** The code is the SMS code or, in password mode, the password; it only has to be present. */
        @JvmStatic
        fun verifyPhoneAndCode(phone: String?, code: String?): Boolean {
            if (!verifyPhone(phone)) return false
            if (TextUtils.isEmpty(code)) {
                BaseUtil.showToast("请输入验证码")
                return false
            }
            return true
        }
    }
}
