/*
 * Exercises the HG study modules (workbooks, the listening room, vocabulary and writing) through
 * the Hg helpers, entering as a VIP or non-VIP seed session. Each test taps a module, switches a
 * grade, stage, subject or section, and checks which titles appear and which disappear.
 */
package com.gartenix.letar.hg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gartenix.hgapp.activity.DanciKuaijiActivity3;
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity2;
import com.gartenix.hgapp.activity.MainActivity0;
import com.gartenix.hgapp.activity.Tongbu_zuoyeActivity2;
import com.gartenix.hgapp.activity.XiezuoAllActivity2;
import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Workbooks, the listening room, vocabulary, writing. */
@RunWith(RobolectricTestRunner.class)
public class HgStudyTest {

    @Test
    public void workbookOfTheChosenGradeAndSubjectShowsItsQuestionsAndAnswers() throws Exception {
        Activity books = Hg.tap(Hg.home("seed-session-vip"), "同步作业");
        List<String> texts = Hg.texts(books);
        assertTrue(texts.toString(), texts.containsAll(List.of("语文", "地理", "七年级语文同步练习")));
        Hg.click(books, "数学");
        assertTrue(Hg.texts(books).contains("七年级数学同步练习"));
        // a pull to refresh shows the books once
        ((XListView) books.findViewById(R.id.list_view)).autoRefresh();
        Host.run(3500);
        assertEquals(1, Collections.frequency(Hg.texts(books), "七年级数学同步练习"));
        // another grade: its subjects again, its first subject's books
        books.findViewById(R.id.tv_value23).performClick();
        PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) grades.getContentView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.run(1000);
        texts = Hg.texts(books);
        assertTrue(texts.toString(), texts.contains("八年级语文同步练习") && !texts.contains("七年级数学同步练习"));
        Tongbu_zuoyeActivity2 book = (Tongbu_zuoyeActivity2) Hg.tap(books, "八年级语文同步练习");
        assertTrue(Hg.texts(book).containsAll(List.of("第1章", "第2章", "共3题")));
        // Opening a chapter shows its questions with the answers hidden.
        Hg.tap(book, "第2章");
        texts = Hg.texts(book);
        assertTrue(texts.toString(), texts.contains("第2章 第1题") && !texts.contains("答案1"));
        // the tap lands on the row's toggle, which holds the "查看答案" label
        ((View) Ui.find(book, "查看答案").getParent()).performClick();
        Host.run(500);
        texts = Hg.texts(book);
        // Only the toggled question shows its answer, and its label changes to "收起答案".
        assertTrue(texts.toString(), texts.contains("答案1") && texts.contains("收起答案") && !texts.contains("答案2"));
    }

    @Test
    public void listeningLessonOfTheChosenStageOpensItsPage() throws Exception {
        Activity room = Hg.tap(Hg.home("seed-session-1"), "听力教室");
        assertTrue(Hg.texts(room).contains("三年级听力"));
        // Choosing the junior-school stage replaces the grades shown.
        Hg.click(room, "初中");
        List<String> texts = Hg.texts(room);
        assertTrue(texts.toString(), texts.contains("七年级听力") && !texts.contains("三年级听力"));
        Activity lessons = Hg.tap(room, "七年级听力");
        Huanggang_mijuanActivity2 page = (Huanggang_mijuanActivity2) Hg.tap(lessons, "七年级听力 第2课");
        // The lesson page loads an HTML page into the WebView, and the shadow reports the last URL
        // it was asked to load.
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_mijuan)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/media/hg/listen_50_2.html"));
    }

    @Test
    public void vocabularyLessonListsItsWords() throws Exception {
        Activity courses = Hg.tap(Hg.home("seed-session-1"), "单词快记");
        assertTrue(Hg.texts(courses).contains("小学英语单词"));
        // The stage switch makes the junior-school word course tappable.
        Hg.click(courses, "初中");
        Activity units = Hg.tap(courses, "初中英语单词");
        assertTrue(Hg.texts(units).containsAll(List.of("Unit 1", "Unit 2")));
        DanciKuaijiActivity3 words = (DanciKuaijiActivity3) Hg.tap(units, "Unit 2");
        Host.run(1000);
        List<String> texts = Hg.texts(words);
        assertTrue(texts.toString(), texts.containsAll(List.of("library", "图书馆", "science", "科学")));
        // Only unit 2's words appear; a word from another unit must not.
        assertFalse(texts.contains("apple"));
    }

    @Test
    public void writingLessonsOfEachSectionAndTopicEssays() throws Exception {
        MainActivity0 home = Hg.home("seed-session-1");
        Activity guide = Hg.tap(home, "写作指导");
        assertTrue(Hg.texts(guide).contains("中学写作指导第1篇"));
        // Switching the section replaces its lessons, so the middle-school lesson is gone.
        Hg.click(guide, "小学写作指导");
        List<String> texts = Hg.texts(guide);
        assertTrue(texts.toString(), texts.contains("小学写作指导第2篇") && !texts.contains("中学写作指导第1篇"));
        XiezuoAllActivity2 lesson = (XiezuoAllActivity2) Hg.tap(guide, "小学写作指导第2篇");
        assertTrue(Hg.texts(lesson).contains("小学写作指导第2篇正文"));
        // topic essays: no section bar, the essays of their course
        Activity topics = Hg.tap(home, "话题作文");
        // Topic essays hide the section bar, and their list shows the essays of their course
        // directly.
        assertTrue(topics.findViewById(R.id.HScrolView).getVisibility() == View.GONE);
        assertTrue(Hg.texts(topics).contains("中学作文精选第1篇"));
    }
}
