/*
 * Mutable holder for a user's profile, earnings, referral counts and settings, built on Entity.
 * Most fields are nullable and stay null until filled, while region, isReward, id and messages
 * start with non-null defaults.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class UserInfo : Entity() {
    var sex: Int? = null
    var realname: String? = null
    var avatarPath: String? = null
    var abstract:String?=null


    var incprice: String? = null
    var exprice: String? = null
    var userId: String? = null
    var is_verify: String? = null

    /**
     * Starts as a fresh Region rather than null, so callers can read it without a null check.
     */
    var region: Region = Region()
    var mobile: String? = null
    var superior: String? = null
    var collectionNum: Int? = null
    var followNum: Int? = null
    /**
     * Non-null and starts at -1, unlike the nullable flags around it.
     */
    var isReward: Int = -1
    var development: Int? = null // 开发数
    var id: Long = -1
    var directDevelop: Int? = null // 直接开发人数
    var indirectDevelop: Int? = null // 间接开发人数
    var nickname: String? = null
    var wxName: String? = null
    var firstLogin: Int? = null

    var vipStatus: Int? = null
    var messages: Int = 0  //消息个数

    var totalInc: String? = null
    var balance: String? = null //余额
    var todayInc: String? = null //今日收益
    var isClosePush: Int? = null  //是否关闭推送
    var userType: Int? = null //用户类型
    var ShareImagePath: String? = null
    var vipEndTime: String? = null    //vip到期时间
    var teacherId: Long? = null    //老师id




}
