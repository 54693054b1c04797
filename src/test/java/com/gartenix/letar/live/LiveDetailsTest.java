/*
 * Drives the live-lesson screen through its UI and checks each result both on screen and on the
 * server. open() builds the screen's intent from the course-details reply for course 7, passing
 * the first chapter and the whole course as parcelables. Each test then clicks views and reads
 * toasts, list rows and dialogs. The helpers list, send and tip wrap the repeated steps, and each
 * waits with Host.run so the server's reply lands before anything is asserted. Every request here
 * uses the same seeded session, including the direct checks made by ranking() and the
 * teacher-detail post.
 */
package com.gartenix.letar.live;

import static com.gartenix.letar.live.LiveCourseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartenix.entitylibary.model.Chapter;
import com.gartenix.entitylibary.model.Course;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Gallery;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseReportActivity;
import com.gartenix.letar.ui.course.ImageSelectActivity;
import com.gartenix.letar.ui.course.LiveDetailsActivity;
import com.gartenix.letar.ui.course.live.QuestionAskFragment;
import com.gartenix.letar.ui.course.live.RewardFragment;
import com.gartenix.letar.ui.mine.RechargeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The older live room (its entry, CourseCatalogFragment.toSetPlayStatus, is never called, so
 * it opens here with the chapter and course that the server's Course/CourseDetails gives):
 * comments, questions, tips from the balance, the top-up it leads to, a report with an image.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailsTest {

    /**
     * The screen under test, launched anew by open() before each test.
     */
    private LiveDetailsActivity room;


    /** The server's tip ranking of the live lesson. */
    static String ranking() throws Exception {
        // Reads the ranking for chapter id 152 from the server rather than the screen, so the tip
        // test can compare it before and after a failed payment.
        String reply = Host.post("/api/Course/Appreciate", "{\"n\":\"Appreciate\",\"s\":\"seed-session-27\",\"q\":{\"courseChapterId\":152}}");
        // Returns the appreciate field of the reply's q object as raw JSON text, so callers can
        // match exact key and value pairs such as a price of "5.00".
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("q").get("appreciate").toString();
    }

    @Before
    public void open() throws Exception {
        // Starts the app under the seeded session; the returned MainActivity is the context the
        // room's intent is built from.
        MainActivity main = Ui.start("seed-session-27");
        String reply = Host.post("/api/Course/CourseDetails", "{\"n\":\"CourseDetails\",\"s\":\"seed-session-27\",\"q\":{\"courseId\":7}}");
        // The course object in the reply's q is converted whole into a Course below and also
        // supplies the first chapter.
        JsonObject course = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("q").getAsJsonObject("course");
        Intent intent = new Intent(main, LiveDetailsActivity.class);
        // Both extras are cast to Parcelable so putExtra takes its Parcelable overload; the
        // chapter is element 0 of the course's chapters array.
        intent.putExtra(Constants.INSTANCE.getKEY_CATALOG(), (Parcelable) new Gson().fromJson(course.getAsJsonArray("chapters").get(0), Chapter.class));
        intent.putExtra(Constants.INSTANCE.getKEY_LIVE_COURSE(), (Parcelable) new Gson().fromJson(course, Course.class));
        // The wait after launch gives the room's opening requests time to be answered before any
        // test clicks.
        room = Host.launch(LiveDetailsActivity.class, intent);
        Host.run(2500);
    }

    /** Lets the room's last replies arrive before the next test starts. */
    @After
    public void settle() {
        Host.run(800);
    }

    /**
     * Returns the RecyclerView of the nth fragment of the given class, in the fragment manager's
     * order. The comment and question pages are both QuestionAskFragment, told apart only by nth,
     * 0 and 1. If there are fewer matches it throws an AssertionError naming the class and index.
     */
    private RecyclerView list(Class<? extends Fragment> cls, int nth) {
        int seen = 0;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            // seen counts only fragments of the class, and the post-increment compares before
            // counting, so nth 0 is the first match.
            if (cls.isInstance(f) && seen++ == nth) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(cls + " " + nth);
    }

    /**
     * Types into the shared input and taps the one send button; whether that posts a comment or a
     * question depends on the page shown.
     */
    private void send(String text) {
        ((TextView) room.findViewById(R.id.et_comment_content_for_live_details)).setText(text);
        room.findViewById(R.id.tv_to_send_message_for_live_details).performClick();
        Host.run(1500);
    }

    /**
     * Opens the tip dialog, enters the amount, confirms and returns that dialog. A confirmation
     * can open a second dialog, so callers read ShadowDialog.getLatestDialog() again to reach it.
     */
    private Dialog tip(String amount) {
        room.findViewById(R.id.tv_to_give_money_for_live_details).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_input_balance_appreciate)).setText(amount);
        d.findViewById(R.id.tv_appreciate_at_once).performClick();
        Host.run(1500);
        return d;
    }

    @Test
    public void followCommentAndQuestionReachTheServerAndAQuestionIsSeconded() throws Exception {
        // The tabs are comment, question and tip in that order, so ViewPager index 1 used later is
        // the question page.
        assertEquals(List.of("评论", "提问", "打赏"), Ui.texts(room.findViewById(R.id.tablayout)));
        TextView follow = room.findViewById(R.id.tv_attention_btn_for_course_details);
        assertEquals("关注", follow.getText().toString());
        // The follow toggle is clicked twice: first it follows, confirmed by followStatus 1 in the
        // server's teacher record, then it unfollows and the label returns to the follow word.
        room.findViewById(R.id.ll_attention_for_live_details).performClick();
        Host.run(1500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.post("/api/Cis/TeacherDetail", "{\"n\":\"TeacherDetail\",\"s\":\"seed-session-27\",\"q\":{\"id\":1}}").contains("\"followStatus\":1"));
        room.findViewById(R.id.ll_attention_for_live_details).performClick();
        Host.run(1500);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", follow.getText().toString());
        // Input made only of spaces counts as empty and is refused with the enter-content toast.
        send("  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send("节奏正好");
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast());
        // The accepted comment shows in the first QuestionAskFragment's list.
        assertTrue(rows(list(QuestionAskFragment.class, 0)).toString().contains("节奏正好"));

        ((ViewPager) room.findViewById(R.id.liveViewPager)).setCurrentItem(1);
        Host.run(500);
        // After the move to page 1, the send button's label is the question word, so send() now
        // posts a question.
        assertEquals("提问", ((TextView) room.findViewById(R.id.tv_to_send_message_for_live_details)).getText().toString());
        send("任务太多怎么排序？");
        RecyclerView questions = list(QuestionAskFragment.class, 1);
        View row = null;
        // Scans only the attached children; row stays null if the question is not laid out, and
        // the next assert then prints all rows.
        for (int i = 0; i < questions.getChildCount(); i++) if (Ui.texts(questions.getChildAt(i)).contains("任务太多怎么排序？")) row = questions.getChildAt(i);
        // A new question starts at zero people asking the same, and the comment sent earlier must
        // not appear in the question list.
        assertTrue(rows(questions).toString(), row != null && Ui.texts(row).contains("0人同问"));
        assertTrue(!rows(questions).toString().contains("节奏正好"));
        // Seconding raises the count to one; rows() groups a row's texts, so the question and its
        // count appear side by side in one entry.
        row.findViewById(R.id.tv_same_question_for_live_comment).performClick();
        Host.run(1500);
        assertEquals("同问成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(questions).toString(), rows(questions).toString().contains("任务太多怎么排序？, 1人同问"));
    }

    @Test
    public void tipFromTheBalanceJoinsTheRankingAndAShortBalanceLeadsToTopUp() throws Exception {
        // A lone dot and 0.5 both fall under the one-yuan minimum; the dialog is dismissed by hand
        // before the next tip() opens a new one.
        tip(".");
        assertEquals("打赏金额不能低于1元", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        tip("0.5");
        assertEquals("打赏金额不能低于1元", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        // A tip of 5 paid from the balance succeeds.
        tip("5");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The extra wait lets the reward list reload before its rows are read, where the tipper
        // must appear as a row starting "2:".
        Host.run(1000);
        assertTrue(rows(list(RewardFragment.class, 0)).toString(), rows(list(RewardFragment.class, 0)).contains(List.of("2:", "小林")));
        String ranking = ranking();
        assertTrue(ranking, ranking.contains("\"nickname\":\"小林\",\"avaterPath\":\"\",\"price\":\"5.00\""));

        // 100 exceeds what is left after the tip of 5: the tip dialog shows a balance of 45.00,
        // and the payment dialog asks for 55.0, that is 100 less 45.00.
        Dialog ask = tip("100");
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).toString(), Ui.texts(ask.getWindow().getDecorView()).contains("当前余额：¥45.00"));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).toString(), Ui.texts(pay.getWindow().getDecorView()).contains("当前余额:¥45.00,需充值¥55.0,点击充值。"));
        // The Alipay option ends in a payment-failed toast, and the ranking read again must equal
        // the one saved, so the failed payment added no entry.
        pay.findViewById(R.id.ll_alipay_for_course_dialog).performClick();
        Host.run(1500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ranking, ranking());
        // The balance option, with too little balance, leads on to the recharge screen instead.
        pay.findViewById(R.id.ll_balance_pay_for_course_dialog).performClick();
        assertTrue(Host.follow(room, 2000) instanceof RechargeActivity);
    }

    @Test
    public void reportWithAReasonAndAPictureIsTaken() throws Exception {
        // Submitting without a reason is refused, the reason list holds four fixed rows, and a
        // five-digit phone is refused before the field is cleared.
        room.findViewById(R.id.ibtn_report_btn_for_live_details).performClick();
        CourseReportActivity report = (CourseReportActivity) Host.follow(room, 3000);
        report.findViewById(R.id.tv_commit).performClick();
        assertEquals("举报原因必选一项", ShadowToast.getTextOfLatestToast().trim());
        RecyclerView reasons = report.findViewById(R.id.recyclerView_for_report);
        assertEquals(List.of(List.of("内容低俗"), List.of("侵犯版权"), List.of("广告骚扰"), List.of("其他")), rows(reasons));
        // Picks the third reason, the advertising one.
        reasons.getChildAt(2).performClick();
        ((TextView) report.findViewById(R.id.et_phone_for_contact)).setText("12345");
        report.findViewById(R.id.tv_commit).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((TextView) report.findViewById(R.id.et_phone_for_contact)).setText("");

        // Puts one image in the gallery; the picker's grid then counts two items, and position 1
        // is the one clicked.
        Gallery.of("evidence.png");
        RecyclerView upload = report.findViewById(R.id.recyclerView_for_upload);
        rows(upload);
        upload.getChildAt(0).performClick();
        ImageSelectActivity picker = (ImageSelectActivity) Host.follow(report, 3000);
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(R.id.image_grid)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.tv_right_action).performClick();
        // Robolectric does not pass a started activity's result back on its own, so the picker's
        // result intent is handed to the report screen here.
        shadowOf(report).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.run(500);
        // After the pick the upload list holds two items.
        assertEquals(2, upload.getAdapter().getItemCount());

        // an empty contact field and no mobile stored for the user: the report goes without one
        Constants.INSTANCE.getUserInfo().setMobile(null);
        report.findViewById(R.id.tv_commit).performClick();
        Host.run(2500);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // A successful report also finishes the report screen.
        assertTrue(report.isFinishing());
    }
}
