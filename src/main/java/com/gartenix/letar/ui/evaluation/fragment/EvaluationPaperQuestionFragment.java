/*
 * Shows one question of an evaluation paper with its options as a single-choice list and reports
 * each pick to a callback. The three-argument constructor keeps the index, question and callback
 * in fields, and also writes the index and the question, serialized to JSON with Gson, into the
 * arguments. When the system later recreates the page through the empty constructor, those fields
 * are empty. init then rebuilds them from the arguments and takes the callback from the host
 * activity before it builds the views.
 */
package com.gartenix.letar.ui.evaluation.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtFragment;
import com.gartenix.letar.model.EvaluationDetailsModel;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationOptionsListAdapter;
import com.gartenix.letar.ui.evaluation.interfaces.EvaluationPaperInterface;
import com.google.gson.Gson;

@ContentView(value = R.layout.fragment_evaluation_paper_question)
@SuppressLint(value = "ValidFragment")
public class EvaluationPaperQuestionFragment extends BaseKtFragment {

    private TextView tvQuestionDes;
    private ListView lvOption;
    private EvaluationOptionsListAdapter optionsListAdapter;
    /**
     * Zero-based position of the question in the paper; the user sees it one higher.
     */
    private int index;
    private EvaluationDetailsModel.DataBean.QuestionBean questionModel;
    private EvaluationPaperInterface evaluationPaperInterface;

    /**
     * The system recreates the page through this constructor; init reads the page back from the
     * arguments that the other constructor sets, and reports to the activity that holds it.
     */
    public EvaluationPaperQuestionFragment() {
    }

    public EvaluationPaperQuestionFragment(int index, EvaluationDetailsModel.DataBean.QuestionBean questionModel, EvaluationPaperInterface evaluationPaperInterface) {
        this.index = index;
        this.evaluationPaperInterface = evaluationPaperInterface;
        this.questionModel = questionModel;
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("question", new Gson().toJson(questionModel));
        setArguments(args);
    }

    @Override
    protected void init(View contentView) {
        if (questionModel == null) {
            index = getArguments().getInt("index");
            questionModel = new Gson().fromJson(getArguments().getString("question"), EvaluationDetailsModel.DataBean.QuestionBean.class);
            // The callback is not kept in the arguments, so after recreation the host activity
            // must implement EvaluationPaperInterface or this cast throws ClassCastException.
            evaluationPaperInterface = (EvaluationPaperInterface) getActivity();
        }
        tvQuestionDes = contentView.findViewById(R.id.tv_evaluation_question_des);
        lvOption = contentView.findViewById(R.id.lv_evaluation_option);

        optionsListAdapter = new EvaluationOptionsListAdapter(getActivity(), questionModel.getOptions(), lvOption);
        lvOption.setAdapter(optionsListAdapter);
        // With index 0 and question text Q, the heading reads 1.Q.
        tvQuestionDes.setText((index + 1) + "." + questionModel.getQuestion());

        lvOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the option rows after a tap, then passes the question index and the
                // tapped row's position to the callback.
                optionsListAdapter.notifyDataSetChanged();
                evaluationPaperInterface.onEvaluationPaperChecked(index, position);
            }
        });


    }

    @Override
    protected void loadNetData() {

    }
}
