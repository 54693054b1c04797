/*
 * Shows an agreement page in a WebView with JavaScript and zoom enabled. The next button opens
 * BecomeProxyTwoActivity.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View

import com.gartenix.letar.R
import com.gartenix.letar.base.Api
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity

import kotlinx.android.synthetic.main.lxf_activity_become_proxy_one.*

@ContentView(R.layout.lxf_activity_become_proxy_one)
class BecomeProxyOneActivity : BaseKtActivity(), View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("成为代理申请")
        initDate()
        initListener()
    }

    private fun initDate() {
        val settings = web_proxy_agreement.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(true)
        web_proxy_agreement.loadUrl(Api.host("http://agent.example") + "/applyAgent.html")
    }

    private fun initListener() {
        btn_proxy_next.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_proxy_next -> {
                switchToActivity(BecomeProxyTwoActivity::class.java)
                // Removes this screen from the back stack, so pressing Back on the next screen
                // does not return here.
                finish()
            }
        }
    }
}
