/*
 * These tests cover MainActivity's bottom tabs for VIP, live courses and study, each reached from
 * the MainActivity that Ui.start opens with seed session 1 before every test. A test taps a tab or
 * link, gives the app time with Host.run, and then reads the texts of the tab's container or of
 * one ViewPager page. vipPage and the study loop both find a page, set or tap to it, and read that
 * page's fragment view through the FragmentPagerAdapter.
 */
package com.gartenix.letar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The VIP tab and the course-category tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Ui.start("seed-session-1");
    }

    @Test
    public void seeAllOfQualityRecommendOpensTheVipTabWithTheCategorysVipCourses() {
        // The see-all link of the quality-recommendation section must switch MainActivity to the
        // VIP tab, not open a new screen.
        main.findViewById(R.id.tv_watch_all_for_quality_recommendation).performClick();
        Host.run(2000);
        assertTrue(main.findViewById(R.id.ll_main_vip).getVisibility() == View.VISIBLE);
        List<String> texts = Ui.texts(main.findViewById(R.id.ll_main_vip));
        // first page: 职场提升, with its VIP courses; no course outside VIP
        assertTrue(texts.toString(), texts.contains("Excel数据分析实战"));
        assertFalse(texts.toString(), texts.contains("高效沟通的7个习惯"));
    }

    @Test
    public void eachVipPageShowsItsOwnChipsAndCoursesAndARowOpensItsCourse() {
        main.findViewById(R.id.rb_tab_vip).performClick();
        Host.run(2000);
        // Each VIP page is checked only for its own chips and courses: 亲子家教 must not show another
        // page's chip or course.
        List<String> family = vipPage("亲子家教");
        assertFalse(family.toString(), family.contains("兴趣生活") || family.contains("小学数学同步"));
        List<String> k12 = vipPage("K12教育");
        assertTrue(k12.toString(), k12.contains("黄冈名师") && k12.contains("小学数学同步"));
        List<String> hobby = vipPage("兴趣生活");
        assertTrue(hobby.toString(), hobby.contains("兴趣生活") && hobby.contains("硬笔书法21讲"));
        assertFalse(hobby.toString(), hobby.contains("小学数学同步"));
        // The click goes to the row's ll_vip_container, and the started intent must carry course
        // id 9.
        Ui.row(main, "硬笔书法21讲").findViewById(R.id.ll_vip_container).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9L, next.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
    }

    /** Shows the VIP page of that title; the texts of its chips and courses. */
    private List<String> vipPage(String title) {
        ViewPager pager = main.findViewById(R.id.vp_main_vip);
        int i = 0;
        while (!title.equals(pager.getAdapter().getPageTitle(i))) {
            i++;
        }
        pager.setCurrentItem(i);
        Host.run(1500);
        // The fragment at index i is read after Host.run, so its view holds the loaded page.
        return Ui.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView());
    }

    @Test
    public void courseTabListsTheCoursesOfEachCategory() {
        // The live tab shows a page for each category, and only live courses may appear on it.
        main.findViewById(R.id.rb_tab_live).performClick();
        Host.run(2000);
        List<String> texts = Ui.texts(main.findViewById(R.id.ll_main_live));
        // the live courses of each category page (职场提升, 亲子家教), and no other course
        assertTrue(texts.toString(), texts.contains("直播：高效时间管理"));
        assertTrue(texts.toString(), texts.contains("直播：亲子沟通答疑"));
        assertFalse(texts.toString(), texts.contains("高效沟通的7个习惯"));
        // a page a category, none for "全部"
        assertFalse(texts.toString(), texts.contains("全部"));
    }

    @Test
    public void studyTabPagesHoldWhatTheirTitlesSay() {
        main.findViewById(R.id.rb_tab_study).performClick();
        Host.run(2000);
        ViewPager pager = main.findViewById(R.id.vp_main_study);
        // user 1 studied 职场表达力训练营 (bought for 99) and the free 初中物理同步, and joined the free live course
        String[] titles = {"最近学习", "免费课程", "付费课程", "直播课程"};
        List<List<String>> shown = List.of(List.of("职场表达力训练营", "99.0元", "初中物理同步", "免费"),
                List.of("初中物理同步", "免费"), List.of("职场表达力训练营", "99.0元"), List.of("直播：高效时间管理", "直播课程"));
        List<List<String>> absent = List.of(List.of("直播：高效时间管理"), List.of("职场表达力训练营", "直播：高效时间管理"),
                List.of("免费", "初中物理同步", "直播：高效时间管理"), List.of("职场表达力训练营", "初中物理同步"));
        for (int i = 0; i < titles.length; i++) {
            ((View) Ui.find(main, titles[i]).getParent()).performClick();
            Host.run(1500);
            assertEquals(i, pager.getCurrentItem());
            List<String> texts = Ui.listed(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView));
            assertTrue(titles[i] + texts, texts.containsAll(shown.get(i)));
            assertTrue(titles[i] + texts, Collections.disjoint(texts, absent.get(i)));
            // the latest studied first
            assertTrue(texts.toString(), i > 0 || texts.indexOf("职场表达力训练营") < texts.indexOf("初中物理同步"));
        }
    }
}
