/*
 * Walks the Mine tab and the screens it opens. Each test starts the app on a stored session
 * through mine() and checks screen text, toasts, started intents or a later visit. Tests that
 * change state use freshUser(), a new phone signed in through Host, so they start from an empty
 * account; the others use the seeded session. Server state is set up directly where needed, as
 * turnSwitch does for collecting a course or following a teacher. Saved changes are checked by
 * starting the app again with the same session.
 */
package com.gartenix.letar.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.mine.BangdingGuanxiActivity;
import com.gartenix.letar.ui.mine.FeedbackActivity;
import com.gartenix.letar.ui.mine.HelpDetailsActivity;
import com.gartenix.letar.ui.mine.ModifyDataActivity;
import com.gartenix.letar.ui.web.CommonWebAboutViewActivity;
import com.gartenix.openapi.utils.AiiUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Mine tab and the screens it opens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Counter added into fresh phone numbers so users made in the same microsecond still differ;
     * it also suffixes the edited nickname. Being static, it keeps counting across tests.
     */
    private static int users;

    @Before
    public void startServer() {
        Host.server();
    }

    /** Starts the app with a stored session and opens the Mine tab. */
    private MainActivity mine(String session) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = (MainActivity) Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        return main;
    }

    /** Clicks a view of the activity and launches the screen it starts. */
    private static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return Host.follow(from, 4000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Returns the latest toast; if the click shows none, an older toast comes back, so successive
     * steps expect different texts.
     */
    private static String clickForToast(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.run(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    private static JsonObject post(String path, String body) throws Exception {
        return JsonParser.parseString(Host.post(path, body)).getAsJsonObject();
    }

    /** A new user with a phone of its own (logged in by SMS code on the server); returns its session. */
    private static String[] freshUser() throws Exception {
        // The phone is 1370 plus seven digits of the microsecond clock plus the counter:
        // 1234567890123 µs with users becoming 1 gives 1234567890124 mod 10000000 = 7890124, so
        // 13707890124.
        String mobile = "1370" + String.format("%07d", (System.nanoTime() / 1000 + ++users) % 10_000_000);
        // Session first, phone second.
        return new String[] {Host.signIn(mobile), mobile};
    }

    /**
     * Turns a switch on for the session: action chooses the kind, 1 collecting a course and 2
     * following a teacher in these tests, and id is the target.
     */
    private static void turnSwitch(String session, int action, long id) throws Exception {
        post("/api/Base/TurnSwitch", "{\"n\":\"TurnSwitch\",\"s\":\"" + session + "\",\"a\":" + action
                + ",\"q\":{\"id\":" + id + ",\"open\":1}}");
    }

    @Test
    public void mineTabShowsTheServersUserAndRatesTheApp() throws Exception {
        // The seeded user has a balance of 500.00 and the ordinary student level.
        MainActivity main = mine("seed-session-1");
        assertEquals("小明", text(main, R.id.tv_user_name));
        assertEquals("500.00", text(main, R.id.tv_wallet_num));
        assertEquals("普通学员", text(main, R.id.tv_mine_vip));
        // Rating opens a market view intent for the app's own package.
        main.findViewById(R.id.ll_app_score).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.gartenix.letar", market.getDataString());
    }

    @Test
    public void editedProfileShowsOnTheNextVisit() throws Exception {
        String session = freshUser()[0];
        Activity edit = open(mine(session), R.id.rl_user_detail_info);
        assertTrue(edit instanceof ModifyDataActivity);
        // A nickname of one space is refused, so blank names count as empty.
        type(edit, R.id.et_modify_nickname, " ");
        assertEquals("昵称不能为空", clickForToast(edit, R.id.tv_modify_save));
        // The counter makes the saved name distinct; checking the female button stores sex "2".
        type(edit, R.id.et_modify_nickname, "新名字" + users);
        ((android.widget.RadioButton) edit.findViewById(R.id.rb_modify_female)).setChecked(true);
        assertEquals("保存成功", clickForToast(edit, R.id.tv_modify_save));
        assertTrue(edit.isFinishing());
        // A new start loads the user from the server again, so the name shown proves the save
        // persisted.
        MainActivity again = mine(session);
        assertEquals("新名字" + users, text(again, R.id.tv_user_name));
        assertEquals("2", Constants.INSTANCE.getNewUserInfo().getData().getSex());
    }

    @Test
    public void customerServiceNumberIsDialled() throws Exception {
        MainActivity main = mine("seed-session-1");
        // The dialog shows the service number; confirming starts a dial intent with the tel: form
        // of that number.
        main.findViewById(R.id.ll_contact_customer).performClick();
        Host.run(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void favouritesListTheCollectedCourse() throws Exception {
        String session = freshUser()[0];
        // Collecting course 3 before the app starts makes the counter read 1 on the first load.
        turnSwitch(session, 1, 3);
        MainActivity main = mine(session);
        assertEquals("1", text(main, R.id.tv_collection_num));
        assertTrue(Host.texts(open(main, R.id.ll_my_collection)).contains("Excel数据分析实战"));
    }

    @Test
    public void followedTeacherIsListedAndUnfollowed() throws Exception {
        String session = freshUser()[0];
        // Unfollowing needs the confirm button in a dialog; removal is checked in the open list
        // and again on a new visit.
        turnSwitch(session, 2, 1);
        MainActivity main = mine(session);
        assertEquals("1", text(main, R.id.tv_attention_num));
        Activity focus = open(main, R.id.ll_my_focus);
        assertTrue(Host.texts(focus).contains("王老师"));
        focus.findViewById(R.id.btn_item_focus).performClick();
        Host.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        Host.run(1500);
        assertFalse(Host.texts(focus).contains("王老师"));
        assertFalse(Host.texts(open(mine(session), R.id.ll_my_focus)).contains("王老师"));
    }

    @Test
    public void studyTabListsTheBoughtCourses() throws Exception {
        MainActivity main = mine("seed-session-1");
        // The study tab lists the seeded user's bought course and not the other course's title.
        main.findViewById(R.id.rb_tab_study).performClick();
        Host.run(2500);
        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.contains("职场表达力训练营"));
        assertFalse(texts.contains("Excel数据分析实战"));
    }

    @Test
    public void inviteShowsTheServersPostersAndShares() throws Exception {
        // The invite screen greets by nickname and pages through two posters from the server; the
        // share button opens a dialog.
        Activity invite = open(mine("seed-session-1"), R.id.ll_invite_friend);
        assertEquals("我是小明", text(invite, R.id.tv_invite_name));
        assertEquals(2, ((ViewPager) invite.findViewById(R.id.view_pager_share_picture)).getAdapter().getCount());
        invite.findViewById(R.id.btn_invite).performClick();
        Host.run(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpCentreShowsArticlesAndSendsFeedback() throws Exception {
        Activity help = open(mine("seed-session-1"), R.id.ll_helper_center);
        List<String> texts = Host.texts(help);
        assertTrue(texts.toString(), texts.contains("如何购买课程？") && texts.contains("如何提现？"));
        // findViewById gives the first row's name view; clickRow clicks its parent, the row
        // itself.
        View row = help.findViewById(R.id.tv_item_help_name);
        Activity details = clickRow(help, row);
        assertTrue(details instanceof HelpDetailsActivity);
        // The details page loads its article as HTML data, read back from the WebView's shadow.
        String html = shadowOf((WebView) details.findViewById(R.id.web_helpdetails)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.length() > 0);
        // The right-hand action opens feedback; an empty submission is refused before a real one
        // succeeds and finishes the screen.
        Activity feedback = open(details, R.id.tv_right_action);
        assertTrue(feedback instanceof FeedbackActivity);
        assertEquals("请输入反馈意见", clickForToast(feedback, R.id.btn_feedback_submit));
        type(feedback, R.id.edt_feedback_content, "希望增加倍速播放");
        assertEquals("反馈成功", clickForToast(feedback, R.id.btn_feedback_submit));
        assertTrue(feedback.isFinishing());
    }

    /**
     * Relies on inRow's direct parent being the clickable row.
     */
    private static Activity clickRow(Activity list, View inRow) throws Exception {
        ((View) inRow.getParent()).performClick();
        return Host.follow(list, 3000);
    }

    @Test
    public void settingsSwitchPushClearCacheAndAboutUs() throws Exception {
        String session = freshUser()[0];
        Activity settings = open(mine(session), R.id.ll_setting);
        // A fresh user starts with push reminders on, shown by the on drawable.
        ImageView push = settings.findViewById(R.id.iv_switch_system_message_remind);
        assertEquals(R.drawable.my_btn_switch_on, shadowOf(push.getDrawable()).getCreatedFromResId());
        // The toggle is checked only by the later visit, which must show the off drawable.
        settings.findViewById(R.id.rlt_new_message_remind_for_mine).performClick();
        Host.run(1500);
        // Clearing needs the dialog's confirm; then the size reads 0KB and a success toast shows.
        settings.findViewById(R.id.rlt_clear_cache_for_mine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("0KB", text(settings, R.id.tv_cache_size));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // The about page's HTML must hold the app's slogan.
        Activity about = open(settings, R.id.rlt_about_us_for_mine);
        assertTrue(about instanceof CommonWebAboutViewActivity);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_common)).getLastLoadDataWithBaseURL().data.contains("让学习更简单"));

        // A new start reads the reminder state back from the server.
        settings = open(mine(session), R.id.ll_setting);
        push = settings.findViewById(R.id.iv_switch_system_message_remind);
        assertEquals(R.drawable.my_btn_switch_off, shadowOf(push.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void referrerIsBoundOnceAndShownOnTheNextVisit() throws Exception {
        String[] user = freshUser();
        Activity bind = bindScreen(user[0]);
        type(bind, R.id.et_guanxi_mobile, user[1]);
        // Binding one's own phone and an unregistered phone are both refused; a seeded user's
        // phone is then bound, and the next visit shows it as bound.
        assertEquals("不能绑定自己", clickForToast(bind, R.id.tv_guanxi_submit));
        type(bind, R.id.et_guanxi_mobile, "13899999999");
        assertEquals("该手机号尚未注册", clickForToast(bind, R.id.tv_guanxi_submit));
        type(bind, R.id.et_guanxi_mobile, "13800000002");
        assertEquals("绑定成功", clickForToast(bind, R.id.tv_guanxi_submit));
        assertTrue(bind.isFinishing());
        assertEquals("已绑定：13800000002", text(bindScreen(user[0]), R.id.tv_guanxi_current));
    }

    private Activity bindScreen(String session) throws Exception {
        // Mine, settings, account security, then the relationship binding entry.
        Activity security = open(open(mine(session), R.id.ll_setting), R.id.rlt_account_safe_for_mine);
        Activity bind = open(security, R.id.ll_bangding_guanxi);
        assertTrue(bind instanceof BangdingGuanxiActivity);
        return bind;
    }

    @Test
    public void invoiceIsRequestedForTheChosenOrders() throws Exception {
        // The seeded user's orders are listed. Submitting with none chosen is refused; all are
        // then selected and a title entered, and an email with nothing after @ is refused.
        Activity invoice = open(mine("seed-session-1"), R.id.ll_fapa);
        assertTrue(Host.texts(invoice).contains("第2讲 进阶"));
        assertEquals("请选择要开发票的订单", clickForToast(invoice, R.id.tv_invoice_submit));
        ((CheckBox) invoice.findViewById(R.id.cb_invoice_all)).setChecked(true);
        type(invoice, R.id.et_invoice_title, "某某科技有限公司");
        type(invoice, R.id.et_invoice_email, "finance@");
        assertEquals("请输入正确的邮箱", clickForToast(invoice, R.id.tv_invoice_submit));
        type(invoice, R.id.et_invoice_email, "finance@example.com");
        assertEquals("发票申请已提交", clickForToast(invoice, R.id.tv_invoice_submit));
        // After the request every order shows as invoiced and none as not invoiced.
        List<String> texts = Host.texts(invoice);
        assertTrue(texts.toString(), texts.contains("已开发票") && !texts.contains("未开发票"));
    }
}
