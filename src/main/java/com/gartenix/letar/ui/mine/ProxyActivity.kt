/*
 * Shows the agent centre: today's and total income come from the launch extras, and nine rows
 * share one click handler that routes to other screens. The withdraw row checks VIP status and
 * user type first, and offers a VIP dialog when neither qualifies. The customer-service row first
 * fetches an article, then uses its content as a phone number in a dialog that can open the
 * dialer. The dialer step runs only after a successful response with non-empty content.
 */
package com.gartenix.letar.ui.mine

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.ui.gongxuequan.MystudyActivity
import com.gartenix.letar.ui.superintendent.SuperintendentManagementActivity
import com.gartenix.letar.ui.vip.VipOpenActivity
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.CommonDialog

@ContentView(R.layout.lxf_activity_proxy)
class ProxyActivity : BaseKtActivity(), View.OnClickListener {
    /**
     * All nine rows registered in initListener share this handler, and it dispatches on the view
     * id; a null view or an unlisted id falls through with no effect.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_proxy_income->{
                // The income screen gets a title and type 1 in its extras; other callers of
                // StudentIncomeActivity may pass a different type.
                val bundle=Bundle()
                bundle.putString("title","收入明细")
                bundle.putInt("type",1)
                switchToActivity(StudentIncomeActivity::class.java,bundle)
            }
            R.id.ll_proxy_withdraw->{
                // Withdrawal is allowed when the ISVIP extra equals 1 or userType is 2 or 3. If
                // Constants.userInfo is null, both userType checks are false, so only the extra
                // decides.
                if (bundle.getInt(Const.Extra.ISVIP)==1||Constants.userInfo?.userType==2||Constants.userInfo?.userType==3){
                    switchToActivity(WithdrawActivity::class.java)

                }else{
                    initDialogWithdrawNoAuthority()
                }
            }
            R.id.ll_proxy_fan->{
                switchToActivity(MyFanActivity::class.java)
            }
            R.id.ll_proxy_invite->{
                switchToActivity(InviteFriendsActivity::class.java)
            }
            R.id.ll_proxy_callservice->{
                // Nothing appears right away: the phone dialog only shows once the article request
                // succeeds.
                requestArticleDetails()
            }
            R.id.daili->{
                switchToActivity(YouhuiquanActivity::class.java)
            }
            R.id.ll_teacher_analysis_learning_situation->{
                switchToActivity(AnalysisLearningSituationActivity::class.java)
            }
            R.id.ll_teacher_superinten_dentmanagemen->{
                switchToActivity(SuperintendentManagementActivity::class.java)
            }
            R.id.ll_teacher_co_learning_circle->{
                switchToActivity(MystudyActivity::class.java)
            }
        }
    }

    /**
     * Runs after the status bar and title are set; initDate and initListener both look up views by
     * id in the current layout.
     */
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setColumnTitle("代理中心")

        initDate()
        initListener()
    }

    private fun initDate() {
        val tv_today_income=findViewById<TextView>(R.id.tv_today_income)
        // Both amounts are read as strings from the launch extras and shown with a yuan sign
        // prepended, with no number formatting.
        tv_today_income.text="￥"+bundle.getString(Const.Extra.TODAYINC)

        val tv_total_income=findViewById<TextView>(R.id.tv_total_income)
        tv_total_income.text="￥"+bundle.getString(Const.Extra.TOTALINC)
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_proxy_income).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_proxy_withdraw).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_proxy_fan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_proxy_invite).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_proxy_callservice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.daili).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.ll_teacher_analysis_learning_situation).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_teacher_superinten_dentmanagemen).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_teacher_co_learning_circle).setOnClickListener(this)

    }

    /**
     * Confirming opens the VIP screen and also finishes this activity, so going back from there
     * skips the agent centre; cancelling only closes the dialog.
     */
    private fun initDialogWithdrawNoAuthority() {
        val dialog = CommonDialog(this)
        dialog.title=""
        dialog.content="您好！需要您成为我们的VIP才能提现哟！"
        dialog.setContentSize(16)
        dialog.sureText="立即加入VIP"
        dialog.cancelText="考虑一下"
        dialog.setSureTextColor(Color.parseColor("#3AA0FF"))
        dialog.setCancelTextColor(Color.parseColor("#3AA0FF"))

        dialog.show()
        dialog.setOnConfirmClickListener(View.OnClickListener {
            switchToActivity(VipOpenActivity::class.java)
            dialog.dismiss()
            this@ProxyActivity.finish()
        })
        dialog.setOnCancelClickListener(View.OnClickListener {
            dialog.dismiss()
        })
    }

    /**
     * Shows the fetched number in a dialog; tapping the confirm button hands it to diallPhone,
     * then closes the dialog.
     */
    private fun showPhoneDialog(phone: String) {
        val dialog = CommonDialog(this)
        dialog.title="客服专线"
        dialog.content=phone
        dialog.setContentSize(16)
        dialog.setContentColor(Color.parseColor("#56ABFF"))
        dialog.setSureTextColor(Color.parseColor("#56ABFF"))
        dialog.setCancelTextColor(Color.parseColor("#56ABFF"))
        dialog.confirmBtnText="拨打"
        dialog.cancelText="取消"
        dialog.show()
        dialog.setOnConfirmClickListener(View.OnClickListener {
            diallPhone(phone)
            dialog.dismiss()
        })
        dialog.setOnCancelClickListener(View.OnClickListener {
            dialog.dismiss()
        })



    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user must still place
     * the call.
     */
    fun diallPhone(phoneNum:String){
        val intent = Intent(Intent.ACTION_DIAL)
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:" + phoneNum)
        startActivity(intent)
    }
    /**
     * Asks for the article with id 0 under dir "Cms"; its content field is treated as the service
     * phone number.
     */
    fun requestArticleDetails(){
        val query=ArticleDetailsRequestQuery()
        query.dir="Cms"
        query.action= AIIAction.TEN
        query.id=0
        App.aiiRequest?.send(query,object :AIIResponse<ArticleDetailsResponseQuery>(this,false){
            override fun onSuccess(response: ArticleDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                val phone=response.articles?.content
                // A null article, null content or empty string ends here silently, so no dialog
                // appears.
                phone?.takeIf { it.isNotEmpty() }?.let { showPhoneDialog(it) }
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
