/*
 * Loads one question paper, shows one question per ViewPager page, records the picked option for
 * each question and submits the answers; the reply's result_id is then passed to
 * EvaluationResultActivity. init creates the views and the adapter over the shared questionlist.
 * loadData then fetches the questions, appends them into that same list and calls initList.
 * initList seeds one empty answer and one false flag per question. The adapter is given this
 * activity as its EvaluationPaperInterface, and onEvaluationPaperChecked stores each pick and
 * advances a page. The submit button is enabled only when completeState finds every question
 * flagged as answered.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.EvaluationDetailsModel;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationPaperAdapter;
import com.gartenix.letar.ui.evaluation.interfaces.EvaluationPaperInterface;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CommonDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_evaluation_paper)
public class EvaluationPaperActivity extends BaseKtActivity implements EvaluationPaperInterface {

    private ViewPager mVpEvaluationContent;
    private Button mBtnEvaluationSubmission;

    /**
     * Updated by onPageSelected to the visible page index.
     */
    public int currentIndex = 0;

    private int paperId;
    private String mEvaluationTitle;

    /**
     * The same list object is handed to the adapter, so loadData must fill it in place (addAll)
     * rather than replace it, or the pager would keep showing the old, empty list.
     */
    public List<EvaluationDetailsModel.DataBean.QuestionBean> questionlist;
    private EvaluationPaperAdapter evaluationPaperAdapter;

    private HttpUtils httpUtils;

    /**
     * Parallel to questionlist by index: entry i turns true once question i has an answer.
     */
    public List<Boolean> listAnswer;
    /**
     * Keys are question ids as strings and values are option keys; "" marks a question still
     * unanswered.
     */
    public Map<String, String> userAnswersMap;

    private CommonDialog commonDialog;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();

        initView();
        setlistener();
        loadData();
    }

    /**
     * Example: questions with ids 7, 8 and 9 give userAnswersMap {"7":"","8":"","9":""} and
     * listAnswer [false,false,false]. listAnswer is cleared before refilling so its size matches
     * questionlist even if this runs again.
     */
    private void initList() {
        if (questionlist != null && questionlist.size() > 0) {
            for (int i = 0; i < questionlist.size(); i++) {
                userAnswersMap.put(String.valueOf(questionlist.get(i).getQuestion_id()), "");
            }
        }

        if (listAnswer.size() > 0) {
            listAnswer.clear();
        }
        for (int i = 0; i < questionlist.size(); i++) {
            listAnswer.add(false);
        }
    }

    private void initView() {
        // paper_id and evaluation_title come from the launching screen's bundle.
        paperId = getBundle().getInt("paper_id");
        mEvaluationTitle = getBundle().getString("evaluation_title");
        setColumnTitle(mEvaluationTitle);

        mVpEvaluationContent = findViewById(R.id.vp_evaluation_content);
        mBtnEvaluationSubmission = findViewById(R.id.btn_evaluation_submission);

        questionlist = new ArrayList<>();

        // questionlist must exist before this line because the adapter keeps the reference it
        // receives.
        evaluationPaperAdapter = new EvaluationPaperAdapter(getSupportFragmentManager(), questionlist, this);
        userAnswersMap = new HashMap<>();

        mVpEvaluationContent.setCurrentItem(0);
        mVpEvaluationContent.setAdapter(evaluationPaperAdapter);
        // Must exist before initList, which only runs after the load callback.
        listAnswer = new ArrayList<>();
    }

    private void setlistener() {
        mVpEvaluationContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // Recomputed on every page change as well as after each answer.
                mBtnEvaluationSubmission.setEnabled(completeState());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mBtnEvaluationSubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperSubmit();
            }
        });
    }

    /**
     * The currentIndex parameter hides the field, so the assignment below changes only the
     * parameter. Example: picking option 1 on question 2 sets listAnswer[2] to true, stores
     * options[1].option_key under question 2's id, then moves the pager one page past the visible
     * one.
     */
    @Override
    public void onEvaluationPaperChecked(int currentIndex, int currentPosition) {
        listAnswer.set(currentIndex, true);
        userAnswersMap.put(String.valueOf(questionlist.get(currentIndex).getQuestion_id()), questionlist.get(currentIndex).getOptions().get(currentPosition).getOption_key());
        currentIndex = mVpEvaluationContent.getCurrentItem();
        mVpEvaluationContent.setCurrentItem(currentIndex + 1);
        mBtnEvaluationSubmission.setEnabled(completeState());
    }

    /**
     * Returns true only when every flag is true; an empty list, as before the questions load, also
     * returns true.
     */
    private boolean completeState() {
        for (int i = 0; i < listAnswer.size(); i++) {
            if (!listAnswer.get(i)) {
                return false;
            }
        }

        // White text is applied only on the true path.
        mBtnEvaluationSubmission.setTextColor(Color.parseColor("#ffffffff"));
        return true;
    }

    /**
     * Posts paper_id together with a fixed type of 2; the questions come back in the "data"
     * object.
     */
    private void loadData() {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperDetails";

        Map<String, Object> params = new HashMap<>();
        params.put("paper_id", paperId);
        params.put("type", 2);

        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws if "code" is absent, which sends control to the catch block
                    // that toasts the exception message.
                    if ("200".equals(object.getString("code"))) {
                        if (object.getString("data") != null) {
                            // The whole reply is parsed again with Gson into the typed model.
                            EvaluationDetailsModel evaluationPaperRequest = new Gson().fromJson(data, EvaluationDetailsModel.class);//解析返回的json数据
                            if (evaluationPaperRequest.getData().getQuestion() != null) {
                                questionlist.addAll(evaluationPaperRequest.getData().getQuestion());
                                evaluationPaperAdapter.notifyDataSetChanged();
                            }

                            // Runs after the questions have been appended so that the map and the
                            // flag list match the loaded questions.
                            initList();
                        }
                    } else {
                        BaseUtil.showToast(object.getString("msg"));
                    }
                    // Dismissed on both the "200" and the error-message branches.
                    progressDialogDismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialogDismiss();
                    BaseUtil.showToast(e.getMessage());
                }
            }

            @Override
            public void onError(String data) {
                progressDialogDismiss();
                BaseUtil.showToast(data);
            }

            @Override
            public void onFinsh() {

            }
        });
    }

    /**
     * The request body is built by hand. Example: answers {"7":"A","8":"B"} give
     * {"s":session,"paper_id":id,"user_answers":[{"question_id":7,"option_key":"A"},{"question_id":8,"option_key":"B"}]}.
     * The array order follows HashMap iteration, not question order.
     */
    private void paperSubmit(){
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperSubmit";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s", PacketUtil.session_id);
            jsonObject.put("paper_id", paperId);

            JSONArray user_answers = new JSONArray();
            for (Map.Entry<String, String> entry : userAnswersMap.entrySet()) {
                JSONObject jsonObject1 = new JSONObject();
                // The keys were made from question ids in initList, so they parse back to
                // integers.
                jsonObject1.put("question_id", Integer.parseInt(entry.getKey()));
                jsonObject1.put("option_key", entry.getValue());
                user_answers.put(jsonObject1);
            }
            jsonObject.put("user_answers", user_answers);

            // Uses the String-body overload of postJson, unlike the map-based calls elsewhere.
            httpUtils.postJson(url, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String data) {
                    progressDialogDismiss();

                    try {
                        JSONObject jsonObject1 = new JSONObject(data);
                        if ("200".equals(jsonObject1.optString("code"))) {
                            // "data" is read as text and parsed again as its own JSON object to
                            // reach result_id.
                            JSONObject jsonObject2 = new JSONObject(jsonObject1.optString("data"));
                            String result_id = jsonObject2.optString("result_id");
                            Bundle bundle = new Bundle();
                            // result_id, paper_id and the title are the bundle keys the result
                            // screen receives; finish keeps this paper out of the back stack.
                            bundle.putInt("result_id", Integer.parseInt(result_id));
                            bundle.putInt("paper_id", paperId);
                            bundle.putString("evaluation_title", mEvaluationTitle);
                            switchToActivity(EvaluationResultActivity.class, bundle);
                            finish();
                        } else {
                            toast(EvaluationPaperActivity.this, jsonObject1.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged here, with no toast and no navigation.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String data) {
                    progressDialogDismiss();
                    BaseUtil.showToast(data);
                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            // Reached only if building the request body fails, in which case no request is sent.
            e.printStackTrace();
        }
    }
}
