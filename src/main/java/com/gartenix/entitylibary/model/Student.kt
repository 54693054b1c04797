/*
 * Holds one student entry: a public numeric id plus a nickname, an avatar path and a time, which
 * are private and reached only through getter and setter pairs.
 */
package com.gartenix.entitylibary.model

import com.gartenix.openapi.model.Entity

class Student : Entity() {

    /**
     * avaterPath : /storage/emulated/0/Pictures/160001526866386.834801101875297.jpg
     * id : 29
     * time : 2018-06-19 15:14
     */

    var id: Int = 0
    private var nickname: String? = null
    private var avaterPath: String? = null
    private var time: String? = null

    fun getAvaterPath(): String? {
        return avaterPath
    }

    /**
     * The setters take non-null strings, so these fields can be filled but never cleared back to
     * null.
     */
    fun setAvaterPath(avaterPath: String) {
        this.avaterPath = avaterPath
    }

    fun getNickname(): String? {
        return nickname
    }

    fun setNickname(nickname: String) {
        this.nickname = nickname
    }

    fun getTime(): String? {
        return time
    }

    fun setTime(time: String) {
        this.time = time
    }
}
