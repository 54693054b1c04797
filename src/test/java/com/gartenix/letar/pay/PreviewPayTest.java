/*
 * Drives the app under Robolectric from the welcome screen to course 5's page, plays the third
 * catalog chapter until its timed preview stops, and checks the purchase path that follows. The
 * helpers must run in order: media registers durations first, start relaunches the app with a
 * stored session, course opens the detail page, and watchThirdChapter advances the main looper's
 * clock. Purchases are judged by dialogs in ShadowDialog's list, by a freshly built catalog row,
 * and by the balance in Constants.INSTANCE's user info.
 */
package com.gartenix.letar.pay;

import static com.gartenix.letar.home.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.PaymentActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.mine.Youhuiquan2Activity;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.widgets.dialog.PayDialog;
import com.gartenix.widgets.dialog.PlayNormalOverDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;

/**
 * The legacy PayDialog: the timed preview of an unbought chapter (seeded chapter 115 of course 5, 16 yuan)
 * stops at three minutes and offers the chapter; WeChat Pay stays unpaid, the balance (seeded user 16) unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPayTest {

    /**
     * Host.server() comes first so the server is up before the relaunched application and
     * WelcomeActivity make their calls. The first-launch flag and the "sessonId" key are written
     * before app.onCreate(), so the restart reads them. Host.follow waits up to 5000 ms, and the
     * cast fails if WelcomeActivity leads anywhere but MainActivity.
     */
    private MainActivity start() throws Exception {
        Host.server();
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", "seed-session-16");
        app.onCreate();
        return (MainActivity) Host.follow(Host.launch(WelcomeActivity.class, null), 5000);
    }

    /**
     * The key must be the exact URL baseUrl() + path with an empty header map, or the retriever
     * finds no entry. The duration goes in as a millisecond string, and it must be registered
     * before the app reads it.
     */
    private static void media(String path, long millis) {
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.server().baseUrl() + path, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /** Course 5 as the home list opens it. */
    private CourseDetailActivity course(Activity from) {
        Intent intent = new Intent(from, CourseDetailActivity.class).putExtra(Constants.INSTANCE.getCOURSE_ID(), 5L);
        CourseDetailActivity detail = Host.launch(CourseDetailActivity.class, intent);
        // Running 3000 ms lets the page finish loading its catalog before callers read it.
        Host.run(3000);
        return detail;
    }

    /** Plays the third chapter of the course page for the given seconds of player time. */
    private CourseDetailActivity watchThirdChapter(CourseDetailActivity detail, int seconds) {
        ExpandableListView list = detail.findViewById(R.id.alarm_clock_expandablelist);
        // Group 2 must be expanded first; otherwise its child (2,0) has no flat list position to
        // click.
        list.expandGroup(2);
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        Host.run(3000);
        // Moving the main looper's clock is what moves player time. 181 seconds is one past three
        // minutes (180 s), so the preview limit is crossed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.run(500);
        return detail;
    }

    private static boolean shown(Class<? extends Dialog> type) {
        // Robolectric's shown list can keep dialogs that were dismissed, so a match also has to be
        // showing now.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return true;
        return false;
    }


    private static View priceTag(Activity detail) {
        ExpandableListView list = detail.findViewById(R.id.alarm_clock_expandablelist);
        // A new group view is built from the adapter with no convertView, so it reflects the
        // adapter's current data and not a recycled row.
        return list.getExpandableListAdapter().getGroupView(2, false, null, list).findViewById(R.id.jiage);
    }

    @Test
    public void previewEndsInThePayDialogWhereOnlyTheBalanceUnlocksTheChapter() throws Exception {
        media("/media/course/5_intro.mp4", 1000);
        // At 600000 ms (ten minutes) the chapter runs far past the three-minute mark, so any stop
        // at 181 s comes from the preview limit and not from the end of the media.
        media("/media/chapter/115.mp4", 600000);
        MainActivity main = start();
        CourseDetailActivity detail = watchThirdChapter(course(main), 181);
        SeekBar bar = detail.findViewById(R.id.seekbar_live_video);
        assertFalse(bar.isEnabled());
        assertTrue(shown(PlayNormalOverDialog.class));

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_chapter).performClick();
        Intent paying = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), paying.getComponent().getClassName());
        assertEquals("16", paying.getStringExtra("price"));
        assertEquals("115", paying.getStringExtra("id"));
        // getIntExtra falls back to 0, so a missing "action" extra fails here rather than passing
        // silently.
        assertEquals(6, paying.getIntExtra("action", 0));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        assertEquals("¥16", ((TextView) pay.findViewById(R.id.tv_real_price_for_buy_dialog)).getText().toString());

        // A WeChat tap leaves the dialog open. Reopening the course then still shows chapter 115's
        // price tag, which means nothing was unlocked.
        tap(pay.findViewById(R.id.ll_wechat_pay_for_course_dialog));
        Host.run(1500);
        assertTrue(pay.isShowing());
        assertEquals(View.VISIBLE, priceTag(course(main)).getVisibility());

        tap(pay.findViewById(R.id.ll_balance_pay_for_course_dialog));
        Host.run(1500);
        assertFalse(pay.isShowing());
        assertFalse(shown(PlayNormalOverDialog.class));

        // The page is opened again, and this time playback runs past the old limit. On a 0–100
        // scale, 200 of the 600 registered seconds is about 33.3, which is where the 33 threshold
        // comes from.
        CourseDetailActivity again = watchThirdChapter(course(main), 200);
        assertEquals(View.GONE, priceTag(again).getVisibility());
        assertFalse(shown(PlayNormalOverDialog.class));
        assertTrue(((SeekBar) again.findViewById(R.id.seekbar_live_video)).getProgress() >= 33);
        // The seeded balance of 100 loses the 16-yuan price, leaving 84.
        assertEquals(100 - 16, Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);
    }

    @Test
    public void wholeCoursePayDialogOpensTheCouponList() throws Exception {
        media("/media/course/5_intro.mp4", 1000);
        media("/media/chapter/115.mp4", 600000);
        CourseDetailActivity detail = watchThirdChapter(course(start()), 181);
        // The whole-course button sits in the same preview-over dialog and goes through the same
        // PaymentActivity start and PayDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_course).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog);
        tap(pay.findViewById(R.id.ll_use_surplus_for_course_dialog));
        assertEquals(Youhuiquan2Activity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
