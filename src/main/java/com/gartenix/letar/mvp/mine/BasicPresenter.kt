/*
 * Base presenter that keeps a strong reference to its view and a weak reference to the view's
 * Context, which is read once at construction.
 */
package com.gartenix.letar.mvp.mine

import android.content.Context
import java.lang.ref.WeakReference

abstract class BasicPresenter<V : IAppView>(view: V) : IAppPresenter {
    private val mTag: String = javaClass.simpleName
    // Context 的弱引用
    private val mContextWeakReference: WeakReference<Context> = WeakReference(view.getContext())
    // view接口
    private val mView: V? = view

    fun getView(): V? {
        return mView
    }

    /**
     * 从弱引用中获取 Context
     */
    protected fun getContext(): Context? {
        // Returns null once the Context has been collected, so callers must allow for that.
        return mContextWeakReference.get()
    }

    override fun start() {
    }

    override fun destroy() {
    }
}
