/*
 * These tests cover the home feed and the screens it leads to, starting from a MainActivity that
 * Ui.start signs in with seed session 1 before each test. A test reads the visible texts of a
 * screen, taps through Ui.open, which clicks a view and follows to the activity it starts, and
 * picks list rows with Ui.row. Lists that are only partly on screen are read with Ui.listed, which
 * binds every adapter item. Text assertions pass the whole text list as their message, so a
 * failure shows what the screen held.
 */
package com.gartenix.letar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.SimpleFragmentPagerAdapter;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.classification.ClassificationActivity;
import com.gartenix.letar.ui.classification.TaxonomyCourseActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.home.OwnCategoryActivity;
import com.gartenix.letar.ui.home.TopLineDetailActivity;
import com.gartenix.letar.ui.home.TopLineListActivity;
import com.gartenix.letar.ui.search.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The home feed, headlines, all categories, a category page, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Ui.start("seed-session-1");
    }

    @Test
    public void homeFeedShowsTheServersSectionsAndTheUnreadBadge() throws Exception {
        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.contains("亲子家教"));
        assertTrue(texts.toString(), texts.contains("共学圈功能上线"));
        assertTrue(texts.toString(), texts.contains("王老师"));
        assertTrue(texts.toString(), texts.contains("职场表达力训练营"));
        // the bottom article (Cms/ArticleList action 3) with its source
        assertTrue(texts.toString(), texts.contains("学习小贴士") && texts.contains("源自《高效学习》"));
        // two unread messages of user 1 on the server (one to all, one to the user)
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_unRead_message)).getText().toString());
    }

    @Test
    public void changeBatchShowsTheNextPageOfGuessYouLike() {
        // The guess-you-like list is read before and after the change-batch tap. A second batch
        // that is non-empty and different shows that another page was loaded.
        View list = main.findViewById(R.id.rv_for_may_you_like);
        List<String> first = Ui.texts(list);
        main.findViewById(R.id.tv_change_for_may_you_like).performClick();
        Host.run(1500);
        List<String> second = Ui.texts(list);
        assertFalse(second.isEmpty());
        assertNotEquals(first, second);
    }

    @Test
    public void changeBatchOfExcellentCoursesWrapsToItsFirstPage() throws Exception {
        ViewGroup list = main.findViewById(R.id.rv_for_excellent_course);
        List<String> first = Ui.texts(list);
        // the three 精品 courses fill one page: the next is empty, so the list wraps to the first
        main.findViewById(R.id.tv_change_for_excellent_course).performClick();
        Host.run(1500);
        assertEquals(first, Ui.texts(list));
        // The first row of the wrapped list must still be course 2, the first 精品 course.
        Activity course = Ui.open(main, list.getChildAt(0));
        assertTrue(course instanceof CourseDetailActivity);
        assertEquals(2L, course.getIntent().getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
    }

    @Test
    public void headlinesListSearchesAndOpensAnArticle() throws Exception {
        // The see-all link of the headlines section opens the full headline list.
        Activity list = Ui.open(main, main.findViewById(R.id.llt_watch_all_for_top_line));
        assertTrue(list instanceof TopLineListActivity);
        assertTrue(Host.texts(list).contains("新学期课程全面上线"));
        ((EditText) list.findViewById(R.id.et_search_top_line)).setText("VIP");
        Host.run(1500);
        assertFalse(Host.texts(list).contains("新学期课程全面上线"));
        // Ui.row climbs from the title's TextView to the RecyclerView child, so the click lands on
        // the whole row.
        Activity detail = Ui.open(list, Ui.row(list, "VIP会员限时优惠"));
        assertTrue(detail instanceof TopLineDetailActivity);
        assertEquals("VIP会员限时优惠", ((TextView) detail.findViewById(R.id.tv_title_for_top_line)).getText().toString());
    }

    @Test
    public void lastCategoryCellOpensAllCategoriesWithTheirChildren() throws Exception {
        // the feed moves the server's leading "全部" to the last cell, which opens all categories
        Activity all = Ui.open(main, Ui.row(main, "全部"));
        assertTrue(all instanceof OwnCategoryActivity);
        // The categories are read only after Host.run(1000), which gives the screen time to fill
        // in.
        Host.run(1000);
        List<String> texts = Host.texts(all);
        // every category on the left, the children of the first (职场提升) with theirs on the right, no "全部"
        assertTrue(texts.toString(), texts.containsAll(List.of("职场提升", "兴趣生活", "沟通表达", "演讲")));
        assertFalse(texts.toString(), texts.contains("全部"));
        // a child opens the courses of its category
        Activity courses = Ui.open(all, Ui.row(all, "演讲"));
        assertTrue(courses instanceof FilterActivity);
        // Ui.listed binds every adapter position, so courses below the visible part of the list
        // are checked as well.
        texts = Ui.listed(courses.findViewById(R.id.recyclerView));
        assertTrue(texts.toString(), texts.contains("职场表达力训练营"));
        assertFalse(texts.toString(), texts.contains("Excel数据分析实战"));
    }

    @Test
    public void categoryCellOpensItsCategoryPage() throws Exception {
        // 职场提升 must also open a category page. The test then opens 亲子家教 from main and checks that
        // page in detail.
        assertTrue(Ui.open(main, Ui.row(main, "职场提升")) instanceof ClassificationActivity);
        Activity page = Ui.open(main, Ui.row(main, "亲子家教"));
        assertTrue(page instanceof ClassificationActivity);
        List<String> texts = Host.texts(page);
        assertTrue(texts.toString(), texts.contains("孩子的好习惯21天养成"));
        assertTrue(texts.toString(), texts.contains("直播：亲子沟通答疑"));
        // A sub-category's courses in four tabs, the paid live course under 互动直播 and not under 付费专栏
        Activity kinds = Ui.open(page, Ui.row(page, "习惯养成"));
        assertTrue(kinds instanceof TaxonomyCourseActivity);
        ViewPager pager = kinds.findViewById(R.id.viewpager_taxonomy_course);
        // tabs[i] and courses[i] pair up: each course must appear under its own tab and must not
        // appear under the other.
        String[] tabs = {"付费专栏", "互动直播"};
        String[] courses = {"孩子的好习惯21天养成", "直播：亲子沟通答疑"};
        for (int i = 0; i < 2; i++) {
            ((View) Ui.find(kinds, tabs[i]).getParent()).performClick();
            Host.run(1500);
            // The shown page's fragment is looked up through the pager adapter at the pager's
            // current item, and its view's texts are collected.
            texts = Ui.texts(((SimpleFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
            assertTrue(tabs[i] + texts, texts.contains(courses[i]));
            assertFalse(tabs[i] + texts, texts.contains(courses[1 - i]));
        }
    }
}
