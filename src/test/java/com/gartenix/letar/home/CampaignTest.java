/*
 * These Robolectric tests cover the home screen's promotional entry points. Each test starts the
 * app through Ui.start with a seed session, then checks which activity is started or which dialog
 * is shown. The banner test taps three pages in a row and matches each started intent by adapter
 * position modulo 3. The notice tests find dialogs in ShadowDialog's list of shown dialogs by a
 * marker view inside them. shownSince limits that search to dialogs shown after a given count,
 * which keeps apart the dialogs from several starts within one test.
 */
package com.gartenix.letar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.web.WebViewActivity;
import com.gartenix.widgets.SowingMap.BannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A banner's target, the start-up notices (update, campaign, recommended course), the new-user coupon. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @Test
    public void bannerPageOpensItsTarget() throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        BannerLayout banner = main.findViewById(R.id.ad_header_for_home);
        banner.setAutoPlaying(false); // the pages turn only by the test's swipes
        // The banner's first child is taken to be the RecyclerView that holds the pages, and the
        // cast fails otherwise.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        // The first page on screen need not be adapter position 0, so positions are counted from
        // it. Targets are picked by pos % 3: if first were 4, pos 4, 5, 6 would expect the web
        // page, the teacher and then the course.
        int first = pages.getChildViewHolder(pages.getChildAt(0)).getAdapterPosition();
        // the home banners of the seed: a course (type 3), a web page (type 1), a teacher (type 4), each
        // with the course or teacher that it names (course 2, teacher 1)
        Class<?>[] targets = {CourseDetailActivity.class, CommonWebViewActivity.class, TeacherDetailActivity.class};
        // There are three iterations, one for each seeded banner, and every page but the first is
        // reached by a swipe.
        for (int pos = first; pos < first + 3; pos++) {
            if (pos > first) {
                // This scrolls one full page width. Host.run(300) follows before the next page's
                // view holder is looked up; if that page had not been laid out,
                // findViewHolderForAdapterPosition would return null.
                pages.scrollBy(pages.getWidth(), 0);
                Host.run(300);
            }
            pages.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.image).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(targets[pos % 3].getName(), next.getComponent().getClassName());
            // Only the course and teacher targets have an id extra checked. The default of 0 makes
            // a missing extra fail the assertion.
            if (pos % 3 == 0) {
                assertEquals(2L, next.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
            } else if (pos % 3 == 2) {
                assertEquals(1L, next.getLongExtra("teacherId", 0));
            }
        }
    }

    @Test
    public void olderAppVersionGetsTheServersUpdateNotice() throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        TextView version = null;
        // Every shown dialog is scanned and the last one holding the version text wins; a null
        // result means no update notice appeared.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.findViewById(R.id.tv_update_version_code);
            if (found != null) {
                version = (TextView) found;
            }
        }
        assertNotNull(version);
        assertEquals("版本号：3.2.0", version.getText().toString());
        // user 1 has had the new-user gift: no envelope
        assertEquals(View.GONE, main.findViewById(R.id.iv_new_people_red_envelopes).getVisibility());
    }

    /** The dialog shown since the given count that holds the view, or null. */
    private static Dialog shownSince(int before, int id) {
        // Robolectric's list of shown dialogs keeps growing across the starts within one test, so
        // the scan begins at the count the caller recorded.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = before; i < shown.size(); i++) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void upToDateAppGetsTheCampaignOnceThenTheRecommendedCourseOnce() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionName to 3.2.0, the version the update notice shows, makes
        // the app current, so the campaign dialog appears instead of the update notice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2.0";
        MainActivity main = Ui.start("seed-session-1");
        Dialog campaign = shownSince(0, R.id.iv_red_envelopes);
        assertNotNull(campaign);
        campaign.findViewById(R.id.iv_red_envelopes).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Host.server().baseUrl() + "/media/campaign/summer.html", next.getStringExtra(WebViewActivity.ARG_URL));

        // From here on, only dialogs shown by the second start count. The campaign must not come
        // back, and the recommended course dialog takes its place.
        int before = ShadowDialog.getShownDialogs().size();
        main = Ui.start("seed-session-1");
        assertNull(shownSince(before, R.id.iv_red_envelopes));
        Dialog course = shownSince(before, R.id.tv_home_recommended_course_title);
        assertNotNull(course);
        assertEquals("Excel数据分析实战", ((TextView) course.findViewById(R.id.tv_home_recommended_course_title)).getText().toString());
        course.findViewById(R.id.iv_recommended_courses_play).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));

        // A third start must show neither notice, which proves the recommended course is shown
        // only once.
        before = ShadowDialog.getShownDialogs().size();
        Ui.start("seed-session-1");
        assertNull(shownSince(before, R.id.tv_home_recommended_course_title));
    }

    @Test
    public void newUserClaimsTheWelcomeCoupon() throws Exception {
        // Session 7 is a user who has not yet claimed the new-user gift, so the envelope is
        // visible and isReward is not 1.
        MainActivity main = Ui.start("seed-session-7");
        View envelope = main.findViewById(R.id.iv_new_people_red_envelopes);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        assertFalse(Constants.INSTANCE.getUserInfo().isReward() == 1);
        envelope.performClick();
        // Host.run(1500) runs before the toast and visibility are read, so the claim request has
        // answered first.
        Host.run(1500);
        assertEquals("新人礼包领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, envelope.getVisibility());
        // the user details fetched afterwards carry the server's record of the claim
        assertEquals(1, Constants.INSTANCE.getUserInfo().isReward());
    }
}
