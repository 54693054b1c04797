/*
 * Shows a student-centre screen with two income figures taken from the launch bundle and a grid of
 * menu entries whose set depends on the signed-in user's type. init sets up the status bar and
 * title, then initDate fills the income labels and builds the entry list and its adapter, then
 * initListener attaches the grid click handler. The click handler indexes into the same list the
 * adapter displays, so that list is the state both sides share. Each tap is routed by label text
 * either to another activity or, for customer service, to a network request whose article content
 * is shown as a phone number in a dialog that opens the dialer.
 */
package com.gartenix.letar.ui.mine

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.model.WalletCategoryModel
import com.gartenix.letar.ui.gongxuequan.MystudyActivity
import com.gartenix.letar.ui.mine.adapter.WalletCategoryAdapter
import com.gartenix.letar.ui.superintendent.SuperintendentManagementActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.CommonDialog
import kotlinx.android.synthetic.main.lxf_activity_studentcenter.*

//学员中心
@ContentView(R.layout.lxf_activity_studentcenter)
class StudentCenterActivity : BaseKtActivity() {

    // Backing list for the grid; the click handler reads this same list by position, so its order
    // must match what the adapter shows.
    private var walletCategoryModels = ArrayList<WalletCategoryModel>()

    // Assigned in initDate on both branches of the when, so it is set before anything after init
    // touches it.
    private lateinit var walletCategoryAdapter: WalletCategoryAdapter

    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("学员中心")
        initDate()
        initListener()
    }

    private fun initDate() {
        // A missing or empty extra shows "￥0"; otherwise the raw string is only prefixed, e.g.
        // "12.5" becomes "￥12.5", with no number formatting.
        if (bundle.getString(Const.Extra.TODAYINC).isNullOrEmpty()){
            tv_today_income.text = "￥0"
        }else{
            tv_today_income.text = "￥"+bundle.getString(Const.Extra.TODAYINC)
        }
        if (bundle.getString(Const.Extra.TOTALINC).isNullOrEmpty()){
            tv_total_income.text = "￥0"
        }else{
            tv_total_income.text = "￥"+bundle.getString(Const.Extra.TOTALINC)
        }
        // Clearing first keeps the entries from doubling if initDate runs again on the same
        // instance.
        if (walletCategoryModels.size>0){
            walletCategoryModels.clear()
        }

        // userType 4 gets the six shared entries; any other value, including a null userInfo, also
        // gets the two application entries, for eight in total.
        when(Constants.userInfo?.userType){
            4->{
                walletCategoryModels.add(WalletCategoryModel("邀请好友",R.drawable.haoyou))
                walletCategoryModels.add(WalletCategoryModel("我的粉丝", R.drawable.common_icon_masses))
                walletCategoryModels.add(WalletCategoryModel("联系客服", R.drawable.common_icon_customer_service))
                walletCategoryModels.add(WalletCategoryModel("学情分析", R.drawable.icon_analysis_learning_situation))
                walletCategoryModels.add(WalletCategoryModel("督学管理", R.drawable.icon_superinten_dentmanagement))
                walletCategoryModels.add(WalletCategoryModel("共学圈", R.drawable.icon_co_learning_circle))
                walletCategoryAdapter = WalletCategoryAdapter(walletCategoryModels, this)
                gv_studentcenter.adapter = walletCategoryAdapter
            }
            else->{
                walletCategoryModels.add(WalletCategoryModel("邀请好友",R.drawable.haoyou))
                walletCategoryModels.add(WalletCategoryModel("我的粉丝", R.drawable.common_icon_masses))
                walletCategoryModels.add(WalletCategoryModel("联系客服", R.drawable.common_icon_customer_service))
                walletCategoryModels.add(WalletCategoryModel("学情分析", R.drawable.icon_analysis_learning_situation))
                walletCategoryModels.add(WalletCategoryModel("督学管理", R.drawable.icon_superinten_dentmanagement))
                walletCategoryModels.add(WalletCategoryModel("共学圈", R.drawable.icon_co_learning_circle))

                walletCategoryModels.add(WalletCategoryModel("申请老师", R.drawable.common_icon_teacher1))
                walletCategoryModels.add(WalletCategoryModel("申请代理", R.drawable.daili))
                walletCategoryAdapter = WalletCategoryAdapter(walletCategoryModels, this)
                gv_studentcenter.adapter = walletCategoryAdapter
            }
        }


    }

    private fun initListener() {
        // Dispatch compares the label string at the tapped position, so renaming a label in
        // initDate without changing the matching branch here leaves that cell doing nothing.
        gv_studentcenter.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var walletCategory = walletCategoryModels[position].getWalletCategory()
                if ("邀请好友" == walletCategory) {
                    switchToActivity(InviteFriendsActivity::class.java)
                } else if ("我的粉丝" == walletCategory) {
                    switchToActivity(MyFanActivity::class.java)
                } else if ("联系客服" == walletCategory) {
                    // This entry opens no screen directly; it starts a request, and a dialog
                    // appears only if the response carries content.
                    requestArticleDetails()
                } else if ("学情分析" == walletCategory) {
                    switchToActivity(AnalysisLearningSituationActivity::class.java)
                } else if ("督学管理" == walletCategory) {
                    switchToActivity(SuperintendentManagementActivity::class.java)
                } else if ("共学圈" == walletCategory) {
                    switchToActivity(MystudyActivity::class.java)
                } else if ("申请老师" == walletCategory) {
                    switchToActivity(BecomeTeacherOneActivity::class.java)
                } else if ("申请代理" == walletCategory) {
                    switchToActivity(BecomeProxyOneActivity::class.java)
                }

            }

        })


    }

    /**
     * 需要提现会员
     */
    private fun initDialogWithdrawNoAuthority() {
        // Confirming opens the VIP screen and finishes this activity; cancelling only closes the
        // dialog.
        val commonDialom = CommonDialog(this)
        commonDialom.setTitle("")
        commonDialom.setContent("您好！需要您成为我们的VIP才能提现哟！")
        commonDialom.setContentSize(16)
        commonDialom.setSureText("立即加入VIP")
        commonDialom.setCancelText("考虑一下")
        commonDialom.setSureTextColor(Color.parseColor("#3AA0FF"))
        commonDialom.setCancelTextColor(Color.parseColor("#3AA0FF"))
        commonDialom.show()
        commonDialom.setOnConfirmClickListener {
            switchToActivity(VipOpenActivity::class.java)
            commonDialom.dismiss()
            finish()
        }
        commonDialom.setOnCancelClickListener {
            commonDialom.dismiss()
        }
    }

    /**
     * 拨打电话弹窗
     */
    private fun showPhoneDialog(phone: String?) {
        val commonDialom = CommonDialog(this)
        commonDialom.setTitle("客服专线")
        // The same string shown here is what the confirm button passes to the dialer.
        commonDialom.setContent(phone)
        commonDialom.setContentSize(16)
        commonDialom.setContentColor(Color.parseColor("#56ABFF"))
        commonDialom.setSureTextColor(Color.parseColor("#56ABFF"))
        commonDialom.setCancelTextColor(Color.parseColor("#56ABFF"))
        commonDialom.setConfirmBtnText("拨打")
        commonDialom.setCancelText("取消")
        commonDialom.show()
        commonDialom.setOnConfirmClickListener {
            diallPhone(phone!!)
            commonDialom.dismiss()
        }
        commonDialom.setOnCancelClickListener {
            commonDialom.dismiss()
        }    }

    /**
     * 拨打电话
     */
    fun diallPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in through a "tel:" URI but does not
        // place the call, so the user still has to start it.
        var intent = Intent(Intent.ACTION_DIAL)
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:"+phoneNum)
        startActivity(intent)
    }

    /**
     * 请求网络获取文章详情
     */
    fun requestArticleDetails() {
        var request = ArticleDetailsRequestQuery()
        // Fixed query of directory "Cms", action TEN and id 0; the returned article's content
        // field is used as the customer-service phone number.
        request.dir = "Cms"
        request.action = AIIAction.TEN
        request.id = 0
        // If App.aiiRequest is null, the safe call skips the request and the tap shows nothing.
        App.aiiRequest?.send(request, object : AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            override fun onSuccess(response: ArticleDetailsResponseQuery, page: Int) {
                super.onSuccess(response, page)

                var content = response.articles?.content
                // Null or empty content skips the dialog, so the tap has no visible result.
                if (!content.isNullOrEmpty()) {
                    showPhoneDialog(content)
                }

            }

            // Both error overrides only delegate to the base class, so any error display comes
            // from AIIResponse.
            override fun onServiceError(content: String?, errorCode: Int, page: Int) {
                super.onServiceError(content, errorCode, page)
            }

            override fun onFailure(content: String?, page: Int) {
                super.onFailure(content, page)
            }

        })
    }


}
