/*
 * Holds a teacher profile with pictures, a title, follow and like counts and a collection flag,
 * and moves it across Android Parcels. writeToParcel and the parcel constructor must list the same
 * eleven fields in the same order, because the parcel stores values by position and not by name. A
 * change made on one side and not mirrored on the other shifts every later read.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class Teacher() : Entity(), Parcelable {

    var id: Long? = -1
    var nickname: String? = null
    var avaterPath: String? = null
    var halfPic: String? = null
    var `abstract`: String? = null
    /** 称号 */
    var teacherAppellation: String? = null
    var teacherName: String? = null
    var teacherPic: String? = null
    /** 粉丝数量 */
    var followNum: Int = 0
    /**
     * followStatus starts at -1 and, like teaCollection, is sent as a plain int, so -1 comes
     * through parcelling unchanged.
     */
    var followStatus: Int = -1
    
    //是否收藏了机构
    var teaCollection: Int = -1//#  0为未收藏，1为收藏
    var appreciate: Int = 0//#点赞数

    constructor(parcel: Parcel) : this() {
        // id is boxed through writeValue and readValue, so a null id comes back as null; the -1
        // default applies only to fresh instances.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        teacherName = parcel.readString()
        nickname = parcel.readString()
        followNum = parcel.readInt()
        followStatus = parcel.readInt()
        halfPic = parcel.readString()
        teacherAppellation = parcel.readString()
        teacherPic = parcel.readString()
        teaCollection = parcel.readInt()
        appreciate = parcel.readInt()
        avaterPath = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(teacherName)
        parcel.writeString(nickname)
        parcel.writeInt(followNum)
        parcel.writeInt(followStatus)
        parcel.writeString(halfPic)
        parcel.writeString(teacherAppellation)
        parcel.writeString(teacherPic)
        parcel.writeInt(teaCollection)
        parcel.writeInt(appreciate)
        parcel.writeString(avaterPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Teacher> {
        override fun createFromParcel(parcel: Parcel): Teacher {
            return Teacher(parcel)
        }

        override fun newArray(size: Int): Array<Teacher?> {
            return arrayOfNulls(size)
        }
    }

}
