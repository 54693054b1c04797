/*
 * Shows the details of one withdrawal, identified by the "withdrawal_id" bundle string. init runs
 * in a fixed order: it starts the async fetch of the support phone number, binds the views, wires
 * the two clickable rows and then requests the withdrawal details. The detail block stays hidden
 * until a reply with data arrives. The call row opens a dialing dialog once the phone number is
 * loaded, and otherwise only fetches it again. The record row opens the withdrawal list and closes
 * this screen.
 */
package com.gartenix.letar.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery;
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.WithdrawalDetailModel;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CommonDialog;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现详情
 */
@ContentView(R.layout.activity_withdraw_details)
public class WithdrawDetailsActivity extends BaseKtActivity implements View.OnClickListener {
    private RelativeLayout rlCallCustomerService; // 呼叫客服
    private RelativeLayout rlWithdrawDetailsFailure; // 提现详情失败原因
    private TextView tvWithdrawDetailsType;//提现方式
    private TextView tvWithdrawDetailsPrice;//提现金额
    private TextView tvWithdrawDetailsProgress;//提现进度
    /**
     * The label text and the account shown next to it depend on pay_type: card number for 1,
     * Alipay account for 2.
     */
    private TextView tvWithdrawDetailsTypeName;
    private TextView tvWithdrawDetailsAccounts;
    private TextView tvWithdrawDetailsReasonsFailure; // 提现失败原因
    private LinearLayout llWithdrawDetails;//有数据

    private TextView tvEmptyContent;
    private LinearLayout llEmpty;

    private String phoneNumber; // 拨打的手机号码
    private HttpUtils httpUtils;
    /**
     * Read from the bundle in initView and sent as withdrawal_id by getWithdrawDetails.
     */
    private String withdrawalId;
    private RelativeLayout rlRecord;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("提现详情");
        // This call is async and touches no views, so starting it before initView is fine;
        // phoneNumber is filled in later.
        requestArticleDetails();
        initView();
        setListener();
        // Must run after initView, because it uses httpUtils, withdrawalId and the bound views.
        getWithdrawDetails();
    }

    private void initView() {
        httpUtils = new HttpUtils();
        // getString returns null when the extra is missing; that null then reaches the request
        // body in getWithdrawDetails.
        withdrawalId = getBundle().getString("withdrawal_id");
        rlCallCustomerService = (RelativeLayout) findViewById(R.id.rl_call_customer_service);
        rlWithdrawDetailsFailure = (RelativeLayout) findViewById(R.id.rl_withdraw_details_failure);
        tvWithdrawDetailsType = (TextView) findViewById(R.id.tv_withdraw_details_type);
        tvWithdrawDetailsPrice = (TextView) findViewById(R.id.tv_withdraw_details_price);
        tvWithdrawDetailsProgress = (TextView) findViewById(R.id.tv_withdraw_details_progress);
        tvWithdrawDetailsTypeName = (TextView) findViewById(R.id.tv_withdraw_details_type_name);
        tvWithdrawDetailsAccounts = (TextView) findViewById(R.id.tv_withdraw_details_accounts);
        tvWithdrawDetailsReasonsFailure = (TextView) findViewById(R.id.tv_withdraw_details_reasons_failure);
        llWithdrawDetails = (LinearLayout) findViewById(R.id.ll_withdraw_details);
        //有数据时显示
        llWithdrawDetails.setVisibility(View.GONE);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        llEmpty = (LinearLayout) findViewById(R.id.mEmptyLayout);
        rlRecord = (RelativeLayout) findViewById(R.id.rl_record);
    }

    private void setListener() {
        // 呼叫客服
        rlCallCustomerService.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
    }

    /**
     * The listeners are attached after show(). Confirm opens the dialer with the number and then
     * closes the dialog.
     */
    private void showPhoneDialog(final String phone) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("客服专线");
        dialog.setTitleSize(19);
        dialog.setContent(phone);
        dialog.setContentSize(24);
        dialog.setCancelTextSize(16);
        dialog.setSureTextSize(16);
        dialog.setContentColor(Color.parseColor("#56ABFF"));
        dialog.setSureTextColor(Color.parseColor("#56ABFF"));
        dialog.setCancelTextColor(Color.parseColor("#666666"));
        dialog.setConfirmBtnText("拨打");
        dialog.setCancelText("取消");
        dialog.show();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diallPhone(phone);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void diallPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    private void requestArticleDetails() {
        ArticleDetailsRequestQuery requestQuery = new ArticleDetailsRequestQuery();
        requestQuery.setDir("Cms");
        requestQuery.setAction(AIIAction.TEN);
        // Every field here is fixed, so each call asks for the same article, and its content is
        // used as the phone number.
        requestQuery.setId(0l);

        App.Companion.getAiiRequest().send(requestQuery, new AIIResponse<ArticleDetailsResponseQuery>(this, false) {

            @Override
            public void onSuccess(ArticleDetailsResponseQuery responseQuery, int page) {
                super.onSuccess(responseQuery, page);
                // If articles is null, phoneNumber becomes null, so the next tap on the call row
                // fetches it again.
                phoneNumber = responseQuery.getArticles() == null ? null : responseQuery.getArticles().getContent();
            }

            @Override
            public void onServiceError(String errMsg, int page, int errorCode) {
                super.onServiceError(errMsg, page, errorCode);
            }

            @Override
            public void onFailure(String responseString, int code) {
                super.onFailure(responseString, code);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 呼叫客服
            case R.id.rl_call_customer_service:
                // With no number yet, this tap only starts a new fetch and shows nothing; the
                // dialog appears on a later tap once the fetch has filled phoneNumber.
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    showPhoneDialog(phoneNumber);
                } else {
                    requestArticleDetails();
                }
                break;
            //提现记录
            case R.id.rl_record:
                // finish() removes this screen, so pressing back from the record list does not
                // return to it.
                switchToActivity(WithdrawRecordingActivity.class);
                finish();
                break;
        }
    }

    /**
     * 获取提现详情
     *
     */
    private void getWithdrawDetails() {
        // Built from Api.getAPI(), not from the BASE_URL used by the password screens.
        String url = Api.INSTANCE.getAPI() + "/Fina/withdrawalDetail";
        try {
            JSONObject json = new JSONObject();
            json.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a missing id
            // gives an empty "q" object.
            q.put("withdrawal_id", withdrawalId);
            json.put("q", q);
            httpUtils.postJson(url, json.toString(), new HttpUtils.HttpCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(String e) {
                    BaseUtil.showToast(e);
                    // An error only hides the detail block; llEmpty and tvEmptyContent are left as
                    // they are.
                    llWithdrawDetails.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    WithdrawalDetailModel withdrawalDetailModel = gson.fromJson(data, WithdrawalDetailModel.class);

                    // A reply without data shows the server's msg and hides the block, just like
                    // the error path.
                    if (withdrawalDetailModel.getData() != null) {
                        //提现明细
                        if (withdrawalDetailModel.getData().getPay_type() == 1) {
                            tvWithdrawDetailsType.setText("银行卡");
                            tvWithdrawDetailsTypeName.setText("提现到银行卡");
                            tvWithdrawDetailsAccounts.setText(withdrawalDetailModel.getData().getCard_number());
                        } else if (withdrawalDetailModel.getData().getPay_type() == 2) {
                            tvWithdrawDetailsType.setText("支付宝");
                            tvWithdrawDetailsTypeName.setText("提现到支付宝");
                            tvWithdrawDetailsAccounts.setText(withdrawalDetailModel.getData().getAli_account());
                        }
                        tvWithdrawDetailsPrice.setText(withdrawalDetailModel.getData().getAmount());
                        //处理状态
                        if ("1".equals(withdrawalDetailModel.getData().getStatus())) {
                            rlWithdrawDetailsFailure.setVisibility(View.GONE);
                            tvWithdrawDetailsProgress.setText("审核中");
                            tvWithdrawDetailsProgress.setTextColor(Color.parseColor("#187DE5"));
                        } else if ("2".equals(withdrawalDetailModel.getData().getStatus())) {
                            rlWithdrawDetailsFailure.setVisibility(View.GONE);
                            tvWithdrawDetailsProgress.setText("审核成功");
                            tvWithdrawDetailsProgress.setTextColor(Color.parseColor("#64AF5C"));
                        } else if ("3".equals(withdrawalDetailModel.getData().getStatus())) {
                            // The failure-reason row is made visible only for status "3"; statuses
                            // "1" and "2" hide it again.
                            rlWithdrawDetailsFailure.setVisibility(View.VISIBLE);
                            tvWithdrawDetailsProgress.setText("审核失败");
                            tvWithdrawDetailsProgress.setTextColor(Color.parseColor("#E64848"));
                            tvWithdrawDetailsReasonsFailure.setText(withdrawalDetailModel.getData().getFailure_reason());
                        }

                        llWithdrawDetails.setVisibility(View.VISIBLE);
                    } else {
                        BaseUtil.showToast(withdrawalDetailModel.getMsg());
                        llWithdrawDetails.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first four and last four characters, so "6222021234567890" becomes "6222 ****
     * 7890". Input of four characters or fewer is returned unchanged. Five characters overlap:
     * "12345" gives "1234 **** 2345". A null card makes length() throw, which is caught, so null
     * is returned.
     */
    public String getHideBankCardNum(String bankCard) {
        int length;
        String result = bankCard;
        try {
            length = result.length();
            if (length > 4) {
                result = result.substring(0, 4) + " **** " + result.substring(length - 4, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
