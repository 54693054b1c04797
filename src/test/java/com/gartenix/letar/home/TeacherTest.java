/*
 * These tests cover the teacher list, a teacher's profile and the follow switch. Before each test,
 * a seed-session-1 MainActivity opens TeacherListActivity through the master-topic link. search
 * types a key and fires the keyboard's search action, so each test narrows the same list before
 * reading its rows.
 */
package com.gartenix.letar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.home.TeacherListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Finding teachers, a teacher's profile and courses, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

    private MainActivity main;
    private Activity list;

    @Before
    public void start() throws Exception {
        main = Ui.start("seed-session-1");
        list = Ui.open(main, main.findViewById(R.id.tv_for_master_topic));
        assertTrue(list instanceof TeacherListActivity);
    }

    /** Searches the list with the key, as the keyboard's search key does. */
    private void search(String key) {
        EditText field = list.findViewById(R.id.et_search_teacher);
        field.setText(key);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action listener,
        // just as pressing the keyboard's search key does. Setting the text alone would not
        // trigger it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(1500);
    }

    @Test
    public void keywordNarrowsTheTeacherList() {
        assertTrue(Host.texts(list).contains("王老师"));
        search("李");
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("李老师"));
        assertFalse(texts.toString(), texts.contains("王老师"));
    }

    @Test
    public void teacherRowOpensTheProfileWithTheTeachersCourses() throws Exception {
        // Narrowing to 陈 before the lookup ensures the 陈老师 row is on screen for Ui.row.
        search("陈");
        View row = Ui.row(list, "陈老师");
        // The click goes to the row's container view, which opens the profile.
        Activity detail = Ui.open(list, row.findViewById(R.id.llt_master_topic_container));
        assertTrue(detail instanceof TeacherDetailActivity);
        Host.run(1500);
        List<String> texts = Host.texts(detail);
        assertTrue(texts.toString(), texts.contains("陈老师"));
        assertTrue(texts.toString(), texts.contains("Excel数据分析实战"));
        assertFalse(texts.toString(), texts.contains("硬笔书法21讲"));
    }

    @Test
    public void followThenUnfollowATeacher() {
        search("陈");
        TextView follow = Ui.row(list, "陈老师").findViewById(R.id.tv_attention_switch);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Host.run(1500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up again after each click instead of reusing the earlier view, so the
        // label is read from whatever row now shows 陈老师.
        follow = Ui.row(list, "陈老师").findViewById(R.id.tv_attention_switch);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        Host.run(1500);
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        follow = Ui.row(list, "陈老师").findViewById(R.id.tv_attention_switch);
        assertEquals("关注", follow.getText().toString());
    }
}
