/*
 * Runs a homework test screen in one of two modes, chosen by the static isAnalysis flag: answering
 * a test paper, or reviewing its graded record. init reads testPaperId from the bundle and then
 * either fetches the problems with loadData or fetches the graded record with getAnalysis. Both
 * fill lists that the pager adapters already hold. Pages and the answer card talk back through
 * local broadcasts to go to the next question, jump to an index or submit. submitAnswers posts
 * userAnswersMap and, on success, calls getAnalysis, which switches the pager to the analysis
 * adapter and sets isAnalysis to true for the rest of the screen's life.
 */
package com.gartenix.letar.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.AnalysisQuestionModel;
import com.gartenix.letar.model.QuestionModel;
import com.gartenix.letar.ui.course.adapter.AnalysisListAdapter;
import com.gartenix.letar.ui.course.adapter.TaskAdapter;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CommonDialog;
import com.gartenix.widgets.ScantronPopWindow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后作业做题界面
 */
@ContentView(R.layout.activity_task_and_analysis)
public class TaskAndAnalysisActivity extends BaseKtActivity implements View.OnClickListener {
    private TextView tvTaskCount;
    private ImageView ivAnswerLeft;
    private TextView tvAnswerCard;
    private ImageView ivAnswerRight;
    private AnalysisListAdapter analysisListAdapter;
    private LinearLayout llRootTask;
    /**
     * Zero-based index of the page on screen; set by the page listener and reset to 0 in
     * getAnalysis and onDestroy.
     */
    public int currentIndex = 0;
    /**
     * The same list instance is handed to TaskAdapter in initView, so loadData fills it in place
     * and notifies the adapter instead of replacing it.
     */
    public List<QuestionModel.DataBean.ProblemsBean> questionlist = new ArrayList<>();
    /**
     * Graded answers from the record request, shared with TaskAdapter and later
     * AnalysisListAdapter; getAnalysis appends with addAll and never clears it.
     */
    public List<AnalysisQuestionModel.DataBean.UserAnswersBean> userAnswersBeans = new ArrayList<>();
    /**
     * One flag per question, sized by initScantronPopWindow and given to the answer card.
     * completeState reads all-true as fully answered. In review mode getAnalysis sets each flag to
     * whether the user's option matched the true option.
     */
    public static List<Boolean> listAnswer = new ArrayList<>();
    /**
     * Maps each problem id, as a string, to the chosen option; seeded with empty strings, and
     * every entry is posted by submitAnswers in HashMap order, which is not fixed.
     */
    public static Map<String, String> userAnswersMap = new HashMap<>();
    private TextView tvAnswerSubmission;

    private TextView tvTaskAnalysis;
    private TextView tvTaskTitle;
    private TextView tvTaskIndex;
    private ImageView ivTaskBack;
    private ViewPager vpTaskContent;
    private TaskAdapter taskAdapter;
    private ScantronPopWindow scantronPopWindow;
    private String testPaperId;
    private LocalBroadcastManager mLocalBroadcastManager;
    private CommonDialog commonDialog;
    /**
     * Static, so it must be set before this activity starts because init and initView read it;
     * onDestroy sets it back to false so the next launch defaults to answering.
     */
    public static boolean isAnalysis = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        initView();
        // Listeners go on after initView because setListener uses the views it looks up.
        setListener();
        testPaperId = getBundle().getString("testPaperId");
        // In review mode the same bundle value is sent as record_id rather than test_paper_id.
        if (isAnalysis) {
            getAnalysis();
        } else {
            loadData();
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Kept for sending the test paper id broadcast at the end of getAnalysis.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        tvTaskIndex = findViewById(R.id.tv_task_index);
        tvTaskCount = findViewById(R.id.tv_task_count);
        ivAnswerLeft = findViewById(R.id.iv_answer_left);
        tvAnswerCard = findViewById(R.id.tv_answer_card);
        tvTaskAnalysis = findViewById(R.id.tv_task_analysis);
        tvAnswerSubmission = findViewById(R.id.tv_answer_submission);
        ivAnswerRight = findViewById(R.id.iv_answer_right);
        vpTaskContent = findViewById(R.id.vp_task_content);
        vpTaskContent.setCurrentItem(0);
        // Built over the still-empty lists; the network callbacks fill them later and call
        // notifyDataSetChanged.
        taskAdapter = new TaskAdapter(getSupportFragmentManager(), questionlist, userAnswersBeans);
        vpTaskContent.setAdapter(taskAdapter);
        llRootTask = findViewById(R.id.ll_root_task);
        tvTaskTitle = findViewById(R.id.tv_task_title);
        tvTaskTitle.setText("课后作业");
        ivTaskBack = findViewById(R.id.iv_task_back);
        //是否是查看解析，默认不是
        if (isAnalysis) {
            // Review mode hides submit and answer card and shows only the analysis button, which
            // opens the same answer card popup.
            tvAnswerSubmission.setVisibility(View.GONE);
            tvAnswerCard.setVisibility(View.GONE);
            tvTaskAnalysis.setVisibility(View.VISIBLE);
        } else {
            tvTaskAnalysis.setVisibility(View.GONE);
            tvAnswerSubmission.setVisibility(View.VISIBLE);
            tvAnswerCard.setVisibility(View.VISIBLE);
        }
        // One dialog is shared by exitDialog and subDialog; each call sets its own title, text and
        // confirm action before use.
        commonDialog = new CommonDialog(this);
    }

    private void exitDialog() {
        // Nothing is unsaved while reviewing, so the screen closes without asking.
        if (isAnalysis) {
            finish();
        } else {
            commonDialog.setTitle("确认退出？");
            commonDialog.setContent("还未提交，退出后将不保存做题记录，确认退出？");
            commonDialog.show();
            // The confirm listener is replaced on every call, so it always matches the dialog text
            // shown last.
            commonDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commonDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * 初始化答题卡
     */
    private void initScantronPopWindow(int count) {
        // Every problem gets a key with an empty option so unanswered problems are still sent on
        // submit. If questionlist is empty, as when the screen opens in review mode, the map stays
        // empty.
        userAnswersMap.clear();
        if (questionlist != null && questionlist.size() > 0) {
            for (int i = 0; i < questionlist.size(); i++) {
                userAnswersMap.put(String.valueOf(questionlist.get(i).getProblem_id()), "");
            }
        }
        // Example: count 5 gives five false flags, whatever the list held before.
        if (listAnswer.size() > 0) {
            listAnswer.clear();
        }
        for (int i = 0; i < count; i++) {
            listAnswer.add(false);
        }
        scantronPopWindow = new ScantronPopWindow(this, isAnalysis, listAnswer);
        // showScantronPopWindow dims the window to 0.8, so dismissing the popup restores full
        // opacity.
        scantronPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    //设置监听
    private void setListener() {
        ivTaskBack.setOnClickListener(this);
        ivAnswerLeft.setOnClickListener(this);
        tvAnswerCard.setOnClickListener(this);
        tvTaskAnalysis.setOnClickListener(this);
        tvAnswerSubmission.setOnClickListener(this);
        ivAnswerRight.setOnClickListener(this);
        vpTaskContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Example: selecting page 2 with 10 questions shows "3 " and "/ 10单选"; the total
                // comes from userAnswersBeans in review mode and from questionlist otherwise.
                currentIndex = i;
                tvTaskIndex.setText(String.valueOf(i + 1) + " ");
                if (isAnalysis) {
                    tvTaskCount.setText("/ " + userAnswersBeans.size() + "单选");
                } else {
                    tvTaskCount.setText("/ " + questionlist.size() + "单选");
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //注册本地广播
        IntentFilter intentFilter = new IntentFilter();
        // Pages ask for these three actions by local broadcast; the receiver is unregistered in
        // onDestroy.
        intentFilter.addAction("com.gartenix.letar.jumptonext");
        intentFilter.addAction("com.gartenix.letar.jumptopage");
        intentFilter.addAction("com.gartenix.letar.submission");//提交答案
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    /**
     * 提交对话框
     */
    private void subDialog() {
        // Only reached when completeState finds an unanswered question; confirming submits anyway.
        commonDialog.setTitle("确认提交？");
        commonDialog.setContent("检测到您还有未答的题目，确认提交？");
        commonDialog.show();
        commonDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                submitAnswers();
            }
        });
    }

    /**
     * 展示答题卡
     */
    private void showScantronPopWindow() {
        // The popup exists only after a successful load has run initScantronPopWindow, so before
        // that the card button does nothing.
        if (scantronPopWindow == null) {
            return;
        }
        scantronPopWindow.showAtLocation(llRootTask, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
    }

    /**
     * 跳到下一道题
     */
    private void jumpToNext() {
        int currentItem = vpTaskContent.getCurrentItem();
        // On the last page ViewPager clamps the index to the last item, so no bounds check is made
        // here.
        vpTaskContent.setCurrentItem(currentItem + 1);
    }

    /**
     * 跳转到指定题
     */
    private void jumpToPage(int index) {
        vpTaskContent.setCurrentItem(index);
    }

    private HttpUtils httpUtils;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The submission action follows the same rule as the submit button: submit directly
            // when all flags are true, otherwise ask first.
            if (intent.getAction().equals("com.gartenix.letar.jumptonext")) {
                jumpToNext();
            } else if (intent.getAction().equals("com.gartenix.letar.jumptopage")) {
                // A missing index extra falls back to the first question.
                int index = intent.getIntExtra("index", 0);
                jumpToPage(index);
            } else if (intent.getAction().equals("com.gartenix.letar.submission")) {
                if (completeState()) {
                    submitAnswers();
                } else {
                    subDialog();
                }
            }
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            // Request body has the shape {"s": session id, "q": {"test_paper_id": id}}, the same
            // shape submitAnswers uses with user_answers added.
            String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseTestPaper";
            JSONObject json = new JSONObject();
            json.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("test_paper_id", testPaperId);
            json.put("q", q);
            httpUtils.postJson(url, json.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String code = jsonObject.getString("code");
                        // The status code is compared as the string "200"; any other code shows
                        // the server's msg.
                        if ("200".equals(code)) {
                            if (!jsonObject.isNull("data")) {
                                QuestionModel questionModel = new Gson().fromJson(t, QuestionModel.class);
                                // With a null problem list nothing is added, but
                                // initScantronPopWindow still runs with size 0, leaving no flags,
                                // so completeState then returns true.
                                if (questionModel.getData().getProblems() != null) {
                                    questionlist.addAll(questionModel.getData().getProblems());
                                    tvTaskIndex.setText(String.valueOf(currentIndex + 1));
                                    tvTaskCount.setText("/ " + questionlist.size() + "单选");
                                    taskAdapter.notifyDataSetChanged();
                                }
                                // The answer card and answer map are built only after the list is
                                // filled, since both take their size and keys from it.
                                initScantronPopWindow(questionlist.size());
                            }
                        } else {
                            BaseUtil.showToast(jsonObject.getString("msg"));
                        }
                        // The progress dialog is closed on both the 200 and the error-code path.
                        progressDialogDismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialogDismiss();
                    }
                }

                @Override
                public void onError(String ex) {
                    progressDialogDismiss();
                    BaseUtil.showToast(ex);
                }

                @Override
                public void onFinsh() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button is shown only in review mode, where it opens the same answer card in
            // place of the hidden card button.
            case R.id.tv_task_analysis:
                //查看解析
                showScantronPopWindow();
                break;
            case R.id.tv_answer_submission:
                //提交
                if (completeState()) {
                    submitAnswers();
                } else {
                    subDialog();
                }
                break;
            case R.id.iv_answer_right:
                // ViewPager clamps out-of-range indexes, so the arrows stop at the first and last
                // page.
                vpTaskContent.setCurrentItem(vpTaskContent.getCurrentItem() + 1);
                break;
            case R.id.iv_answer_left:
                vpTaskContent.setCurrentItem(vpTaskContent.getCurrentItem() - 1);
                break;
            case R.id.tv_answer_card:
                showScantronPopWindow();
                break;
            case R.id.iv_task_back:
                exitDialog();
                break;
        }
    }

    /**
     * 是否所有题目都已作答
     */
    private boolean completeState() {
        // Returns at the first false flag; for example [true, false, true] returns false at index
        // 1. An empty list returns true.
        for (int i = 0; i < listAnswer.size(); i++) {
            if (!listAnswer.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提交答案
     */
    private void submitAnswers() {
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseSubmitTestPaper";
        try {
            JSONObject json = new JSONObject();
            json.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("test_paper_id", testPaperId);
            JSONArray jsonArray = new JSONArray();
            // One JSON object per map entry, {"option": value, "problem_id": key}, with empty
            // option for unanswered problems.
            for (Map.Entry<String, String> entry : userAnswersMap.entrySet()) {
                JSONObject j = new JSONObject();
                j.put("option", entry.getValue());
                j.put("problem_id", entry.getKey());
                jsonArray.put(j);
            }
            q.put("user_answers", jsonArray);
            json.put("q", q);
            httpUtils.postJson(url, json.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            // After a successful submit the graded record is fetched with the same
                            // id, which switches this screen into review mode.
                            getAnalysis();
                        } else {
                            // The progress dialog stays open on success because getAnalysis shows
                            // and closes its own.
                            progressDialogDismiss();
                            BaseUtil.showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialogDismiss();
                        BaseUtil.showToast("提交失败");
                    }
                }

                @Override
                public void onError(String ex) {
                    progressDialogDismiss();
                    BaseUtil.showToast(ex);
                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Both are reset here because isAnalysis is static and would otherwise carry into the next
        // launch.
        currentIndex = 0;
        isAnalysis = false;
        super.onDestroy();
    }

    /**
     * 获取解析
     */
    private void getAnalysis() {
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseTestPaperRecord";
        JSONObject json = new JSONObject();
        try {
            json.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            // The stored id is sent as record_id, both when opened for review and after
            // submitting.
            q.put("record_id", testPaperId);
            json.put("q", q);
            httpUtils.postJson(url, json.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String code = jsonObject.getString("code");
                        if ("200".equals(code)) {
                            Gson gson = new Gson();
                            AnalysisQuestionModel analysisQuestionModel = new AnalysisQuestionModel();
                            analysisQuestionModel = gson.fromJson(t, AnalysisQuestionModel.class);
                            userAnswersBeans.addAll(analysisQuestionModel.getData().getUser_answers());
                            // When the screen opened in review mode no popup exists yet, so it is
                            // built here with one flag per graded answer; after a submit it
                            // already exists and is refreshed by upData below.
                            if (isAnalysis) {
                                initScantronPopWindow(userAnswersBeans.size());
                            }
                            // listAnswer must hold at least as many flags as userAnswersBeans,
                            // because set throws when the index is out of range. A flag is only
                            // written inside the inner loop, so an answer with no options keeps
                            // its flag.
                            for (int i = 0; i < userAnswersBeans.size(); i++) {
                                List<AnalysisQuestionModel.DataBean.UserAnswersBean.ProblemAnswersBean> problem_answers = userAnswersBeans.get(i).getProblem_answers();
                                for (int j = 0; j < problem_answers.size(); j++) {
                                    // State codes: a correct answer marks the chosen option 4 and
                                    // the others 3. A wrong one marks the chosen option 1, the
                                    // true option 2 and the rest 3. Example: true "B", user "C",
                                    // options A to D give A 3, B 2, C 1, D 3.
                                    if (userAnswersBeans.get(i).getUser_option().equals(userAnswersBeans.get(i).getTrue_option())) {
                                        if (problem_answers.get(j).getOption().equals(userAnswersBeans.get(i).getUser_option())) {
                                            problem_answers.get(j).setOptionState(4);
                                        } else {
                                            problem_answers.get(j).setOptionState(3);
                                        }
                                        listAnswer.set(i, true);
                                    } else {
                                        listAnswer.set(i, false);
                                        if (userAnswersBeans.get(i).getUser_option().equals(problem_answers.get(j).getOption())) {
                                            problem_answers.get(j).setOptionState(1);
                                        } else if (userAnswersBeans.get(i).getTrue_option().equals(problem_answers.get(j).getOption())) {
                                            problem_answers.get(j).setOptionState(2);
                                        } else {
                                            problem_answers.get(j).setOptionState(3);
                                        }
                                    }
                                }
                            }
                            // Every fragment in the manager is removed before the adapter changes,
                            // so the analysis adapter starts from fresh pages and not from
                            // fragments added for answering.
                            if (vpTaskContent.getAdapter() != null) {
                                FragmentManager supportFragmentManager = getSupportFragmentManager();
                                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                                List<Fragment> fragments = supportFragmentManager.getFragments();
                                if (fragments != null && fragments.size() > 0) {
                                    for (int j = 0; j < fragments.size(); j++) {
                                        beginTransaction.remove(fragments.get(j));
                                    }
                                }
                                // The network callback can run after the activity has saved its
                                // state, where commit would throw IllegalStateException;
                                // commitAllowingStateLoss does not throw then.
                                beginTransaction.commitAllowingStateLoss();
                            }
                            if (!isAnalysis) {
                                scantronPopWindow.upData();
                            }
                            // From here on the page listener and exitDialog behave as in review
                            // mode.
                            isAnalysis = true;
                            vpTaskContent.removeAllViews();
                            vpTaskContent.removeAllViewsInLayout();
                            analysisListAdapter = new AnalysisListAdapter(getSupportFragmentManager(), userAnswersBeans);
                            vpTaskContent.setAdapter(analysisListAdapter);
                            tvAnswerSubmission.setVisibility(View.GONE);
                            tvAnswerCard.setVisibility(View.GONE);
                            tvTaskAnalysis.setVisibility(View.VISIBLE);
                            // Review always starts from the first question, with the index text
                            // rebuilt to match.
                            vpTaskContent.setCurrentItem(0);
                            currentIndex = 0;
                            tvTaskIndex.setText(String.valueOf(currentIndex + 1));
                            tvTaskCount.setText("/ " + userAnswersBeans.size() + "单选");
                            taskAdapter.notifyDataSetChanged();
                            // Tells any local receiver registered for this action which test paper
                            // was graded.
                            Intent answerIntent = new Intent("com.gartenix.letar.testpaperid");
                            answerIntent.putExtra("testPaperId", testPaperId);
                            mLocalBroadcastManager.sendBroadcast(answerIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The progress dialog closes even after a parse failure; a non-200 code here
                    // shows no message.
                    progressDialogDismiss();
                }

                @Override
                public void onError(String ex) {
                    // Network errors close the progress dialog and show the error text, the same
                    // as in the other two requests.
                    progressDialogDismiss();
                    BaseUtil.showToast(ex);
                }

                @Override
                public void onFinsh() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
