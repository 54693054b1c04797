package com.gartenix.letar.k12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.classification.TaxonomyCourseActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.FourMiddleSchoolCourseDesActivity;
import com.gartenix.letar.ui.course.LearningMaterialsActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;

/**
 * The K12 pages from the app's start: the K12 category page, a school's page with its module
 * strip, course grid and VIP gates, courses by grade in four tabs, and the Beijing No. 4
 * School courses with their resources and handouts.
 */
@RunWith(RobolectricTestRunner.class)
public class K12Test {

    /** Home's K12 cell (shown under its HG name) opens the K12 category page. */
    private static Activity k12Page(String session) throws Exception {
        return k12Page(Ui.start(session));
    }

    private static Activity k12Page(MainActivity main) throws Exception {
        Activity page = Ui.open(main, Ui.row(main, "黄冈名师"));
        assertTrue(String.valueOf(page), page instanceof ClassificationActivity2);
        return page;
    }

    /** Taps an entry of a strip (an AdapterView) and launches what the app starts. */
    private static Activity tap(Activity from, int stripId, int position) throws Exception {
        AdapterView<?> strip = from.findViewById(stripId);
        strip.performItemClick(null, position, 0);
        return Host.follow(from, 3000);
    }

    /** The screen the app asked for last, without launching it. */
    private static Intent started(Activity from) {
        Host.run(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void k12PageAndASchoolPageWithItsVipGates() throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        // all categories: a part of the school under K12 asks a user without VIP to open VIP first
        Activity categories = Ui.open(main, Ui.row(main, "全部"));
        Ui.row(categories, "黄冈名师").performClick();
        Host.run(1000);
        RecyclerView parts = categories.findViewById(R.id.rv_right_list);
        parts.scrollBy(0, parts.getHeight() * 3);
        Ui.row(categories, "初中部").performClick();
        assertEquals("温馨提示", dialogTitle());
        assertTrue(shadowOf(categories).getNextStartedActivity() == null);

        Activity page = k12Page(main);
        List<String> texts = Host.texts(page);
        // the server's sub-categories of K12, its VIP-free and paid K12 courses; no quality course, so
        // the recommended section is hidden
        assertTrue(texts.toString(), texts.containsAll(List.of("K12教育", "小学", "初中", "北京四中", "VIP精品", "付费课程", "初中英语同步")));
        assertEquals(View.GONE, page.findViewById(R.id.ll_classification__recommendation).getVisibility());

        Activity school = tap(page, R.id.gv_for_classification_category, 0);
        assertTrue(String.valueOf(school), school instanceof JigouAcitivity);
        texts = Host.texts(school);
        // the module strip (grades, then the VIP modules) and the school's course grid
        assertEquals(List.of("小学", "一年级", "二年级", "北京四中网校", "VIP", "知识微课", "VIP", "小学语文同步", "11人学过",
                "小学数学同步", "12人学过", "小学英语同步", "13人学过", "北京四中·七年级语文上册", "17人学过"), texts);

        // a user without VIP: each VIP module and the school's own course ask to open VIP
        tap(school, R.id.hslist, 2);
        assertEquals("温馨提示", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(VipOpenActivity.class.getName(), started(school).getComponent().getClassName());
        tap(school, R.id.hslist, 3);
        assertEquals("开通VIP", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cacel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Ui.row(school, "北京四中·七年级语文上册").performClick();
        assertEquals("温馨提示", dialogTitle());
        assertTrue(shadowOf(school).getNextStartedActivity() == null);

        // a course of the grid and the banner open their course
        Ui.row(school, "小学英语同步").performClick();
        Intent course = started(school);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(13L, course.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
        ViewPager banner = (ViewPager) ((ViewGroup) school.findViewById(R.id.ad_header_for_classification)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(12L, started(school).getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
    }

    @Test
    public void coursesByGradeInFourTabs() throws Exception {
        Activity page = k12Page("seed-session-1");
        // a grade of the school: its free and paid courses in their tabs, no grade picker
        Activity grade = tap(tap(page, R.id.gv_for_classification_category, 0), R.id.hslist, 0);
        assertTrue(String.valueOf(grade), grade instanceof TaxonomyCourseActivity);
        List<String> free = listed(current(grade));
        assertTrue(Host.texts(grade).contains("一年级"));
        assertTrue(free.toString(), free.contains("小学语文同步"));
        assertFalse(free.toString(), free.contains("小学数学同步"));
        assertEquals(View.GONE, grade.findViewById(R.id.tv_select_level).getVisibility());
        ViewPager pager = grade.findViewById(R.id.viewpager_taxonomy_course);
        pager.setCurrentItem(1);
        Host.run(600);
        Ui.row(grade, "小学数学同步").performClick();
        assertEquals(12L, started(grade).getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));

        // "see all" of the VIP section: the VIP tab of all K12 courses, then one grade picked
        page.findViewById(R.id.tv_for_vip_high_quality_recommendation).performClick();
        Activity all = Host.follow(page, 3000);
        assertEquals(2, pager(all).getCurrentItem());
        List<String> vip = listed(current(all));
        assertTrue(vip.toString(), vip.containsAll(List.of("小学数学同步", "初中语文同步", "初中英语同步")));
        TextView level = all.findViewById(R.id.tv_select_level);
        level.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView grades = (ListView) picker.getContentView();
        assertEquals(3, grades.getAdapter().getCount());
        grades.performItemClick(null, 2, 0);
        Host.run(1000);
        assertEquals("七年级", level.getText().toString());
        // the pager starts again at the free tab, now of that grade
        free = listed(current(all));
        assertTrue(free.toString(), free.contains("初中数学同步") && !free.contains("小学语文同步"));
        pager(all).setCurrentItem(2);
        Host.run(600);
        vip = listed(current(all));
        assertTrue(vip.toString(), vip.containsAll(List.of("初中语文同步", "初中英语同步")));
        assertFalse(vip.toString(), vip.contains("小学数学同步"));
        // the next visit starts again from all grades
        all.findViewById(R.id.iv_go_back).performClick();
        assertTrue(all.isFinishing());
        page.findViewById(R.id.tv_for_vip_high_quality_recommendation).performClick();
        vip = listed(current(Host.follow(page, 3000)));
        assertTrue(vip.toString(), vip.containsAll(List.of("小学数学同步", "初中语文同步", "初中英语同步")));
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.viewpager_taxonomy_course);
    }

    /** The texts of every row of a tab's course list, on screen or not (rows grow once their images show). */
    private static List<String> listed(View page) {
        return Ui.listed(page.findViewById(R.id.recyclerView_curriculum));
    }

    /** The page of the pager's selected tab. */
    private static View current(Activity a) {
        ViewPager pager = pager(a);
        return ((SimpleFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void beijingNo4SchoolCoursesResourcesAndHandouts() throws Exception {
        // a VIP user (seed user 2) signed in by SMS: the school opens from all categories and from K12
        MainActivity main = Ui.start(Host.signIn("13800000002"));
        Activity categories = Ui.open(main, Ui.row(main, "全部"));
        Ui.row(categories, "黄冈名师").performClick();
        Host.run(1000);
        RecyclerView parts = categories.findViewById(R.id.rv_right_list);
        parts.scrollBy(0, parts.getHeight() * 3);
        Ui.row(categories, "初中部").performClick();
        Intent school4 = started(categories);
        assertEquals(BeiJingfourthActivity.class.getName(), school4.getComponent().getClassName());
        assertEquals("332", school4.getStringExtra("categoryId"));
        Activity page = k12Page(main);
        Activity school = tap(page, R.id.gv_for_classification_category, 0);
        Activity courses = tap(school, R.id.hslist, 2);
        assertTrue(String.valueOf(courses), courses instanceof BeiJingfourthActivity);
        // subjects and versions of the school's category, the courses of the first of each
        assertEquals(List.of("北京四中网校", "人教版", "语文", "数学", "下拉刷新", "七年级语文上册", "查看更多"), Host.texts(courses));
        courses.findViewById(1).performClick();
        Host.run(1000);
        assertTrue(Host.texts(courses).contains("七年级数学上册"));
        assertFalse(Host.texts(courses).contains("七年级语文上册"));
        courses.findViewById(0).performClick();
        Host.run(1000);
        // a version without courses shows the empty note; the first version brings its course back
        courses.findViewById(R.id.tv_value23).performClick();
        ListView versions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        versions.performItemClick(null, 1, 0);
        Host.run(1000);
        assertTrue(Host.texts(courses).toString(), Host.texts(courses).containsAll(List.of("部编版", "暂无数据")));
        assertFalse(Host.texts(courses).contains("七年级语文上册"));
        courses.findViewById(R.id.tv_value23).performClick();
        versions.performItemClick(null, 0, 0);
        Host.run(1000);
        assertTrue(Host.texts(courses).contains("七年级语文上册"));

        ListView list = courses.findViewById(R.id.list_view);
        list.performItemClick(null, 1, 0);
        Activity resources = Host.follow(courses, 3000);
        assertTrue(String.valueOf(resources), resources instanceof FourMiddleSchoolCourseDesActivity);
        // the course's resource tree: its first resource is selected; a handout opens its preview
        assertTrue(Host.texts(resources).containsAll(List.of("七年级语文上册", "《春》精讲", "高清", "第一单元", "第二单元")));
        // play: the course's pre-roll (3 s), then the resource's video (60 s)
        for (String[] media : new String[][] {{"/media/et/1_intro.mp4", "3000"}, {"/media/et/r1.mp4", "60000"}}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(Host.server().baseUrl() + media[0], new HashMap<>()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, media[1]);
        }
        resources.findViewById(R.id.iv_video_play).performClick();
        Host.run(1500);
        assertEquals("00:03", ((TextView) resources.findViewById(R.id.tv_total_time)).getText().toString());
        Host.run(4000);
        assertEquals("01:00", ((TextView) resources.findViewById(R.id.tv_total_time)).getText().toString());
        ListView tree = resources.findViewById(R.id.list_course_catalog);
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        Host.run(300);
        assertEquals(5, tree.getAdapter().getCount());
        tree.performItemClick(null, 3, 0);
        Intent doc = started(resources);
        assertEquals(CommonWebViewActivity.class.getName(), doc.getComponent().getClassName());
        assertTrue(doc.getStringExtra("url"), doc.getStringExtra("url").endsWith("/media/et/r2.html"));

        resources.findViewById(R.id.tv_right_action).performClick();
        Activity handouts = Host.follow(resources, 3000);
        assertTrue(String.valueOf(handouts), handouts instanceof LearningMaterialsActivity);
        assertTrue(Host.texts(handouts).containsAll(List.of("学案", "第1课教案", "第2课教案")));
        Ui.row(handouts, "第2课教案").performClick();
        assertTrue(started(handouts).getStringExtra("url").endsWith("/media/et/plan2.html"));
    }
}
