/*
 * Shows the user's bank cards in a pull-to-refresh list that loads ten cards per page from a JSON
 * endpoint. The "isFinish" extra picks the mode: in selection mode a tap returns the bank name,
 * the card's last four digits and its id as the result, and otherwise a tap opens a bottom dialog
 * whose unbind action posts a delete request and reloads page 1. pageIndex and myBankCardListDatas
 * are shared by every request callback, and the adapter reads that list directly. onResume reloads
 * page 1 and refreshes the stored user info, whose is_verify value decides where the add button
 * leads.
 */
package com.gartenix.letar.ui.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.entitylibary.model.MyBankCard
import com.gartenix.entitylibary.model.UserInfo
import com.gartenix.entitylibary.request.UserDetailsRequestQuery
import com.gartenix.entitylibary.response.UserDetailsResponseQuery
import com.gartenix.letar.R
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.Api
import com.gartenix.letar.base.App
import com.gartenix.letar.base.BaseKtActivity
import com.gartenix.letar.base.Const
import com.gartenix.letar.base.Constants
import com.gartenix.letar.model.MyBankCardListModel
import com.gartenix.letar.ui.mine.adapter.MyBankCardListAdapter
import com.gartenix.letar.utils.BaseUtil
import com.gartenix.letar.utils.HttpUtils
import com.gartenix.openapi.cache.AiiFileCache
import com.gartenix.openapi.constant.AIIConstant
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.lxf_activity_my_bankcard.*
import org.json.JSONObject

@ContentView(R.layout.lxf_activity_my_bankcard)
class MyBankCradActivity : BaseKtActivity(), View.OnClickListener, MyBankCardListAdapter.onClickDelete,
    CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener, XRecyclerView.LoadingListener {
    private var adapter: MyBankCardListAdapter? = null
    /**
     * The adapter holds this same list, so callbacks change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private var myBankCardListDatas: ArrayList<MyBankCardListModel.DataBeanX.DataBean> = ArrayList()
    /**
     * True when the screen is opened to choose a card; it sets the title and what an item tap
     * does.
     */
    private var isFinish: Boolean = false
    /**
     * Page numbers start at 1; load-more raises it before the request, and a failed request lowers
     * it again.
     */
    private var pageIndex: Int = 1
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        setRightImageResource(R.drawable.common_btn_add)
        isFinish = bundle.getBoolean("isFinish", false)
        if (isFinish) {
            setColumnTitle("选择银行卡")
        } else {
            setColumnTitle("我的银行卡")
        }
        // initView must run first because it creates the adapter; if initListener ran earlier, its
        // adapter?. calls would do nothing and the delete and item listeners would never be
        // attached.
        initView()
        initListener()
    }

    private fun initListener() {
        setRightImageClickListener(this)
        adapter?.setonClickDelete(this)
        adapter?.setOnRecyclerViewItemClickListener(this)
    }

    private fun initData() {
        requestCheckBankCard()
    }

    override fun onLoadMore() {
        pageIndex += 1
        initData()
    }

    override fun onRefresh() {
        pageIndex = 1
        initData()
    }

    private fun initView() {
        adapter = MyBankCardListAdapter(this, myBankCardListDatas)
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        recyclerView?.setAdapter(adapter)
        recyclerView.setLoadingListener(this)
        recyclerView.setPullRefreshEnabled(true)
        // The loading listener and pull-refresh are set up before refresh() is called, so the
        // refresh goes through this activity's callbacks.
        recyclerView.refresh()

    }


    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.iv_right_action -> {
                // is_verify is parsed as an integer; 0 sends the user to the verification screen
                // with "pety" set to "2", and any other value opens the add-card screen.
                if (Integer.parseInt(Constants.userInfo!!.is_verify!!) == 0) {
                    switchToActivity(ShimingrenzhengActivity::class.java, "pety" to "2")
                } else {
                    switchToActivity(AddBankCardActivity::class.java)
                }
            }
        }
    }

    private fun showCancelFocus(bank_card: String?, bank_id: String, bankName: String?) {
        var bank_card = bank_card
        // Keeps only the last four characters, e.g. "6222021234567890" becomes "7890", for the
        // dialog text.
        bank_card = bank_card?.substring(bank_card.length - 4, bank_card.length)
        val dialog: Dialog
        dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_delete_bank_card_layout, null)
        val tv_delete_bank_card_name = inflate.findViewById<TextView>(R.id.tv_delete_bank_card_name)
        tv_delete_bank_card_name.text = "您可对" + bankName + " 尾号" + bank_card + " 的储蓄卡进行操作"
        inflate.findViewById<TextView>(R.id.tv_delete_bank_card_unbind).setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the request, and a successful unbind reloads the list
            // from page 1.
            requestDeleteItem(bank_id)
        }
        inflate.findViewById<TextView>(R.id.tv_delete_bank_card_cancel).setOnClickListener {

            dialog.dismiss()

        }

        //将布局设置给Dialog
        dialog.setContentView(inflate)
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            // Together with the full width and the transparent background below, the 30-pixel side
            // padding makes the sheet sit inset from the screen edges.
            dialogWindow.decorView.setPadding(30, 0, 30, 0)
            //优先获取WindowManager中的布局参数
            val lp: WindowManager.LayoutParams = dialogWindow.getAttributes()
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.setAttributes(lp)
            dialogWindow.decorView.setBackgroundColor(Color.TRANSPARENT)
            // The dialog is shown only when it has a window to place at the bottom.
            dialog.show()
        }
    }

    /**
     * Posts {"s": session id, "q": {"bank_id": id}}; the progress dialog opens in onStart and
     * closes on both success and error. Only a "200" code counts as success, and any other code
     * shows the server's msg.
     */
    fun requestDeleteItem(id: String) {
        val url = Api.API + "/Fina/newBankCardDel"

        val jsonBody = JSONObject()

        //创建第一个JSONObject 字符串
        jsonBody.put("s", PacketUtil.session_id)
        //创建q的JSONObject
        val jsonBody_ta = JSONObject()
        jsonBody_ta.put("bank_id", id)
        jsonBody.put("q", jsonBody_ta)

        HttpUtils().postJson(url, "$jsonBody", object : HttpUtils.HttpCallback {
            override fun onStart() {
                progressDialogShow()
            }

            override fun onSuccess(data: String?) {
                progressDialogDismiss()
                val json = JSONObject(data)
                val coed = json.getString("code")
                if ("200" == coed) {
                    BaseUtil.showToast("解除成功")
                    pageIndex = 1
                    initData()

                } else {
                    BaseUtil.showToast(json.getString("msg"))
                }
            }

            override fun onError(msg: String?) {
                progressDialogDismiss()
                BaseUtil.showToast(msg)
            }

            override fun onFinsh() {
            }

        })
    }

    /**
     * Posts {"s": session id, "ta": {"pa": page, "li": "10"}} and merges the returned page into
     * myBankCardListDatas.
     */
    fun requestCheckBankCard() {
        val url = Api.API + "/Fina/newBankCardList"

        val jsonBody = JSONObject()

        //创建第一个JSONObject 字符串
        jsonBody.put("s", PacketUtil.session_id)
        //创建ta的JSONObject
        val jsonBody_ta = JSONObject()
        jsonBody_ta.put("pa", "" + pageIndex)
        jsonBody_ta.put("li", "10")

        jsonBody.put("ta", jsonBody_ta)
        HttpUtils().postJson(url, "$jsonBody", object : HttpUtils.HttpCallback {
            override fun onSuccess(data: String?) {
                onLoadFinish()
                // A first-page load replaces the list and turns load-more back on, since an
                // earlier end-of-list may have turned it off.
                if (pageIndex == 1) {
                    myBankCardListDatas.clear()
                    recyclerView.setLoadingMoreEnabled(true)
                }
                val myBankCardListModel = Gson().fromJson(data, MyBankCardListModel::class.java)
                // A non-empty page is appended. An empty page after cards are already shown marks
                // the end, with a toast and load-more disabled. An empty first page leaves the
                // list empty, and the check below then shows the empty view.
                if (null != myBankCardListModel.data.data && myBankCardListModel.data.data.size > 0) {
                    myBankCardListDatas.addAll(myBankCardListModel.data.data)

                } else {
                    if (myBankCardListDatas.size > 0) {
                        BaseUtil.showToast("没有更多数据了")
                        recyclerView.setLoadingMoreEnabled(false)
                    }

                }
                adapter?.notifyDataSetChanged()
                if (myBankCardListDatas.size == 0) {
                    noData()
                }
            }

            override fun onError(msg: String?) {
                onLoadFinish()
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again; e.g. if page 3 fails, pageIndex goes back to 2.
                if (pageIndex > 1)
                    pageIndex -= 1
                BaseUtil.showToast(msg)
            }

            override fun onFinsh() {
            }

            override fun onStart() {}
        })
    }

    override fun onItemClick(v: View?, position: Int) {
        // The click position is reduced by one before indexing the adapter, so position 1 reads
        // item 0.
        val bank_card: String? = adapter?.getItem(position - 1)?.card_number
        val card = bank_card?.substring(bank_card.length - 4, bank_card.length)

        val bankName: String? = adapter?.getItem(position - 1)?.bank_name
        var bankId = adapter?.getItem(position - 1)?.bank_id
        if (isFinish) {
            //选择 银行卡返回
            val intent: Intent;
            intent = Intent();
            intent.putExtra(Const.Extra.BANK, bankName);
            // Only the last four digits are returned, not the full card number.
            intent.putExtra(Const.Extra.CARD_NUM, card);
            intent.putExtra(Const.Extra.BANK_ID, bankId.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            //编辑 银行卡
            showCancelFocus(bank_card!!, bankId.toString(), bankName!!);
        }
    }

    /**
     * The same callbacks serve both pull-refresh and load-more, so both indicators are stopped.
     */
    private fun onLoadFinish() {
        recyclerView.loadMoreComplete()
        recyclerView.refreshComplete()
    }

    /**
     * Runs on every return to the screen, for example after adding a card or finishing
     * verification, so both the list and the verification state are current.
     */
    override fun onResume() {
        super.onResume()
        pageIndex = 1
        initData()
        requestUserDetails()
    }

    //没有数据
    fun noData() {
        // The hint text is set and the empty layout is made visible before it is registered as the
        // list's empty view.
        var text = findViewById<TextView>(R.id.tv_empty_content)
        text.text = "添加一张银行卡吧~！"
        var ll_empty = findViewById<LinearLayout>(R.id.ll_empty)
        ll_empty.visibility = View.VISIBLE
        recyclerView.setEmptyView(findViewById<LinearLayout>(R.id.ll_empty))
    }

    override fun delete(bank: MyBankCard) {
    }


    /**
     * Requests the user details with dir "Cis" and id 0. On success it stores the user info in
     * Constants.userInfo, which onClick reads, copies the user id to AIIConstant.USER_ID and
     * switches the file cache to this context's cache directory.
     */
    private fun requestUserDetails() {
        var query = UserDetailsRequestQuery()
        query.dir = "Cis"
        query.id = 0
        App.aiiRequest?.send(query, object : AIIResponse<UserDetailsResponseQuery>(this, false) {

            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                val userInfo: UserInfo? = response?.userInfo
                Constants.userInfo = userInfo
                AIIConstant.USER_ID = userInfo!!.id
                AiiFileCache.changeDir(PacketUtil.getCacheDir(this@MyBankCradActivity))
            }



            })
    }
}
