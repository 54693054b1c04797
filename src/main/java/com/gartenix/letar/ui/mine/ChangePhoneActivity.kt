/*
 * Screen for changing the account's bound phone number. It has a code field, a phone field, a
 * countdown button that asks for a verification code, and a confirm button. Clicks go to a
 * ChangePhonePresenterImpl created in init. The presenter reports back through the View callbacks
 * and reads the typed code and phone through the two getter methods. A successful code request
 * starts the countdown; a successful change shows a toast and closes the screen.
 */
package com.gartenix.letar.ui.mine

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.mvp.mine.me.ChangePhoneContract
import com.gartenix.letar.mvp.mine.me.ChangePhonePresenterImpl
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.widgets.CountDownTextView

@ContentView(R.layout.lxf_activity_change_phone)
class ChangePhoneActivity : BaseKtActivity(), View.OnClickListener, ChangePhoneContract.View {
    /**
     * Stays null until init runs, so the safe calls in onClick ignore any tap that arrives
     * earlier.
     */
    var mPresenter:ChangePhoneContract.Presenter?=null

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("更改手机号码")

        mPresenter = ChangePhonePresenterImpl(this)

        initListener()
    }

    private fun initListener() {
        findViewById<CountDownTextView>(R.id.cdtv_changephone_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_editphone_sure).setOnClickListener(this)
    }

    public override fun onClick(v:View?) {
        when(v?.id){
            R.id.cdtv_changephone_code->{
                mPresenter?.getCode()
            }
            R.id.btn_editphone_sure->{
                mPresenter?.sure()
            }
        }
    }

    override fun onGetCodeSuccess() {
        // The countdown starts only here, after a successful send, and not on the tap itself.
        findViewById<CountDownTextView>(R.id.cdtv_changephone_code).startCountDown()
        BaseUtil.showToast("验证码发送成功")
    }

    override fun onGetCodeError() {
    }

    override fun onEditPhoneSuccess() {
        BaseUtil.showToast("修改绑定手机成功")
        finish()
    }

    override fun getContext(): Context {
        return this
    }

    override fun getEditPhoneCode(): String {
        return findViewById<EditText>(R.id.edt_changephone_code).text.toString()
    }

    override fun getEditPhonePhone(): String {
        return findViewById<EditText>(R.id.edt_changephone_phone).text.toString()
    }
}
