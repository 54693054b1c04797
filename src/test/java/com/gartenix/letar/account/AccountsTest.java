/*
 * Drives the account screens end to end against the stub server: a start with an unknown session
 * lands on LoginActivity, and each test walks from there through SMS or password login,
 * registration, password reset, change and first set, logout, phone change and WeChat login and
 * binding. Helpers type into views by id, click and then run the host's queue, and follow to the
 * next activity. SMS codes are read back from the server rather than known in advance. Each test
 * uses fresh phone numbers, so tests can share one server's state.
 */
package com.gartenix.letar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.mvp.login.BindPhoneActivity;
import com.gartenix.letar.mvp.login.LoginActivity;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.mine.AccountSecurityActivity;
import com.gartenix.letar.ui.mine.ChangePhoneActivity;
import com.gartenix.letar.ui.mine.SettingActivity;
import com.gartenix.letar.ui.mine.ShezhiMimaActivity;
import com.gartenix.letar.ui.mine.WangjiMimaActivity;
import com.gartenix.letar.ui.mine.XiugaiMimaActivity;
import com.gartenix.letar.ui.mine.ZhuceActivity;
import com.gartenix.letar.wxapi.WXEntryActivity;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.stubserver.StubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in, register, passwords, log out, phone and WeChat binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Shared by every test in the JVM and raised once per freshPhone call; it keeps two numbers
     * made in the same microsecond apart.
     */
    private static int serial;
    private StubServer server;

    @Before
    public void startServer() {
        server = Host.server();
    }

    /** A phone number that no other test uses. */
    private static String freshPhone() {
        // "139", then four digits from the microsecond clock, then four from the counter: at
        // 123456789 µs with serial 1 this gives 13967890001, eleven digits.
        return String.format("139%04d%04d", (System.nanoTime() / 1000) % 10000, ++serial);
    }

    /** The app's start with a stored session; an unknown one opens LoginActivity. */
    private Activity start(String session) throws Exception {
        // Unlike the start-up test, this always turns first launch off, so the start never opens
        // the guide, only MainActivity or LoginActivity.
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
    }

    private LoginActivity login() throws Exception {
        // The cast rests on the server not knowing this session, which makes the start end on the
        // login screen.
        return (LoginActivity) start("no-such-session");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Every click is followed by Host.run(1500), so later steps see the work the click started.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.run(1500);
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so assertEquals compares
        // strings instead of failing on null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Login screen, SMS tab: sends the code, types what the server sent and submits. */
    private Activity smsLogin(LoginActivity login, String phone, String code) throws Exception {
        // The SMS tab uses the same two fields as the password tab; a null code means the one the
        // stub server sent to that phone.
        type(login, R.id.et_phone_for_register, phone);
        click(login, R.id.tv_to_send_sms_code_for_register);
        type(login, R.id.et_sms_code_for_register, code == null ? server.lastSmsCode(phone) : code);
        // The submit is a plain performClick, not click, because Host.follow below does the
        // waiting for the next screen.
        login.findViewById(R.id.tv_verify_and_register_for_register).performClick();
        // A refused login gives null here, which the refusal tests assert.
        return Host.follow(login, 4000);
    }

    /** Login screen, password tab. */
    private Activity passwordLogin(LoginActivity login, String phone, String password) throws Exception {
        // Switching to the password tab first makes the code field take the password.
        click(login, R.id.radio_btn_pass);
        type(login, R.id.et_phone_for_register, phone);
        type(login, R.id.et_sms_code_for_register, password);
        login.findViewById(R.id.tv_verify_and_register_for_register).performClick();
        return Host.follow(login, 4000);
    }

    /** A new user as a new user makes one: registers the phone with a password, then logs in with it. */
    private Activity registerAndLogin(String phone, String password) throws Exception {
        LoginActivity login = login();
        // Registration is opened from the login screen, and the same login activity is used again
        // at the end.
        click(login, R.id.zhuce);
        Activity zhuce = Host.follow(login, 3000);
        assertTrue(zhuce instanceof ZhuceActivity);
        type(zhuce, R.id.et_tell, phone);
        click(zhuce, R.id.tx_yanzma);
        type(zhuce, R.id.et_yzm, server.lastSmsCode(phone));
        type(zhuce, R.id.et_mima, password);
        click(zhuce, R.id.zhuce);
        Host.run(1000);
        // A finishing ZhuceActivity is the sign that the server accepted the registration.
        assertTrue(zhuce.isFinishing());
        return passwordLogin(login, phone, password);
    }

    /** Main screen, Mine tab, settings. */
    private Activity settings(Activity main) throws Exception {
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_tab_mine);
        // Checking the radio button switches to the Mine tab; the run lets it show before
        // ll_setting is clicked.
        Host.run(1500);
        click(main, R.id.ll_setting);
        Activity setting = Host.follow(main, 3000);
        assertTrue(setting instanceof SettingActivity);
        return setting;
    }

    /** Main screen, Mine tab, settings, account security. */
    private Activity security(Activity main) throws Exception {
        Activity setting = settings(main);
        click(setting, R.id.rlt_account_safe_for_mine);
        Activity security = Host.follow(setting, 3000);
        assertTrue(security instanceof AccountSecurityActivity);
        return security;
    }

    /** Opens the screen behind the view of the account security screen. */
    private Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return Host.follow(from, 3000);
    }

    /** What WeChat sends back to the app after the user allowed a sign-in: the SDK's callback intent. */
    private Activity weChatAnswers(Activity from, String code, String state) throws Exception {
        // Builds the SendAuth response WeChat would return, with the test's code and state, packed
        // into a bundle with the SDK's token key.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send starts the target activity with these args, so WXEntryActivity in
        // this package gets the response as if WeChat had sent it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(from, args);
        // The entry activity must open within the wait; the WeChat tests then follow it to where
        // it leads.
        Activity entry = Host.follow(from, 3000);
        assertTrue(entry instanceof WXEntryActivity);
        return entry;
    }

    // ------------------------------------------------------------ the login screen

    @Test
    public void smsLoginOfANewPhoneOpensMainWithThatUser() throws Exception {
        // A phone never seen before gets an account on its first SMS login, and the stored user
        // info carries that phone.
        String phone = freshPhone();
        assertTrue(smsLogin(login(), phone, null) instanceof MainActivity);
        assertEquals(phone, Constants.INSTANCE.getUserInfo().getMobile());
    }

    @Test
    public void passwordLoginOfASeedUserOpensMain() throws Exception {
        // A seed account with a known password; no registration needed.
        assertTrue(passwordLogin(login(), "13800000002", "abc12345") instanceof MainActivity);
    }

    @Test
    public void registeredPhoneLogsInWithItsPasswordAndWithAnSmsCode() throws Exception {
        String phone = freshPhone();
        // The same account must take both routes: the password chosen at registration and then an
        // SMS code.
        assertTrue(registerAndLogin(phone, "secret99") instanceof MainActivity);
        assertEquals(phone, Constants.INSTANCE.getUserInfo().getMobile());
        assertTrue(smsLogin(login(), phone, null) instanceof MainActivity);
    }

    @Test
    public void testServerSwitchKeepsTheServerOfTheSetting() throws Exception {
        LoginActivity login = login();
        // The first toggle must leave BASE_URL equal to the letar.server property, and the second
        // must leave API as that plus "/api", so both states of the switch use the configured
        // server.
        click(login, R.id.cbTest);
        assertEquals(System.getProperty("letar.server"), Api.INSTANCE.getBASE_URL());
        click(login, R.id.cbTest);
        assertEquals(System.getProperty("letar.server") + "/api", Api.INSTANCE.getAPI());
        // Login after the toggles proves the switch left a working server in place.
        assertTrue(smsLogin(login, freshPhone(), null) instanceof MainActivity);
    }

    @Test
    public void loginScreenChecksItsFieldsAndShowsTheServersRefusals() throws Exception {
        LoginActivity login = login();
        // With an empty phone the code request is refused on the phone itself; seven digits give
        // the format message.
        click(login, R.id.tv_to_send_sms_code_for_register);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone_for_register, "1380000");
        click(login, R.id.tv_to_send_sms_code_for_register);
        assertEquals("请输入正确的手机号", toast());
        // A wrong code "99999" is refused by the server, so no screen opens.
        assertNull(smsLogin(login, freshPhone(), "99999"));
        assertEquals("验证码错误或已过期", toast());
        // "abc1" is four characters, below the six the screen needs; "abc123456" is long enough
        // but wrong for this seed user.
        assertNull(passwordLogin(login, "13800000002", "abc1"));
        assertEquals("密码不能少于6位", toast());
        assertNull(passwordLogin(login, "13800000002", "abc123456"));
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void registerChecksItsFieldsAndRefusesAPhoneThatHasAnAccount() throws Exception {
        LoginActivity login = login();
        Activity zhuce = open(login, R.id.zhuce);
        // An empty form is refused before anything is sent.
        click(zhuce, R.id.zhuce);
        assertEquals("输入框不能为空", toast());
        // 13800000003 already has an account, so the server's refusal comes only after a valid SMS
        // code and password.
        type(zhuce, R.id.et_tell, "13800000003");
        click(zhuce, R.id.tx_yanzma);
        type(zhuce, R.id.et_yzm, server.lastSmsCode("13800000003"));
        type(zhuce, R.id.et_mima, "secret99");
        click(zhuce, R.id.zhuce);
        assertEquals("该手机号已注册，请直接登录", toast());
        // A refused registration keeps the screen open, the opposite of the check in
        // registerAndLogin.
        assertFalse(zhuce.isFinishing());
    }

    // ------------------------------------------------------------ passwords

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        // The account is made with a password first, because the reset then must make that old one
        // fail.
        String phone = freshPhone();
        registerAndLogin(phone, "secret99");
        LoginActivity login = login();
        click(login, R.id.radio_btn_pass);
        Activity wangji = open(login, R.id.findps);
        assertTrue(wangji instanceof WangjiMimaActivity);
        type(wangji, R.id.et1, phone);
        click(wangji, R.id.tx_yanzma);
        type(wangji, R.id.et2, server.lastSmsCode(phone));
        type(wangji, R.id.et3, "newpass1");
        type(wangji, R.id.et4, "newpass2");
        // Mismatched new passwords are refused on the screen; only the matching pair reaches the
        // server.
        click(wangji, R.id.ok);
        assertEquals("两次密码不一致", toast());
        type(wangji, R.id.et4, "newpass1");
        click(wangji, R.id.ok);
        Host.run(1000);
        assertTrue(wangji.isFinishing());
        // The old password must now fail and only the new one log in.
        assertNull(passwordLogin(login, phone, "secret99"));
        assertEquals("账号或密码错误", toast());
        assertTrue(passwordLogin(login, phone, "newpass1") instanceof MainActivity);
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        String phone = freshPhone();
        // The account was registered with a password, so security offers change password and hides
        // set password.
        Activity security = security(registerAndLogin(phone, "secret99"));
        assertEquals(View.GONE, security.findViewById(R.id.ll_mima).getVisibility());
        Activity xiugai = open(security, R.id.ll_xiugaimima);
        assertTrue(xiugai instanceof XiugaiMimaActivity);
        // The change screen shows the account's phone in tv1.
        assertEquals(phone, ((TextView) xiugai.findViewById(R.id.tv1)).getText().toString());
        type(xiugai, R.id.et1, "wrongold");
        type(xiugai, R.id.et3, "changed7");
        type(xiugai, R.id.et4, "changed7");
        // With a wrong old password the server refuses and the screen stays; the right one then
        // finishes it.
        click(xiugai, R.id.ok);
        assertEquals("原密码错误", toast());
        type(xiugai, R.id.et1, "secret99");
        click(xiugai, R.id.ok);
        assertTrue(xiugai.isFinishing());
        assertTrue(passwordLogin(login(), phone, "changed7") instanceof MainActivity);
    }

    @Test
    public void smsUserSetsAFirstPasswordAndLogsInWithIt() throws Exception {
        String phone = freshPhone();
        // An SMS-only user has no password yet, so security hides change password and offers set
        // password.
        Activity security = security(smsLogin(login(), phone, null));
        assertEquals(View.GONE, security.findViewById(R.id.ll_xiugaimima).getVisibility());
        Activity shezhi = open(security, R.id.ll_mima);
        assertTrue(shezhi instanceof ShezhiMimaActivity);
        type(shezhi, R.id.et_shezhi_password, "first1");
        // "first1" and "first2" differ, so the submit is refused on the screen before the matching
        // retry.
        type(shezhi, R.id.et_shezhi_password_confirm, "first2");
        click(shezhi, R.id.tv_shezhi_submit);
        assertEquals("两次密码不一致", toast());
        type(shezhi, R.id.et_shezhi_password_confirm, "first1");
        click(shezhi, R.id.tv_shezhi_submit);
        assertTrue(shezhi.isFinishing());
        assertTrue(passwordLogin(login(), phone, "first1") instanceof MainActivity);
    }

    // ------------------------------------------------------------ log out, account security

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        Activity setting = settings(registerAndLogin(freshPhone(), "secret99"));
        // Logout goes through a confirm dialog; tv_sure is its confirm button.
        click(setting, R.id.rlt_login_out_for_mine);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.follow(setting, 3000) instanceof LoginActivity);
        assertEquals("退出成功", toast());
        // After logout the user info is cleared, not just the screen changed.
        assertNull(Constants.INSTANCE.getUserInfo());
    }

    @Test
    public void boundPhoneIsChangedAndTheNewOneLogsIn() throws Exception {
        String phone = freshPhone();
        // Two fresh numbers from the same counter, so the new phone is free.
        String newPhone = freshPhone();
        Activity security = security(registerAndLogin(phone, "secret99"));
        Activity change = open(security, R.id.ll_account_change_phone);
        assertTrue(change instanceof ChangePhoneActivity);
        // 13800000001 already belongs to a seed user, so the code request itself is refused.
        type(change, R.id.edt_changephone_phone, "13800000001");
        click(change, R.id.cdtv_changephone_code);
        assertEquals("该手机号已被绑定", toast());
        type(change, R.id.edt_changephone_phone, newPhone);
        click(change, R.id.cdtv_changephone_code);
        type(change, R.id.edt_changephone_code, server.lastSmsCode(newPhone));
        click(change, R.id.btn_editphone_sure);
        assertEquals("修改绑定手机成功", toast());
        assertTrue(change.isFinishing());
        // After the change the old phone no longer logs in with the same password, but the new one
        // does.
        assertNull(passwordLogin(login(), phone, "secret99"));
        assertTrue(passwordLogin(login(), newPhone, "secret99") instanceof MainActivity);
    }

    // ------------------------------------------------------------ WeChat

    @Test
    public void weChatLoginOfANewAccountBindsAPhoneAndOpensMain() throws Exception {
        LoginActivity login = login();
        // The test device has no WeChat, so the login button gives only the install message; the
        // answer is then simulated.
        click(login, R.id.ibtn_login_wechat);
        assertEquals("请先安装微信", toast());
        // The code is made unique from a fresh phone, so the server treats it as a new WeChat
        // account, and the state tells the entry activity this is a login.
        Activity entry = weChatAnswers(login, "wx-code-" + freshPhone(), "letar_weixin_login");
        Activity bind = Host.follow(entry, 3000);
        // A new WeChat account has no phone, so the entry activity leads to phone binding first.
        assertTrue(bind instanceof BindPhoneActivity);
        String phone = freshPhone();
        type(bind, R.id.et_bind_phone, phone);
        click(bind, R.id.tv_bind_send_code);
        type(bind, R.id.et_bind_code, server.lastSmsCode(phone));
        click(bind, R.id.tv_bind_submit);
        assertTrue(Host.follow(bind, 3000) instanceof MainActivity);
        assertEquals(phone, Constants.INSTANCE.getUserInfo().getMobile());
        // The WeChat name comes from the server's user for that code, and the bound phone becomes
        // the mobile.
        assertEquals("微信用户", Constants.INSTANCE.getUserInfo().getWxName());
    }

    @Test
    public void weChatIsBoundToTheAccountAndThenLogsIn() throws Exception {
        String phone = freshPhone();
        // The same code is used for binding and later login, so the server ties both to one WeChat
        // account.
        String code = "wx-code-" + phone;
        Activity security = security(registerAndLogin(phone, "secret99"));
        click(security, R.id.ll_account_change_wx);
        // tv_dialog_bindwx is the dialog's bind choice; without WeChat it gives the install
        // message, and the answer is then simulated.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bindwx).performClick();
        assertEquals("请先安装微信", toast());
        // The bind state makes the entry activity bind to the logged-in account instead of logging
        // in.
        weChatAnswers(security, code, "letar_weixin_bind_authorization");
        Host.run(1000);
        assertEquals("绑定成功", toast());
        LoginActivity login = login();
        // A login with the bound code must end on main as the registered phone's user.
        Activity entry = weChatAnswers(login, code, "letar_weixin_login");
        assertTrue(Host.follow(entry, 3000) instanceof MainActivity);
        assertEquals(phone, Constants.INSTANCE.getUserInfo().getMobile());
    }
}
