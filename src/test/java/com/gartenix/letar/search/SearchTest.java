/*
 * Robolectric tests start the main screen under a seeded session and check the search screen and
 * the filtered course lists. The lists are opened from the home tab's links and from hot words.
 * Searching types a key and waits. The filter tests drive the price-order and category panels by
 * clicking positions in their ListViews and then read row texts. Row order is checked with before,
 * and panel rows are read straight from each adapter.
 */
package com.gartenix.letar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.search.FilterActivity;
import com.gartenix.letar.ui.search.SearchActivity;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Search and filtered course lists, opened from the home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SearchTest {

    /**
     * Set anew in start before each test, and every test opens its first screen from it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Ui.start launches the main screen under the seed session.
        main = Ui.start("seed-session-1");
    }

    private Activity search() throws Exception {
        // Tapping tv_search must open the search screen, and the cast-free check makes any other
        // result fail here.
        Activity search = Ui.open(main, main.findViewById(R.id.tv_search));
        assertTrue(search instanceof SearchActivity);
        return search;
    }

    @Test
    public void typedKeyShowsTheMatchingCourses() throws Exception {
        Activity search = search();
        ((EditText) search.findViewById(R.id.et_search)).setText("Excel");
        Host.run(2000);
        List<String> texts = Host.texts(search);
        assertTrue(texts.toString(), texts.contains("Excel数据分析实战"));
        assertFalse(texts.toString(), texts.contains("PPT设计从入门到精通"));
        // a paid course shows its price
        assertTrue(texts.toString(), texts.contains("199.0元"));
        assertFalse(texts.toString(), texts.contains("免费"));
    }

    @Test
    public void keyWithoutMatchesShowsNoData() throws Exception {
        Activity search = search();
        ((EditText) search.findViewById(R.id.et_search)).setText("没有这门课");
        Host.run(2000);
        TextView noData = search.findViewById(R.id.tv_no_data);
        // The empty view shows the no_data string resource and must be visible, with no earlier
        // match left on screen.
        assertEquals(search.getString(R.string.no_data), noData.getText().toString());
        assertEquals(android.view.View.VISIBLE, noData.getVisibility());
        assertFalse(Host.texts(search).contains("Excel数据分析实战"));
    }

    @Test
    public void hotWordOpensTheFilteredListOfThatKey() throws Exception {
        Activity search = search();
        List<String> texts = Host.texts(search);
        // The hot word is on the search screen before anything is typed. Tapping it must open the
        // filter screen.
        assertTrue(texts.toString(), texts.contains("书法"));
        Activity filter = Ui.open(search, Ui.find(search, "书法"));
        assertTrue(filter instanceof FilterActivity);
        texts = Host.texts(filter);
        assertTrue(texts.toString(), texts.contains("硬笔书法21讲"));
        assertFalse(texts.toString(), texts.contains("零基础学吉他"));
        // a pull to refresh keeps the key
        ((XRecyclerView) filter.findViewById(R.id.recyclerView)).refresh();
        Host.run(1500);
        texts = Host.texts(filter);
        assertTrue(texts.toString(), texts.contains("硬笔书法21讲") && !texts.contains("零基础学吉他"));
    }

    @Test
    public void paidColumnSortsByPriceBothWays() throws Exception {
        Activity filter = Ui.open(main, main.findViewById(R.id.tv_watch_all_for_sub_pay));
        assertTrue(filter instanceof FilterActivity);
        // the first rows of the ten paid courses, from 199 down, then from 19 up
        sortBy(filter, 2);
        // Index 2 of the order panel gives the descending order of the test comment, and index 1
        // the ascending one.
        assertTrue(before(filter, "Excel数据分析实战", "职场表达力训练营", "PPT设计从入门到精通", "孩子的好习惯21天养成"));
        sortBy(filter, 1);
        assertTrue(before(filter, "小学数学同步", "作文提升", "硬笔书法21讲"));
    }

    /** Whether the texts show the names in this order. */
    private static boolean before(Activity activity, String... names) {
        // Ui.listed reads the filter screen's recyclerView.
        List<String> texts = Ui.listed(activity.findViewById(R.id.recyclerView));
        // Checks each adjacent pair, so names a, b, c pass when a precedes b and b precedes c. A
        // call with fewer than two names returns true.
        for (int i = 1; i < names.length; i++) {
            // Each name of a pair must be present, so a missing name fails the assertion instead
            // of returning false.
            assertTrue(texts.toString(), texts.contains(names[i - 1]) && texts.contains(names[i]));
            // indexOf uses the first occurrence, so a name shown twice counts where it first
            // appears.
            if (texts.indexOf(names[i - 1]) > texts.indexOf(names[i])) {
                return false;
            }
        }
        return true;
    }

    /** Opens the price-order panel of the filter bar and picks the order at that index. */
    private static void sortBy(Activity filter, int index) {
        // ll_filter opens the panel whose orders sit in lv_right.
        filter.findViewById(R.id.ll_filter).performClick();
        Host.run(500);
        ListView orders = filter.findViewById(R.id.lv_right);
        // Clicks by position with a null view and id 0, and the wait lets the reordered list load.
        orders.performItemClick(null, index, 0);
        Host.run(1500);
    }

    @Test
    public void categoryPanelLeadsEachLevelWithAll() throws Exception {
        Activity filter = Ui.open(main, main.findViewById(R.id.tv_for_may_you_like_more));
        filter.findViewById(R.id.ll_category).performClick();
        Host.run(500);
        // every category after "全部"; the first (职场提升) open at its first child (沟通表达), whose own
        // children follow its "全部"
        assertEquals(List.of("全部", "职场提升", "亲子家教", "K12教育", "兴趣生活"), rows(filter.findViewById(R.id.lv_left)));
        assertEquals(List.of("全部", "沟通表达", "办公技能"), rows(filter.findViewById(R.id.lv_center)));
        assertEquals(List.of("全部", "演讲"), rows(filter.findViewById(R.id.lv_right)));
    }

    @Test
    public void gradeInTheCategoryPanelListsThatGradesCourses() throws Exception {
        Activity filter = Ui.open(main, main.findViewById(R.id.tv_watch_all_for_free_course));
        filter.findViewById(R.id.ll_category).performClick();
        Host.run(500);
        pick(filter.findViewById(R.id.lv_left), "K12教育");
        pick(filter.findViewById(R.id.lv_center), "初中");
        pick(filter.findViewById(R.id.lv_right), "七年级");
        List<String> texts = Ui.listed(filter.findViewById(R.id.recyclerView));
        assertTrue(texts.toString(), texts.containsAll(List.of("初中语文同步", "初中数学同步", "初中英语同步")));
        assertFalse(texts.toString(), texts.contains("作文提升"));
    }

    private static void pick(ListView list, String text) {
        // The text must be in the list. Otherwise indexOf gives -1 and that position is clicked.
        list.performItemClick(null, rows(list).indexOf(text), 0);
        Host.run(1500);
    }

    /** The texts of a panel list's rows, as its adapter draws them. */
    private static List<String> rows(ListView list) {
        List<String> out = new java.util.ArrayList<>();
        // Builds each row with getView and a null convertView, so rows outside the visible part
        // are read too. A row with several TextViews adds several entries.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(Ui.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    @Test
    public void moreOfGuessYouLikeListsTheFreeCoursesOnly() throws Exception {
        Activity filter = Ui.open(main, main.findViewById(R.id.tv_for_may_you_like_more));
        assertTrue(filter instanceof FilterActivity);
        List<String> texts = Host.texts(filter);
        // The guess-you-like link lists the free course and leaves out the paid one.
        assertTrue(texts.toString(), texts.contains("家长课堂：如何陪伴学习"));
        assertFalse(texts.toString(), texts.contains("职场表达力训练营"));
    }
}
