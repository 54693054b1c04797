/*
 * Drives the app's test area end to end under Robolectric, against the local server that
 * Host.server() provides before each test. Each test signs in a fresh mobile number and calls
 * openTestArea, which launches the app from WelcomeActivity to MainActivity's Mine tab and taps
 * the test entry. The helpers openPaper, startFreeTest, answer and confirmDialog then walk the
 * screens, with Host.follow returning whichever activity the current one started. Assertions check
 * on-screen text and toasts, and also query the server through Host.post to confirm what it
 * stored. The static users counter and the App's stored preferences are shared by all tests in the
 * class.
 */
package com.gartenix.letar.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.PaymentActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.evaluation.EvaluationCourseActivity;
import com.gartenix.letar.ui.evaluation.EvaluationCourseListActivity;
import com.gartenix.letar.ui.evaluation.EvaluationDetailsActivity;
import com.gartenix.letar.ui.evaluation.EvaluationGenderActivity;
import com.gartenix.letar.ui.evaluation.EvaluationPaperActivity;
import com.gartenix.letar.ui.evaluation.EvaluationRecordActivity;
import com.gartenix.letar.ui.evaluation.EvaluationResultActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The test area from the Mine tab, unlocking, taking a test, its result and the history. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /**
     * Incremented by each newMobile call, so two numbers built within the same microsecond still
     * differ.
     */
    private static int users;

    @Before
    public void startServer() {
        // Runs before every test so that Host.signIn and Host.post have a server to reach; the
        // returned value is not needed here.
        Host.server();
    }

    // ------------------------------------------------------------ jobs

    /** A new user gives gender and birth date, then browses the tests of a category. */
    @Test
    public void newUserGivesGenderAndBirthDateThenBrowsesACategory() throws Exception {
        // A brand-new number, so the user has no gender, birth date or history yet.
        String session = Host.signIn(newMobile());
        Activity gender = openTestArea(session);
        // Without a stored gender, the Mine tab's entry leads to the gender screen rather than
        // straight to the course screen.
        assertTrue(gender instanceof EvaluationGenderActivity);
        View next = gender.findViewById(R.id.btn_evaluation_gender_next);
        Ui.tap(gender.findViewById(R.id.rb_evaluation_gender_woman));
        // Choosing a gender alone is not enough; the next button waits for the birth date as well.
        assertFalse(next.isEnabled());
        pickBirthYear(gender, 1990);
        assertTrue(next.isEnabled());
        next.performClick();
        // Host.follow waits for and returns the activity that gender started.
        Activity course = Host.follow(gender, 5000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(course instanceof EvaluationCourseActivity);
        // Reads the user back from the server: the woman button is stored as sex "2", and the
        // birth date carries the picked year.
        JSONObject me = new JSONObject(Host.post("/apiV2/Cis/UserDetails", "{\"s\":\"" + session + "\"}")).getJSONObject("data");
        assertEquals("2", me.getString("sex"));
        assertTrue(me.getString("birth_date").startsWith("1990-"));
        List<String> texts = Host.texts(course);
        assertTrue(texts.toString(), texts.contains("职业发展") && texts.contains("亲子关系测评"));

        // Tapping a category narrows the list to that category's tests, so a test from another
        // category must disappear.
        tap(course, "学习能力");
        Activity list = Host.follow(course, 5000);
        assertTrue(list instanceof EvaluationCourseListActivity);
        texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("学习风格测评") && !texts.contains("职业性格测评"));
    }

    /** A paid test stays locked when the balance can't pay, and opens once bought with a coupon. */
    @Test
    public void paidTestOpensOnlyOncePaid() throws Exception {
        String mobile = newMobile();
        String session = Host.signIn(mobile);
        // The details screen's type label shows the price for a paid test and "免费" for a free one.
        Activity details = openPaper(openTestArea(session, "1", "1990-01-01"), "亲子关系测评");
        assertEquals("9.9", ((TextView) details.findViewById(R.id.tv_evaluation_details_type)).getText().toString());

        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        // The start button first shows a dialog, and only its confirm button opens
        // PaymentActivity.
        Activity payment = confirmDialog(details, "立即参与");
        assertTrue(payment instanceof PaymentActivity);
        payment.findViewById(R.id.radio_btn_payment_balance).performClick();
        payment.findViewById(R.id.tv_buy_payment).performClick();
        // Gives the payment request time to finish so that its toast has been shown before it is
        // read.
        Host.run(1500);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // Runs the details screen's onResume as if the user had come back, so it reloads the
        // test's paid state before the next tap.
        resume(details);
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        Host.run(300);
        // Still unpaid, so the tap starts no activity and shows the dialog again instead.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the newcomer coupon (20 yuan) covers the 9.9 price
        String coupon = new JSONObject(Host.post("/api/Coupon/ReceiveCoupon", "{\"s\":\"" + session + "\",\"coupon_id\":1}"))
                .getJSONObject("data").getString("coupon_id");
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        payment = confirmDialog(details, "立即参与");
        // The coupon row starts a picker; rather than driving that picker, the test hands its
        // result back directly with the coupon id it received.
        payment.findViewById(R.id.rl_payment_coupon).performClick();
        Intent pick = shadowOf(payment).getNextStartedActivity();
        shadowOf(payment).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coupon_id", coupon));
        // Lets the payment screen apply the coupon before the buy button is tapped.
        Host.run(1500);
        payment.findViewById(R.id.tv_buy_payment).performClick();
        Host.run(1500);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        resume(details);
        // Once the test is bought, the start button opens the paper directly, with no dialog in
        // between.
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        assertTrue(Host.follow(details, 3000) instanceof EvaluationPaperActivity);
    }

    /** Taking a test; the server scores the answers and the result shows its level. */
    @Test
    public void takingATestShowsTheLevelTheServerScored() throws Exception {
        Activity paper = startFreeTest(openTestArea(Host.signIn(newMobile()), "1", "1990-01-01"));
        View submit = paper.findViewById(R.id.btn_evaluation_submission);
        // The submit button is checked before each answer, so it must stay disabled until the
        // fourth question is answered; option 0 is A, 1 is B.
        for (int i = 0; i < 4; i++) {
            assertFalse(submit.isEnabled());
            answer(paper, i, i < 2 ? 0 : 1); // A, A, B, B: 5 + 5 + 3 + 3 = 16
        }
        assertTrue(submit.isEnabled());
        submit.performClick();
        Activity result = Host.follow(paper, 5000);
        assertTrue(result instanceof EvaluationResultActivity);
        List<String> texts = Host.texts(result);
        // The server maps 16 points to A级, and the result screen shows the level together with its
        // description.
        assertTrue(texts.toString(), texts.contains("A级") && texts.contains("表现优秀，继续保持。"));
    }

    /** A retake scores anew and adds to the history; the history lists both results. */
    @Test
    public void retakeAddsToTheHistory() throws Exception {
        // The course screen is kept because the history is opened from it at the end.
        Activity course = openTestArea(Host.signIn(newMobile()), "1", "1990-01-01");
        Activity paper = startFreeTest(course);
        // Choosing option 3 on all four questions scores D级.
        for (int i = 0; i < 4; i++) answer(paper, i, 3);
        paper.findViewById(R.id.btn_evaluation_submission).performClick();
        Activity result = Host.follow(paper, 5000);
        assertTrue(Host.texts(result).contains("D级"));

        // Share opens a dialog; it is dismissed so that the next getLatestDialog check does not
        // pick it up.
        result.findViewById(R.id.tv_evaluation_result_share).performClick();
        Host.run(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Re-evaluation starts a fresh paper from the result screen, without going back through
        // the details screen.
        result.findViewById(R.id.tv_evaluation_result_re_evaluation).performClick();
        paper = Host.follow(result, 5000);
        assertTrue(paper instanceof EvaluationPaperActivity);
        for (int i = 0; i < 4; i++) answer(paper, i, i < 2 ? 1 : 2); // B, B, C, C: 3 + 3 + 1 + 1 = 8
        paper.findViewById(R.id.btn_evaluation_submission).performClick();
        result = Host.follow(paper, 5000);
        assertTrue(Host.texts(result).contains("C级"));

        // The course screen is still alive underneath the other screens, and its right action
        // opens the history.
        course.findViewById(R.id.tv_right_action).performClick();
        Activity record = Host.follow(course, 5000);
        assertTrue(record instanceof EvaluationRecordActivity);
        List<String> texts = Host.texts(record);
        // Each result is listed under the test's title, so that title appears exactly twice and
        // both levels are listed.
        assertEquals(texts.toString(), 2, texts.stream().filter("职业性格测评"::equals).count());
        assertTrue(texts.toString(), texts.contains("测评评级：C级") && texts.contains("测评评级：D级"));
    }

    // ------------------------------------------------------------ rules and error paths

    /** A VIP test sends a non-VIP to open VIP, and opens at once for a VIP. */
    @Test
    public void vipTestOpensOnlyForAVip() throws Exception {
        // A new user is not a VIP, so the confirm button reads "立即开通" and leads to the VIP
        // purchase screen.
        Activity details = openPaper(openTestArea(Host.signIn(newMobile()), "1", "1990-01-01"), "学习风格测评");
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        assertTrue(confirmDialog(details, "立即开通") instanceof VipOpenActivity);

        // This account is expected to be a VIP, so the start button opens the paper with no
        // dialog.
        details = openPaper(openTestArea(Host.signIn("13800000002"), "2", "1990-01-01"), "学习风格测评");
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        assertTrue(Host.follow(details, 3000) instanceof EvaluationPaperActivity);
    }

    /** A paper that the system recreates (a turn of the screen) keeps its question pages. */
    @Test
    public void paperKeepsItsQuestionsWhenRecreated() throws Exception {
        Activity paper = startFreeTest(openTestArea(Host.signIn(newMobile()), "1", "1990-01-01"));
        // A second paper is built from the same intent so that its controller can recreate it;
        // setup takes it through create, start and resume.
        ActivityController<EvaluationPaperActivity> turned = Robolectric.buildActivity(EvaluationPaperActivity.class, paper.getIntent()).setup();
        Host.run(1500);
        // Recreating replaces the activity instance; turned.get() then returns the new instance,
        // and answer asserts that question "1." is still found on it.
        turned.recreate();
        Host.run(1500);
        answer(turned.get(), 0, 3);
    }

    /** A taken test opens its latest result from the list; a new user's history is empty. */
    @Test
    public void takenTestOpensItsResultAndEmptyHistoryIsShown() throws Exception {
        String session = Host.signIn(newMobile());
        Activity course = openTestArea(session, "1", "1990-01-01");
        course.findViewById(R.id.tv_right_action).performClick();
        // Before any test has been taken, the history shows its empty-state text.
        Activity record = Host.follow(course, 5000);
        assertTrue(Host.texts(record).contains("暂无数据"));

        Activity paper = startFreeTest(course);
        for (int i = 0; i < 4; i++) answer(paper, i, 1); // B x4 = 12
        paper.findViewById(R.id.btn_evaluation_submission).performClick();
        Host.follow(paper, 5000);
        // The one-argument openTestArea is enough here because the profile was already stored; a
        // test that has been taken opens its latest result instead of the details screen.
        Activity again = openPaper(openTestArea(session), "职业性格测评");
        assertTrue(again instanceof EvaluationResultActivity);
        assertTrue(Host.texts(again).contains("B级"));
    }

    // ------------------------------------------------------------ helpers

    private static String newMobile() {
        // Builds "139" plus eight zero-padded digits, taken from the microsecond clock plus the
        // counter, modulo 10^8. For example, 1_234_567_890_123 + 1 gives 67_890_124, so the number
        // is 13967890124.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++users) % 100_000_000L);
    }


    /** For a user who already gave gender and birth date. */
    private static Activity openTestArea(String session, String sex, String birth) throws Exception {
        // Stores the sex and birth date on the server first, so that the entry skips the gender
        // screen and opens the course screen.
        Host.post("/apiV2/Cis/UserUpdateSubmit", "{\"s\":\"" + session + "\",\"sex\":\"" + sex + "\",\"birth_date\":\"" + birth + "\"}");
        Activity course = openTestArea(session);
        assertTrue(course instanceof EvaluationCourseActivity);
        return course;
    }

    /** Starts the app with the stored session, opens the Mine tab and its test entry. */
    private static Activity openTestArea(String session) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Marks the first launch as done and stores the session under the key "sessonId"; onCreate
        // runs again afterwards so that start-up code reads these values.
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launches WelcomeActivity with the package's launcher intent and follows it to
        // MainActivity.
        Activity main = Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
        assertTrue(main instanceof MainActivity);
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_tab_mine);
        // Gives the Mine tab time to load before its test entry is clicked.
        Host.run(1500);
        // Which screen this opens depends on whether the server has the user's profile: the gender
        // screen or the course screen.
        main.findViewById(R.id.ll_evaluation).performClick();
        Activity next = Host.follow(main, 5000);
        assertNotNull(next);
        return next;
    }

    /**
     * Returns whatever the tap opens, which may be the details screen or, for a test already
     * taken, its result.
     */
    private static Activity openPaper(Activity course, String title) throws Exception {
        tap(course, title);
        return Host.follow(course, 5000);
    }

    private static Activity startFreeTest(Activity course) throws Exception {
        // This test is expected to be free, which the "免费" label confirms, so starting it needs no
        // payment.
        Activity details = openPaper(course, "职业性格测评");
        assertTrue(details instanceof EvaluationDetailsActivity);
        assertEquals("免费", ((TextView) details.findViewById(R.id.tv_evaluation_details_type)).getText().toString());
        details.findViewById(R.id.tv_evaluation_details_start_test).performClick();
        Activity paper = Host.follow(details, 5000);
        assertTrue(paper instanceof EvaluationPaperActivity);
        return paper;
    }

    /** Taps option `option` of question `index` (its page shows "index+1." before the question). */
    private static void answer(Activity paper, int index, int option) {
        // Finds the question by its number prefix using find's startsWith match; find skips views
        // that aren't VISIBLE, so a question on a hidden page is not found.
        TextView question = find(paper.getWindow().getDecorView(), (index + 1) + ".");
        assertNotNull("question " + (index + 1), question);
        // The option list sits in the same parent as the question text.
        ListView options = ((View) question.getParent()).findViewById(R.id.lv_evaluation_option);
        // Clicks with a view freshly made by the adapter, using the option index as both the
        // position and the id.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        Host.run(300);
    }

    private static Activity confirmDialog(Activity from, String confirm) throws Exception {
        // Waits for the dialog to appear, then checks its confirm label, which tells the payment
        // dialog from the VIP dialog.
        Host.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.tv_dialog_confirm);
        assertEquals(confirm, button.getText().toString());
        button.performClick();
        return Host.follow(from, 5000);
    }

    private static void resume(Activity activity) {
        // Calls onResume directly through the instrumentation, then waits for whatever the screen
        // requests on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        Host.run(1500);
    }

    private static void pickBirthYear(Activity gender, int year) {
        gender.findViewById(R.id.tv_evaluation_gender_date_birth).performClick();
        // Takes the first NumberPicker in the date dialog's view tree as the year wheel.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = first(picker, NumberPicker.class);
        wheel.setValue(year);
        // The dialog's confirm button is found by its text.
        find(picker, "确定").performClick();
        Host.run(300);
    }

    /** Clicks the clickable view that holds the given text. */
    private static void tap(Activity activity, String text) {
        // Climbs from the matched text up through its parents until it reaches a view that has a
        // click listener, such as a list row whose label has no listener of its own.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The first visible TextView whose text starts with the given text. */
    private static TextView find(View view, String text) {
        // An invisible or gone view is skipped together with all of its children; otherwise the
        // search is depth-first in child order, and the first match wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * Uses the same depth-first order as find but ignores visibility, so views that are hidden
     * still match.
     */
    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T hit = first(((ViewGroup) view).getChildAt(i), cls);
                if (hit != null) return hit;
            }
        }
        return null;
    }

}
