/*
 * Holds a selectable text item with an optional numeric id, and moves it across Android Parcels.
 * The parcel constructor must read content, id and then the selection byte in exactly the order
 * that writeToParcel writes them.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class Item() : Entity(), Parcelable {

    var id: Long? = null
    var content: String? = null
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        content = parcel.readString()
        // readValue gives back null when writeValue stored null, so an item without an id keeps a
        // null id after the round trip.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        isSelected = parcel.readByte() != 0.toByte()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeValue(id)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }
}
