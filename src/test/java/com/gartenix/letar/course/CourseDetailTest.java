/*
 * Drives a course's detail screen end to end against the server from Host: course info and
 * chapters, playback whose progress lands on the server, audio handed to MediaPlayerService,
 * favourite, material downloads, following and comments. login resets the stored session and
 * Constants before each test. open reaches a course from the home feed, play and lesson work the
 * chapter ExpandableListView, and texts, collect and rows read what views show. chapterList asks
 * the server what it recorded, so tests check effects there and not only on screen.
 */
package com.gartenix.letar.course;

import static com.gartenix.letar.home.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.service.MediaPlayerService;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseCommentFragment;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A course from the home feed: detail, chapters and playback, favourite, materials, comments. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Before
    public void login() {
        // The server is touched first; media builds its URLs from the same
        // Host.server().baseUrl().
        Host.server();
        App app = (App) RuntimeEnvironment.getApplication();
        // With first launch marked done and a session stored, the app.onCreate call below starts
        // as a returning, signed-in user.
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", "seed-session-1");
        // a fresh process: no signed-in user or download folder left by an earlier test
        Constants.INSTANCE.setUserInfo(null);
        Constants.INSTANCE.setDownFilePath(null);
        // onCreate is run again by hand so the app reads the preferences and Constants set just
        // above.
        app.onCreate();
    }

    /** Starts at MainActivity and opens the item at pos of the home feed's list (by id). */
    static CourseDetailActivity open(int list, int pos) throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(2500);
        RecyclerView rv = main.findViewById(list);
        // A RecyclerView makes no child views until it is measured and laid out; an exact 1000 by
        // 4000 px frame gives it room, and pos must fall among the rows that fit in it for
        // getChildAt(pos) to find one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(pos).performClick();
        // Host.follow yields the activity that the click started from main; the cast fails if the
        // click opened anything but the course detail.
        CourseDetailActivity detail = (CourseDetailActivity) Host.follow(main, 3000);
        Host.run(1500);
        return detail;
    }

    /** The media length that the stand-in player reads for a served path. */
    static void media(String path, long millis) {
        // The retriever reports a duration only for a registered data source, so the key must
        // equal the full URL the app plays, the server's base URL plus path with no headers;
        // media("/media/chapter/105.mp4", 2000) gives that chapter 2000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.server().baseUrl() + path, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    static ExpandableListView chapters(Activity detail) {
        return detail.findViewById(R.id.alarm_clock_expandablelist);
    }

    /** Taps lesson child of chapter group, as the catalogue's row does. */
    static void play(Activity detail, int group, int child) {
        ExpandableListView list = chapters(detail);
        // A child of a collapsed group has no flat position, so the group is expanded first; with
        // only group 1 expanded, its child 0 sits at flat position 2, after the rows of groups 0
        // and 1.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick reaches the list's click handling as a tap on that row would, without
        // the row having to be on screen.
        list.performItemClick(list, flat, 0);
    }

    /** The laid-out row of lesson child of chapter group, scrolled onto the screen. */
    static View lesson(Activity detail, int group, int child) {
        ExpandableListView list = chapters(detail);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // setSelection scrolls the row into the laid-out window; getChildAt counts from the first
        // visible row, so the flat position is offset by getFirstVisiblePosition.
        list.setSelection(flat);
        Host.run(300);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }


    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only visible TextViews count, so hidden labels cannot satisfy an assertion; subclasses
        // such as buttons and edit fields are included.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The texts of every row the list's adapter makes. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, off-screen
            // ones too, which a ListView's laid-out children would not cover.
            View row = adapter.getView(i, null, list);
            if (row != null) out.addAll(texts(row));
        }
        return out;
    }


    /** The server's chapter list of a course, as user 1 sees it. */
    static String chapterList(long courseId) throws Exception {
        // Posts straight to the server as seed-session-1 and returns the raw JSON; callers match
        // it with patterns such as "\"id\":\"105\"[^}]*\"last_play_time\":2,", where [^}]* keeps
        // the match inside chapter 105's own object.
        return Host.post("/api/Course/NewChapterList", "{\"n\":\"NewChapterList\",\"s\":\"seed-session-1\",\"q\":{\"courseId\":" + courseId + "}}");
    }

    @Test
    public void detailShowsTheServersCourseAndShares() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_free, 0);
        List<String> shown = Host.texts(detail);
        assertTrue(shown.toString(), shown.contains("王老师"));
        assertTrue(shown.toString(), shown.contains("高效沟通的7个习惯"));
        ExpandableListAdapter adapter = chapters(detail).getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // Asking the adapter for the group view checks chapter group 1's title without scrolling
        // the list.
        assertTrue(texts(adapter.getGroupView(1, false, null, chapters(detail))).contains("第2讲 进阶"));
        tap(detail.findViewById(R.id.ibtn_share_icon_for_course_details));
        // The latest dialog is the one the share button opened; its decor view must show "分享到".
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));
    }

    @Test
    public void boughtChapterPlaysAfterTheIntroAndItsProgressReachesTheServer() throws Exception {
        media("/media/course/2_intro.mp4", 1000);
        media("/media/chapter/105.mp4", 2000);
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 0);
        play(detail, 1, 0);
        // The 1000 ms intro plays before the 2000 ms chapter, so four seconds leave time for both.
        Host.run(4000);
        assertTrue(chapterList(2).contains("\"id\":\"105\",\"name\":\"第2讲 进阶\",\"title\":\"第2讲 进阶\""));
        // The chapter's 2000 ms recorded as last_play_time 2 shows progress reaches the server in
        // seconds.
        assertTrue(chapterList(2), chapterList(2).matches("(?s).*\"id\":\"105\"[^}]*\"last_play_time\":2,.*"));
    }

    @Test
    public void unboughtChapterOfAPaidCourseOffersTheChapterForSale() throws Exception {
        media("/media/course/3_intro.mp4", 1000);
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 1);
        play(detail, 1, 0);
        Host.run(2500);
        List<String> shown = new ArrayList<>();
        // Same filter as CourseAccessTest.showingDialogs: texts of dialogs still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.addAll(texts(d.getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.contains("付费课程"));
        // last_play_time 0 for chapter 108 shows the refused chapter never started.
        assertTrue(chapterList(3).matches("(?s).*\"id\":\"108\"[^}]*\"last_play_time\":0,.*"));
    }

    @Test
    public void switchingToAudioKeepsListeningInTheServiceWhichSavesProgress() throws Exception {
        media("/media/course/6_intro.mp4", 1000);
        media("/media/chapter/116.mp4", 600000);
        String audio = Host.server().baseUrl() + "/media/chapter/116.mp3";
        // ShadowMediaPlayer needs media info for the mp3 URL the service will open: a 600000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(600000, 0));
        CourseDetailActivity detail = open(R.id.rv_for_free, 1);
        play(detail, 0, 0);
        Host.run(3000);
        tap(detail.findViewById(R.id.ibtn_switch_audio));
        // Robolectric records the startService call without running the service, so the test takes
        // the recorded intent and builds, creates and starts the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, started).create().startCommand(0, 1).get();
        Host.run(1000);
        // AUDIO_PLAYING set in Constants shows the service took over playback.
        assertTrue(Constants.INSTANCE.getAUDIO_PLAYING());
        // Destroying the service is what the test expects to save progress to the server.
        service.onDestroy();
        Host.run(1000);
        // A few seconds into a 600-second track the saved progress is between 1 and 99 seconds, so
        // the pattern allows one or two digits and rejects 0.
        assertTrue(chapterList(6), chapterList(6).matches("(?s).*\"id\":\"116\"[^}]*\"last_play_time\":[1-9][0-9]?,.*")); // seconds of 600
    }

    @Test
    public void heartFavouritesTheCourseAndTakesItBack() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_free, 0);
        View heart = detail.findViewById(R.id.ll_shoucang);
        tap(heart);
        Host.run(1500);
        // Each tap flips the favourite; the toast and the server's isCollection field of course 1
        // are checked after both the first and the second tap.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(chapterList(1).contains("\"isCollection\":\"1\""));
        tap(heart);
        Host.run(1500);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(chapterList(1).contains("\"isCollection\":\"0\""));
    }

    @Test
    public void chapterMaterialDownloadsIntoTheDownloadFolder() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_free, 0);
        tap(lesson(detail, 0, 0).findViewById(R.id.rl_ziliao));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 1 of the popup's content is the materials list; each row shows a file name and its
        // action.
        ListView materials = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(1);
        assertEquals(List.of("第1讲讲义.pdf", "下载"), rows(materials));
        ((ViewGroup) materials.getAdapter().getView(0, null, materials)).getChildAt(1).performClick();
        // The download gets time to finish before its toast and file are checked.
        Host.run(2000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The file is saved under a folder named for chapter 101 inside the download folder, and
        // must not be empty.
        assertTrue(new File(Constants.INSTANCE.getDownFilePath(), "101/第1讲讲义.pdf").length() > 0);
        // 打开 hands the file to a viewer through the app's FileProvider
        ((ViewGroup) materials.getAdapter().getView(0, null, materials)).getChildAt(1).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://"));
        // course 6's file of the same name is still to download
        pop.dismiss();
        // Course 6 has a material of the same name, and its row must still offer "下载", so the
        // earlier download does not count for it.
        detail = open(R.id.rv_for_free, 1);
        tap(lesson(detail, 0, 0).findViewById(R.id.rl_ziliao));
        materials = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
        assertEquals(List.of("第1讲讲义.pdf", "下载"), rows(materials));
        // My Downloads, from the Mine tab of the app started again, lists it
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.run(2000);
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1000);
        tap(main.findViewById(R.id.ll_my_download));
        Activity downloads = Host.follow(main, 3000);
        Host.run(500);
        assertTrue(Host.texts(downloads).toString(), Host.texts(downloads).contains("第1讲讲义.pdf"));
    }

    @Test
    public void followTheServerRefusesLeavesTheTeacherUnfollowed() throws Exception {
        // the teacher of course 1 (seed user 3) on his own course's detail tab
        App app = (App) RuntimeEnvironment.getApplication();
        // Signs in as the course's own teacher, whose follow request the server refuses.
        AiiUtil.putString(app, "sessonId", Host.signIn("13800000003"));
        app.onCreate();
        // The detail screen is opened directly with course id 1 as an extra, not from the home
        // feed.
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra(Constants.INSTANCE.getCOURSE_ID(), 1L);
        CourseDetailActivity detail = Host.launch(CourseDetailActivity.class, intent);
        Host.run(3000);
        TextView follow = detail.findViewById(R.id.tv_attention_btn_for_course_details);
        // The follower count is read before the tap so a refused follow can be shown to leave it
        // unchanged.
        String followers = ((TextView) detail.findViewById(R.id.guanzhushu)).getText().toString();
        tap(follow);
        Host.run(1500);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // After "操作失败" the button still reads "关注".
        assertEquals("关注", follow.getText().toString());
        assertEquals(followers, ((TextView) detail.findViewById(R.id.guanzhushu)).getText().toString());
    }

    @Test
    public void postedCommentIsInTheListThatFollows() throws Exception {
        CourseDetailActivity detail = open(R.id.rv_for_sub_pay_column, 0);
        Fragment comments = null;
        // The last CourseCommentFragment found is kept; if there is none, getView below throws.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f instanceof CourseCommentFragment) comments = f;
        View view = comments.getView();
        ((TextView) view.findViewById(R.id.et_search_top_line)).setText("第三讲也想听");
        Host.run(200);
        tap(view.findViewById(R.id.tv_send_comment));
        Host.run(2000);
        // rows builds every adapter row, so the new comment is found even if it sits off screen.
        List<String> shown = rows(view.findViewById(R.id.mListView));
        assertTrue(shown.toString(), shown.contains("第三讲也想听"));
    }
}
