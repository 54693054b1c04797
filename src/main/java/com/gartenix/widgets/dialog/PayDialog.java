/*
 * Shows a bottom payment sheet for a chapter or a whole-course order, with its price, the user's
 * balance, a coupon row and three payment rows. The constructor inflates the layout, wires the
 * clicks, fills the views through initView, and then calls updata. updata reads a static flag on
 * Youhuiquan2Activity and, if it is set, posts the chosen coupon id to the coupon endpoint in the
 * background. Taps on the payment rows go to a PaymentListener, and the coupon row opens
 * Youhuiquan2Activity with type and vipPrice. Window size and dimming change only when a caller
 * invokes setAttributes.
 */
package com.gartenix.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Kechengxiangqin;
import com.gartenix.letar.etity.MuluChapter;
import com.gartenix.letar.ui.mine.Youhuiquan2Activity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.ImagePathUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PayDialog extends Dialog implements View.OnClickListener{
    private ImageView ivCoursePicture;
    private TextView tvChapterTitle;
    private TextView tvPrice;
    private TextView tvIntroduction;
    private TextView tvCourseType;
    private TextView tvRealPrice;
    private LinearLayout llyouhuiquan;
    private TextView tvrum;
    private TextView tvmg;
    private LinearLayout llBalance;
    private TextView tvCurrentBalance;
    private LinearLayout llWechatPay;
    private LinearLayout llAlipay;

    private Context context;
    private double balance = 0;
    private double price = 0;
    private int timeLong = 0;
    /**
     * Sent as the "type" extra when the coupon list is opened; nothing in this class changes it.
     */
    private String type = "1";


    /**
     * Null until setPaymentListener is called; until then, taps on the payment rows do nothing.
     */
    private PaymentListener paymentListener;

    /**
     * Chooses which initView branch runs; course supplies the cover picture and, for a chapter
     * without lessons, the introduction text.
     */
    private MuluChapter chapter;
    private Kechengxiangqin course;

    // The price handed to the coupon list; 0 until a chapter's price is parsed.
    private Float vipPrice = 0f;

    public PayDialog(Context context) {
        this(context, null, null);
    }

    public PayDialog(Context context, MuluChapter chapter) {
        this(context, chapter, null);
    }
    public PayDialog(Context context, Kechengxiangqin course) {
        this(context, null, course);
    }

    /**
     * Either model may be null, and initView decides what is shown from which ones are present.
     */
    public PayDialog(Context context, MuluChapter chapter, Kechengxiangqin course) {
        super(context, R.style.circleDialog);
        this.context = context;
        this.course =course;
        this.chapter =chapter;
        // The animation is set on the window before any content, so it applies the first time the
        // dialog is shown.
        getWindow().setWindowAnimations(R.style.BottomAnimationStyle);/// 添加动画
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);
        ivCoursePicture = view.findViewById(R.id.iv_course_picture_for_buy_course_dialog);
        tvChapterTitle = view.findViewById(R.id.tv_chapter_title_for_course_dialog);
        tvPrice = view.findViewById(R.id.tv_price_for_buy_course_dialog);
        tvIntroduction = view.findViewById(R.id.tv_introduction_for_buy_course_dialog);
        tvCourseType = view.findViewById(R.id.tv_buy_course_type_for_buy_dialog);
        tvRealPrice = view.findViewById(R.id.tv_real_price_for_buy_dialog);
        llyouhuiquan=view.findViewById(R.id.ll_use_surplus_for_course_dialog);
        // The coupon row shares onClick with the payment rows and is told apart there by its view
        // id.
        llyouhuiquan.setOnClickListener(this);
        tvrum=view.findViewById(R.id.tv_rum);
        tvmg=view.findViewById(R.id.tv_mg);
        llBalance = view.findViewById(R.id.ll_balance_pay_for_course_dialog);
        tvCurrentBalance = view.findViewById(R.id.tv_current_balance_for_course_dialog);
        llWechatPay = view.findViewById(R.id.ll_wechat_pay_for_course_dialog);
        llAlipay = view.findViewById(R.id.ll_alipay_for_course_dialog);
        llBalance.setOnClickListener(this);
        llWechatPay.setOnClickListener(this);
        llAlipay.setOnClickListener(this);
        // The content is set before initView and updata, so the views those methods fill belong to
        // this dialog's window.
        setContentView(view);
        initView();

        // Runs last, once the views are filled; the network result only affects a toast and never
        // the views.
        updata();

    }

    /**
     * Runs once, from the constructor. When chapter is null neither branch runs, so the views keep
     * their layout text.
     */
    private void initView() {
        // A chapter without lessons is the empty chapter of a whole-course order, which the
        // second branch shows with the course's picture and name.
        if (chapter != null && chapter.getData() != null && chapter.getData().size() > 0) {
            //单买章节时
            tvChapterTitle.setText(chapter.getName() + "节： " + chapter.getData().get(0).getTitle());
            tvPrice.setText("¥ " + chapter.getPrice());
            // Float.parseFloat throws NumberFormatException for a non-numeric price. vipPrice
            // stays 0 until this line runs.
            vipPrice=Float.parseFloat(chapter.getPrice());
            // The coupon count is shown only for a chapter that has lessons; the second branch
            // leaves tvrum as laid out.
            tvrum.setText(String.valueOf(chapter.getCoupon_num()));
            tvIntroduction.setText(chapter.getData().get(0).getTitle());
            // The balance comes from the global user info; with no user loaded the sheet shows a
            // balance of zero.
            if (Constants.INSTANCE.getUserInfo() != null) {
                String balance = Constants.INSTANCE.getUserInfo().getBalance();
                tvCurrentBalance.setText("当前余额： ¥" + balance);
            } else {
                tvCurrentBalance.setText("当前余额： ¥0");
            }
            tvRealPrice.setText("¥" + chapter.getPrice());

            // The picture is loaded only when a course was also passed; otherwise the ImageView
            // keeps its layout image.
            if (course != null) {
                String absoluteImagePath = ImagePathUtil.getAbsoluteImagePath(course.getData().getTitles_url());
               GlideImgManager.loadRoundByBitmap(context, absoluteImagePath, ivCoursePicture, 5);
            }


        } else if (chapter != null) {
            // This branch reads course without a null check, so a chapter without lessons must be
            // passed together with a course.
            tvChapterTitle.setVisibility(View.GONE);
            tvPrice.setText("¥ " + chapter.getPrice());
            vipPrice=Float.parseFloat(chapter.getPrice());
            String absoluteImagePath = ImagePathUtil.getAbsoluteImagePath(course.getData().getTitles_url());
            GlideImgManager.loadRoundByBitmap(context, absoluteImagePath, ivCoursePicture, 5);
            tvIntroduction.setText(course.getName());
            if (Constants.INSTANCE.getUserInfo() != null) {
                String balance = Constants.INSTANCE.getUserInfo().getBalance();
                tvCurrentBalance.setText("当前余额： ¥" + balance);
            } else {
                tvCurrentBalance.setText("当前余额： ¥0");
            }
            tvRealPrice.setText("¥" + chapter.getPrice());
        }
    }

    /**
     * Makes the sheet full-width and bottom-aligned, and dims the screen behind it at 0.6. The
     * cast requires the context to be an Activity, or it throws ClassCastException.
     */
    public void setAttributes() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置背景灰度
        params.dimAmount = 0.6f;
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//设置为屏幕宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A tap outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_balance_pay_for_course_dialog:
                if(paymentListener != null){
                    paymentListener.onBalanceClick();
                }
                break;
            case R.id.ll_wechat_pay_for_course_dialog:
                if(paymentListener != null){
                    paymentListener.onWechatClick();
                }
                break;
            case R.id.ll_alipay_for_course_dialog:
                if(paymentListener != null){
                    paymentListener.onAlipayClick();
                }
                break;
            case R.id.ll_use_surplus_for_course_dialog:
                // Opens the coupon list, passing type and vipPrice. For example, a chapter price
                // of "9.9" is sent as the float 9.9, while a sheet built without a chapter sends
                // 0.
                Intent intent=new Intent(context, Youhuiquan2Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putFloat("price", vipPrice);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }

    public void setPaymentListener(PaymentListener listener){
        paymentListener = listener;
    }

    /**
     * Callbacks run on the main thread, inside the row's click.
     */
    public interface  PaymentListener{
        void onAlipayClick();
        void onWechatClick();
        void onBalanceClick();
    }

    /**
     * 験证优惠卷
     */
    private void updata()
    {
        // The static flag is checked only here, and updata runs only from the constructor, so a
        // coupon chosen while this sheet is open takes effect only in a later PayDialog.
        if (Youhuiquan2Activity.couponChosen)
        {
            ClipCoupon();
            // Cleared right after the request is queued, so the next dialog does not send the same
            // coupon again.
            Youhuiquan2Activity.couponChosen = false;
        }
    }

    private void ClipCoupon()
    {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The JSON body is built by joining strings: the command name, the session id from
        // PacketUtil, type "2" and the chosen coupon id.
        String toJson = "{\"n\" : \"ClipCoupon\",\"s\" : \"" + PacketUtil.session_id + "\",\"type\" : \"2\",\"coupon_id\" : \"" + Youhuiquan2Activity.coupon_id + "\"}";
        //创建一个OkHttpClient对象。
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个Request
        RequestBody requestBody = RequestBody.create(JSON, toJson);
        String getToCheckCouponURL = Api.INSTANCE.getBASE_URL() + "/api/Coupon/AvailableCoupon";
        final Request request = new Request.Builder()
                .url(getToCheckCouponURL)
                .post(requestBody)
                .build();
        // enqueue returns at once, and OkHttp calls the callback on one of its own threads. That
        // is why the failure toast is posted to the main looper.
        Call call = okHttpClient.newCall(request);
        //回调方法将会在子线程中执行，因此禁止在此处理更新UI操作
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //请求失败，切回主线程提示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // getContext() is the dialog's context, so the toast still works after the
                        // sheet is dismissed.
                        Toast.makeText(getContext(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功执行的方法 ，返回数据
                //response.body().string()返回的是String类型的数据
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it.
                    String data = response.body().string();
                } else {
                    // A failed response is closed here, which releases its connection.
                    response.close();
                }
            }
        });
    }

    private void parseJSONWithGSON1(String jsonData) {
        Gson gson = new Gson();

    }
}
