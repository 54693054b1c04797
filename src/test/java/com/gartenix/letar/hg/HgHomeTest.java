/*
 * Exercises the HG part's home page and modules through the Hg helpers: Hg.home enters through the
 * VIP tab, Hg.tap clicks an adapter row and returns the screen it opens or null, and Hg.click and
 * Hg.texts act and then wait. The session "seed-session-vip" stands for a VIP user and
 * "seed-session-1" for a non-VIP user, as the assertions expect. Some tests read or change static
 * fields of the app's classes, such as WeikeActivity1.src and url.secretKey. The credentials test
 * puts the key back in a finally block so that later tests see the original.
 */
package com.gartenix.letar.hg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartenix.hgapp.activity.Huanggang_mijuanActivity2;
import com.gartenix.hgapp.activity.LangsongActivity2;
import com.gartenix.hgapp.activity.LiveActivity;
import com.gartenix.hgapp.activity.MainActivity0;
import com.gartenix.hgapp.activity.WeikeActivity1;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The HG home page, micro-lessons, exam papers (VIP), speed reading, recitation. */
@RunWith(RobolectricTestRunner.class)
public class HgHomeTest {

    @Test
    public void homeShowsTheFeaturedVideosAndModulesAndPlaysAVideo() throws Exception {
        MainActivity0 home = Hg.home("seed-session-vip");
        List<String> texts = Hg.texts(home);
        // the eight HG courses of the server, the modules of the strip (VIP ones tagged), no other course
        assertTrue(texts.toString(), texts.containsAll(List.of("小学语文同步", "初中物理同步", "作文提升", "知识微课", "黄冈密卷", "VIP", "朗诵赏析")));
        // A course that the server has outside the HG set must not appear on this page.
        assertFalse(texts.toString(), texts.contains("高效沟通的7个习惯"));
        // The featured video opens LiveActivity, and WeikeActivity1.src, a static field, then
        // holds that course's intro video path.
        home.findViewById(R.id.tx_bg2).performClick();
        LiveActivity live = (LiveActivity) Host.follow(home, 2500);
        assertTrue(Host.texts(live).contains("小学数学同步"));
        assertTrue(WeikeActivity1.src, WeikeActivity1.src.endsWith("/media/course/12_intro.mp4"));
        // the banner's page opens the module that it names (jump 7, "1": micro-lessons)
        ViewPager pages = find(home.findViewById(R.id.ad_header_for_classification), ViewPager.class);
        pages.getChildAt(0).performClick();
        assertTrue(Host.follow(home, 2500) instanceof WeikeActivity1);
    }

    @Test
    public void microLessonOfTheChosenSubjectPlaysItsVideo() throws Exception {
        Activity weike = Hg.tap(Hg.home("seed-session-1"), "知识微课");
        assertTrue(Hg.texts(weike).contains("语文名师微课第1讲"));
        // Switching the subject replaces the list, so the Chinese lesson is gone and the English
        // lessons are shown.
        Hg.click(weike, "名师微课·英语");
        assertFalse(Hg.texts(weike).contains("语文名师微课第1讲"));
        Activity live = Hg.tap(weike, "英语名师微课第2讲");
        assertTrue(live instanceof LiveActivity);
        assertTrue(Host.texts(live).contains("英语名师微课第2讲"));
        // The path carries the lesson's subject id and its number, here 27 and lesson 2.
        assertTrue(WeikeActivity1.src, WeikeActivity1.src.endsWith("/media/hg/micro_27_2.mp4"));
    }

    @Test
    public void speedReadingLessonPlaysItsVideo() throws Exception {
        Activity kuaidu = Hg.tap(Hg.home("seed-session-1"), "快读快记");
        assertTrue(Hg.texts(kuaidu).contains("语文快读快记第1课"));
        // Switching the section loads the other lessons, so the English third lesson becomes
        // tappable.
        Hg.click(kuaidu, "快速记忆");
        Activity live = Hg.tap(kuaidu, "英语快读快记第3课");
        assertTrue(live instanceof LiveActivity);
        assertTrue(WeikeActivity1.src, WeikeActivity1.src.endsWith("/media/hg/memory_26_3.mp4"));
    }

    @Test
    public void vipReadsAnExamPaper() throws Exception {
        Activity papers = Hg.tap(Hg.home("seed-session-vip"), "黄冈密卷");
        assertTrue(Hg.texts(papers).containsAll(List.of("黄冈密卷1", "黄冈密卷3")));
        Huanggang_mijuanActivity2 paper = (Huanggang_mijuanActivity2) Hg.tap(papers, "黄冈密卷2");
        // Lets the paper download and render before its pages are checked.
        Host.run(1500);
        assertTrue(Host.texts(paper).contains("黄冈密卷2"));
        // the paper's one page, drawn screen-wide at its own proportions (A5)
        ViewGroup pages = paper.findViewById(R.id.pages_mijuan);
        assertEquals(1, pages.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // A page is scaled to the screen width and keeps its 420:595 proportions; for a width of
        // 1080, the height is 595 * 1080 / 420 = 1530.
        assertEquals(595 * page.getWidth() / 420, page.getHeight());
        assertFalse(Host.texts(paper).contains("试卷无法打开"));
    }

    @Test
    public void paperThatIsNoPdfShowsAMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Huanggang_mijuanActivity2.class);
        // Opens the paper screen directly with a URL on the local server that does not return a
        // PDF.
        Activity paper = Host.launch(Huanggang_mijuanActivity2.class, intent.putExtra("weburl", Host.server().baseUrl() + "/none.pdf"));
        Host.run(1500);
        assertTrue(Host.texts(paper).contains("试卷无法打开"));
    }

    @Test
    public void vipModulesAskANonVipUserToOpenVip() throws Exception {
        MainActivity main = Hg.k12Vip("seed-session-1");
        // From MainActivity, the VIP module starts no screen, and only the toast appears.
        assertNull(Hg.tap(main, "黄冈密卷"));
        assertEquals("请开通VIP,观看全部课程", ShadowToast.getTextOfLatestToast());
        MainActivity0 home = (MainActivity0) Hg.tap(main, "黄冈名师");
        // Inside the HG home, both VIP modules show a dialog offering VIP instead of opening their
        // screens.
        for (String module : new String[] {"黄冈密卷", "同步作业"}) {
            assertNull(module, Hg.tap(home, module));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("开通VIP"));
            dialog.dismiss();
        }
    }

    @Test
    public void recitationShowsTheTextAndPlaysTheReading() throws Exception {
        // Gives every media source a 30000 ms duration and no preparation delay, so the shadow
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity list = Hg.tap(Hg.home("seed-session-1"), "朗诵赏析");
        LangsongActivity2 reading = (LangsongActivity2) Hg.tap(list, "经典诵读第3篇");
        List<String> texts = Hg.texts(reading);
        assertTrue(texts.toString(), texts.contains("床前明月光，疑是地上霜。（第3篇）"));
        Hg.click(reading, "播放朗诵");
        // Once playback starts, the play button's label changes to "暂停".
        assertTrue(Host.texts(reading).contains("暂停"));
    }

    @Test
    public void unknownHgCredentialsShowTheServersRefusalAndNoContent() throws Exception {
        MainActivity0 home = Hg.home("seed-session-vip");
        String key = url.secretKey;
        // url.secretKey is static and shared with every later test, so the try/finally restores it
        // even if an assertion fails.
        url.secretKey = "not-the-key";
        try {
            Activity weike = Hg.tap(home, "知识微课");
            assertEquals("secretId或secretKey错误", ShadowToast.getTextOfLatestToast());
            assertFalse(Host.texts(weike).contains("语文名师微课第1讲"));
            // these go on without a token, and the server refuses the content too
            Activity room = Hg.tap(home, "听力教室");
            assertEquals("token无效或已过期", ShadowToast.getTextOfLatestToast());
            assertFalse(Host.texts(room).contains("三年级听力"));
            Activity books = Hg.tap(home, "同步作业");
            // The workbook screen stays open after the refusal and shows the token toast with an
            // empty list.
            assertFalse(books.isFinishing());
            assertEquals("token无效或已过期", ShadowToast.getTextOfLatestToast());
            assertFalse(Host.texts(books).contains("七年级语文同步练习"));
        } finally {
            url.secretKey = key;
        }
    }

    /**
     * Depth-first search in child order for the first view of the given type; the view passed in
     * counts too, and visibility is ignored.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T hit = find(((ViewGroup) view).getChildAt(i), type);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
