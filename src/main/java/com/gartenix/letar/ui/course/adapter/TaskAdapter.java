/*
 * Supplies one QuestionItemFragment per page to a ViewPager through FragmentStatePagerAdapter. The
 * page count follows the static TaskAndAnalysisActivity.isAnalysis flag. In analysis mode it is
 * the size of the user answer list, otherwise the size of the problem list.
 */
package com.gartenix.letar.ui.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.gartenix.letar.model.AnalysisQuestionModel;
import com.gartenix.letar.model.QuestionModel;
import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;
import com.gartenix.letar.ui.course.fragment.QuestionItemFragment;

import java.util.List;

public class TaskAdapter extends FragmentStatePagerAdapter{
    private List<QuestionModel.DataBean.ProblemsBean> list;
    private List<AnalysisQuestionModel.DataBean.UserAnswersBean> userAnswersBeans;

    public TaskAdapter(FragmentManager fm, List<QuestionModel.DataBean.ProblemsBean> problemsBeans, List<AnalysisQuestionModel.DataBean.UserAnswersBean> userAnswersBeans) {
        super(fm);
        this.list = problemsBeans;
        this.userAnswersBeans = userAnswersBeans;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        if (TaskAndAnalysisActivity.isAnalysis) {
            return userAnswersBeans.size();

        } else {
            return list.size();

        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // The page data is chosen by whether any user answers exist, not by the flag. So
        // userAnswersBeans must be non-null here and, when it is non-empty, at least as long as
        // the page count.
        if (userAnswersBeans.size()>0){
            fragment = new QuestionItemFragment(position,userAnswersBeans.get(position));
        }else{
            fragment = new QuestionItemFragment(position,list.get(position));

        }
        return fragment;
    }
}
