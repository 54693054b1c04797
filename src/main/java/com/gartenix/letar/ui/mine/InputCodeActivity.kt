/*
 * Verification-code screen that completes a withdrawal. It acts as the View of WithdrawContract.
 * The entered code comes from the edit text, while the amount, account type and ali fields come
 * from the launch bundle, and all of these are exposed through the contract getters for
 * WithdrawPresenterImpl to use. The resend countdown starts when the screen opens and again on
 * each resend tap. When the presenter reports success, a dialog either returns RESULT_OK to the
 * caller or opens the withdrawal records.
 */
package com.gartenix.letar.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.mvp.mine.me.WithdrawContract
import com.gartenix.letar.mvp.mine.me.WithdrawPresenterImpl
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.widgets.CommonDialog
import kotlinx.android.synthetic.main.lxf_activity_inputcode.*

/**
 * @功能描述 输入验证码
 */
@ContentView(R.layout.lxf_activity_inputcode)
class InputCodeActivity : BaseKtActivity(), View.OnClickListener, WithdrawContract.View {
    var mPresenter: WithdrawContract.Presenter? = null
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("请输入验证码")
        cdtv_getcode.startCountDown()
        initDate()
        initListener()
        // The presenter is created after the listeners are attached. Because taps use the safe
        // call, a tap before this line would do nothing rather than crash.
        mPresenter = WithdrawPresenterImpl(this)
        mPresenter?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun initDate() {
        // If Constants.userInfo is null, the label shows the literal text null after the prefix.
        tv_inputcode_mobile.text = "验证码已发至手机：" + Constants.userInfo?.mobile
    }

    private fun initListener() {
        btn_inputcode_finish.setOnClickListener(this)
        cdtv_getcode.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_inputcode_finish -> mPresenter?.requestWithdraw()
            R.id.cdtv_getcode -> {
                // The countdown is restarted before the new code is requested, so the button shows
                // its countdown state straight away.
                cdtv_getcode.startCountDown()
                mPresenter?.requestWithdrawCode()
            }

        }
    }

    private fun initDialogWithdrawSuccess() {
        val dialog = CommonDialog(this)
        dialog.setTitle("提现申请成功！")
        dialog.setContent("请留意提现明细")
        dialog.setSureText("OK")
        dialog.setCancelText("提现明细")
        dialog.setSureTextColor(Color.parseColor("#3AA0FF"))
        dialog.setCancelTextColor(Color.parseColor("#3AA0FF"))
        dialog.setContentSize(12)
        dialog.show()
        // Confirming dismisses the dialog, sets RESULT_OK with an empty intent for the launching
        // screen, and finishes this activity.
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Cancelling opens WithdrawRecordingActivity but sets no result and does not finish this
        // screen, so it stays underneath.
        dialog.setOnCancelClickListener {

            switchToActivity(WithdrawRecordingActivity::class.java)
            dialog.dismiss()
        }
    }

    override fun getWithdrawCode(): String {
        return edt_withdraw_code.text.toString()

    }

    override fun getWithdrawMoney(): String {

        // The amount travels as a string in the bundle and is parsed to a double before
        // AiiUtil.formatDouble formats it. For example, "12.5" is parsed to 12.5 before
        // formatting.
        return AiiUtil.formatDouble(bundle.getString(Const.Extra.WITHDRAW_MONEY).toDouble())


    }

    override fun onWithdrawSuccess() {

        initDialogWithdrawSuccess()
    }

    override fun onWithdrawError() {

    }

    override fun getContext(): Context {
        return this
    }

    override fun getType(): AIIAction {
        // An ACCOUNT_TYPE of 1 maps to AIIAction.ONE. Any other value maps to TWO, including a
        // missing key, which getInt reads as 0.
        return if (bundle.getInt(Const.Extra.ACCOUNT_TYPE) == 1) AIIAction.ONE else AIIAction.TWO


    }

    override fun getAliaccount(): String {
        return bundle.getString(Const.Extra.ALIACCOUNT)
    }

    override fun getAliname(): String {
        return bundle.getString(Const.Extra.ALINAME)
    }
}
