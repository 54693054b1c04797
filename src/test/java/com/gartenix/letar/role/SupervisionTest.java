/*
 * Robolectric tests drive the supervision flow in two ways: through the app's screens with helpers
 * from RoleCentreTest, and through direct posts to the test server under each user's own session.
 * A student invites a parent or a teacher as supervisor, and the invitee accepts through the
 * server API with accept. The tests then check the management list, the details screen, the
 * teacher's and the parent's views of the study plans, reminders and unbinding. The management
 * screen is reopened through management after each server-side change instead of reusing an older
 * instance.
 */
package com.gartenix.letar.role;

import static com.gartenix.letar.role.RoleCentreTest.freshMobile;
import static com.gartenix.letar.role.RoleCentreTest.grid;
import static com.gartenix.letar.role.RoleCentreTest.mine;
import static com.gartenix.letar.role.RoleCentreTest.open;
import static com.gartenix.letar.role.RoleCentreTest.post;
import static com.gartenix.letar.role.RoleCentreTest.text;
import static com.gartenix.letar.role.RoleCentreTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.superintendent.AddInspectorSuccessActivity;
import com.gartenix.letar.ui.superintendent.InspectorActivity;
import com.gartenix.letar.ui.superintendent.InspectorInformationActivity;
import com.gartenix.letar.ui.superintendent.SetSuperintendentActivity;
import com.gartenix.letar.ui.superintendent.SuperintendentActivity;
import com.gartenix.letar.ui.superintendent.SuperintendentManagementActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** Supervision links from the student centre, the supervisor's view of a study plan and reminders. */
@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {

    @Before
    public void startServer() {
        // Host.server() is called before every test, ahead of any signIn or post that the test
        // makes.
        Host.server();
    }

    /** The student centre of the signed-in user, from the Mine tab. */
    private static Activity centre(String session) throws Exception {
        // Taps ll_student_center on the Mine screen that mine builds for the session, and returns
        // whatever open yields for it.
        return open(mine(session), R.id.ll_student_center);
    }

    /** The supervision screen, opened from the student centre (it lists afresh each time). */
    private static SuperintendentManagementActivity management(Activity centre) throws Exception {
        // Opens the grid tile labelled 督学管理, and casts the result. Any other screen there would
        // throw ClassCastException.
        return (SuperintendentManagementActivity) grid(centre, "督学管理");
    }

    private static String masked(String mobile) {
        // Keeps the first three characters and everything from index 7, replacing indices 3 to 6
        // with four stars, so "13912345678" becomes "139****5678". The rows show mobiles in this
        // form. The input needs at least seven characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The supervisor accepts the newest invitation that the student sent. */
    private static void accept(String supervisorSession) throws Exception {
        // Fetches the supervisor's message list with their session and an empty query.
        JsonObject list = post("/api/Cis/inspectorMsgList", "{\"n\":\"inspectorMsgList\",\"s\":\"" + supervisorSession + "\",\"q\":{}}");
        for (JsonElement m : list.getAsJsonArray("data")) {
            // Picks the first message in list order whose is_read is "0", as a string.
            if ("0".equals(m.getAsJsonObject().get("is_read").getAsString())) {
                // Answers that message's msg_id with status 1. The id is spliced in without
                // quotes, so it goes as a JSON number.
                JsonObject reply = post("/api/Cis/inspectorMsgDispose", "{\"n\":\"inspectorMsgDispose\",\"s\":\"" + supervisorSession
                        + "\",\"q\":{\"id\":" + m.getAsJsonObject().get("msg_id").getAsString() + ",\"status\":1}}");
                assertEquals("200", reply.get("code").getAsString());
                // Returns after one answer, so one call accepts at most one pending invitation.
                return;
            }
        }
        // Reached when no unread message exists. The error carries the whole list to show what the
        // server returned.
        throw new AssertionError("no invitation: " + list);
    }

    private static Activity scrolledToEnd(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // Jumps to the last adapter position so the rows at the end get laid out before the caller
        // reads texts. An empty adapter would pass -1.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.run(300);
        return a;
    }

    /** The view under root that shows the text. */
    private static View find(View root, String text) {
        // Matches only when the whole text equals the target, not when it merely contains it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order and returns the first hit. It gives null when
        // nothing matches, and callers that click the result would then throw
        // NullPointerException.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static Activity unbind(Activity info) throws Exception {
        // The header's right action shows a dialog. The newest dialog is taken as that sheet, and
        // its row labelled 解除督学关系 is clicked.
        info.findViewById(R.id.iv_right_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        find(sheet.getWindow().getDecorView(), "解除督学关系").performClick();
        Host.run(1000);
        return info;
    }

    @Test
    public void parentIsInvitedByPhoneAcceptsIsViewedAndUnbound() throws Exception {
        // The parent signs in before being invited. The later freshMobile number that never signs
        // in is the one refused as unregistered.
        String parent = freshMobile();
        String parentSession = Host.signIn(parent);
        Activity centre = centre(Host.signIn(freshMobile()));
        SuperintendentManagementActivity manage = management(centre);
        // Before any invitation, the supervision list shows its empty view.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.fl_no_data).getVisibility());

        SetSuperintendentActivity set = (SetSuperintendentActivity) open(manage, R.id.tv_add_inspector);
        TextView submit = set.findViewById(R.id.tv_set_superintendent_submission);
        type(set, R.id.tv_fragment_set_superintendent_parent, "妈妈");
        type(set, R.id.tv_fragment_set_superintendent_memo_name, "周末督学");
        // With relation and memo typed but the phone still empty, submit stays disabled. Typing
        // the phone enables it.
        assertFalse(submit.isEnabled());
        type(set, R.id.tv_fragment_set_superintendent_phone, freshMobile());
        assertTrue(submit.isEnabled());
        submit.performClick();
        Host.run(1000);
        // The newest dialog holds the unregistered-number text. Its confirm button must close it.
        Dialog unregistered = ShadowDialog.getLatestDialog();
        assertEquals("该手机号尚未注册\n需注册后才能添加督学人",
                ((TextView) unregistered.findViewById(R.id.tv_superintendent_content)).getText().toString());
        unregistered.findViewById(R.id.tv_superintendent_sure).performClick();
        assertFalse(unregistered.isShowing());

        // The same form is reused: the refused phone is overwritten with the parent's number.
        type(set, R.id.tv_fragment_set_superintendent_phone, parent);
        submit.performClick();
        // On success the success screen opens within 3000 and the form finishes.
        assertTrue(Host.follow(set, 3000) instanceof AddInspectorSuccessActivity);
        assertTrue(set.isFinishing());

        // the invitation waits for the parent's answer and opens nothing yet
        manage = management(centre);
        String name = masked(parent);
        assertTrue(Host.texts(manage).contains("请求督学关系中"));
        Ui.row(manage, name).performClick();
        assertNull(Host.follow(manage, 500));

        // Accepting clears the pending label. The same row then opens the details screen with the
        // relation and the full, unmasked phone.
        accept(parentSession);
        manage = management(centre);
        assertFalse(Host.texts(manage).contains("请求督学关系中"));
        Ui.row(manage, name).performClick();
        InspectorInformationActivity info = (InspectorInformationActivity) Host.follow(manage, 3000);
        assertEquals("妈妈", text(info, R.id.tv_inspector_relationship));
        assertEquals(parent, text(info, R.id.tv_inspector_phone_name));

        // After unbinding, the toast must read 申请成功 and the details screen finishes. A new
        // management screen is empty again.
        unbind(info);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertEquals(View.VISIBLE, management(centre).findViewById(R.id.fl_no_data).getVisibility());
    }

    @Test
    public void teacherSupervisesChosenCoursesAndTheParentRemindsOfTheDaysPlan() throws Exception {
        // a student with two free courses of two teachers, and a parent already bound
        String student = freshMobile();
        String studentSession = Host.signIn(student);
        // Posts PaySubmit for course ids 1 and 6 with a set to 2, under the student's session. The
        // replies are not checked.
        for (int course : new int[] {1, 6}) {
            post("/api/Oms/PaySubmit", "{\"n\":\"PaySubmit\",\"s\":\"" + studentSession + "\",\"q\":{\"a\":2,\"courseId\":" + course + "}}");
        }
        String parent = freshMobile();
        String parentSession = Host.signIn(parent);
        // Binds the parent through the API instead of the form, with relation 爸爸 and empty notes,
        // and the parent then accepts.
        post("/api/Cis/addInspector", "{\"n\":\"addInspector\",\"s\":\"" + studentSession + "\",\"q\":{\"mobile\":\"" + parent
                + "\",\"relation\":\"爸爸\",\"notes\":\"\"}}");
        accept(parentSession);

        // the student picks the teacher of a bought course and one of that teacher's courses
        Activity centre = centre(studentSession);
        SetSuperintendentActivity set = (SetSuperintendentActivity) open(management(centre), R.id.tv_add_inspector);
        ((TabLayout) set.findViewById(R.id.tablayout_set_superintendent)).getTabAt(1).select();
        Host.run(1000);
        assertTrue(Host.texts(set).contains("李老师"));
        // Ticking 王老师 loads that teacher's courses. The other bought course does not appear among
        // them, and submit stays disabled until a course is ticked too.
        Ui.row(set, "王老师").findViewById(R.id.cb_add_superintendent_teacher_select).performClick();
        Host.run(1000);
        TextView submit = set.findViewById(R.id.tv_set_superintendent_submission);
        assertFalse(submit.isEnabled());
        assertFalse(Host.texts(set).contains("家长课堂：如何陪伴学习"));
        Ui.row(set, "高效沟通的7个习惯").findViewById(R.id.cb_add_superintendent_course_select).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(Host.follow(set, 3000) instanceof AddInspectorSuccessActivity);
        // The teacher signs in under a seeded number and accepts the invitation from that session.
        accept(Host.signIn("13800000003"));

        // only the teachers, then the teacher's courses
        SuperintendentManagementActivity manage = management(centre);
        // The right action opens a popup window, taken as the application's latest popup.
        manage.findViewById(R.id.tv_right_action).performClick();
        Host.run(300);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View choice = find(filter.getContentView(), "我的老师");
        // Climbs from the matching TextView to the ancestor that is a direct child of the
        // RecyclerView, so the whole list row is what gets clicked.
        while (!(choice.getParent() instanceof RecyclerView)) {
            choice = (View) choice.getParent();
        }
        // The parent's masked row is listed before the filter is picked and hidden after it.
        assertTrue(Host.texts(manage).contains(masked(parent)));
        choice.performClick();
        assertFalse(Host.texts(manage).contains(masked(parent)));
        // The teacher's details screen names the teacher and lists only the chosen course.
        Ui.row(manage, "王老师").performClick();
        InspectorInformationActivity info = (InspectorInformationActivity) Host.follow(manage, 3000);
        assertEquals("督学老师:王老师", text(info, R.id.tv_inspector_teacher_name));
        assertTrue(Host.texts(info).contains("高效沟通的7个习惯"));

        // the teacher follows only the chosen course
        Activity teacherView = open(open(mine(Host.signIn("13800000003")), R.id.ll_teacher), R.id.ll_teacher_superinten_dentmanagemen);
        Ui.row(teacherView, masked(student)).performClick();
        InspectorActivity plans = (InspectorActivity) Host.follow(teacherView, 3000);
        // Scrolls to the end so that every course row has been bound before the texts are read.
        // The list's texts form each assert message.
        List<String> texts = Host.texts(scrolledToEnd(plans, R.id.rv_inspector));
        assertTrue(texts.toString(), texts.contains("《高效沟通的7个习惯》"));
        assertFalse(texts.toString(), texts.contains("《家长课堂：如何陪伴学习》"));

        // the parent follows every bought course, opens one and reminds of an unfinished day
        Activity parentView = management(centre(parentSession));
        Ui.row(parentView, masked(student)).performClick();
        plans = (InspectorActivity) Host.follow(parentView, 3000);
        assertTrue(Host.texts(scrolledToEnd(plans, R.id.rv_inspector)).contains("《家长课堂：如何陪伴学习》"));
        ((RecyclerView) plans.findViewById(R.id.rv_inspector)).scrollToPosition(0);
        Host.run(300);
        Ui.row(plans, "《高效沟通的7个习惯》").findViewById(R.id.tv_learning_plan).performClick();
        SuperintendentActivity plan = (SuperintendentActivity) Host.follow(plans, 3000);
        // The row label is the date six days back in LocalDate's ISO form, followed by 学习计划.
        String first = LocalDate.now().minusDays(6) + "学习计划";
        TextView remind = Ui.row(plan, first).findViewById(R.id.tv_learning_plan_remind);
        // Before reminding, the remind label of that day is drawn in #FF6161. After a reminder and
        // a reopened plan screen, it is #808080.
        assertEquals(Color.parseColor("#FF6161"), remind.getCurrentTextColor());
        remind.performClick();
        Host.run(1000);
        assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
        // Opens the plan again from the plans list and checks the same row's colour on the new
        // screen.
        Ui.row(plans, "《高效沟通的7个习惯》").findViewById(R.id.tv_learning_plan).performClick();
        plan = (SuperintendentActivity) Host.follow(plans, 3000);
        assertEquals(Color.parseColor("#808080"),
                ((TextView) Ui.row(plan, first).findViewById(R.id.tv_learning_plan_remind)).getCurrentTextColor());
        // Today's plan is the last row, so the list is scrolled to its end first.
        assertTrue(Host.texts(scrolledToEnd(plan, R.id.xrv_superintendent)).contains(LocalDate.now() + "学习计划"));

        // the student reads the reminder in 督学消息 as a notice, which opens its course
        Activity messages = open(open(mine(studentSession), R.id.img_mine_message), R.id.rl_message_superintendent);
        // The row text joins the masked parent mobile and the course title. The list also shows
        // the label 学习提醒.
        View reminder = Ui.row(messages, masked(parent) + " 提醒您学习《高效沟通的7个习惯》");
        assertTrue(Host.texts(messages).contains("学习提醒"));
        reminder.performClick();
        Activity course = Host.follow(messages, 3000);
        assertTrue(course instanceof CourseDetailActivity);
        // The opened course must carry COURSE_ID 1, the first of the two bought ids. The extra
        // defaults to 0 when it is missing.
        assertEquals(1L, course.getIntent().getLongExtra(Constants.INSTANCE.getCOURSE_ID(), 0));
    }
}
