/*
 * Shows a checkout screen for an item passed in through the launch bundle. The user picks WeChat,
 * Alipay or account balance and can add a coupon; the order is then created on the server and
 * handed to the chosen channel. init reads the extras, builds the views, shows price and balance,
 * and asks how many coupons apply, while the radio group keeps paymentType in step with the chosen
 * channel. A picked coupon comes back through onActivityResult to getDiscount, which shows the
 * discounted price and sets userBalance when that price is zero. The buy button sends either an
 * evaluation order through HttpUtils or a regular pay submit through OkHttp, and both parse the
 * reply by paymentType.
 */
package com.gartenix.letar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.entitylibary.model.Course;
import com.gartenix.entitylibary.model.Wxpay;
import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.etity.Paymentali;
import com.gartenix.letar.etity.Paymentwx;
import com.gartenix.letar.etity.Upmoney;
import com.gartenix.letar.ui.checkstand.PaySuccessActivity;
import com.gartenix.letar.ui.mine.Youhuiquan2Activity;
import com.gartenix.letar.utils.AliPayUtils;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.WXUtils;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_payment)
public class PaymentActivity extends BaseKtActivity implements View.OnClickListener {

    private LinearLayout llBuyPayment;
    private TextView tvBuyPayment;
    private TextView tvPricePayment;
    private TextView tvPriceCurriculumName;
    private RelativeLayout rlpaymentCoupon;
    private RadioGroup radioGroupPayment;
    private RadioButton radioPaymentBalance;
    private RadioButton radioPaymentWechat;
    private TextView tvPaymentCoupon;
    private String courseId;
    private Course mCourse;
    private int action;
    private String section_id;
    /**
     * Coupon id echoed back by the ClipCoupon response in getDiscount; the order requests send
     * couponId instead.
     */
    private String coupon_id = "";//优惠券id
    private String section = "";
    private String payNum = "";
    private String payType = "1";
    private String payment = "";
    private String pricedasang = "";
    /**
     * Channel code sent to the server: 2 WeChat (the default, matching the radio button checked in
     * initView), 1 Alipay, 3 account balance.
     */
    private int paymentType = 2;
    /**
     * Request code for the coupon picker; onActivityResult only reacts to results carrying this
     * code.
     */
    private int REQUEST_COUPON = 1001;
    /**
     * Coupon chosen in the picker, as returned in its coupon_id extra; empty until one is picked,
     * and sent as coupon_id in both order requests.
     */
    private String couponId = "";
    /**
     * Set by getDiscount when the discounted order price is zero; onClick then forces balance
     * payment.
     */
    private boolean userBalance = false;
    /**
     * Price shown on screen and sent with the order; taken from the price extra if present,
     * otherwise from the course.
     */
    private String price;
    /**
     * When true the buy button goes through evaluationPayment instead of requestPaySubmit.
     */
    private boolean mEvaluationOrder = false;
    private String paperId;
    private String id;
    private HttpUtils httpUtils;
    /**
     * Last parsed Alipay order reply; tt below holds the last WeChat one.
     */
    private Paymentali t;
    private AliPayUtils aliPayUtils;
    private Paymentwx tt;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        // Read first, because initData relies on price, section and mCourse from the bundle.
        getTransitionData();
        // Created before initData, whose getCouponsAvailable call posts through it.
        httpUtils = new HttpUtils();
        initView();
        initData();
        setlistener();
    }

    /**
     * Copies the launch extras into fields; a missing string extra leaves its field null, a
     * missing action gives 0, and evaluation_order defaults to false.
     */
    private void getTransitionData() {
        courseId = getBundle().getString("courseId");
        mCourse = getBundle().getParcelable("course");
        action = getBundle().getInt("action");
        price = getBundle().getString("price");
        section = getBundle().getString("section");
        id = getBundle().getString("id");
        section_id = getBundle().getString("section_id");
        paperId = getBundle().getString("paper_id");
        mEvaluationOrder = getBundle().getBoolean("evaluation_order", false);
    }

    private void initView() {
        aliPayUtils = new AliPayUtils(this);
        setLeftIconVisible(true);
        setColumnTitle("确认支付");
        tvPricePayment = findViewById(R.id.tv_price_payment);
        tvPriceCurriculumName = findViewById(R.id.tv_price_curriculum_name);
        tvPaymentCoupon = findViewById(R.id.tv_payment_coupon);
        tvBuyPayment = findViewById(R.id.tv_buy_payment);
        radioPaymentBalance = findViewById(R.id.radio_btn_payment_balance);
        llBuyPayment = findViewById(R.id.ll_buy_payment);
        rlpaymentCoupon = findViewById(R.id.rl_payment_coupon);
        radioGroupPayment = findViewById(R.id.rg_payment);
        radioPaymentWechat = findViewById(R.id.radio_btn_payment_wechat);
        // Checked before setlistener registers the group listener, so no change callback fires
        // here; paymentType already defaults to 2 to match.
        radioPaymentWechat.setChecked(true);
    }

    private void initData() {
        // A price extra takes precedence over the course; with neither, price stays null and
        // neither label is set.
        if (price != null) {
            price = String.valueOf(price);
            tvPricePayment.setText(price + "元");
            tvPriceCurriculumName.setText(section);
        } else if (mCourse != null) {
            price = String.valueOf(mCourse.getPrice());
            tvPricePayment.setText(price + "元");
            tvPriceCurriculumName.setText(mCourse.getName());
        }
        // The balance label comes from the cached user info, falling back to zero when no user is
        // cached.
        if (Constants.INSTANCE.getUserInfo() != null) {
            String balance = Constants.INSTANCE.getUserInfo().getBalance();
            radioPaymentBalance.setText("账户余额： ¥" + balance);
        } else {
            radioPaymentBalance.setText("账户余额： ¥0");
        }
        // Runs after price is resolved above, so the coupon count request carries it.
        getCouponsAvailable();
    }

    private void setlistener() {
        tvBuyPayment.setOnClickListener(this);
        rlpaymentCoupon.setOnClickListener(this);
        // Maps the checked button to paymentType; any other id leaves the current value unchanged.
        radioGroupPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_btn_payment_wechat:
                        paymentType = 2;
                        break;
                    case R.id.radio_btn_payment_alipay:
                        paymentType = 1;
                        break;
                    case R.id.radio_btn_payment_balance:
                        paymentType = 3;
                        break;
                }
            }
        });
    }


    /**
     * Creates an order for paperId at Api.getAPI()/Order/createOrder and pays it with the selected
     * channel. Unlike requestPaySubmit it goes through HttpUtils, and on Alipay or balance success
     * it refreshes the cached user info instead of opening PaySuccessActivity.
     */
    private void evaluationPayment() {
        String url = Api.INSTANCE.getAPI() + "/Order/createOrder";
        JSONObject json = null;
        try {
            json = new JSONObject();
            // s carries the session id from PacketUtil; q holds the order fields, with pay_type
            // being paymentType as text, e.g. 3 becomes "3".
            json.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("value", paperId);
            q.put("paySource", "2");
            q.put("pay_type", String.valueOf(paymentType));
            q.put("coupon_id", couponId);
            json.put("q", q);
            httpUtils.postJson(url, json.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String jsonResult) {
                    progressDialogDismiss();
                    //微信
                    if (paymentType == 2) {
                        try {
                            Gson gson = new Gson();
                            // A reply without data or wxPay throws in the lines below and lands in
                            // the catch, which reports the order as failed.
                            tt = gson.fromJson(jsonResult, Paymentwx.class);
                            Wxpay wxpay = new Wxpay();
                            wxpay.setPackager(tt.getData().getWxPay().getPackageX());
                            wxpay.setAppid(tt.getData().getWxPay().getAppid());
                            wxpay.setNoncestr(tt.getData().getWxPay().getNoncestr());
                            wxpay.setPartnerid(tt.getData().getWxPay().getPartnerid());
                            wxpay.setPrepayid(tt.getData().getWxPay().getPrepayid());
                            wxpay.setTimestamp(tt.getData().getWxPay().getTimestamp());
                            wxpay.setSign(tt.getData().getWxPay().getSign());
                            WXUtils.pay(PaymentActivity.this, wxpay);
                            // The activity finishes right after handing the request to WeChat; the
                            // WeChat result is not handled here.
                            PaymentActivity.this.finish();
                        } catch (Exception e) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("订单生成失败，请稍后再试");
                                }
                            });
                        }
                        //支付宝
                    } else if (paymentType == 1) {
                        try {
                            Gson gson = new Gson();
                            t = gson.fromJson(jsonResult, Paymentali.class);
                            // toPay reports the outcome through one of the three listener methods,
                            // and each shows its toast on the UI thread.
                            aliPayUtils.toPay(t.getData().getAliPay(), new AliPayUtils.AliPayResultListener() {
                                @Override
                                public void aliPaySucceed() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付成功");
                                            requestUserDetails();
                                        }
                                    });
                                    // Only success closes the screen; cancel and failure leave it
                                    // open for another try.
                                    PaymentActivity.this.finish();
                                }

                                @Override
                                public void aliPayCancel() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付取消");
                                        }
                                    });
                                }

                                @Override
                                public void aliPayDefeat() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付失败");
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("订单生成失败，请稍后再试");
                                }
                            });
                        }
                    } else if (paymentType == 3) {
                        // Balance payment succeeds only when the JSON code is "200". Otherwise a
                        // body containing the text "400" anywhere is reported as insufficient
                        // balance, and any other reply shows nothing.
                        if ("200".equals(resultCode(jsonResult))) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("支付成功");
                                    requestUserDetails();
                                }
                            });
                            PaymentActivity.this.finish();
                        } else if (jsonResult.contains("400")) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("余额不足");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFinsh() {

                }


                @Override
                public void onError(String msg) {
                    // Hides the progress dialog and shows the error text passed in by HttpUtils.
                    progressDialogDismiss();
                    toast(PaymentActivity.this, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current user and replaces the cached user info, so the balance read in initData
     * reflects the payment next time; a reply without user info leaves the cache as is.
     */
    private void requestUserDetails() {
        UserDetailsRequestQuery msg = new UserDetailsRequestQuery();
        msg.setDir("Cis");
        msg.setId(0L);
        // super.onSuccess runs before the user info is stored.
        App.Companion.getAiiRequest().send(msg, new AIIResponse<UserDetailsResponseQuery>(PaymentActivity.this, false) {
            @Override
            public void onSuccess(UserDetailsResponseQuery response, int flag) {
                super.onSuccess(response, flag);
                if (response.getUserInfo() != null) {
                    Constants.INSTANCE.setUserInfo(response.getUserInfo());
                }
            }
        });
    }

    /**
     * Submits a regular order to BASE_URL/api/Oms/NewPaySubmit with OkHttp and pays it according
     * to paymentType. It overwrites the section and courseId fields before building the body.
     */
    private void requestPaySubmit() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // 数据
        if (action == 6) {
            section = id;
        } else {
            section = "";
        }
        // The dialog is shown only for balance payment, yet every response and failure below
        // dismisses it.
        if (paymentType==3) {
            progressDialogShow();
        }
        if (action == 2) {
            courseId = this.courseId;
        } else {
            courseId = "";
        }

        JSONObject json = new JSONObject();
        try {
            json.put("m", "");
            json.put("n", "NewPaySubmit");
            JSONObject q = new JSONObject();
            q.put("a", String.valueOf(action));
            q.put("section", String.valueOf(section));
            // payNum and payType are sent as "1" whatever the same-named fields hold. price is the
            // original amount, not the discounted one, and String.valueOf turns a null price or
            // coupon into the text "null".
            q.put("payNum", "1");
            q.put("payType", "1");
            q.put("payment", String.valueOf(paymentType));
            q.put("price", String.valueOf(price));
            q.put("coupon_id", String.valueOf(couponId));
            q.put("courseId", String.valueOf(courseId));
            json.put("q", q);
            json.put("s", String.valueOf(PacketUtil.session_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json1 = json.toString();

        // 创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();


        // 创建RequestBody对象
        RequestBody requestBody = RequestBody.create(JSON, json1);


        // 创建Request对象
        String url = Api.INSTANCE.getBASE_URL() + "/api/Oms/NewPaySubmit";
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // 发送请求并获取响应
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogDismiss();
                        Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理响应
                PaymentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogDismiss();
                    }
                });
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so it can be called only once.
                    String responseBody = response.body().string();
                    //微信
                    if (paymentType == 2) {
                        try {
                            Gson gson = new Gson();
                             tt = gson.fromJson(responseBody, Paymentwx.class);
                            Wxpay wxpay = new Wxpay();
                            wxpay.setPackager(tt.getData().getWxPay().getPackageX());
                            wxpay.setAppid(tt.getData().getWxPay().getAppid());
                            wxpay.setNoncestr(tt.getData().getWxPay().getNoncestr());
                            wxpay.setPartnerid(tt.getData().getWxPay().getPartnerid());
                            wxpay.setPrepayid(tt.getData().getWxPay().getPrepayid());
                            wxpay.setTimestamp(tt.getData().getWxPay().getTimestamp());
                            wxpay.setSign(tt.getData().getWxPay().getSign());
                            WXUtils.pay(PaymentActivity.this, wxpay);
                            PaymentActivity.this.finish();
                        } catch (Exception e) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("订单生成失败，请稍后再试");
                                }
                            });
                        }
                        //支付宝
                    } else if (paymentType == 1) {
                        try {
                            Gson gson = new Gson();
                             t = gson.fromJson(responseBody, Paymentali.class);
                            aliPayUtils.toPay(t.getData().getAliPay(), new AliPayUtils.AliPayResultListener() {
                                @Override
                                public void aliPaySucceed() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付成功");
                                            startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                                        }
                                    });
                                    PaymentActivity.this.finish();
                                }

                                @Override
                                public void aliPayCancel() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付取消");
                                        }
                                    });
                                }

                                @Override
                                public void aliPayDefeat() {
                                    PaymentActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            BaseUtil.showToast("支付失败");
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("订单生成失败，请稍后再试");
                                }
                            });
                        }
                    }else if (paymentType==3){
                        if ("200".equals(resultCode(responseBody))){
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("支付成功");
                                    startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                                }
                            });
                            PaymentActivity.this.finish();
                        } else if (responseBody.contains("400")){
                            PaymentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseUtil.showToast("余额不足");
                                }
                            });
                        }
                    }
                } else {
                    // Non-2xx HTTP status: the body is closed unread and a generic failure toast
                    // is shown.
                    response.close();
                    PaymentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseUtil.showToast("支付失败");
                        }
                    });
                }
            }
        });
    }

    private String matchingPrice(String price) {
        return new DecimalFormat("#.##").format(price);
    }

    /**
     * Reads the top-level code field as text, so numeric 200 and string "200" both give "200"; a
     * missing field or a body that is not JSON gives an empty string.
     */
    private static String resultCode(String body) {
        try {
            return new JSONObject(body).optString("code");
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_payment:
                // When a coupon has cut the order to zero, balance is forced regardless of the
                // selected channel.
                if (userBalance) {
                    radioPaymentBalance.setChecked(true);
                    paymentType = 3;
                }
                if (mEvaluationOrder) {
                    evaluationPayment();
                } else {
                    requestPaySubmit();
                }
                break;
            // Opens the coupon picker with the current price; its choice comes back in
            // onActivityResult under REQUEST_COUPON.
            case R.id.rl_payment_coupon:
                Bundle msg = new Bundle();
                msg.putBoolean("is_pay", true);
                msg.putString("price", price);
                switchToActivityForResult(Youhuiquan2Activity.class, msg, REQUEST_COUPON);
                break;
        }
    }


    /**
     * Posts the price to BASE_URL/api/Coupon/AvailableCoupon and shows the total from page_info as
     * a count of usable coupons; errors are ignored and the label keeps its text.
     */
    private void getCouponsAvailable() {
        String url = Api.INSTANCE.getBASE_URL() + "/api/Coupon/AvailableCoupon";
        Map<String, Object> params = new HashMap<>();
        params.put("n", "ArticleDetails");
        params.put("s", PacketUtil.session_id);
        params.put("type", "1");
        params.put("page", "1");
        params.put("price", price);
        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonResult) {
                Gson gson = new Gson();
                Keyouhuiquan keyouhuiquan = gson.fromJson(jsonResult, Keyouhuiquan.class);
                // Only the total is shown; the coupon list itself is not kept.
                tvPaymentCoupon.setText(keyouhuiquan.getPage_info().getTotal() + "张可用");
            }

            @Override
            public void onFinsh() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Builds a map from each field declared on the object's own class (inherited fields are not
     * included) to its current value, opening private fields with setAccessible. An exception
     * stops the loop, but the entries collected so far are still returned.
     */
    public static Map<String, Object> object2Map(Object object) {
        Map<String, Object> map = new HashMap<String, Object>();
        Field[] fields = object.getClass().getDeclaredFields();
        try {
            for (Field f : fields) {
                f.setAccessible(true);
                map.put(new String(f.getName()), f.get(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new result replaces couponId even when the extra is absent, but only a non-empty id
        // triggers the discount lookup.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            couponId = data.getStringExtra("coupon_id");
            if (couponId != null && !couponId.isEmpty()) {
                getDiscount();
            }
        }
    }

    /**
     * Asks BASE_URL/api/Coupon/ClipCoupon what couponId takes off this order and updates the price
     * label. The target type and id depend on action: for example action 3 sends type "1" with
     * chapter_id set to the section_id extra, and an unlisted action sends type "0" with all ids
     * empty.
     */
    private void getDiscount() {
        String url = Api.INSTANCE.getBASE_URL() + "/api/Coupon/ClipCoupon";
        JSONObject json = new JSONObject();
        int type = 0;
        String course_id = "";
        String chapter_id = "";
        // This local shadows the field, hence this.section_id in the chapter branch.
        String section_id = "";
        if (action == 2) {//课程
            type = 4;
            course_id = courseId;
        } else if (action == 3) {//章节
            type = 1;
            chapter_id = this.section_id;
        } else if (action == 6) {
            type = 3;
            section_id = id;
        } else if (action == 12) {//测评
            type = 12;
            course_id = paperId;
        }
        try {
            json.put("n", "ClipCoupon");
            json.put("s", PacketUtil.session_id);
            json.put("type", String.valueOf(type));
            json.put("chapter_id", chapter_id);
            json.put("coupon_id", couponId);
            json.put("num", "1");
            json.put("section_id", section_id);
            json.put("course_id", course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        // The reply is parsed in onSuccess; only a "200" code changes the labels or userBalance.
        httpUtils.postJson(url, data, new HttpUtils.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonResult) {
                try {
                    JSONObject json = new JSONObject(jsonResult);
                    String code = json.optString("code");
                    if ("200".equals(code)) {
                        Gson gson = new Gson();
                        Upmoney upmoney = gson.fromJson(jsonResult, Upmoney.class);
                        coupon_id = upmoney.getData().getCoupon_id();
                        tvPaymentCoupon.setText("已优惠" + upmoney.getData().getCoupon_price() + "元");
                        // order_price is parsed as a number, so "0.00" counts as free: userBalance
                        // turns on and balance is selected, while e.g. "15.5" shows "15.5元" and
                        // clears userBalance.
                        if (Double.parseDouble(upmoney.getData().getOrder_price()) == 0) {
                            userBalance = true;
                            tvPricePayment.setText("0元");
                            radioPaymentBalance.setChecked(true);
                        } else {
                            tvPricePayment.setText(upmoney.getData().getOrder_price() + "元");
                            userBalance = false;
                        }
                    } else {
                        // Non-200 codes show the server's msg text.
                        toast(PaymentActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinsh() {

            }

            @Override
            public void onError(String msg) {
                // On a network failure couponId stays set while the price label stays unchanged.
                BaseUtil.showToast("优惠券使用失败，请重试");
            }
        });
    }


}
