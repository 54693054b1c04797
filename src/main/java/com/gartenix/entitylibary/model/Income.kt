/*
 * Holds one income record: the paying user's profile, an amount and a time kept as strings, and a
 * message. Each field is private and reached only through its getter and setter pair, and the
 * setters accept non-null values only.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Income : Entity() {

    /**
     * price : 50.00
     * time : 2018-06-22
     */

    private var userInfo: UserInfoBean? = null
    private var price: String? = null
    private var time: String? = null
    private var message: String? = null

    fun getUserInfo(): UserInfoBean? {
        return userInfo
    }

    fun setUserInfo(userInfo: UserInfoBean) {
        this.userInfo = userInfo
    }

    fun getMessage(): String? {
        return message
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun getPrice(): String? {
        return price
    }

    fun setPrice(price: String) {
        this.price = price
    }

    fun getTime(): String? {
        return time
    }

    fun setTime(time: String) {
        this.time = time
    }

    /**
     * This has the same four fields as Fans.UserInfoBean but is a separate nested type, so
     * instances of the two can't be swapped for each other.
     */
    class UserInfoBean {
        var nickname: String? = null
        var mobile: String? = null
        var id: Int = 0
        var avaterPath: String? = null
    }
}
