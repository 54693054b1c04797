/*
 * Carries a withdrawal request, made up of an amount and bank account details, and makes it
 * Parcelable. The Parcel constructor reads the five fields in the same order that writeToParcel
 * writes them, so the two must change together.
 */
package com.gartenix.entitylibary.model

import android.os.Parcel
import android.os.Parcelable

import com.gartenix.openapi.model.Entity

class Deposit() :Entity(),Parcelable {
    constructor(parcel: Parcel) : this() {
        // amount uses the primitive double calls, so it can never be null and starts at 0.0. The
        // string fields may be null.
        amount = parcel.readDouble()
        bankId = parcel.readString()
        bankNode = parcel.readString()
        account = parcel.readString()
        accountName = parcel.readString()
    }

    var amount: Double = 0.0//	否	Double	提现金额
    var bankId: String? = null//	否	String	银行编号
    var bankNode: String? = null//	否	String	开户行
    var account: String? = null//	否	String	银行卡账号
    var accountName: String? = null// 	否	String	户主姓名

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeString(bankId)
        parcel.writeString(bankNode)
        parcel.writeString(account)
        parcel.writeString(accountName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Deposit> {
        override fun createFromParcel(parcel: Parcel): Deposit {
            return Deposit(parcel)
        }

        override fun newArray(size: Int): Array<Deposit?> {
            return arrayOfNulls(size)
        }
    }

}
