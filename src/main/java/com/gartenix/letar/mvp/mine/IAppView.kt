/*
 * View interface whose only member supplies the Context presenters read.
 */
package com.gartenix.letar.mvp.mine

import android.content.Context

interface IAppView {
    fun getContext(): Context
}
