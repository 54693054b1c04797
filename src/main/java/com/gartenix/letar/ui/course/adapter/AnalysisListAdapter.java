/*
 * Pages through a list of answered questions, creating a new QuestionItemFragment for each page
 * and passing it the page position and that entry's answer data. The page count follows the list
 * size.
 */
package com.gartenix.letar.ui.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gartenix.letar.model.AnalysisQuestionModel;
import com.gartenix.letar.ui.course.fragment.QuestionItemFragment;

import java.util.List;

public class AnalysisListAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, and getCount and getItem read it at call time. If the list shrinks while
     * pages are shown, get(position) goes out of range.
     */
    private List<AnalysisQuestionModel.DataBean.UserAnswersBean> userAnswersBeans;

    public AnalysisListAdapter(FragmentManager fm, List<AnalysisQuestionModel.DataBean.UserAnswersBean> userAnswersBeans) {
        super(fm);
        this.userAnswersBeans = userAnswersBeans;
    }

    @Override
    public Fragment getItem(int position) {
        return new QuestionItemFragment(position, userAnswersBeans.get(position));
    }

    @Override
    public int getCount() {
        return userAnswersBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super is not called, so pages are never removed
    }

}
