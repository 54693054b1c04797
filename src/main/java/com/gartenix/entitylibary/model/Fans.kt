/*
 * Holds one fan record: a nested user profile, an amount and a time kept as strings, a VIP flag
 * and a count of registered lower-level users; only that count is a public property.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Fans : Entity() {

    /**
     * price : 50.00
     * time : 2018-06-22
     */

    private var userInfo: UserInfoBean? = null
    private var price: String? = null
    private var time: String? = null

    private var vipStatus: Int? = null//；判断用户是不是vip,1是,0不是(如果用户不是vip,vipStatus以下不用管,如果是vip,vipStatus以下都有值)

    var lowerUserCount: Int = 0//下级注册人数(三级之下的用户)

    fun getUserInfo(): UserInfoBean? {
        return userInfo
    }

    /**
     * Setters take only non-null values, so a field can be filled but not cleared back to null
     * through them, while the getters still return null until the first set.
     */
    fun setUserInfo(userInfo: UserInfoBean) {
        this.userInfo = userInfo
    }

    fun getPrice(): String? {
        return price
    }

    fun setPrice(price: String) {
        this.price = price
    }

    fun getVipStatus(): Int? {
        return vipStatus
    }

    fun setVipStatus(vipStatus: Int) {
        this.vipStatus = vipStatus
    }

    fun getTime(): String? {
        return time
    }

    fun setTime(time: String) {
        this.time = time
    }

    class UserInfoBean {
        var nickname: String? = null
        var mobile: String? = null
        var id: Int = 0
        var avaterPath: String? = null
    }
}
