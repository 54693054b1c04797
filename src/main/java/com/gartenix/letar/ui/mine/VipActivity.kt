/*
 * Shows the signed-in user's avatar, nickname and VIP end date from the shared user info, and
 * sends the renew button to the VIP signup screen.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.view.View
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.letar.utils.GlideUtil
import kotlinx.android.synthetic.main.lxf_activity_vip.*

@ContentView(R.layout.lxf_activity_vip)
class VipActivity : BaseKtActivity(), View.OnClickListener {
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("开通VIP")
        initDate()
        initListener()
    }

    private fun initDate() {
        GlideUtil.load(this, Constants.userInfo?.avatarPath!!, R.mipmap.ic_launcher, img_vip_avatar)
        tv_vip_name.text = Constants.userInfo?.nickname
        // The end time is shown as stored, after the fixed label, with no date formatting.
        tv_vip_endtime.text = "VIP有效期至 " + Constants.userInfo?.vipEndTime
    }

    private fun initListener() {
        btn_vip_renewals.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_vip_renewals -> {
                //开通vip
                switchToActivity(VipOpenActivity::class.java)
                // Finishing here keeps this screen off the back stack, so backing out of signup
                // skips it.
                finish()
            }
        }
    }
}
