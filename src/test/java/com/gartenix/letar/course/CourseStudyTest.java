/*
 * Covers study features of a bought course and the Study tab: a homework paper answered and
 * submitted, its questions kept across recreation, a comment thread taking a like and a reply, and
 * rating a finished course. login signs in with the seed session before each test. Tests reach
 * their screens through CourseDetailTest's open and lesson helpers or the Study tab, act on the
 * views, then check both the screen and the server by posting to its API with Host.post.
 * evaluateButton finds a course's rating button in the Study tab's first resumed list and scrolls
 * to it.
 */
package com.gartenix.letar.course;

import static com.gartenix.letar.course.CourseDetailTest.lesson;
import static com.gartenix.letar.course.CourseDetailTest.open;
import static com.gartenix.letar.course.CourseDetailTest.rows;
import static com.gartenix.letar.course.CourseDetailTest.texts;
import static com.gartenix.letar.home.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseCommentFragment;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.PinglunxiangqinActivity;
import com.gartenix.letar.ui.course.TaskAndAnalysisActivity;
import com.gartenix.letar.ui.course.fragment.QuestionItemFragment;
import com.gartenix.letar.ui.footprint.CourseListFragment;
import com.gartenix.letar.ui.footprint.EvaluateCourseActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Homework, a comment thread, rating a bought course. */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyTest {

    @Before
    public void login() {
        Host.server();
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", "seed-session-1");
        app.onCreate();
    }

    @Test
    public void homeworkIsSubmittedAndItsAnalysisShown() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 0);
        // The homework button of lesson 0 in chapter 0 opens a popup whose child 1 lists the
        // papers.
        tap(lesson(detail, 0, 0).findViewById(R.id.rl_zuoye));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView papers = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(1);
        assertTrue(rows(papers).contains("第1讲 课后测验"));
        papers.performItemClick(papers, 0, 0);
        TaskAndAnalysisActivity task = (TaskAndAnalysisActivity) Host.follow(detail, 3000);
        // Each of three passes picks the option at position 1 in every question fragment that has
        // a view, then pauses, so fragments added in between also get answered.
        for (int page = 0; page < 3; page++) {
            for (Fragment f : task.getSupportFragmentManager().getFragments()) {
                if (f instanceof QuestionItemFragment && f.getView() != null) {
                    ListView options = f.getView().findViewById(R.id.lv_option);
                    options.performItemClick(options, 1, 1);
                }
            }
            Host.run(500);
        }
        tap(task.findViewById(R.id.tv_answer_submission));
        Host.run(2500);
        // The server's record of paper 1 must contain the analysis text, and the task screen must
        // show the same text.
        String record = Host.post("/api/Course/CourseTestPaperRecord", "{\"s\":\"seed-session-1\",\"q\":{\"record_id\":\"1\",\"test_paper_id\":\"1\"}}");
        assertTrue(record, record.contains("先倾听，理解对方需求。"));
        assertTrue(Host.texts(task).toString(), Host.texts(task).contains("先倾听，理解对方需求。"));
    }

    @Test
    public void homeworkKeepsItsQuestionsWhenRecreated() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 0);
        tap(lesson(detail, 0, 0).findViewById(R.id.rl_zuoye));
        ListView papers = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
        papers.performItemClick(papers, 0, 0);
        TaskAndAnalysisActivity task = (TaskAndAnalysisActivity) Host.follow(detail, 3000);
        // A second TaskAndAnalysisActivity is built from the same intent and then recreated, as on
        // a configuration change; its question fragments must still show the question afterwards.
        ActivityController<TaskAndAnalysisActivity> turned = Robolectric.buildActivity(TaskAndAnalysisActivity.class, task.getIntent()).setup();
        Host.run(2500);
        turned.recreate();
        Host.run(2500);
        List<String> shown = new ArrayList<>();
        for (Fragment f : turned.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof QuestionItemFragment && f.getView() != null) shown.addAll(texts(f.getView()));
        }
        assertTrue(shown.toString(), shown.contains("有效沟通的第一步是？"));
    }

    @Test
    public void commentThreadShowsRepliesTakesALikeAndAReply() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 0);
        CourseCommentFragment comments = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f instanceof CourseCommentFragment) comments = (CourseCommentFragment) f;
        // The tab layout's child 0 holds the tab views; its child 2 is the third tab, which shows
        // the comments.
        tap(((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(2));
        Host.run(500);
        ListView list = comments.getView().findViewById(R.id.mListView);
        View row = null;
        // Rows are built from the adapter to find the comment's position, then setSelection lays
        // that row out so it can be tapped; if no row matches, row stays null and the tap below
        // throws.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && texts(v).contains("讲得很实用，马上用到了周会上。")) {
                list.setSelection(i);
                Host.run(300);
                row = list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        tap(row.findViewById(R.id.ll_pinlunqu));
        PinglunxiangqinActivity thread = (PinglunxiangqinActivity) Host.follow(detail, 3000);
        Host.run(1500);
        List<String> shown = rows(thread.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.contains("讲得很实用，马上用到了周会上。"));
        assertTrue(shown.toString(), shown.contains("谢谢支持，继续加油！"));
        TextView like = thread.findViewById(R.id.tv_zan);
        // The like count is trimmed before parsing; one tap must raise it by exactly one.
        int before = Integer.parseInt(like.getText().toString().trim());
        tap(like);
        Host.run(1500);
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        ((TextView) thread.findViewById(R.id.et_search_top_line)).setText("同感，很实用");
        Host.run(200);
        tap(thread.findViewById(R.id.tv_send_comment));
        Host.run(1500);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        shown = rows(thread.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.contains("同感，很实用"));
        // Asks the server for the replies to comment 1, so the reply must be stored there and not
        // only drawn in the list.
        String replies = Host.post("/api/Course/NewCourseReplyCommentList", "{\"s\":\"seed-session-1\",\"q\":{\"comment_id\":\"1\"},\"ta\":{\"pa\":\"1\",\"li\":\"10\"}}");
        assertTrue(replies, replies.contains("同感，很实用"));
    }

    /** The evaluate button of the study tab's row of the course, in its first list (最近学习). */
    private static TextView evaluateButton(MainActivity main, String course) {
        CourseListFragment courses = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only the first resumed CourseListFragment is taken; if none is resumed, getView
            // below throws.
            if (f instanceof CourseListFragment && f.isResumed() && courses == null) courses = (CourseListFragment) f;
        }
        RecyclerView rv = courses.getView().findViewById(R.id.recyclerView);
        int at = 0;
        while (at < courses.getCourseList().size() && !course.equals(courses.getCourseList().get(at).getName())) at++;
        // With the header at row 0, the course at index 3 is adapter position 4.
        rv.scrollToPosition(at + 1); // the list's header is row 0
        Host.run(300);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // scrollToPosition only brings the row into the laid-out set, so the children are
            // searched by course name.
            if (!Ui.texts(row).contains(course)) continue;
            TextView button = row.findViewById(R.id.tv_course_evaluate);
            // Scrolls the button to mid-list: with the row's top at 1800, the button's top at 40
            // and a list 1000 high, it scrolls by 1340 and the button's top lands at 500.
            rv.scrollBy(0, row.getTop() + button.getTop() - rv.getHeight() / 2); // as a user scrolls to it
            Host.run(300);
            return button;
        }
        // Reached when no laid-out row shows the course name.
        throw new AssertionError("no row of " + course + " in " + Ui.texts(rv));
    }

    @Test
    public void boughtCourseIsRatedFromMyStudyAndTheRatingIsAComment() throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        main.findViewById(R.id.rb_tab_study).performClick();
        Host.run(2500);
        // the bought course that is finished and watched to the end offers its rating
        TextView evaluate = evaluateButton(main, "职场表达力训练营");
        assertEquals("课程评价", evaluate.getText().toString());
        // A true visible rect means the scroll really left the button on screen.
        assertTrue(evaluate.getGlobalVisibleRect(new Rect()) && evaluate.isEnabled());
        evaluate.performClick();
        EvaluateCourseActivity rate = (EvaluateCourseActivity) Host.follow(main, 3000);
        rate.findViewById(R.id.tv_evaluate_submit).performClick();
        // Submitting with no ratings shows this prompt, and nothing is sent.
        assertEquals("请为课程和讲师打分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.rb_evaluate_course)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rb_evaluate_teacher)).setRating(5);
        ((TextView) rate.findViewById(R.id.et_evaluate_content)).setText("案例丰富，讲解清楚");
        rate.findViewById(R.id.tv_evaluate_submit).performClick();
        Host.run(1500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
        // The course id comes from the rating screen's intent; it is 0 if the extra is missing.
        long courseId = rate.getIntent().getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0);
        // The submitted text must appear in the course's comment list on the server, so a rating
        // is stored as a comment.
        String list = Host.post("/api/Course/NewCourseCommentList", "{\"s\":\"seed-session-1\",\"q\":{\"course_id\":" + courseId + "},\"ta\":{\"li\":\"20\",\"pa\":1}}");
        assertTrue(list, list.contains("案例丰富，讲解清楚"));
        // the reloaded list shows it rated
        Host.run(2500);
        evaluate = evaluateButton(main, "职场表达力训练营");
        // After the list reloads, the same row must read "已评价" with its button disabled.
        assertEquals("已评价", evaluate.getText().toString());
        assertFalse(evaluate.isEnabled());
    }
}
