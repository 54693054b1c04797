/*
 * Holds one message entry (id, text, target id, time, type, title and price) and flattens it into
 * an Android Parcel. The parcel constructor reads the seven fields in the same order and with the
 * same typed calls that writeToParcel uses, because a parcel is read by position. A mismatch on
 * either side shifts and corrupts every field that follows.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class Message() : Entity(), Parcelable {

    var id: Long = -1 // ID

    var content: String? = null // 标题
    /**
     * Like id, target_id is a primitive long, so -1 stands for unset and comes back from the
     * parcel as -1, never as null.
     */
    var target_id: Long = -1 // 消息ID
    var time: String? = null // 时间

    var type: Int = 0 // 优惠券的类型
    var title: String? = null
    var price: Double = 0.0


    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        content = parcel.readString()

        target_id = parcel.readLong()
        time = parcel.readString()
        type = parcel.readInt()
        title = parcel.readString()
        price = parcel.readDouble()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(content)
        parcel.writeLong(target_id)
        parcel.writeString(time)
        parcel.writeInt(type)
        parcel.writeString(title)
        parcel.writeDouble(price)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            return Message(parcel)
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
