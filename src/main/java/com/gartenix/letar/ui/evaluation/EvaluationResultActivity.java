/*
 * Shows the result of a finished evaluation. init reads result_id, paper_id and evaluation_title
 * from the launching bundle, binds the views, posts result_id to the paperEvaluationResult
 * endpoint, and fills the image, title, level and explanation from the parsed reply. The parsed
 * model is kept in a field that the share button reads, so sharing does nothing until a reply has
 * been parsed. The retake button reopens EvaluationPaperActivity with paperId, which the reply may
 * overwrite, and then closes this screen.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.EvaluationResultModel;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.widgets.ShareDialog;
import com.google.gson.Gson;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测评结果界面
 */
@ContentView(R.layout.activity_evaluation_result)
public class EvaluationResultActivity extends BaseKtActivity {
    /**
     * The bundle values are read before getEvaluationResult and setListener run, because the
     * request sends resultId and the retake button later sends paperId and mEvaluationTitle.
     */
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("测评结果");
        httpUtils = new HttpUtils();
        resultId = getBundle().getInt("result_id");
        // paperId from the bundle is only a starting value; a successful reply with a non-empty
        // paper_id replaces it.
        paperId = getBundle().getInt("paper_id");
        mEvaluationTitle = getBundle().getString("evaluation_title");
        mIvEvaluationResultBg = (ImageView) findViewById(R.id.iv_evaluation_result_bg);
        mTvEvaluationResult = (TextView) findViewById(R.id.tv_evaluation_result);
        mTvEvaluationResultLevel = (TextView) findViewById(R.id.tv_evaluation_result_level);
        mTvEvaluationResultExplain = (TextView) findViewById(R.id.tv_evaluation_result_explain);
        // ScrollingMovementMethod lets the explanation view scroll its own text when the text is
        // taller than the view.
        mTvEvaluationResultExplain.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvEvaluationResultReEvaluation = (TextView) findViewById(R.id.tv_evaluation_result_re_evaluation);
        mTvEvaluationResultShare = (TextView) findViewById(R.id.tv_evaluation_result_share);
        getEvaluationResult();
        // The share listener reads shareDialog only when the button is clicked, so creating the
        // dialog after the request has started is enough.
        shareDialog = new ShareDialog(this);
        setListener();
    }

    /*重新测评与分享*/
    private void setListener() {
        // Retake passes the current paperId and title to the paper screen. finish() removes this
        // result screen, so going back from the new paper does not return here.
        mTvEvaluationResultReEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("paper_id", paperId);
                bundle.putString("evaluation_title", mEvaluationTitle);
                switchToActivity(EvaluationPaperActivity.class, bundle);
                finish();
            }
        });

        mTvEvaluationResultShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evaluationResultModel is null until onSuccess runs, and getData() can be null,
                // so without this guard a click before or without data would throw.
                if(evaluationResultModel != null && evaluationResultModel.getData() != null) {
                    String shareUrl = evaluationResultModel.getData().getShareurl();
                    // The level text is used as the share body and the result title as the share
                    // heading.
                    String contentStr = evaluationResultModel.getData().getLevel();
                    String titleStr = evaluationResultModel.getData().getTitle();
                    String imgurl = evaluationResultModel.getData().getImgurl();
                    shareDialog.setShareContent(shareUrl, contentStr, titleStr, imgurl);
                    shareDialog.setCancelBottomVisible(true);
                    shareDialog.setBackGroundDrawable(R.drawable.lxf_white_halfradio);
                    shareDialog.setCancelTextColor("#FF3BABF5");
                    shareDialog.setCancelBackGroundDrawable(R.drawable.bg_blue_border_ellipse);
                    shareDialog.setAttributes();
                    shareDialog.show();
                }
            }
        });
    }

    /**
     * 获取结果
     */
    private void getEvaluationResult() {
        // The endpoint path is appended to the base URL taken from Api.INSTANCE.
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperEvaluationResult";
        try {
            JSONObject jsonObject = new JSONObject();
            // The body holds only the result id, for example {"result_id":12}.
            jsonObject.put("result_id", resultId);
            httpUtils.postJson(url, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String string) {
                    Gson gson = new Gson();
                    // The field is replaced even when the code is not 200, so the share guard then
                    // depends on getData() alone.
                    evaluationResultModel = gson.fromJson(string, EvaluationResultModel.class);
                    // The code is compared as the string "200". Any other value takes the else
                    // branch and toasts the server message.
                    if("200".equals(evaluationResultModel.getCode())) {
                        GlideImgManager.loadRoundByBitmap(EvaluationResultActivity.this, evaluationResultModel.getData().getImgurl(), mIvEvaluationResultBg);
                        mTvEvaluationResult.setText(evaluationResultModel.getData().getTitle());
                        mTvEvaluationResultLevel.setText(evaluationResultModel.getData().getLevel());
                        //设置字体颜色
                        if("A级".equals(evaluationResultModel.getData().getLevel())) {
                            mTvEvaluationResultLevel.setTextColor(Color.RED);
                        } else if("B级".equals(evaluationResultModel.getData().getLevel())) {
                            mTvEvaluationResultLevel.setTextColor(Color.parseColor("#FFFFAB27"));
                        } else if("C级".equals(evaluationResultModel.getData().getLevel())) {
                            mTvEvaluationResultLevel.setTextColor(Color.parseColor("#FF5BC138"));
                        } else if("D级".equals(evaluationResultModel.getData().getLevel())) {
                            mTvEvaluationResultLevel.setTextColor(Color.parseColor("#FF335EC0"));
                        }
                        // paper_id arrives as a string. For example, "15" becomes paperId 15 for
                        // the retake button. A non-numeric string makes parseInt throw
                        // NumberFormatException.
                        if(!TextUtils.isEmpty(evaluationResultModel.getData().getPaper_id())) {
                            paperId = Integer.parseInt(evaluationResultModel.getData().getPaper_id());
                        }
                        mTvEvaluationResultExplain.setText(evaluationResultModel.getData().getExplain());
                    } else {
                        toast(EvaluationResultActivity.this, evaluationResultModel.getMsg());
                    }
                }

                @Override
                public void onError(String error) {
                    // The error string from HttpUtils is shown as it is.
                    toast(EvaluationResultActivity.this, error);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            // Only jsonObject.put can throw here. When it does, the stack trace is printed and no
            // request is sent.
            e.printStackTrace();
        }
    }

    private TextView mTvEvaluationResultReEvaluation;
    private TextView mTvEvaluationResultShare;
    private ImageView mIvEvaluationResultBg;
    private TextView mTvEvaluationResult;
    private TextView mTvEvaluationResultLevel;
    private TextView mTvEvaluationResultExplain;
    private HttpUtils httpUtils;

    private ShareDialog shareDialog;

    /**
     * 结果id
     */
    private int resultId;

    /**
     * Carried from the launching bundle back to the paper screen on retake.
     */
    private String mEvaluationTitle;

    /**
     * Written in onSuccess and read by the share click handler.
     */
    private EvaluationResultModel evaluationResultModel;

    private int paperId;
}
