/*
 * Robolectric tests sign a user in, start the app at the welcome screen and open the wallet from
 * the Mine tab. They then check the wallet's screens against the test server: the balance, the
 * ledger lists, withdrawals, the real-name check and bank cards. wallet stores the session in sid,
 * and serverBalance and the SMS lookups later read the server directly, so each test calls wallet
 * before using them. Screens are reached by tapping, and Host.follow returns the activity that
 * opens or null when none does. Rows are read as the joined texts of their visible TextViews.
 */
package com.gartenix.letar.wallet;

import static com.gartenix.letar.home.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Const;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.mine.AddBankCardActivity;
import com.gartenix.letar.ui.mine.InputCodeActivity;
import com.gartenix.letar.ui.mine.MyBankCradActivity;
import com.gartenix.letar.ui.mine.MyWalletActivity;
import com.gartenix.letar.ui.mine.ShimingrenzhengActivity;
import com.gartenix.letar.ui.mine.StudentIncomeActivity;
import com.gartenix.letar.ui.mine.WithdrawActivity;
import com.gartenix.letar.ui.mine.WithdrawDesActivity;
import com.gartenix.letar.ui.mine.WithdrawDetailsActivity;
import com.gartenix.letar.ui.mine.WithdrawRecordingActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The wallet from the Mine tab, its lists, withdrawals, bank cards and the real-name check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletTest {

    /**
     * Seeded user that passes the withdraw-permission check, unlike 13800000001 in the first test.
     */
    private static final String VIP = "13800000002";
    /**
     * Unseeded and shared, so phones, ids and card numbers differ from run to run.
     */
    private static final Random RANDOM = new Random();

    /**
     * Session of the user that the last wallet call signed in.
     */
    private String sid;

    @Before
    public void startServer() {
        Host.server();
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Sends the body as a string through Host.post and parses the reply as a JSONObject.
        return new JSONObject(Host.post(path, body.toString()));
    }


    /** The balance that the server holds for the session's user. */
    private static String serverBalance(String sid) throws Exception {
        // Returns data.balance as the server's string, which the wallet must show unchanged.
        return post("/api/Fina/withdrawalInfo", new JSONObject().put("s", sid)).getJSONObject("data").getString("balance");
    }

    private static String freshPhone() {
        // Appends eight zero-padded random digits to 139, so nextInt giving 42 yields
        // "13900000042".
        return "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
    }

    /** A resident id number with its GB 11643 check character. */
    private static String idCard() {
        // Builds 17 digits: a fixed eight-digit lead, two digits from 70 to 99, fixed 0101 and
        // three zero-padded random digits.
        String body = "11010519" + (70 + RANDOM.nextInt(30)) + "0101" + String.format("%03d", RANDOM.nextInt(1000));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weights the 17 digits in order by w. The sum mod 11 indexes the check string, so a
        // remainder of 2 appends X.
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A card number of the ICBC range that passes the Luhn check. */
    private static String cardNumber() {
        // Builds 17 digits: a fixed six-digit lead, eight zero-padded random digits and a fixed
        // 512.
        String body = "622202" + String.format("%08d", RANDOM.nextInt(100_000_000)) + "512";
        for (int d = 0; d < 10; d++) {
            String n = body + d;
            int sum = 0;
            // k counts from the rightmost digit. Digits at odd k are doubled, and 9 is taken off
            // when the double exceeds 9, so 7 becomes 14 - 9 = 5.
            for (int i = n.length() - 1, k = 0; i >= 0; i--, k++) {
                int v = n.charAt(i) - '0';
                if (k % 2 == 1) v = v * 2 > 9 ? v * 2 - 9 : v * 2;
                sum += v;
            }
            // Returns the first trailing digit d that makes the sum a multiple of 10.
            if (sum % 10 == 0) return n;
        }
        throw new IllegalStateException();
    }

    /** Starts the app with the user's session and opens the wallet from the Mine tab. */
    private MyWalletActivity wallet(String mobile) throws Exception {
        sid = Host.signIn(mobile);
        App app = (App) RuntimeEnvironment.getApplication();
        // Marks the app as already launched and stores the session under sessonId, then reruns
        // onCreate after both preferences are written.
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", sid);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launches the welcome screen with the package's launcher intent and must land on the main
        // screen within five seconds.
        Activity main = Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
        assertTrue(main instanceof MainActivity);
        ((RadioButton) main.findViewById(R.id.rb_tab_mine)).performClick();
        Host.run(1000);
        main.findViewById(R.id.ll_my_wallet).performClick();
        return (MyWalletActivity) Host.follow(main, 5000);
    }

    /** Taps the wallet's grid entry with the label. */
    private static Activity entry(MyWalletActivity wallet, String label) throws Exception {
        GridView grid = wallet.findViewById(R.id.gv_my_wallet_category);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each grid cell through the adapter to read tv_wallet_category, and compares
            // the label exactly.
            if (label.equals(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_wallet_category)).getText().toString())) {
                // Clicks the match with its position as both position and id. The returned
                // activity is null when nothing opens, as with the refused withdrawal.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return Host.follow(wallet, 3000);
            }
        }
        throw new AssertionError("no entry " + label);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    private static Activity click(Activity a, int id) throws Exception {
        // Taps the view and returns the activity opened within 3000, or null.
        tap(a.findViewById(id));
        return Host.follow(a, 3000);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of each row of the activity's list, top first. */
    private static List<String> rows(Activity a) {
        // Reads only the children that the RecyclerView has laid out, not every adapter position.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            // Texts are joined with spaces and trimmed. Empty rows and the 下拉刷新 pull header are
            // skipped.
            if (row.length() > 0 && !row.toString().trim().equals("下拉刷新")) out.add(row.toString().trim());
        }
        return out;
    }

    private static void collect(View v, StringBuilder into) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) into.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** Taps the list row that shows the text. */
    private static Activity tapRow(Activity a, String text) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            // Matches by substring, so the last four digits of a card are enough. The first
            // matching row is tapped.
            if (row.toString().contains(text)) {
                list.getChildAt(i).performClick();
                return Host.follow(a, 3000);
            }
        }
        // The failure lists every row that was read.
        throw new AssertionError("no row " + text + " in " + rows(a));
    }

    /** Fills the real-name form and submits it; the screen then opens the next one. */
    private static Activity verify(Activity form, String name, String id) throws Exception {
        // Fills both fields and submits. It returns null while the form refuses the input and
        // stays open.
        type(form, R.id.et_shiming_name, name);
        type(form, R.id.et_shiming_id_card, id);
        return click(form, R.id.tv_shiming_submit);
    }

    // ------------------------------------------------------------ the balance

    @Test
    public void walletShowsTheServersBalanceAndLeavesWithdrawingToVip() throws Exception {
        MyWalletActivity w = wallet("13800000001");
        assertEquals(serverBalance(sid), text(w, R.id.tvWalletBalance));
        // The non-VIP user opens nothing from 去提现, and a dialog with the no-permission text is
        // shown instead.
        assertEquals(null, entry(w, "去提现"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d), texts(d).contains("你没有提现权限！"));
    }

    private static String texts(Dialog d) {
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    // ------------------------------------------------------------ the ledger

    @Test
    public void incomeExpenseAndTransactionListsShowTheLedger() throws Exception {
        MyWalletActivity w = wallet("13800000001");
        Activity income = entry(w, "收入明细");
        assertTrue(income instanceof StudentIncomeActivity);
        // The income list holds the promotion row and no purchase. The expense list holds the
        // purchase and no plus sign.
        assertTrue(rows(income).toString(), rows(income).contains("推广收益: 小红 职场表达力训练营 2024-04-05 10:00:00 +15.00"));
        assertFalse(rows(income).toString().contains("购买"));
        Activity expense = entry(w, "支出明细");
        assertTrue(rows(expense).toString(), rows(expense).contains("购买: 职场表达力训练营 2024-04-02 10:00:00 -99.00"));
        assertFalse(rows(expense).toString().contains("+"));
        Activity all = entry(w, "交易记录");
        String list = rows(all).toString();
        // The transaction list shows both the top-up and an outgoing amount.
        assertTrue(list, list.contains("余额充值 2024-04-01 09:00:00 +600.00") && list.contains("-16.00"));
    }

    // ------------------------------------------------------------ withdrawals and the real-name check

    /** The VIP user's withdraw page, through the real-name check when the user has none yet. */
    private Activity withdrawPage(MyWalletActivity w) throws Exception {
        Activity next = entry(w, "去提现");
        // The check appears only while the user has no real name on record, so a rerun on the same
        // server skips it.
        if (next instanceof ShimingrenzhengActivity) {
            next = verify(next, "李小红", idCard());
        }
        assertTrue(String.valueOf(next), next instanceof WithdrawActivity);
        Host.run(1000);
        return next;
    }

    @Test
    public void withdrawingToAlipayTakesTheBalanceAndShowsInTheRecords() throws Exception {
        MyWalletActivity w = wallet(VIP);
        Activity page = withdrawPage(w);
        // Reads the balance before withdrawing. The page shows the same string followed by 元.
        double before = Double.parseDouble(serverBalance(sid));
        assertEquals(serverBalance(sid) + "元", text(page, R.id.tv_wallet_balance));
        assertTrue(text(page, R.id.tv_withdraw_explain).startsWith("1. 每次提现金额不低于10元\r\n2. "));
        assertEquals("确认提现", text(page, R.id.btn_withdraw_next));
        // Picks the first payout option, ll_withdraw_btnalipay. Its name field must be prefilled
        // with the user's real name.
        tap(page.findViewById(R.id.ll_withdraw_btnalipay));
        type(page, R.id.edt_withdraw_money, "12.5");
        type(page, R.id.edt_ali_account, "xiaohong@example.com");
        assertEquals(Constants.INSTANCE.getUserInfo().getRealname(), text(page, R.id.edt_ali_name));
        assertTrue(page.findViewById(R.id.btn_withdraw_next).isEnabled());
        Activity details = click(page, R.id.btn_withdraw_next);
        assertEquals("提现申请成功", toast());
        assertTrue(details instanceof WithdrawDetailsActivity);
        // The server balance must drop by exactly 12.5, within 0.001 for the double parse. The
        // details screen shows the amount as 12.50.
        assertEquals(before - 12.5, Double.parseDouble(serverBalance(sid)), 0.001);
        assertEquals("12.50", text(details, R.id.tv_withdraw_details_price));
        assertEquals("xiaohong@example.com", text(details, R.id.tv_withdraw_details_accounts));
        assertEquals("审核中", text(details, R.id.tv_withdraw_details_progress));
        // The customer-service row opens a dialog with the hotline text, which is dismissed so the
        // next lookup finds a new dialog.
        tap(details.findViewById(R.id.rl_call_customer_service));
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("客服专线 400-800-1234"));
        ShadowDialog.getLatestDialog().dismiss();

        Activity records = click(details, R.id.rl_record);
        assertTrue(records instanceof WithdrawRecordingActivity);
        // The newest record is the first row and must show the amount, the payout label and the
        // pending state. Tapping it opens the same details.
        String top = rows(records).get(0);
        assertTrue(top, top.contains("12.50") && top.contains("支付宝提现") && top.contains("提现中"));
        Activity again = tapRow(records, "12.50");
        assertTrue(again instanceof WithdrawDetailsActivity);
        assertEquals("12.50", text(again, R.id.tv_withdraw_details_price));
    }

    @Test
    public void withdrawingBelowTheMinimumOrAboveTheBalanceIsRefused() throws Exception {
        Activity page = withdrawPage(wallet(VIP));
        tap(page.findViewById(R.id.ll_withdraw_btnalipay));
        type(page, R.id.edt_ali_account, "xiaohong@example.com");
        type(page, R.id.edt_withdraw_money, "005.678");
        // The field rewrites 005.678 as 5.67: leading zeros go and the third decimal is dropped,
        // not rounded.
        assertEquals("5.67", text(page, R.id.edt_withdraw_money));
        // Below the 10 元 minimum the page opens nothing and shows the minimum toast. 100000 is
        // refused for the balance.
        assertEquals(null, click(page, R.id.btn_withdraw_next));
        assertEquals("提现金额至少为10.0元", toast());
        type(page, R.id.edt_withdraw_money, "100000");
        assertEquals(null, click(page, R.id.btn_withdraw_next));
        assertEquals("你的钱包余额不足", toast());
        type(page, R.id.edt_withdraw_money, "");
        // An empty amount disables the button.
        assertFalse(page.findViewById(R.id.btn_withdraw_next).isEnabled());
    }

    @Test
    public void withdrawalRulesShowTheServersArticle() throws Exception {
        MyWalletActivity w = wallet(VIP);
        Activity rules = click(w, R.id.tv_cash_withdrawal_tips);
        assertTrue(rules instanceof WithdrawDesActivity);
        // Reads the HTML that the WebView last got through loadDataWithBaseURL, and checks it for
        // the minimum rule.
        String html = shadowOf((WebView) rules.findViewById(R.id.web_withdrawdes_details)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("每次提现金额不低于10元"));
    }

    // ------------------------------------------------------------ bank cards and the real-name check

    /** A fresh user's bank cards, reached from the wallet. */
    private Activity bankCards(MyWalletActivity w) throws Exception {
        Activity cards = entry(w, "银行卡");
        assertTrue(cards instanceof MyBankCradActivity);
        return cards;
    }

    @Test
    public void realNameCheckRefusesAWrongIdAndThenOpensTheCardForm() throws Exception {
        // A fresh phone starts without a real name, so adding a card opens the real-name form
        // first.
        Activity cards = bankCards(wallet(freshPhone()));
        Activity form = click(cards, R.id.iv_right_action);
        assertTrue(form instanceof ShimingrenzhengActivity);
        // An id whose check character does not fit is refused, and so is an empty name with a
        // valid id. Both calls return null.
        assertEquals(null, verify(form, "王小五", "110105199001011234"));
        assertEquals("请输入正确的身份证号", toast());
        assertEquals(null, verify(form, "", idCard()));
        assertEquals("请输入真实姓名", toast());
        // A valid name and id open the card form with the name prefilled.
        Activity add = verify(form, "王小五", idCard());
        assertEquals("认证成功", toast());
        assertTrue(add instanceof AddBankCardActivity);
        assertEquals("王小五", text(add, R.id.edt_addbank_name));
    }

    /** Fills the card form with the card and the phone's code, and submits it. */
    private static void addCard(Activity add, String card, String phone, String code) throws Exception {
        type(add, R.id.edt_addbank_number, card);
        type(add, R.id.edt_addbank_phone_number, phone);
        // Asks for a code before typing one. A null code then takes the server's last code sent to
        // that phone.
        tap(add.findViewById(R.id.tv_to_send_sms_code_for_addbank));
        Host.run(1000);
        type(add, R.id.edt_addbank_verification_code, code != null ? code : Host.server().lastSmsCode(phone));
        type(add, R.id.edt_addbank_bankaddress, "北京市海淀区支行");
        tap(add.findViewById(R.id.btn_add_bankcard));
        // Waits 2500 after submitting. The toast and whether the form finishes show the outcome.
        Host.run(2500);
    }

    @Test
    public void addingACardNeedsAKnownNumberAndTheSmsCodeThenListsAndUnbindsIt() throws Exception {
        MyWalletActivity w = wallet(freshPhone());
        Activity add = verify(click(bankCards(w), R.id.iv_right_action), "赵小六", idCard());
        String phone = freshPhone();
        addCard(add, "6222020000000001", phone, null);
        // A number outside the accepted range is refused first. A valid card with a wrong code
        // leaves the form open.
        assertEquals("请输入正确的银行卡号", toast());
        String card = cardNumber();
        addCard(add, card, phone, "000000x");
        assertEquals("验证码错误或已过期", toast());
        assertFalse(add.isFinishing());
        // The valid card with the real code succeeds and closes the form.
        addCard(add, card, phone, null);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());

        Activity list = bankCards(w);
        // The list shows one row: the masked number ending in the last four digits, then the bank
        // and card type.
        String tail = card.substring(card.length() - 4);
        assertEquals("[**** **** **** " + tail + " 中国工商银行 储蓄卡]", rows(list).toString());
        // Tapping the row opens a sheet that names the bank and the tail. Unbinding empties the
        // list and shows its empty text.
        tapRow(list, tail);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet), texts(sheet).contains("中国工商银行 尾号" + tail));
        tap(sheet.findViewById(R.id.tv_delete_bank_card_unbind));
        Host.run(1500);
        assertEquals("解除成功", toast());
        assertEquals("添加一张银行卡吧~！", text(list, R.id.tv_empty_content));
    }

    @Test
    public void aCardPickedOnTheWithdrawPageTakesTheWithdrawalToThatCard() throws Exception {
        MyWalletActivity w = wallet(VIP);
        Activity add = click(entry(w, "银行卡"), R.id.iv_right_action);
        // The VIP user may already have a real name, in which case the card form opens directly.
        if (add instanceof ShimingrenzhengActivity) {
            add = verify(add, "李小红", idCard());
        }
        String card = cardNumber();
        String tail = card.substring(card.length() - 4);
        // The card is added under the VIP's own number, and its SMS code comes from the server.
        addCard(add, card, VIP, null);
        assertEquals("添加成功", toast());

        Activity page = withdrawPage(w);
        // Switches to the card option, then taps the card row. That starts the picker for a
        // result, which the shadow records instead of opening.
        tap(page.findViewById(R.id.ll_withdraw_btnbankcard));
        tap(page.findViewById(R.id.ll_withdraw_bankcard));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Launches the picker by hand with the recorded intent. Tapping the card finishes it with
        // a result.
        Activity picker = Host.launch(MyBankCradActivity.class, pick.intent);
        Host.run(1500);
        tapRow(picker, tail);
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and intent back to the page, whose label then shows the
        // bank, a full-width space and the tail.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("中国工商银行储蓄卡　尾号" + tail, text(page, R.id.tv_withdraw_bankcard));
        // 10 is exactly the minimum, and the details name the card payout and the masked card
        // number.
        type(page, R.id.edt_withdraw_money, "10");
        Activity details = click(page, R.id.btn_withdraw_next);
        assertTrue(details instanceof WithdrawDetailsActivity);
        assertEquals("提现到银行卡", text(details, R.id.tv_withdraw_details_type_name));
        assertEquals("**** **** **** " + tail, text(details, R.id.tv_withdraw_details_accounts));
    }

    /** The older SMS-confirmed withdrawal, opened with the extras that the withdraw page's result handling expects. */
    @Test
    public void smsConfirmedWithdrawalNeedsTheRightCode() throws Exception {
        wallet(VIP);
        double before = Double.parseDouble(serverBalance(sid));
        // Launches the code screen directly with the money, account type 2, the account and the
        // name as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCodeActivity.class)
                .putExtra(Const.Extra.Companion.getWITHDRAW_MONEY(), "10").putExtra(Const.Extra.Companion.getACCOUNT_TYPE(), 2)
                .putExtra(Const.Extra.Companion.getALIACCOUNT(), "xiaohong@example.com").putExtra(Const.Extra.Companion.getALINAME(), "李小红");
        Activity input = Host.launch(InputCodeActivity.class, intent);
        Host.run(1000);
        // The screen names the signed-in VIP's number as where the code was sent.
        assertEquals("验证码已发至手机：" + VIP, text(input, R.id.tv_inputcode_mobile));
        type(input, R.id.edt_withdraw_code, "000000x");
        tap(input.findViewById(R.id.btn_inputcode_finish));
        Host.run(1500);
        assertEquals("验证码错误或已过期", toast());
        // A wrong code shows the expired-code toast. The server's last code for the VIP then
        // succeeds.
        type(input, R.id.edt_withdraw_code, Host.server().lastSmsCode(VIP));
        tap(input.findViewById(R.id.btn_inputcode_finish));
        Host.run(1500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("提现申请成功！"));
        // The success dialog appears and the server balance drops by 10.
        assertEquals(before - 10, Double.parseDouble(serverBalance(sid)), 0.001);
    }
}
