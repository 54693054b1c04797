/*
 * Shows the payment success screen and lets the user share through ShareDialog. init inflates the
 * ViewStub content, creates and configures the dialog, and then attaches the click listeners.
 * onActivityResult passes every result on to the dialog, so a share flow started from it can
 * receive its result.
 */
package com.gartenix.letar.ui.checkstand

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.widgets.ShareDialog

@ContentView(value = R.layout.activity_pay_success)
class PaySuccessActivity : BaseKtActivity() {
    var shareDialog: ShareDialog? = null
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("支付成功")
        val vs_container: ViewStub = findViewById(R.id.vs_container) as ViewStub
        vs_container.inflate()
        shareDialog = ShareDialog(this@PaySuccessActivity)
        // Attributes are set once, when the dialog is created, not on each show.
        shareDialog?.setAttributes()
        setListener()
    }

    private fun setListener() {
        val toSeeOrderForPaySuccess=findViewById(R.id.tv_to_see_order_for_pay_succeed) as TextView//去查看订单
        val shareToFriendForPaySucceed=findViewById(R.id.tv_share_to_friend_for_pay_succeed) as TextView//分享给好友
        toSeeOrderForPaySuccess.setOnClickListener{
        }
        shareToFriendForPaySucceed.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share content is set again on every click, just before the dialog is shown.
                shareDialog?.setShareContent("","鳄鱼密码","我在密码等你来战","")
                shareDialog?.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs after the base class has handled the result, and the dialog gets every request
        // code unfiltered.
        shareDialog?.onActivityResult(requestCode, resultCode, data);
    }
}
