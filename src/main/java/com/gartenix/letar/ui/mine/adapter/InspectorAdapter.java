/*
 * Fills rows of the supervision list from StudyPlanModel beans through the
 * CommonRecyclerViewAdapter hooks. Each row shows the course name wrapped in 《》, the last watched
 * video, and the played and total counts. Comparing the played count with the course period picks
 * both the state text and the background of the plan label. A truncated percentage built from the
 * same two numbers drives one progress bar.
 */
package com.gartenix.letar.ui.mine.adapter;

import android.content.Context;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.CommonRecyclerViewHolder;
import com.gartenix.letar.model.StudyPlanModel;
import com.gartenix.widgets.MyProgress;

import java.util.List;

/**
 * Description ： 督学 adapter
 */
public class InspectorAdapter extends CommonRecyclerViewAdapter<StudyPlanModel.DataBean> {
    public InspectorAdapter(Context context, List<StudyPlanModel.DataBean> datas) {
        super(context, datas);
    }


    @Override
    public void convert(CommonRecyclerViewHolder holder, StudyPlanModel.DataBean dataBean, int position) {
        TextView tvCurriculumName = holder.getView(R.id.tv_analysis_curriculum_name);
        TextView tvLearningState = holder.getView(R.id.tv_analysis_learning_state);
        TextView tvLastWatchCourse = holder.getView(R.id.tv_analysis_last_watch);
        TextView tvCurriculumProgress = holder.getView(R.id.tv_analysis_curriculum_progress);
        TextView tvCurriculumTotal = holder.getView(R.id.tv_analysis_curriculum_total);
        TextView tvCurriculumExercise = holder.getView(R.id.tv_analysis_curriculum_exercise);
        TextView tvAnalysisExerciseTotal = holder.getView(R.id.tv_analysis_exercise_total);
        TextView tvCurriculumEvaluation = holder.getView(R.id.tv_analysis_curriculum_evaluation);
        TextView tvAnalysisExerciseEvaluationTotal = holder.getView(R.id.tv_analysis_exercise_evaluation_total);
        MyProgress pgCurriculumProgress = holder.getView(R.id.pg_analysis_curriculum_progress);
        MyProgress pgCurriculumExerciseProgress = holder.getView(R.id.pg_analysis_curriculum_exercise_progress);
        MyProgress pgCurriculumEvaluationProgress = holder.getView(R.id.pg_analysis_curriculum_evaluation_progress);
        TextView tvLearningPlan = holder.getView(R.id.tv_learning_plan);
        //课程名
        tvCurriculumName.setText("《" + dataBean.getCourse_name() + "》");
        //最后学习课程 进度
        tvLastWatchCourse.setText("最后观看视频：" + dataBean.getLast_name());
        //已学课程
        tvCurriculumProgress.setText("课程进度：" + dataBean.getPlay_accomplish());
        //总课程
        tvCurriculumTotal.setText(dataBean.getCourse_period());
        //学习状态 已完成
        if (Integer.parseInt(dataBean.getPlay_accomplish()) == Integer.parseInt(dataBean.getCourse_period())) {
            // Equality means finished, which gives 已学完 and the plain half-bottom background;
            // anything else gives 学习中 and the yellow variant. Both branches set the text and the
            // background, so a recycled holder never keeps the previous row's look.
            tvLearningState.setText("已学完");
            tvLearningPlan.setBackgroundResource(R.drawable.shape_half_bottom_circular);
        } else {
            tvLearningPlan.setBackgroundResource(R.drawable.shape_half_bottom_circular_yellow);
            tvLearningState.setText("学习中");
        }
        // Float division, then ×100, then truncation: 3 of 8 gives 0.375×100 = 37.5, shown as 37.
        // A non-numeric count makes parseInt throw.
        int page = (int) ((Integer.parseInt(dataBean.getPlay_accomplish()) / (float) Integer.parseInt(dataBean.getCourse_period())) * 100);
        pgCurriculumProgress.setProgress(page);
        pgCurriculumProgress.setText(String.valueOf(page));
    }


    @Override
    public int getLayoutViewId(int position) {
        // Every row uses item_inspector, whatever the position.
        return R.layout.item_inspector;
    }


}
