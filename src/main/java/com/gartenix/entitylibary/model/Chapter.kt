/*
 * Holds the data for one lesson of a course and makes it Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor work as a pair: a Parcel carries no field
 * names, so both must write and read the same fields in the same sequence. Any field that is
 * added, removed or moved must change identically in both places. CREATOR is what the platform
 * calls to rebuild instances, and Course uses it to read its nested lesson list.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class Chapter() :Entity(),Parcelable {
    constructor(parcel: Parcel) : this() {
        // id is nullable, so it goes through writeValue/readValue, which tag the value with its
        // type. A null id comes back as null, and a value of any other type would also become null
        // through the safe cast.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        title = parcel.readString()
        isTry = parcel.readInt()
        chapterPrice = parcel.readDouble()
        buyStatus = parcel.readInt()
        time = parcel.readString()
        status = parcel.readInt()
        type = parcel.readInt()
        // createStringArrayList mirrors writeStringList, so a null liveUrl written out reads back
        // as null rather than an empty list.
        liveUrl = parcel.createStringArrayList()
        audioUrl = parcel.readString()
        videoUrl = parcel.readString()
        index = parcel.readInt()
        total = parcel.readInt()
        courseId = parcel.readLong()
        parentTitle = parcel.readString()
        parentImagePath = parcel.readString()
        isAttention = parcel.readInt()
        courseTitle = parcel.readString()
        courseNum = parcel.readInt()
        // Each Boolean is stored as one byte. true is written as 1, and any non-zero byte reads
        // back as true.
        isPlayed = parcel.readByte() != 0.toByte()
        isPlaying = parcel.readByte() != 0.toByte()
        progress = parcel.readInt()
        totalProgress = parcel.readInt()
        liveTime = parcel.readString()
    }

    var id: Long? = -1L
    var isTry: Int = -1// 	是否试听    是 	Int
    var chapterPrice: Double = 0.0// 	课时价格  	Num
    var buyStatus: Int = -1// 	购买状态 0: 未购买 1: 已购买    是 	Int
    var status: Int = -1// 	课时类状态 0：正常 1：禁用(需要刷新)  是 	Int
    var type: Int = -1// 	课时类型 0： 视频	1 : 音频    是 	Int
    var index: Int = 1// 	课时序号    是 	Int
    var courseId: Long = -1L//	课程id	     否	Long
    var isAttention: Int = -1//	是否关注 0：未关注 1：已关注	     否	int
    var title: String? = null// 	课时标题    否 	String
    var time: String? = null// 	课时时常   否 	String
    var liveUrl: List<String>? = null// 	推流地址    否 	String s
    var audioUrl: String? = null// 	音频地址    否 	String
    var videoUrl: String? = null// 	视频地址    否 	String
    var total: Int = 0// 	总数量   否 	Int
    var parentTitle: String? = null// 父标题
    var parentImagePath: String? = null// 父图片
    var courseTitle: String? = null// 	课程标题   否 	String
    var courseNum: Int = 0

    var isPlayed: Boolean = false
    var isPlaying: Boolean = false
    var progress: Int = 0
    var totalProgress: Int = 0
    var liveTime: String? = null

    /**
     * The order here must match the Parcel constructor. For example, swapping the writes of status
     * and type would silently swap their values on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeInt(isTry)
        parcel.writeDouble(chapterPrice)
        parcel.writeInt(buyStatus)
        parcel.writeString(time)
        parcel.writeInt(status)
        parcel.writeInt(type)
        parcel.writeStringList(liveUrl)
        parcel.writeString(audioUrl)
        parcel.writeString(videoUrl)
        parcel.writeInt(index)
        parcel.writeInt(total)
        parcel.writeLong(courseId)
        parcel.writeString(parentTitle)
        parcel.writeString(parentImagePath)
        parcel.writeInt(isAttention)
        parcel.writeString(courseTitle)
        parcel.writeInt(courseNum)
        parcel.writeByte(if (isPlayed) 1 else 0)
        parcel.writeByte(if (isPlaying) 1 else 0)
        parcel.writeInt(progress)
        parcel.writeInt(totalProgress)
        parcel.writeString(liveTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter {
            return Chapter(parcel)
        }

        override fun newArray(size: Int): Array<Chapter?> {
            return arrayOfNulls(size)
        }
    }

}
