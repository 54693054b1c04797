package com.gartenix.letar.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gartenix.letar.R;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J23 the VIP tab and J24 the course-category tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Ui.start("seed-session-1");
    }

    @Test
    public void seeAllOfQualityRecommendOpensTheVipTabWithTheCategorysVipCourses() {
        main.findViewById(R.id.tv_watch_all_for_quality_recommendation).performClick();
        Host.run(2000);
        assertTrue(main.findViewById(R.id.ll_main_vip).getVisibility() == View.VISIBLE);
        List<String> texts = Ui.texts(main.findViewById(R.id.ll_main_vip));
        // first page: 职场提升, with its VIP courses; no course outside VIP
        assertTrue(texts.toString(), texts.contains("Excel数据分析实战"));
        assertFalse(texts.toString(), texts.contains("高效沟通的7个习惯"));
    }

    @Test
    public void courseTabListsTheCoursesOfEachCategory() {
        main.findViewById(R.id.rb_tab_live).performClick();
        Host.run(2000);
        List<String> texts = Ui.texts(main.findViewById(R.id.ll_main_live));
        // the live courses of each category page (职场提升, 亲子家教), and no other course
        assertTrue(texts.toString(), texts.contains("直播：高效时间管理"));
        assertTrue(texts.toString(), texts.contains("直播：亲子沟通答疑"));
        assertFalse(texts.toString(), texts.contains("高效沟通的7个习惯"));
    }
}
