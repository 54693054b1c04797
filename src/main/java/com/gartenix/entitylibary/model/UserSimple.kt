/*
 * A small user summary (id, avatar path and name) that can be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, a long and
 * then two strings.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class UserSimple() : Entity(),Parcelable{
    var userId: Long = -1
    var avaterPath : String? = null
    var userName : String? = null

    /**
     * Reads in write order, because a Parcel is read back sequentially. Moving one field would
     * shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readLong()
        avaterPath = parcel.readString()
        userName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(avaterPath)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSimple> {
        override fun createFromParcel(parcel: Parcel): UserSimple {
            return UserSimple(parcel)
        }

        override fun newArray(size: Int): Array<UserSimple?> {
            return arrayOfNulls(size)
        }
    }

}
