/*
 * Shows one quiz question either for answering or for reviewing, with the mode taken from the
 * static TaskAndAnalysisActivity.isAnalysis flag. A page is built with a position and either a
 * ProblemsBean (answer mode) or a UserAnswersBean (review mode). The bean is also stored as Gson
 * JSON in the arguments, so init can rebuild it when the page is recreated through the no-argument
 * constructor. In answer mode, a tap records the chosen option in TaskAndAnalysisActivity's shared
 * listAnswer and userAnswersMap and sends a local broadcast. In review mode, the page shows the
 * learner's answer, the correct answer and the analysis text.
 */
package com.gartenix.letar.ui.course.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.model.AnalysisQuestionModel;
import com.gartenix.letar.model.QuestionModel;
import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;
import com.gartenix.letar.ui.course.adapter.AnalysisOptionsListAdapter;
import com.gartenix.letar.ui.course.adapter.OptionsListAdapter;
import com.google.gson.Gson;

/**
 * 试题item
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_question_item)
public class QuestionItemFragment extends BaseKtFragment {
    private TextView tvQuestionDes;
    private TextView tvMyAnswer;
    private TextView tvCorrectAnswer;
    private TextView tvAnswerContent;
    private ListView lvOption;
    private LinearLayout llAnalysis;
    private QuestionModel.DataBean.ProblemsBean questionModel;
    private int index;
    private OptionsListAdapter optionsListAdapter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private AnalysisOptionsListAdapter analysisOptionsListAdapter;
    private AnalysisQuestionModel.DataBean.UserAnswersBean userAnswersBean;

    /**
     * The system recreates the page through this constructor; init reads the page back from the
     * arguments that the other constructors set.
     */
    public QuestionItemFragment() {
    }

    /**
     * Answer-mode page. index is this page's slot in TaskAndAnalysisActivity.listAnswer, so
     * position 3 marks entry 3 when an option is tapped. The bundle holds the same index and the
     * question as JSON under "question".
     */
    public QuestionItemFragment(int position, QuestionModel.DataBean.ProblemsBean questionModel) {
        this.index = position;
        this.questionModel = questionModel;
        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putString("question", new Gson().toJson(questionModel));
        setArguments(args);
    }

    /**
     * Review-mode page: stores the user's answer as JSON under "answer", and never puts a
     * "question" key.
     */
    public QuestionItemFragment(int position, AnalysisQuestionModel.DataBean.UserAnswersBean userAnswersBean) {
        this.index = position;
        this.userAnswersBean = userAnswersBean;
        Bundle args = new Bundle();
        args.putInt("index", position);
        args.putString("answer", new Gson().toJson(userAnswersBean));
        setArguments(args);
    }

    @Override
    protected void loadNetData() {

    }

    @Override
    protected void init(View view) {
        // Both beans are null only when the no-argument constructor made this page, so the fields
        // are rebuilt from the arguments. The key that was never put comes back null, and Gson
        // turns a null string into a null bean, so just one of the two models ends up set.
        if (questionModel == null && userAnswersBean == null) {
            index = getArguments().getInt("index");
            questionModel = new Gson().fromJson(getArguments().getString("question"), QuestionModel.DataBean.ProblemsBean.class);
            userAnswersBean = new Gson().fromJson(getArguments().getString("answer"), AnalysisQuestionModel.DataBean.UserAnswersBean.class);
        }
        tvQuestionDes = (TextView) view.findViewById(R.id.tv_question_des);
        tvMyAnswer = (TextView) view.findViewById(R.id.tv_my_answer);
        tvCorrectAnswer = (TextView) view.findViewById(R.id.tv_correct_answer);
        tvAnswerContent = (TextView) view.findViewById(R.id.tv_answer_content);
        lvOption = (ListView) view.findViewById(R.id.lv_option);
        llAnalysis = (LinearLayout) view.findViewById(R.id.ll_analysis);
        // The flag must match the constructor used: review mode reads userAnswersBean and answer
        // mode reads questionModel, and the other bean is null here.
        if (TaskAndAnalysisActivity.isAnalysis) {
            analysisOptionsListAdapter = new AnalysisOptionsListAdapter(getActivity(), userAnswersBean.getProblem_answers(), lvOption);
            lvOption.setAdapter(analysisOptionsListAdapter);
        } else {
            optionsListAdapter = new OptionsListAdapter(getActivity(), questionModel.getProblem_answers(), lvOption);
            lvOption.setAdapter(optionsListAdapter);
        }

        if (TaskAndAnalysisActivity.isAnalysis) {
            tvQuestionDes.setText(userAnswersBean.getProblem_name());
            tvMyAnswer.setText("我的答案：" + userAnswersBean.getUser_option());
            tvCorrectAnswer.setText("正确答案：" + userAnswersBean.getTrue_option());
            tvAnswerContent.setText(userAnswersBean.getAnalysis());
            llAnalysis.setVisibility(View.VISIBLE);
        } else {
            tvQuestionDes.setText(questionModel.getProblem_name());
            llAnalysis.setVisibility(View.GONE);
        }

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        if (!TaskAndAnalysisActivity.isAnalysis) {
            // Single choice keeps at most one row checked; the adapter was given lvOption, and the
            // handler refreshes it after each tap.
            lvOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks this question answered and stores the tapped option under the problem
                    // id as a string key. A later tap overwrites the earlier entry: for id 17,
                    // tapping row 0 then row 2 leaves only row 2's option under "17".
                    TaskAndAnalysisActivity.listAnswer.set(index, true);
                    TaskAndAnalysisActivity.userAnswersMap.put(String.valueOf(questionModel.getProblem_id()), questionModel.getProblem_answers().get(position).getOption());
                    optionsListAdapter.notifyDataSetChanged();
                    // Receivers registered for this action on the same LocalBroadcastManager are
                    // told after every tap; the intent carries no extras.
                    Intent intent = new Intent("com.gartenix.letar.jumptonext");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            });
        } else {
            // Review mode sets no click listener, so taps record nothing.
            lvOption.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

    }

}
