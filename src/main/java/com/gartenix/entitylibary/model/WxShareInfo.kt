/*
 * Carries the content of a WeChat share and can be passed between components as a Parcelable. The
 * content is a page url, title and description, an image as a resource id or url, a share type and
 * a request tag. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with reqTag before shareType in both.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

/**
 *   微信分享类
 */
class WxShareInfo() : Entity(), Parcelable {

    var url: String =""     //分享的网页地址
    var title: String = ""  //分享的标题
    var description: String = ""  //分享的描述
    var imageRes: Int = -1
    var imageUrl: String =""
    var shareType: Int = -1  // 分享类型
    var reqTag: String? = null




    constructor(parcel: Parcel) : this() {
        // A null string read from the parcel becomes an empty string, which keeps these fields
        // non-null. Only reqTag can come back null.
        url = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        imageRes = parcel.readInt()
        imageUrl = parcel.readString() ?: ""
        reqTag = parcel.readString()
        shareType = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(imageRes)
        parcel.writeString(imageUrl)
        parcel.writeString(reqTag)
        parcel.writeInt(shareType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WxShareInfo> {
        override fun createFromParcel(parcel: Parcel): WxShareInfo {
            return WxShareInfo(parcel)
        }

        override fun newArray(size: Int): Array<WxShareInfo?> {
            return arrayOfNulls(size)
        }
    }

}
