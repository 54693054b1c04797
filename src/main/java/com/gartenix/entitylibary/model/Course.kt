/*
 * Describes a course with its teacher, its sharing data and its lesson list, and makes it
 * Parcelable so it can move between Android components. The Parcel constructor reads back exactly
 * the sequence that writeToParcel writes, including nested Parcelable objects. teacher and share
 * are written with writeParcelable. chapters is written as a typed list whose entries are rebuilt
 * through Chapter.CREATOR, so Chapter's own write and read order is also part of this format.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.model.ShareModel
import com.gartenix.openapi.model.Entity

class Course() : Entity(), Parcelable {
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        wimagePath = parcel.readString()
        himagePath = parcel.readString()
        // browseNumber, price and livePeopleNum are nullable, so they use writeValue/readValue
        // rather than the primitive calls. A null price written out reads back as null instead of
        // 0.0.
        browseNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        price = parcel.readValue(Double::class.java.classLoader) as? Double
        courseId = parcel.readLong()
        // The class loader given here is used to find the concrete Parcelable class of the stored
        // teacher. A null teacher written by writeParcelable reads back as null.
        teacher = parcel.readParcelable(Teacher::class.java.classLoader)
        buyNum = parcel.readInt()
        `abstract` = parcel.readString()
        courseDetail = parcel.readString()
        isCollection = parcel.readInt()
        courseType = parcel.readInt()
        livePeopleNum = parcel.readValue(Int::class.java.classLoader) as? Int
        isBuy = parcel.readInt()
        isLive = parcel.readInt()
        liveTime = parcel.readString()
        isOver = parcel.readInt()
        isComment = parcel.readInt()
        // This must use Chapter.CREATOR to match writeTypedList. The list length comes first, then
        // each entry in Chapter's own field order.
        chapters = parcel.createTypedArrayList(Chapter.CREATOR)
        share = parcel.readParcelable(ShareModel::class.java.classLoader)
        vipStatus = parcel.readInt()
        titles_url = parcel.readString()
        coupon_num = parcel.readString()
        video_url = parcel.readString()
    }

    var name: String? = null//	课程标题
    var wimagePath: String? = null//	课程缩略图
    var himagePath: String? = null
    var price: Double? = null//	课程价
    var browseNumber: Int? = 0//	课程流量
    var courseId: Long = -1L//	课程Id
    var teacher: Teacher? = null//	老师
    var buyNum: Int = 0//	购买人数,
    var `abstract`: String? = null//	简介
    var courseDetail: String? = null//	详情
    var isCollection: Int = -1//	课程是否收藏 1：收藏 0：未收藏
    var courseType: Int = -1//	课程类型 1:免费 2:付费 3:直播 4:VIP
    var livePeopleNum: Int? = 0//	课程直播人数
    var isBuy: Int = -1//	课程是否购买 1:已购买 0：去购买
    var isLive: Int = -1//	课程直播中 1:是 0： 否
    var isOver: Int = -1//	课程直播结束 1:是 0： 否
    var liveTime: String? = null//	直播开始时间
    var isComment: Int = -1//	课程点评 1:是 0： 否
    var chapters: List<Chapter>? = null//    课时集合
    var vipStatus: Int = -1
    var share: ShareModel? = null
    var titles_url: String? = null
    var coupon_num: String? = null//需要的积分
    var c_type: String? = null
    var subjectId: String? = null
    var video_url: String? = null

    /**
     * The write order must match the order the Parcel constructor reads in. flags is passed on to
     * the nested writeParcelable calls, so teacher and share are written with the same flags as
     * this course.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(wimagePath)
        parcel.writeString(himagePath)
        parcel.writeValue(browseNumber)
        parcel.writeValue(price)
        parcel.writeLong(courseId)
        parcel.writeParcelable(teacher, flags)
        parcel.writeInt(buyNum)
        parcel.writeString(`abstract`)
        parcel.writeString(courseDetail)
        parcel.writeInt(isCollection)
        parcel.writeInt(courseType)
        parcel.writeValue(livePeopleNum)
        parcel.writeInt(isBuy)
        parcel.writeInt(isLive)
        parcel.writeString(liveTime)
        parcel.writeInt(isOver)
        parcel.writeInt(isComment)
        parcel.writeTypedList(chapters)
        parcel.writeParcelable(share, flags)
        parcel.writeInt(vipStatus)
        parcel.writeString(titles_url)
        parcel.writeString(coupon_num)
        parcel.writeString(video_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Course> {
        override fun createFromParcel(parcel: Parcel): Course {
            return Course(parcel)
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }


}
