/*
 * Lets the user top up a balance by picking one of seven fixed amounts and a payment channel. A
 * tap on a list row stores the amount in money and opens a ChoosePayDialog. The chosen channel
 * sends a pay order with that price and passes the server's reply to the WeChat or Alipay helper.
 * onRecharge must run before aliPay or wxPay, because those dismiss the dialog that onRecharge
 * assigns.
 */
package com.gartenix.letar.ui.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.gartenix.entitylibary.model.RechargeMoney
import com.gartenix.entitylibary.request.PaySubmitRequestQuery
import com.gartenix.entitylibary.response.PaySubmitResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.ui.mine.adapter.RechargeListAdapter
import com.gartenix.letar.utils.AliPayUtils
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.WXUtils
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.dialog.ChoosePayDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView

@ContentView(R.layout.lxf_activity_recharge)
class RechargeActivity : BaseKtActivity(), RechargeListAdapter.onClickRecharge, ChoosePayDialog.onClickListener {
    private var adapter: RechargeListAdapter? = null
    /**
     * Assigned only in onRecharge; aliPay and wxPay touch it, so they depend on a row having been
     * tapped first.
     */
    lateinit var dialog: ChoosePayDialog
    private val RechargeMoneyListDatas = ArrayList<RechargeMoney>()
    /**
     * The list is built from this array in the same order, so a row position indexes straight back
     * into it: position 2 gives "6.00", which later becomes a price of 6.0.
     */
    var moneys = arrayOf("1.00", "3.00", "6.00", "12.00", "24.00", "50.00", "99.00")
    var alipay: AliPayUtils? = AliPayUtils(this)
    var money = "0"
    /**
     * initView must create the adapter before initListener, since initListener calls the adapter
     * through a safe call and would do nothing if it were still null.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("充值")

        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        adapter?.setOnClickRecharge(this)
    }

    private fun initData() {
        // Clearing first means a repeated call still leaves exactly seven entries instead of
        // appending duplicates.
        RechargeMoneyListDatas.clear()
        for (i in moneys) {
            val rechargeMoney = RechargeMoney()
            rechargeMoney.money=(i)
            RechargeMoneyListDatas.add(rechargeMoney)
        }

    }

    private fun initView() {
        // The adapter gets RechargeMoneyListDatas before initData fills it.
        adapter = RechargeListAdapter(this, RechargeMoneyListDatas)
        findViewById<XRecyclerView>(R.id.recyclerView)?.setLayoutManager(LinearLayoutManager(this))
        findViewById<XRecyclerView>(R.id.recyclerView)?.adapter = adapter
        findViewById<XRecyclerView>(R.id.recyclerView).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
    }

    /**
     * Each tap makes a new dialog and replaces the field, so later callbacks act on the most
     * recent one.
     */
    override fun onRecharge(position: Int) {
        money = moneys[position]

        dialog = ChoosePayDialog(this)
        dialog.setAttributes()
        dialog.setOnClickListener(this)
        dialog.show()
    }

    override fun aliPay() {
        dialog.dismiss()
        requestPaySubmitForAliPay()
    }

    override fun wxPay() {
        dialog.dismiss()
        requestPaySubmitForWx()
    }

    fun requestPaySubmitForWx() {
        val query = PaySubmitRequestQuery()
        query.dir = "Oms"
        query.action = AIIAction.FOUR
        // payment picks the channel (2 here); payType 1 is the same in both pay requests.
        query.payType = 1
        query.payment = 2 // 1：支付宝   2：微信
        query.price = money.toDouble()
        App.aiiRequest?.send(query, object : AIIResponse<PaySubmitResponseQuery>(this, true) {
            override fun onSuccess(response: PaySubmitResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The WeChat payload goes to WXUtils; this class receives no callback for how that
                // payment ends.
                WXUtils.pay(this@RechargeActivity, response.wxPay)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }

        })
    }

    fun requestPaySubmitForAliPay() {
        val query = PaySubmitRequestQuery()
        query.dir = "Oms"
        query.action = AIIAction.FOUR
        query.payType = 1
        query.payment = 1 // 1：支付宝   2：微信
        query.price = money.toDouble()
        // The callback object also implements AliPayResultListener and passes itself to toPay, so
        // the Alipay outcome comes back here as one of three toasts.
        App.aiiRequest?.send(query, object : AIIResponse<PaySubmitResponseQuery>(this, true), AliPayUtils.AliPayResultListener {
            override fun aliPayCancel() {
                BaseUtil.showToast("支付关闭")
            }

            override fun aliPaySucceed() {
                BaseUtil.showToast("支付成功")
            }

            override fun aliPayDefeat() {
                BaseUtil.showToast("未知错误")
            }

            override fun onSuccess(response: PaySubmitResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Here this means the anonymous callback object, not the activity.
                alipay?.toPay(response.aliPay, this)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }

        })
    }

}
