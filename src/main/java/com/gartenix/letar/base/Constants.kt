package com.gartenix.letar.base

import com.gartenix.entitylibary.model.UserInfo

/**
 * App-wide keys and the shared session state. Plain val/var properties (no const), so Java reads
 * them as Constants.INSTANCE.getX().
 */
object Constants {

    /** Bundle/intent extra keys. */
    val COURSE_ID = "course_id"
    val TEACHER_ID = "teacherId"
    val CATEGORY_ID = "category_id"
    val CATEGORY_ACTION = "category_action"
    val KEY_COURSE = "key_course"
    val KEY_CATALOG = "key_catalog"
    val KEY_LIVE_COURSE = "key_live_course"
    val KEY_LIVE_TYPE = "key_live_type"
    val KEY_CHAPTER_ID = "key_chapter_id"
    val KEY_IS_FROM = "key_is_from"
    val KEY_POSITION = "key_position"
    val KEY_TEACHER_POSITION = "key_teacher_position"
    val KEY_SEARCH = "key_search"
    val KEY_FIRST_CLASS_ID = "key_first_class_id"

    /** EventBus tags (Event.*.tag is a String). */
    val KEY_ATTENTION = "key_attention"
    val KEY_PAY_SUCCESS = "key_pay_success"
    val KEY_VIP_LOOK = "key_vip_look"
    val KEY_FOR_SWITCH = "key_for_switch"
    val KEY_FOR_EVLUATE = "key_for_evaluate"
    val KEY_FOR_MESSAGE_CHAGE = "key_for_message_change"
    val KEY_FOR_BUY_STATUS_CHAGE = "key_for_buy_status_change"

    /** SharedPreferences keys (AiiUtil.getBoolean/putBoolean). */
    val IS_FIRST_LAUNCH = "is_first_launch"
    val KEY_WELFARE = "key_welfare"
    /** Prefix of the once-a-day version check flag; the date is appended. */
    val ARG_CHECK_VERSION = "arg_check_version_"

    /** Storage folders, set by App.onCreate. */
    var CACHE_DIR: String = ""
    var VIDEO_DIR: String = ""
    var AUDIO_DIR: String = ""

    /** Folder of the downloaded course materials (My Downloads lists it). */
    var downFilePath: String? = null

    /** True while the audio service is playing. */
    var AUDIO_PLAYING: Boolean = false

    /** The signed-in user; null when nobody is signed in. */
    var userInfo: UserInfo? = null

    /** The profile reply of the newer user API (avatar, sex, birth date); null until loaded. */
    var newUserInfo: NewUserInfo? = null

    class NewUserInfo {
        var code: String? = null
        var msg: String? = null
        var data: Data? = null

        class Data {
            var avatarPath: String? = null
            var nickname: String? = null
            var sex: String? = null
            var birth_date: String? = null
        }
    }
}
