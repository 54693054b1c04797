/*
 * Binds one course's learning-situation record into a recycler row through the two hooks
 * CommonRecyclerViewAdapter lets it override: getLayoutViewId gives the row layout and convert
 * fills that row from a DataBean. The bean's played count and course period come as strings and
 * are parsed on every bind. They decide whether the course shows as finished, and they give a
 * truncated whole-number percentage. That one percentage feeds both the course progress bar and
 * the comprehensive bar.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.AnalysisLearningSituationModel;
import com.gartenix.widgets.MyProgress;

import java.util.List;

/**
 * Description ： 学习情况分析 adapter
 */
public class AnalysisLearningSituationAdapter extends CommonRecyclerViewAdapter<AnalysisLearningSituationModel.DataBean> {
    /**
     * Passes the context and the bean list straight to the base adapter, which binds rows from
     * that list.
     */
    public AnalysisLearningSituationAdapter(Context context, List<AnalysisLearningSituationModel.DataBean> datas) {
        super(context, datas);
    }


    @Override
    public void convert(CommonRecyclerViewHolder holder, AnalysisLearningSituationModel.DataBean dataBean, int position) {
        View viewLine = holder.getView(R.id.view_line);
        TextView tvAnalysisTime = holder.getView(R.id.tv_analysis_time);
        TextView tvCurriculumName = holder.getView(R.id.tv_analysis_curriculum_name);
        TextView tvLearningState = holder.getView(R.id.tv_analysis_learning_state);
        TextView tvLastWatchCourse = holder.getView(R.id.tv_analysis_last_watch);
        TextView tvCurriculumProgress = holder.getView(R.id.tv_analysis_curriculum_progress);
        TextView tvCurriculumTotal = holder.getView(R.id.tv_analysis_curriculum_total);
        TextView tvCurriculumExercise = holder.getView(R.id.tv_analysis_curriculum_exercise);
        TextView tvAnalysisExerciseTotal = holder.getView(R.id.tv_analysis_exercise_total);
        TextView tvCurriculumEvaluation = holder.getView(R.id.tv_analysis_curriculum_evaluation);
        TextView tvAnalysisExerciseEvaluationTotal = holder.getView(R.id.tv_analysis_exercise_evaluation_total);
        TextView tvAnalysisComment = holder.getView(R.id.tv_analysis_comment);
        MyProgress pgCurriculumProgress = holder.getView(R.id.pg_analysis_curriculum_progress);
        MyProgress pgCurriculumExerciseProgress = holder.getView(R.id.pg_analysis_curriculum_exercise_progress);
        MyProgress pgCurriculumEvaluationProgress = holder.getView(R.id.pg_analysis_curriculum_evaluation_progress);
        MyProgress pgComprehensiveProgress = holder.getView(R.id.pg_analysis_comprehensive_progress);
        //最后学习时间
        tvAnalysisTime.setText(dataBean.getLast_play_time());
        //课程名
        tvCurriculumName.setText(dataBean.getCourse_name());
        //学习状态 已完成
        if (Integer.parseInt(dataBean.getPlay_accomplish()) == Integer.parseInt(dataBean.getCourse_period())) {
            // Both fields are parsed with Integer.parseInt, so a non-numeric value throws and the
            // bind fails. A row counts as finished only on exact equality: 12 of 12 shows 已完成,
            // while 11 of 12 or 13 of 12 shows 学习中.
            tvLearningState.setText("已完成");
        } else {
            tvLearningState.setText("学习中");
        }
        //最后学习课程 进度
        tvLastWatchCourse.setText(dataBean.getLast_name());
        //已学课程
        tvCurriculumProgress.setText("课程进度：" + dataBean.getPlay_accomplish());
        //总课程
        tvCurriculumTotal.setText(dataBean.getCourse_period());
        //综合致评
        tvAnalysisComment.setText(dataBean.getSynthesis_msg());
        // The float cast makes this a real division rather than an integer one, which would give 0
        // for any partial course. The result is truncated toward zero: 7 of 9 gives 0.777…×100 =
        // 77.7, shown as 77, and 9 of 9 gives 100. A period of 0 makes the division Infinity, or
        // NaN for 0 of 0, and the int cast turns these into Integer.MAX_VALUE or 0.
        int page = (int) ((Integer.parseInt(dataBean.getPlay_accomplish()) / (float) Integer.parseInt(dataBean.getCourse_period())) * 100);
        //课程完成进度条
        pgCurriculumProgress.setProgress(page);
        // The same number goes to the bar as its progress and, as a bare digit string with no
        // percent sign, as its label.
        pgCurriculumProgress.setText(String.valueOf(page));
        //综合进度条
        pgComprehensiveProgress.setProgress(page);
        // The comprehensive bar has no value of its own and repeats the course-completion
        // percentage.
        pgComprehensiveProgress.setText(String.valueOf(page));
    }


    @Override
    public int getLayoutViewId(int position) {
        // The position is ignored, so every row uses this one layout.
        return R.layout.item_analysis_learning_situation;
    }


}
