/*
 * Declares no-argument hooks for a request's start, finish, success and failure.
 */
package com.gartenix.letar.mvp.base

interface IBaseCallbackListener {

    fun onStart();

    fun onFinish();

    fun onSuccess();

    fun onFail();

}
