/*
 * Checks through the UI that a VIP course refuses a lesson to a user without VIP but still plays
 * its trial lesson. find goes from the home tab through search to the course's detail screen.
 * showingDialogs collects the visible texts of the dialogs still on screen. The test uses both
 * with CourseDetailTest's media, play and chapterList helpers, which lets it check the server's
 * record of play progress as well as the screen. Durations are registered with media before any
 * playback starts.
 */
package com.gartenix.letar.course;

import static com.gartenix.letar.course.CourseDetailTest.chapterList;
import static com.gartenix.letar.course.CourseDetailTest.media;
import static com.gartenix.letar.course.CourseDetailTest.play;
import static com.gartenix.letar.course.CourseDetailTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The access rules of a VIP course, for a user without VIP: its lessons are refused, its trial plays. */
@RunWith(RobolectricTestRunner.class)
public class CourseAccessTest {

    /** Searches from the home tab and opens the course from the results. */
    static CourseDetailActivity find(String key, String course) throws Exception {
        // Ui.start with the seed session gives a signed-in home screen, whose search bar opens the
        // search screen.
        MainActivity main = Ui.start("seed-session-1");
        Activity search = Ui.open(main, main.findViewById(R.id.tv_search));
        ((EditText) search.findViewById(R.id.et_search)).setText(key);
        // The pause after typing lets results arrive before Ui.row looks for the course's row; the
        // later pause lets the detail screen load its chapters before it is returned.
        Host.run(2000);
        CourseDetailActivity detail = (CourseDetailActivity) Ui.open(search, Ui.row(search, course));
        Host.run(1500);
        return detail;
    }

    static List<String> showingDialogs() {
        List<String> shown = new ArrayList<>();
        // ShadowDialog also keeps dialogs that were shown and later closed, so isShowing limits
        // the result to those still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.addAll(texts(d.getWindow().getDecorView()));
        return shown;
    }

    @Test
    public void vipCourseOffersVipForALessonAndPlaysItsTrial() throws Exception {
        media("/media/course/12_intro.mp4", 1000);
        media("/media/chapter/128.mp4", 2000);
        media("/media/chapter/129.mp4", 2000);
        CourseDetailActivity detail = find("小学数学", "小学数学同步");
        // Group 1, child 0 is the lesson the user may not play: the dialog must offer "开通VIP" and
        // the server must keep last_play_time 0 for chapter 129.
        play(detail, 1, 0);
        Host.run(2500);
        assertTrue(showingDialogs().toString(), showingDialogs().contains("开通VIP"));
        assertTrue(chapterList(12).matches("(?s).*\"id\":\"129\"[^}]*\"last_play_time\":0,.*"));
        // Closing every dialog first means the next showingDialogs call sees only what the trial
        // lesson's playback opens.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        play(detail, 0, 0);
        Host.run(4000);
        assertFalse(showingDialogs().toString(), showingDialogs().contains("开通VIP"));
        // [1-9] demands a non-zero progress for chapter 128, so the trial must really have played
        // and reported back.
        assertTrue(chapterList(12), chapterList(12).matches("(?s).*\"id\":\"128\"[^}]*\"last_play_time\":[1-9].*"));
    }
}
