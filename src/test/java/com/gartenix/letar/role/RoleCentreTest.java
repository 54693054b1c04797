/*
 * Exercises the Mine tab's role centres (student, teacher and agent) and the screens they open.
 * Accounts are either fixed mobiles or fresh ones from freshMobile, signed in through Host.signIn.
 * Relations between them are set up with direct JSON posts to the server before the app is started
 * on a session. The static helpers are chained: mine opens the tab, open and grid click an entry
 * and follow it to the started activity, and toastOf clicks and returns the newest toast. The
 * tests compare what the screens show with server data, such as userInfo incomes and SMS codes.
 */
package com.gartenix.letar.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.ImageSelectActivity;
import com.gartenix.letar.ui.mine.AnalysisLearningSituationActivity;
import com.gartenix.letar.ui.mine.BecomeProxyOneActivity;
import com.gartenix.letar.ui.mine.BecomeProxyTwoActivity;
import com.gartenix.letar.ui.mine.BecomeTeacherOneActivity;
import com.gartenix.letar.ui.mine.BecomeTeacherTwoActivity;
import com.gartenix.letar.ui.mine.IntroductionActivity;
import com.gartenix.letar.ui.mine.MyFanActivity;
import com.gartenix.letar.ui.mine.ProxyActivity;
import com.gartenix.letar.ui.mine.StudentCenterActivity;
import com.gartenix.letar.ui.mine.StudentManagerActivity;
import com.gartenix.letar.ui.mine.TeacherActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The student, teacher and agent centres from the Mine tab, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class RoleCentreTest {

    /**
     * Counter shared by every freshMobile call for as long as the class is loaded. It keeps two
     * calls in the same microsecond apart.
     */
    private static int users;

    @Before
    public void startServer() {
        Host.server();
    }

    static JsonObject post(String path, String body) throws Exception {
        // The server's reply is parsed as a JSON object. A reply that is not an object makes
        // getAsJsonObject throw.
        return JsonParser.parseString(Host.post(path, body)).getAsJsonObject();
    }


    static String freshMobile() {
        // The result is "1371" plus seven zero-padded digits, 11 characters in all. The digits
        // come from (microseconds + counter) mod 10,000,000; a sum of 42, for example, gives
        // "13710000042".
        return "1371" + String.format("%07d", (System.nanoTime() / 1000 + ++users) % 10_000_000);
    }

    static JsonObject userInfo(String session) throws Exception {
        // Asks UserDetails with the session and id 0, and returns q.userInfo. Fields such as
        // totalInc and todayInc are read from it.
        return post("/api/Cis/UserDetails", "{\"n\":\"UserDetails\",\"s\":\"" + session + "\",\"q\":{\"id\":0}}")
                .getAsJsonObject("q").getAsJsonObject("userInfo");
    }

    /** Starts the app with the session and opens the Mine tab. */
    static MainActivity mine(String session) throws Exception {
        MainActivity main = Ui.start(session);
        main.findViewById(R.id.rb_tab_mine).performClick();
        // 1500 ms lets the Mine tab load before callers look for its entries.
        Host.run(1500);
        return main;
    }

    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // The click must start an activity within 3000 ms, which Host.follow then returns.
        return Host.follow(from, 3000);
    }

    /** Taps the centre's grid entry with the label and launches what it starts. */
    static Activity grid(Activity centre, String label) throws Exception {
        GridView grid = centre.findViewById(R.id.gv_studentcenter);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built from the adapter with a null convertView just to read its label.
            // Labels are collected in index order, so labels.get(i) is this cell's, and they
            // appear in the failure message.
            View cell = grid.getAdapter().getView(i, null, grid);
            labels.add(((TextView) cell.findViewById(R.id.tv_wallet_category)).getText().toString());
            if (label.equals(labels.get(i))) {
                grid.performItemClick(cell, i, i);
                return Host.follow(centre, 3000);
            }
        }
        throw new AssertionError("no " + label + " in " + labels);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static String toastOf(Activity a, int id) {
        // If the click shows no toast, the newest earlier toast is returned instead. Callers
        // therefore compare exact texts.
        a.findViewById(id).performClick();
        Host.run(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void teacherCentreShowsIncomeEditsTheIntroductionAndListsFollowersAndBuyers() throws Exception {
        String teacher = Host.signIn("13800000003");
        String follower = freshMobile();
        String followerSession = Host.signIn(follower);
        // The follower's session posts TurnSwitch before the teacher's data is read. The follower
        // then appears in the teacher's student list.
        post("/api/Base/TurnSwitch", "{\"n\":\"TurnSwitch\",\"s\":\"" + followerSession + "\",\"a\":2,\"q\":{\"id\":1,\"open\":1}}");
        JsonObject info = userInfo(teacher);

        MainActivity main = mine(teacher);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_teacher).getVisibility());
        TeacherActivity centre = (TeacherActivity) open(main, R.id.ll_teacher);
        // Both incomes must equal the server's userInfo values behind a "￥" prefix.
        assertEquals("￥" + info.get("totalInc").getAsString(), text(centre, R.id.tv_total_income));
        assertEquals("￥" + info.get("todayInc").getAsString(), text(centre, R.id.tv_today_income));

        // The introduction is prefilled from the account and a new one is what the next visit shows
        IntroductionActivity intro = (IntroductionActivity) open(centre, R.id.ll_teacher_introduction);
        assertTrue(text(intro, R.id.edt_introduction).length() > 0);
        // The nanoTime suffix makes the text differ from any earlier save, so reopening the page
        // proves the new text was stored.
        String mine = "十年企业培训经验，" + System.nanoTime();
        type(intro, R.id.edt_introduction, mine);
        assertEquals("修改成功", toastOf(intro, R.id.btn_introduction_modity));
        assertTrue(intro.isFinishing());
        intro = (IntroductionActivity) open(centre, R.id.ll_teacher_introduction);
        assertEquals(mine, text(intro, R.id.edt_introduction));

        // Followers of the teacher, then the buyers of the teacher's courses
        StudentManagerActivity students = (StudentManagerActivity) open(centre, R.id.ll_teacher_student_manager);
        assertTrue(text(students, R.id.tv_studentmanager_count).matches("\\d+位学生关注了我"));
        // Mobiles show masked: the first three digits, four asterisks, then everything from index
        // 7 on, which is four digits for an 11-digit number.
        assertTrue(Host.texts(students).contains(follower.substring(0, 3) + "****" + follower.substring(7)));
        students.findViewById(R.id.tv_studentmanager_buy).performClick();
        Host.run(1000);
        assertTrue(text(students, R.id.tv_studentmanager_count).matches("\\d+位购买过我课程的学生"));
        assertTrue(Host.texts(students).contains("小明"));
    }

    @Test
    public void studentCentreListsFansAndOpensTheTeacherApplication() throws Exception {
        String mobile = freshMobile();
        String session = Host.signIn(mobile);
        String fan = freshMobile();
        JsonObject bound = post("/api/Cis/UserBindSuperior", "{\"n\":\"UserBindSuperior\",\"s\":\"" + Host.signIn(fan)
                + "\",\"q\":{\"mobile\":\"" + mobile + "\"}}");
        // An s of 0 in the reply's q marks the binding as accepted. The fresh account then has
        // exactly one fan.
        assertEquals(0, bound.getAsJsonObject("q").get("s").getAsInt());

        MainActivity main = mine(session);
        StudentCenterActivity centre = (StudentCenterActivity) open(main, R.id.ll_student_center);
        // A fresh account shows no income.
        assertEquals("￥0.00", text(centre, R.id.tv_total_income));

        MyFanActivity fans = (MyFanActivity) grid(centre, "我的粉丝");
        assertEquals("1位关系同学", text(fans, R.id.tv_fans_count));
        assertTrue(Host.texts(fans).contains(fan.substring(0, 3) + "****" + fan.substring(7)));
        fans.findViewById(R.id.tv_myfans_vip).performClick();
        Host.run(1000);
        assertEquals("0位VIP关系同学", text(fans, R.id.tv_fans_count));

        // The agreement, then the form; a missing name is the form's own message
        BecomeTeacherOneActivity agreement = (BecomeTeacherOneActivity) grid(centre, "申请老师");
        BecomeTeacherTwoActivity form = (BecomeTeacherTwoActivity) open(agreement, R.id.btn_teacher_next);
        // The form checks its fields in a fixed order: name, then code, then the three images,
        // then the code against the server. Each stage is reached by filling only what the
        // previous toast asked for.
        assertEquals("请输入真实姓名", toastOf(form, R.id.btn_teacher_submit));
        type(form, R.id.et_teacher_name, "张三");
        type(form, R.id.et_teacher_mobile, mobile);
        type(form, R.id.et_teacher_id_num, "11010519491231002x");
        assertEquals("请输入验证码", toastOf(form, R.id.btn_teacher_submit));
        assertEquals("验证码发送成功", toastOf(form, R.id.tv_teacher_send_code));
        // This always types a code that differs from the last SMS code: "111111" when that code is
        // "000000", otherwise "000000". The server then has to reject it.
        type(form, R.id.et_teacher_code, "000000".equals(Host.server().lastSmsCode(mobile)) ? "111111" : "000000");
        assertEquals("请上传身份证、资格证书和个人照片", toastOf(form, R.id.btn_teacher_submit));
        pick(form, R.id.iv_teacher_id_image);
        pick(form, R.id.iv_teacher_qua_image);
        pick(form, R.id.iv_teacher_photo);
        String wrong = toastOf(form, R.id.btn_teacher_submit);
        assertTrue(wrong, wrong.contains("验证码"));
        // The real code is read back from the server for this mobile.
        type(form, R.id.et_teacher_code, Host.server().lastSmsCode(mobile));
        assertEquals("申请已提交，请等待审核", toastOf(form, R.id.btn_teacher_submit));
        assertTrue(form.isFinishing());
    }

    /** Chooses a picture for the form's image view, as the image picker returns it. */
    private static void pick(Activity form, int id) throws Exception {
        form.findViewById(id).performClick();
        // The same intent is passed to receiveResult, so the result is matched to the picker
        // request the form made.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        // A temporary .png file is written with the bytes decoded from the base64 literal, so the
        // form gets a real file path.
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // The paths go back under the picker's EXTRA_RESULT key as a string list, with RESULT_OK.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImageSelectActivity.Companion.getEXTRA_RESULT(), paths));
    }

    @Test
    public void agentCentreAndTheAgentApplication() throws Exception {
        // A fixed agent account sees the agent entry, and its centre shows the server's totalInc.
        String agent = Host.signIn("13800000005");
        MainActivity main = mine(agent);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_proxy).getVisibility());
        ProxyActivity centre = (ProxyActivity) open(main, R.id.ll_proxy);
        assertEquals("￥" + userInfo(agent).get("totalInc").getAsString(), text(centre, R.id.tv_total_income));
        assertTrue(open(centre, R.id.ll_proxy_fan) instanceof MyFanActivity);

        // From a student's centre: the agreement page on the server, then the form
        String mobile = freshMobile();
        StudentCenterActivity student = (StudentCenterActivity) open(mine(Host.signIn(mobile)), R.id.ll_student_center);
        BecomeProxyOneActivity agreement = (BecomeProxyOneActivity) grid(student, "申请代理");
        WebView page = agreement.findViewById(R.id.web_proxy_agreement);
        // The agreement page must load from the server set in the "letar.server" system property.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(System.getProperty("letar.server")));
        BecomeProxyTwoActivity form = (BecomeProxyTwoActivity) open(agreement, R.id.btn_proxy_next);
        // The form is prefilled with the signed-in student's mobile.
        assertEquals(mobile, text(form, R.id.et_proxy_mobile));
        type(form, R.id.et_proxy_name, "李四");
        assertEquals("请输入代理区域", toastOf(form, R.id.btn_proxy_submit));
        type(form, R.id.et_proxy_area, "浙江杭州");
        assertEquals("申请已提交，请等待审核", toastOf(form, R.id.btn_proxy_submit));
        assertTrue(form.isFinishing());
        // a second application while the first is under review is refused by the server
        form = (BecomeProxyTwoActivity) open(grid(student, "申请代理"), R.id.btn_proxy_next);
        type(form, R.id.et_proxy_name, "李四");
        type(form, R.id.et_proxy_area, "浙江杭州");
        assertEquals("您的申请正在审核中", toastOf(form, R.id.btn_proxy_submit));
    }

    @Test
    public void learningAnalysisShowsTheBoughtCoursesProgress() throws Exception {
        // Session 1 owns the course named below. The analysis page must list it along with a
        // completed-lessons line of the form "已完成n/m课时".
        StudentCenterActivity centre = (StudentCenterActivity) open(mine("seed-session-1"), R.id.ll_student_center);
        AnalysisLearningSituationActivity analysis = (AnalysisLearningSituationActivity) grid(centre, "学情分析");
        List<String> texts = Host.texts(analysis);
        assertTrue(texts.toString(), texts.contains("职场表达力训练营"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches(".*已完成\\d+/\\d+课时.*")));
    }
}
