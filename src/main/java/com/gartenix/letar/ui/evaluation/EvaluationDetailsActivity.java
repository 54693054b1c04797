/*
 * Loads one evaluation paper's details and decides, when the start button is tapped, whether the
 * user may begin the test or must first pay or join VIP. The paper id and title come from the
 * launch bundle. onResume fetches the details each time the screen shows, storing the model and
 * the paper type that the click handler reads later. Free papers go straight to the paper screen,
 * while VIP and paid papers go there only when the fetched flags allow it. Otherwise a tips dialog
 * offers the VIP or payment screen.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.EvaluationDetailsModel;
import com.gartenix.letar.ui.PaymentActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.widgets.dialog.EvaluationDialog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 *
 * @prog：  测评详情
 */
@ContentView(value = R.layout.activity_evaluation_details)
public class EvaluationDetailsActivity extends BaseKtActivity {

    /**
     * Taken from the launch bundle; sent with the details request and passed on to the paper and
     * payment screens.
     */
    private int paperId;
    private String mEvaluationTitle;
    private ImageView mIvEvaluationDetailsTestBg;//宣传照片
    private TextView mTvEvaluationDetailsType;//收费类型
    private TextView mTvEvaluationDetailsNumber;//测评人数：
    private TextView mTvEvaluationDetailsExplain;//测评说明
    private TextView mTvEvaluationDetailsStartTest;//开始测评
    /**
     * 1 free, 2 VIP, 3 paid, parsed from the server type; it stays 0 until a response with a
     * non-empty type arrives, and 0 matches no case in the click handler, so the button does
     * nothing.
     */
    private int mEvaluationType;
    private HttpUtils httpUtils;
    /**
     * Replaced by each successful details response; the click handler and the payment dialog read
     * isvip, isbuy and price from it.
     */
    private EvaluationDetailsModel evaluationDetailsModel;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        initView();
        setListener();
    }

    private void initView() {
        mEvaluationTitle = getBundle().getString("evaluation_title");
        paperId = getBundle().getInt("paper_id");
        // The bundle title shows at once and is replaced by the server title once the details
        // load.
        setColumnTitle(mEvaluationTitle);

        mIvEvaluationDetailsTestBg = (ImageView) findViewById(R.id.iv_evaluation_details_test_bg);
        mTvEvaluationDetailsType = (TextView) findViewById(R.id.tv_evaluation_details_type);
        mTvEvaluationDetailsNumber = (TextView) findViewById(R.id.tv_evaluation_details_test_number);
        mTvEvaluationDetailsExplain = (TextView) findViewById(R.id.tv_evaluation_details_explain);
        // Lets a long explanation scroll inside its own text view.
        mTvEvaluationDetailsExplain.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvEvaluationDetailsStartTest = (TextView) findViewById(R.id.tv_evaluation_details_start_test);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in init reloads the flags after returning from the VIP or
        // payment screen, so a completed purchase unlocks the button.
        super.onResume();
        getPaperDetails();
    }

    private void setListener() {
        mTvEvaluationDetailsStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mEvaluationType) {
                    case 1:
                        //免费
                        startPagerTest();
                        break;
                    case 2:
                        //VIP
                        if ("1".equals(evaluationDetailsModel.getData().getIsvip())){
                            startPagerTest();
                        }else {
                            showTipsDialog(1);
                        }
                        break;
                    case 3:
                        // For paid papers, isbuy "1" means already bought; otherwise the payment
                        // prompt, dialog type 2, opens.
                        if ("1".equals(evaluationDetailsModel.getData().getIsbuy())){
                            startPagerTest();
                        }else {
                            showTipsDialog(2);
                        }
                        break;
                }
            }
        });
    }

    private void startPagerTest() {
        Bundle bundle = new Bundle();
        bundle.putString("evaluation_title", mEvaluationTitle);
        bundle.putInt("paper_id", paperId);
        switchToActivity(EvaluationPaperActivity.class, bundle);
    }

    /**
     * type 1 selects the VIP wording and target; any other value selects the payment wording and
     * target.
     */
    private void showTipsDialog(final int type) {
        SpannableString spannableString = new SpannableString("温馨提示！");
        // The bold span covers the whole title, from 0 to its length.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final EvaluationDialog dialog = new EvaluationDialog(EvaluationDetailsActivity.this);
        dialog.setTitle(spannableString);
        dialog.setCancebackground(getResources().getDrawable(R.drawable.shape_left_lower_gray));
        dialog.setContentColor(Color.parseColor("#FF808080"));
        dialog.setConfirmbackground(getResources().getDrawable(R.drawable.shape_right_lower_yellow));
        dialog.setSureTextColor(Color.parseColor("#FF333333"));
        dialog.setCancelTextColor(Color.parseColor("#FF666666"));
        if (1 == type) {
            dialog.setContent("亲您好，您还未成为共享师资的VIP，\n参与我们的VIP快来测评一下\n您属于哪方面的性格吧！");
            dialog.setConfirmBtnText("立即开通");
        } else {
            dialog.setContent("亲您好，该测评需要付费才能参与\n我们的测评分析！");
            dialog.setConfirmBtnText("立即参与");
        }
        dialog.setContentSize(12);
        dialog.setCancelText("考虑一下");
        dialog.show();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    switchToActivity(VipOpenActivity.class);
                } else {
                    // The payment screen receives paper_id as a string, unlike the int the paper
                    // screen receives, plus the fetched price and action code 12.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("evaluation_order", true);
                    bundle.putString("paper_id", String.valueOf(paperId));
                    bundle.putString("price",evaluationDetailsModel.getData().getPrice());
                    bundle.putInt("action", 12);
                    switchToActivity(PaymentActivity.class, bundle);
                }
                // The dialog closes after either target opens; the cancel button only closes it.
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

    /**
     * @prog：  获取测评详情
     */
    private void getPaperDetails() {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperDetails";
            HashMap<String, Object> maps = new HashMap<>();
            // The request body carries paper_id and a fixed type of 1.
            maps.put("paper_id",paperId);
            maps.put("type",1);
            httpUtils.postJson(url, maps, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    evaluationDetailsModel = gson.fromJson(result,EvaluationDetailsModel.class);
                    // An empty type field means the paper cannot be classified, so only a toast
                    // appears and mEvaluationType keeps its previous value.
                    if (TextUtils.isEmpty(evaluationDetailsModel.getData().getType())){
                        toast(EvaluationDetailsActivity.this,"服务器数据错误");
                    }else {
                        // The type text must be an integer; 3 shows the price instead of a label,
                        // and values outside 1 to 3 leave the type label unchanged while the
                        // button ignores clicks.
                        mEvaluationType = Integer.parseInt(evaluationDetailsModel.getData().getType());
                        switch (mEvaluationType){
                            case 1:
                                mTvEvaluationDetailsType.setText("免费");
                                break;
                            case 2:
                                mTvEvaluationDetailsType.setText("VIP");
                                break;
                            case 3:
                                mTvEvaluationDetailsType.setText(evaluationDetailsModel.getData().getPrice());
                                break;
                        }
                        setColumnTitle(evaluationDetailsModel.getData().getTitle());
                        mTvEvaluationDetailsExplain.setText(evaluationDetailsModel.getData().getIntro());
                        // The tested count gets a suffix; for example 25 becomes "25人已测".
                        mTvEvaluationDetailsNumber.setText(evaluationDetailsModel.getData().getQuantity()+"人已测");
                        GlideImgManager.loadRoundByBitmap(EvaluationDetailsActivity.this,evaluationDetailsModel.getData().getImgurl(),mIvEvaluationDetailsTestBg);
                    }
                }

                @Override
                public void onError(String info) {

                }

                @Override
                public void onFinsh() {

                }
            });
    }
}
