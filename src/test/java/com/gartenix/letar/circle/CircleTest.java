package com.gartenix.letar.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.colearningcircle.CommunicationCommentActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.ImageSelectActivity;
import com.gartenix.letar.ui.gongxuequan.GongxuedialogActivity;
import com.gartenix.letar.ui.gongxuequan.Mystudy2Activity;
import com.gartenix.letar.ui.gongxuequan.Mystudy3Activity;
import com.gartenix.letar.ui.gongxuequan.Mystudy4Activity;
import com.gartenix.letar.ui.gongxuequan.MystudyActivity;
import com.gartenix.widgets.imageselector.PreviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J40-J43: the co-learning circle of a course, my circles, a post with pictures, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private static int users;

    @Before
    public void startServer() {
        Host.server();
    }

    // ------------------------------------------------------------ helpers

    private static JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("letar.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** What the server does for a session: {"s":session,"q":{q}}. */
    private static JsonObject call(String session, String path, String q) throws Exception {
        return post(path, "{\"s\":\"" + session + "\",\"q\":{" + q + "}}");
    }

    /** A new student signed in by SMS code on the server; returns the session. */
    private static String freshUser() throws Exception {
        String mobile = "1360" + String.format("%07d", (System.nanoTime() / 1000 + ++users) % 10_000_000);
        post("/api/Base/SmsCode", "{\"n\":\"SmsCode\",\"a\":1,\"q\":{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}}");
        String code = Host.server().lastSmsCode(mobile);
        return post("/api/Cis/UserLogin", "{\"n\":\"UserLogin\",\"a\":1,\"q\":{\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\"}}")
                .get("s").getAsString();
    }

    /** The server's posts of a course, as text. */
    private static String posts(long courseId) throws Exception {
        return call("", "/api/Course/CoursePostList", "\"course_id\":\"" + courseId + "\"").toString();
    }

    /** From the app's start: the Mine tab, the student centre, its 共学圈 cell. */
    private static MystudyActivity myCircles(String session) throws Exception {
        MainActivity main = Ui.start(session);
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        Activity centre = Ui.open(main, main.findViewById(R.id.ll_student_center));
        GridView grid = centre.findViewById(R.id.gv_studentcenter);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Ui.texts(grid.getAdapter().getView(i, null, grid)).contains("共学圈")) {
                grid.performItemClick(grid, i, i);
            }
        }
        MystudyActivity mine = (MystudyActivity) Host.follow(centre, 3000);
        Host.run(1000);
        return mine;
    }

    /** My circles, then the circle of the named course. */
    private static Mystudy2Activity circle(String session, String course) throws Exception {
        MystudyActivity mine = myCircles(session);
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(mine, Ui.find(mine, course));
        Host.run(1000);
        return circle;
    }

    /** From the app's start: the first course of a home list, its detail page. */
    private static CourseDetailActivity course(String session, int list) throws Exception {
        MainActivity main = Ui.start(session);
        RecyclerView rv = main.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        CourseDetailActivity detail = (CourseDetailActivity) Ui.open(main, rv.getChildAt(0));
        Host.run(1500);
        return detail;
    }

    /** Rows of an adapter view (header and footer rows included), each as its visible texts. */
    private static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(row == null ? new ArrayList<>() : Ui.texts(row));
        }
        return out;
    }

    /** The row of the list that shows the text, bound to a fresh view. */
    private static View row(AdapterView<?> list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && Ui.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    private static int position(AdapterView<?> list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows);
    }

    /** Types into the reply box that the tap opened and sends it. */
    private static void reply(String text) {
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_reply_etContent)).setText(text);
        box.findViewById(R.id.dialog_reply_tvBtnReply).performClick();
        Host.run(1500);
    }

    /** The action sheet (回复 / 复制 / 删除 / 取消) that the tap opened. */
    private static View sheet() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Leaving a screen and coming back to it, as the system does around the screen it opened. */
    private static void back(Activity to) {
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        inst.callActivityOnPause(to);
        inst.callActivityOnResume(to);
        Host.run(1500);
    }

    // ------------------------------------------------------------ J40

    @Test
    public void courseCircleIsJoinedFromTheCourseAndLeft() throws Exception {
        String session = freshUser();
        CourseDetailActivity detail = course(session, R.id.rv_for_free);
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("高效沟通的7个习惯"));

        // not a member yet: the course's join button joins on arrival and welcomes the new member
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(detail, detail.findViewById(R.id.tv_is_add));
        Host.run(1000);
        GongxuedialogActivity welcome = (GongxuedialogActivity) Host.follow(circle, 3000);
        assertEquals("高效沟通的7个习惯", ((TextView) welcome.findViewById(R.id.tv_name)).getText().toString());
        int before = Integer.parseInt(((TextView) welcome.findViewById(R.id.tv_num)).getText().toString()) - 1;
        welcome.findViewById(R.id.tv_ok).performClick();
        assertTrue(welcome.isFinishing());
        CheckBox join = circle.findViewById(R.id.tv_add);
        assertEquals("退出", join.getText().toString());
        assertEquals((before + 1) + "学生", ((TextView) circle.findViewById(R.id.tv_strum)).getText().toString());
        assertTrue(call(session, "/api/Cis/UserColearningList", "").toString().contains("高效沟通的7个习惯"));

        // leaving: the button turns back to 加入, and a member-only post is refused
        join.performClick();
        Host.run(1500);
        assertEquals("加入", join.getText().toString());
        assertEquals(before + "学生", ((TextView) circle.findViewById(R.id.tv_strum)).getText().toString());
        assertNull(shadowOf(circle).getNextStartedActivity());
        circle.findViewById(R.id.rl_fabu).performClick();
        assertEquals("您还未加入此共学圈", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(circle).getNextStartedActivity());
        assertFalse(call(session, "/api/Cis/UserColearningList", "").toString().contains("高效沟通的7个习惯"));
    }

    @Test
    public void paidCourseCircleStaysClosedToWhoHasNotBoughtIt() throws Exception {
        String session = freshUser();
        CourseDetailActivity detail = course(session, R.id.rv_for_sub_pay_column);
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(detail, detail.findViewById(R.id.tv_is_add));
        Host.run(1500);
        assertEquals("职场表达力训练营", ((TextView) circle.findViewById(R.id.tile2)).getText().toString());
        assertEquals("加入", ((CheckBox) circle.findViewById(R.id.tv_add)).getText().toString());
        assertNull(shadowOf(circle).getNextStartedActivity());
        assertEquals("403", call(session, "/api/Cis/UserAddColearning", "\"course_id\":\"2\"").get("code").getAsString());
    }
}
