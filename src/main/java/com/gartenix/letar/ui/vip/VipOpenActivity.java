/*
 * Lets the current user buy or renew VIP, paying from account balance, through WeChat or through
 * Alipay, with an optional coupon. On start it fills the header from the cached user info, fetches
 * the VIP price, and once the price arrives asks how many coupons fit that price. A buy tap
 * dispatches on buyType, which the radio group keeps in step with the checked option. Picking a
 * coupon triggers a discount lookup that rewrites the shown price. A confirmed payment reloads
 * user details, replaces the cached user and posts a pay-success event. The activity stays
 * registered with EventBus from init to onDestroy.
 */
package com.gartenix.letar.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.entitylibary.request.ArticleDetailsRequestQuery;
import com.gartenix.entitylibary.request.PaySubmitRequestQuery;
import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.response.ArticleDetailsResponseQuery;
import com.gartenix.entitylibary.response.PaySubmitResponseQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.etity.Upmoney;
import com.gartenix.letar.event.Event;
import com.gartenix.letar.ui.mine.Youhuiquan2Activity;
import com.gartenix.letar.utils.AliPayUtils;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.GlideUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.WXUtils;
import com.gartenix.openapi.cache.AiiFileCache;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.imageselector.utils.StringUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通VIP
 */
@ContentView(R.layout.activity_open_vip)
public class VipOpenActivity extends BaseKtActivity implements View.OnClickListener {
    /**
     * Read only by onClick. The default 2 matches the WeChat button checked in initView. Any value
     * other than 1, 2 or 3 makes a buy tap do nothing.
     */
    private int buyType = 2;//1支付宝  2微信  3余额
    private TextView tvOpenVip, tvOpenVipPrice, tvOpenVipUserName, tvOpenVipBuy, tvOpenVipEndtime,tvPaymentCoupon;
    private RelativeLayout rlpaymentCoupon;
    private RadioGroup radioGroupPayment;
    private RadioButton radioPaymentBalance, radioPaymentWechat;
    /**
     * Holds 0 until requestArticleDetails parses the server text. A coupon query or coupon-picker
     * launch made before then sends 0.
     */
    private float vipPrice;
    private CircleImageView ivOpenVipUserAvatar;
    private AliPayUtils aliPayUtils;
    /**
     * Set only from the coupon picker's result. While it is null or empty, the three submit
     * methods leave the coupon out of the order.
     */
    private String couponId;//优惠券ID
    private HttpUtils httpUtils;
    /**
     * Request code passed to the coupon picker and matched in onActivityResult.
     */
    private int REQUEST_OPEN_VIP = 1002;
    /**
     * Set when a WeChat order is sent, because that path gets no payment callback here. The next
     * onResume reloads the price and coupon count once, then clears the flag.
     */
    private boolean  whetherRefresh=false;
    @Override
    protected void init(Bundle savedInstanceState) {
        // Views are bound before initData, because the price callback writes to tvOpenVipPrice.
        // They are also bound before setlistener, which needs tvOpenVipBuy and the radio group.
        addBaseStatusBarView();
        // Paired with the unregister in onDestroy, so getEventBus only receives messages while
        // this screen exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
        setlistener();
    }

    private void initView() {
        setLeftIconVisible(true);
        aliPayUtils = new AliPayUtils(this);
        httpUtils = new HttpUtils();
        radioPaymentBalance = findViewById(R.id.radio_btn_payment_balance);
        rlpaymentCoupon =findViewById(R.id.rl_payment_coupon);
        rlpaymentCoupon.setVisibility(View.GONE);
        tvPaymentCoupon =findViewById(R.id.tv_payment_coupon);
        radioGroupPayment =  findViewById(R.id.rg_payment);
        tvOpenVipPrice = findViewById(R.id.tv_open_vip_price);
        tvOpenVipEndtime = findViewById(R.id.tv_open_vip_endtime);
        radioPaymentWechat = findViewById(R.id.radio_btn_payment_wechat);
        // The button is checked before setlistener attaches the change listener, so it fires no
        // callback. buyType's initializer has to agree with this choice.
        radioPaymentWechat.setChecked(true);
        ivOpenVipUserAvatar = findViewById(R.id.iv_open_vip_user_avatar);
        tvOpenVip = findViewById(R.id.tv_open_vip);
        tvOpenVipUserName = findViewById(R.id.tv_open_vip_user_name);

        // The user info is read from the shared Constants holder and used without a null check.
        UserInfo userInfo = Constants.INSTANCE.getUserInfo();
        // An empty avatar path falls back to the launcher icon instead of asking Glide for an
        // empty address.
        if (StringUtils.isNotEmptyString(userInfo.getAvatarPath())) {
            GlideUtil.Companion.load(this, userInfo.getAvatarPath(),R.mipmap.ic_launcher1, ivOpenVipUserAvatar);
        }else {
            ivOpenVipUserAvatar.setImageResource(R.mipmap.ic_launcher1);
        }
        tvOpenVipUserName.setText(userInfo.getNickname());
        tvOpenVipBuy = findViewById(R.id.tv_open_vip_buy);

        // A vipStatus of 1 shows the renew wording plus the end date. Any other value shows the
        // not-yet-VIP state and hides the date line.
        if (userInfo.getVipStatus()==1){
            setColumnTitle("续费VIP");
            tvOpenVip.setText("已开通VIP");
            tvOpenVipEndtime.setText("VIP有效期至 "+Constants.INSTANCE.getUserInfo().getVipEndTime());
            tvOpenVipEndtime.setVisibility(View.VISIBLE);
        }  else {
            setColumnTitle("开通VIP");
            tvOpenVip.setText("尚未开通VIP");
            tvOpenVipEndtime.setVisibility(View.GONE);
        }
        // The balance string is shown as given. A null or empty value is shown as ¥0.
        if(userInfo.getBalance()!=null&&!userInfo.getBalance().isEmpty()){
            radioPaymentBalance.setText("账户余额： ¥"+userInfo.getBalance());
        }else {
            radioPaymentBalance.setText("账户余额： ¥0");
        }
    }


    private void initData() {
        requestArticleDetails();
    }

    private void setlistener() {
        tvOpenVipBuy.setOnClickListener(this);
        rlpaymentCoupon.setOnClickListener(this);
        radioGroupPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to buyType. Ids not listed leave the previous value in
                // place.
                switch (checkedId) {
                    case R.id.radio_btn_payment_alipay:
                        buyType = 1;
                        break;
                    case R.id.radio_btn_payment_balance:
                        buyType = 3;
                        break;
                    case R.id.radio_btn_payment_wechat:
                        buyType = 2;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_vip_buy:
                // Each branch builds its own order request. Only the balance branch shows a
                // progress dialog.
                if (buyType == 1) {
                    requestPaySubmitForAliPay();
                } else if (buyType == 2) {
                    requestPaySubmitForWx();
                } else if (buyType == 3) {
                    requestPaySubmit();
                }
                break;
            case R.id.rl_payment_coupon:
                // The picker gets a flag for the VIP case and the current price, so it can judge
                // coupons against that amount.
                Bundle bundle=new Bundle();
                bundle.putBoolean("is_open_vip",true);
                bundle.putFloat("price",vipPrice);
                switchToActivityForResult(Youhuiquan2Activity.class,bundle,REQUEST_OPEN_VIP);
                break;
        }
    }

    /**
     * 获得VIP金额
     */
    private void requestArticleDetails() {
        // Requests dir "Cms", action FOURTEEN and id 0. The article content in the reply carries
        // the price as text.
        ArticleDetailsRequestQuery query = new ArticleDetailsRequestQuery();
        query.setDir("Cms");
        query.setAction(AIIAction.FOURTEEN);
        query.setId(0L);
        App.Companion.getAiiRequest().send(query, new AIIResponse<ArticleDetailsResponseQuery>(this, false) {
            @Override
            public void onSuccess(ArticleDetailsResponseQuery response, int sid) {
                super.onSuccess(response, sid);
                // For example, the content "199" parses to 199.0 and is shown as "¥199.0".
                // Non-numeric text throws here. getCoupon is called only after this line, so the
                // coupon query carries the loaded price.
                vipPrice = Float.parseFloat(response.getArticles().getContent());
                tvOpenVipPrice.setText("¥" + vipPrice);
                getCoupon();

            }

            @Override
            public void onServiceError(String error, int errorCode, int sid) {
                super.onServiceError(error, errorCode, sid);
            }

            @Override
            public void onFailure(String message, int errorStatus) {
                super.onFailure(message, errorStatus);
            }
        });
    }

    /**
     * 余额支付
     */
    private void requestPaySubmit() {
        // A balance order sends balance 1 and payment 3. External orders send balance 2.
        PaySubmitRequestQuery query = new PaySubmitRequestQuery();
        query.setDir("Oms");
        query.setPayType(1);
        query.setPayment(buyType);
        query.setAction(AIIAction.ONE);
        query.setBalance(1);
        if(couponId!=null&&!couponId.isEmpty()){
            query.setCoupon_id(couponId);
        }
        // The dialog is closed in onFinish, so it goes away whether the call succeeds or fails.
        progressDialogShow();
        query.setPayNum(1);
        App.Companion.getAiiRequest().send(query, new AIIResponse<PaySubmitResponseQuery>(this, false) {
            @Override
            public void onSuccess(PaySubmitResponseQuery response, int sid) {
                super.onSuccess(response, sid);
                // A success reply counts as paid at once. The user details and coupon count are
                // reloaded to show the new balance and the used coupon.
                BaseUtil.showToast("开通会员成功");
                requestUserDetails();
                getCoupon();
            }

            @Override
            public void onServiceError(String error, int errorCode, int sid) {
                super.onServiceError(error, errorCode, sid);
            }

            @Override
            public void onFailure(String message, int errorStatus) {
                super.onFailure(message, errorStatus);
            }

            @Override
            public void onFinish(int sid) {
                super.onFinish(sid);
                progressDialogDismiss();
            }
        });
    }


    private void requestPaySubmitForWx() {
        // Set when the order is sent, whatever the outcome. Returning from the WeChat app then
        // passes through onResume, which reloads the data.
        whetherRefresh=true;
        PaySubmitRequestQuery query = new PaySubmitRequestQuery();
        query.setDir("Oms");
        query.setAction(AIIAction.ONE);
        query.setPayType(1);
        query.setPayment(buyType);
        query.setBalance(2);//是否用余额
        query.setPayNum(1);
        if(couponId!=null&&!couponId.isEmpty()){
            query.setCoupon_id(couponId);
        }
        App.Companion.getAiiRequest().send(query, new AIIResponse<PaySubmitResponseQuery>(this,false) {
            @Override
            public void onSuccess(PaySubmitResponseQuery response, int sid) {
                super.onSuccess(response, sid);
                // Hands the server's WeChat parameters to WXUtils with the base context. No
                // payment result comes back through this callback.
                WXUtils.pay(getBaseContext(), response.getWxPay());
            }

            @Override
            public void onServiceError(String error, int errorCode, int sid) {
                super.onServiceError(error, errorCode, sid);
            }

            @Override
            public void onFailure(String message, int errorStatus) {
                super.onFailure(message, errorStatus);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs at most once per WeChat order, because the flag is cleared right after the reload.
        if(whetherRefresh){
            getCoupon();
            requestArticleDetails();
            whetherRefresh=false;
        }
    }

    /**
     * 支付宝支付
     */
    private void requestPaySubmitForAliPay() {
        PaySubmitRequestQuery query = new PaySubmitRequestQuery();
        query.setDir("Oms");
        query.setAction(AIIAction.ONE);
        query.setPayType(1);
        query.setPayment(buyType);
        query.setBalance(2);
        query.setPayNum(1);
        if(couponId!=null&&!couponId.isEmpty()){
            query.setCoupon_id(couponId);
        }
        App.Companion.getAiiRequest().send(query, new AIIResponse<PaySubmitResponseQuery>(this, true) {
            @Override
            public void onSuccess(PaySubmitResponseQuery response, int sid) {
                super.onSuccess(response, sid);
                // Only a successful Alipay result reloads user details and coupons. Cancel and
                // failure just show a toast.
                aliPayUtils.toPay(response.getAliPay(), new AliPayUtils.AliPayResultListener() {
                    @Override
                    public void aliPaySucceed() {
                        BaseUtil.showToast("支付成功");
                        requestUserDetails();
                        getCoupon();



                    }

                    @Override
                    public void aliPayCancel() {
                        BaseUtil.showToast("支付关闭");
                    }

                    @Override
                    public void aliPayDefeat() {
                        BaseUtil.showToast("未知错误");
                    }
                });
            }

            @Override
            public void onServiceError(String error, int errorCode, int sid) {
                super.onServiceError(error, errorCode, sid);
            }

            @Override
            public void onFailure(String message, int errorStatus) {
                super.onFailure(message, errorStatus);
            }
        });
    }

    /**
     * 请求用户详情
     */
    private void requestUserDetails() {
        UserDetailsRequestQuery query = new UserDetailsRequestQuery();
        // Requests dir "Cis" with id 0 and no other field set.
        query.setDir("Cis");
        query.setId(0L);
        App.Companion.getAiiRequest().send(query, new AIIResponse<UserDetailsResponseQuery>(this, false) {
            @Override
            public void onSuccess(UserDetailsResponseQuery response, int sid) {
                super.onSuccess(response, sid);
                // A reply without user info changes nothing and posts no event.
                if (response.getUserInfo() != null){
                    radioPaymentBalance.setText("账户余额： ¥" + response.getUserInfo().getBalance());
                    // The VIP label is set on every reply with user info, without reading
                    // vipStatus.
                    tvOpenVip.setText("已开通VIP");
                    tvOpenVipEndtime.setText("VIP有效期至 "+response.getUserInfo().getVipEndTime());
                    // The cached user, then USER_ID, then the file-cache directory are updated in
                    // that order, before the event is posted. Listeners therefore see the new user
                    // state.
                    Constants.INSTANCE.setUserInfo(response.getUserInfo());
                    AIIConstant.USER_ID =response.getUserInfo().getId();
                    AiiFileCache.changeDir(PacketUtil.getCacheDir(VipOpenActivity.this));
                    postEvent();
                }
            }
        });
    }

    private void postEvent() {
        Event.OnPaySuccessEvent event = new Event.OnPaySuccessEvent();
        // The event is tagged with KEY_PAY_SUCCESS so subscribers elsewhere can tell it apart from
        // other pay events.
        event.setTag(Constants.INSTANCE.getKEY_PAY_SUCCESS());
        EventBus.getDefault().post(event);
    }

    /**
     * No thread mode is given, so EventBus's default delivers on the posting thread. Only the
     * exact string "success" closes the screen.
     */
    @Subscribe
    public void getEventBus(String msg) {
        if (msg.equals("success")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the global EventBus would keep a reference to the finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void getCoupon(){
        // Posts the JSON body with "n", session "s", type "2", page "1" and the price as a string.
        // A price of 199.0 is sent as "199.0".
        String url= Api.INSTANCE.getBASE_URL()+"/api/Coupon/AvailableCoupon";
        JSONObject object=new JSONObject();
        try {
            object.put("n","ArticleDetails");
            object.put("s", PacketUtil.session_id);
            object.put("type", "2");
            object.put("page", "1");
            object.put("price", String.valueOf(vipPrice));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParam=object.toString();
        httpUtils.postJson(url, jsonParam, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonData) {
                Gson gson = new Gson();
                Keyouhuiquan keyouhuiquan = gson.fromJson(jsonData, Keyouhuiquan.class);
                // Shows the total from page_info. For example, a total of 3 gives "3张可用".
                tvPaymentCoupon.setText(keyouhuiquan.getPage_info().getTotal()+"张可用");

            }


            // Errors are ignored, so the coupon label keeps its previous text.
            @Override
            public void onError(String error) {
            }

            @Override
            public void onFinsh() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other codes, or with a cancelled result, leave couponId unchanged.
        if(requestCode==REQUEST_OPEN_VIP && resultCode== RESULT_OK){
            couponId=data.getStringExtra("coupon_id");
            // An empty or missing id skips the discount lookup, and the submit methods then send
            // no coupon.
            if(couponId!=null&&!couponId.isEmpty()){
                getDiscount();
            }
        }
    }

    private void  getDiscount(){
        // Sends type "2" and the chosen coupon_id with the session. The reply's coupon_price is
        // the amount taken off.
        String url=Api.INSTANCE.getBASE_URL()+"/api/Coupon/ClipCoupon";
        JSONObject object=new JSONObject();
        try {
            object.put("n","ClipCoupon");
            object.put("s", PacketUtil.session_id);
            object.put("type", "2");
            object.put("coupon_id", couponId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonParam=object.toString();
        httpUtils.postJson(url, jsonParam, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String jsonData) {
                Gson gson = new Gson();
                Upmoney upmoney = gson.fromJson(jsonData, Upmoney.class);
                tvPaymentCoupon.setText("已优惠"+upmoney.getData().getCoupon_price()+"元");
                // The coupon price goes through Integer.parseInt, so its text must be a whole
                // number. For example, 199.0 minus 20 shows "179.0", with no ¥ prefix. vipPrice
                // itself is not changed, so later coupon queries still use the full price.
                tvOpenVipPrice.setText(String.valueOf(vipPrice-Integer.parseInt(upmoney.getData().getCoupon_price())));

            }

            @Override
            public void onError(String error) {
                // couponId stays set after this error, so a later buy tap still sends it with the
                // order.
                BaseUtil.showToast("优惠券使用失败，请重试");
            }

            @Override
            public void onFinsh() {

            }
        });
    }

}
