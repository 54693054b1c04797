/*
 * Shows the wallet screen: the balance, a grid of six category tiles, and two text links at the
 * top. Tapping a tile or link opens another screen. Withdrawing is gated on the shared
 * Constants.userInfo. Users with vipStatus 1 go to identity verification or to withdrawal,
 * depending on is_verify; everyone else gets a dialog offering VIP. On every resume the tile list
 * is rebuilt and the user details are fetched again. That fetch replaces Constants.userInfo and
 * redraws the balance, so the gate and the balance always use the latest server data.
 */
package com.gartenix.letar.ui.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.TextView

import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Constants
import com.gartenix.letar.model.WalletCategoryModel
import com.gartenix.letar.ui.mine.adapter.WalletCategoryAdapter
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.CommonDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView

@ContentView(R.layout.lxf_activity_my_wallet)
class MyWalletActivity : BaseKtActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Backing list for the grid. Grid positions index straight into it, so its order must match
     * the order the adapter shows.
     */
    private var walletCategoryModels = ArrayList<WalletCategoryModel>()

    private lateinit var walletCategoryAdapter: WalletCategoryAdapter

    /**
     * Only sets up the title, the cached balance and the listeners. Tiles and network data are
     * loaded later, in onResume.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("我的钱包")
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_cash_withdrawal_tips).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cash_withdrawal).setOnClickListener(this)
        findViewById<GridView>(R.id.gv_my_wallet_category).setOnItemClickListener { parent, view, position, id ->
            val walletCategoryModel: WalletCategoryModel = walletCategoryModels[position]
            val walletCategory: String? = walletCategoryModel.getWalletCategory()
            // Tiles are matched by their label text, so these strings must equal the labels added
            // in initData exactly; an unmatched label does nothing.
            if ("收入明细" == walletCategory) {
                val bundle = Bundle()
                bundle.putString("title", "收入明细")
                // The same StudentIncomeActivity serves three tiles, told apart by this type: 1
                // for income, 2 for expenditure, 3 for transaction records.
                bundle.putInt("type", 1)
                switchToActivity(StudentIncomeActivity::class.java, bundle)
            } else if ("银行卡" == walletCategory) {
                val bundle = Bundle()
                bundle.putBoolean("isFinish", false)
                switchToActivity(MyBankCradActivity::class.java, bundle)
            } else if ("去提现" == walletCategory) {
                // VIP check first: non-VIPs, or a missing userInfo, get the upgrade dialog. For
                // VIPs, is_verify must be non-null, and 0 sends them to verification first.
                if (Constants.userInfo?.vipStatus == 1) {
                    if (Constants.userInfo!!.is_verify!!.toInt() == 0) {
                        switchToActivity(ShimingrenzhengActivity::class.java, "pety" to "1")
                    } else {
                        switchToActivity(WithdrawActivity::class.java)
                    }
                } else {
                    initDialogWithdrawNoAuthority()
                }
            } else if ("优惠券" == walletCategory) {
                // Sets a static flag on MineFragment before opening the coupon screen, so the flag
                // stays set after this screen closes.
                MineFragment.couponsViewOnly = true
                switchToActivity(YouhuiquanActivity::class.java)
            }else if ("交易记录" == walletCategory) {
                val bundle = Bundle()
                bundle.putString("title", "交易记录")
                bundle.putInt("type", 3)
                switchToActivity(StudentIncomeActivity::class.java, bundle)
            } else if ("支出明细" == walletCategory) {
                val bundle = Bundle()
                bundle.putString("title", "支出明细")
                bundle.putInt("type", 2)
                switchToActivity(StudentIncomeActivity::class.java, bundle)
            }
        }
    }

    private fun initData() {
        // The list is cleared because initData runs on every resume; without this, each return to
        // the screen would append six more tiles.
        if (walletCategoryModels.size > 0) {
            walletCategoryModels.clear()
        }
        walletCategoryModels.add(WalletCategoryModel("收入明细",R.drawable.common_icon_income))
        walletCategoryModels.add(WalletCategoryModel("银行卡",R.drawable.icon_bank_card))
        walletCategoryModels.add(WalletCategoryModel("去提现",R.drawable.common_icon_withdraw))
        walletCategoryModels.add(WalletCategoryModel("支出明细",R.drawable.icon_expenditure_details))
        walletCategoryModels.add(WalletCategoryModel("交易记录",R.drawable.icon_transaction_record))
        walletCategoryModels.add(WalletCategoryModel("优惠券",R.drawable.icon_coupon))
        // A fresh adapter is built on each call, not reusing the previous one.
        walletCategoryAdapter = WalletCategoryAdapter(walletCategoryModels, this)
        findViewById<GridView>(R.id.gv_my_wallet_category).adapter = walletCategoryAdapter
        // Also requested again right after initData in onResume, so each resume sends this request
        // twice.
        requestUserDetail()
    }

    private fun initView() {
        // Shows the cached balance at once, before any network reply; the safe calls leave the
        // text unchanged when userInfo is null.
        findViewById<TextView>(R.id.tvWalletBalance)?.text = Constants.userInfo?.balance
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cash_withdrawal_tips -> {
                switchToActivity(WithdrawDesActivity::class.java)
            }
            R.id.tv_cash_withdrawal -> {
                // Same VIP and verification gate as the "去提现" grid tile, so the two entry points
                // behave alike.
                if (Constants.userInfo?.vipStatus == 1) {
                    if (Constants.userInfo!!.is_verify!!.toInt() == 0) {
                        switchToActivity(ShimingrenzhengActivity::class.java, "pety" to "1")
                    } else {
                        switchToActivity(WithdrawActivity::class.java)
                    }
                } else {
                    initDialogWithdrawNoAuthority()
                }
            }
            else -> {
            }
        }
    }

    //没有提现权限，开通会员
    private fun initDialogWithdrawNoAuthority() {
        val commonDialog = CommonDialog(this)
        commonDialog.setTitle("你没有提现权限！")
        commonDialog.setContent("目前提现功能仅对VIP用户开放，请开通 VIP后重试，谢谢！")
        commonDialog.setSureText("立即成为VIP")
        commonDialog.setCancelText("取消")
        commonDialog.setSureTextColor(Color.parseColor("#434544"))
        commonDialog.setCancelTextColor(Color.parseColor("#949899"))
        commonDialog.setContentSize(12)
        commonDialog.show()
        // The dialog closes first, then the VIP purchase screen opens.
        commonDialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commonDialog.dismiss()
                switchToActivity(VipOpenActivity::class.java)
            }
        })
        commonDialog.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commonDialog.dismiss()
            }
        })
    }

    private fun initDialogWithdrawDes(des: String) {
        val commonDialog = CommonDialog(this)
        commonDialog.setTitle("提现说明")
        commonDialog.setContent(des)
        // Hides the cancel button and its divider so only the confirm button remains, which just
        // closes the dialog.
        commonDialog.goneView(R.id.tv_dialog_cancel)
        commonDialog.goneView(R.id.view_dialog_line)
        commonDialog.setContentSize(12)
        commonDialog.show()
        commonDialog.setOnConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commonDialog.dismiss()
            }
        })
    }

    /**
     * Fetches a Cms article with action NINE and id 0, then shows its content in the description
     * dialog; a null article or content shows nothing.
     */
    fun requestArticleDetailsForDes() {
        val query = ArticleDetailsRequestQuery().apply {
            dir = "Cms"
            action= AIIAction.NINE
            id = 0L
        }
        App.aiiRequest?.send(query,object : AIIResponse<ArticleDetailsResponseQuery>(this@MyWalletActivity, false) {

            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                response.articles?.content?.let { this@MyWalletActivity.initDialogWithdrawDes(it) }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // initData also calls requestUserDetail, so this line produces a second identical request.
        initData()
        requestUserDetail()
    }

    fun requestUserDetail() {
        val query = UserDetailsRequestQuery().apply {
            dir = "Cis"
            id = 0L
        }
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this@MyWalletActivity, false) {

            override fun onSuccess(response: UserDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Replaces the shared user info that the withdrawal gate reads, which requires the
                // response to carry a non-null userInfo.
                Constants.userInfo = response.userInfo!!
                // Redraws the balance from the refreshed data, replacing the cached value shown by
                // initView.
                findViewById<TextView>(R.id.tvWalletBalance)?.text = Constants.userInfo?.balance
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
            }
        })
    }

    override fun onLoadMore() {
    }

    override fun onRefresh() {
    }
}
