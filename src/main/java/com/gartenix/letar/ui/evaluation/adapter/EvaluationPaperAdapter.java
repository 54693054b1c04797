/*
 * Pages through a paper's questions. It makes one EvaluationPaperQuestionFragment per position,
 * holding that question and the shared EvaluationPaperInterface callback.
 */
package com.gartenix.letar.ui.evaluation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gartenix.letar.model.EvaluationDetailsModel;
import com.gartenix.letar.ui.evaluation.fragment.EvaluationPaperQuestionFragment;
import com.gartenix.letar.ui.evaluation.interfaces.EvaluationPaperInterface;

import java.util.List;

/**
 * 测评试卷适配器
 */
public class EvaluationPaperAdapter extends FragmentStatePagerAdapter {

    private EvaluationPaperInterface evaluationPaperInterface;
    private List<EvaluationDetailsModel.DataBean.QuestionBean> mQuestionBean;

    public EvaluationPaperAdapter(FragmentManager fm, List<EvaluationDetailsModel.DataBean.QuestionBean> questionBean
            , EvaluationPaperInterface evaluationPaperInterface) {
        super(fm);
        this.evaluationPaperInterface = evaluationPaperInterface;
        this.mQuestionBean = questionBean;
    }

    /**
     * A new fragment is built each time the pager asks for a position. Each fragment receives its
     * index, its question and the shared callback.
     */
    @Override
    public Fragment getItem(int position) {
        return new EvaluationPaperQuestionFragment(position,
                mQuestionBean.get(position), evaluationPaperInterface);
    }

    @Override
    public int getCount() {
        // The count follows the size of the list held by reference, so changes to that list change
        // the page count.
        return mQuestionBean.size();

    }

    /**
     * Empty and without a super call, so the base FragmentStatePagerAdapter neither removes pages
     * scrolled out of range nor saves their state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
