/*
 * Checks the paid flows of the app end to end: buying a chapter, buying a whole course, opening
 * and renewing VIP, listing coupons and topping up. Each test restarts the app with a seeded
 * session, walks the real activities with Host.follow, and reads results from toasts, view texts
 * and the catalog price tags. It also reads the balance in Constants.INSTANCE's user info. Coupon
 * choices come back to the paying screen in one of two ways: through receiveResult, or through a
 * pause and resume of an ActivityController.
 */
package com.gartenix.letar.pay;

import static com.gartenix.letar.home.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.PaymentActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.checkstand.PaySuccessActivity;
import com.gartenix.letar.ui.classification.ClassificationActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.mine.OpenVipActivity;
import com.gartenix.letar.ui.mine.VipActivity;
import com.gartenix.letar.ui.mine.Youhuiquan2Activity;
import com.gartenix.letar.ui.mine.RechargeActivity;
import com.gartenix.letar.ui.mine.YouhuiquanActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.letar.home.Ui;
import com.gartenix.openapi.utils.AiiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a chapter with a coupon, opening VIP, my coupons, topping up: balance payments are real on
 * the stand-in server (seeded buyer user 20), WeChat Pay and Alipay stay unpaid, a short balance is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void startServer() {
        // Runs before each test, so the server exists before any app start or course page load.
        Host.server();
    }

    /** The app's start with a stored session of a seeded user, up to MainActivity. */
    private MainActivity start(String session) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        // The stored first-launch flag and session must be written before onCreate, because the
        // restart is what reads them.
        app.onCreate();
        return (MainActivity) Host.follow(Host.launch(WelcomeActivity.class, null), 5000);
    }

    /** A course page as the home list opens it. */
    private CourseDetailActivity course(Activity from, long id) {
        Intent intent = new Intent(from, CourseDetailActivity.class).putExtra(Constants.INSTANCE.getCOURSE_ID(), id);
        CourseDetailActivity detail = Host.launch(CourseDetailActivity.class, intent);
        Host.run(3000);
        return detail;
    }

    /** The price tag of a chapter row in the catalog (group index). */
    private TextView priceTag(Activity detail, int group) {
        ExpandableListView list = detail.findViewById(R.id.alarm_clock_expandablelist);
        // Passing a null convertView builds a fresh row, so the tag reflects the adapter's current
        // data.
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return row.findViewById(R.id.jiage);
    }

    private PaymentActivity buyChapter(Activity detail, int group) throws Exception {
        TextView tag = priceTag(detail, group);
        // The tag must be visible before the click, so this helper only buys a chapter that is
        // still priced.
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        // Host.follow waits up to 3000 ms for the started activity, and the cast fails if it is
        // not PaymentActivity.
        return (PaymentActivity) Host.follow(detail, 3000);
    }

    /** Opens the coupon picker from the paying screen (already tapped) and picks the coupon with that title. */
    private Youhuiquan2Activity pickCoupon(Activity paying, String title) throws Exception {
        Youhuiquan2Activity picker = (Youhuiquan2Activity) Host.follow(paying, 3000);
        ListView coupons = picker.findViewById(R.id.list_view);
        // Window focus is handed to the picker explicitly, and time is then run so the coupon list
        // can fill before it is read.
        picker.onWindowFocusChanged(true);
        Host.run(3500);
        // The search starts at position 1, where the first coupon sits, and stops before the
        // footer rows. It clicks the first title that matches exactly; with no match it throws an
        // AssertionError naming the title.
        for (int i = 1; i < coupons.getCount() - coupons.getFooterViewsCount(); i++) {
            if (title.equals(((Keyouhuiquan.Data) coupons.getItemAtPosition(i)).getTitle())) {
                coupons.performItemClick(null, i, 0);
                return picker;
            }
        }
        throw new AssertionError("no coupon " + title);
    }


    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chapterBoughtFromTheBalanceWithACouponOpens() throws Exception {
        MainActivity main = start("seed-session-20");
        PaymentActivity pay = buyChapter(course(main, 10), 1);
        assertEquals("30元", text(pay, R.id.tv_price_payment));
        String shown = text(pay, R.id.radio_btn_payment_balance);
        // The balance shown on the radio button is parsed from the text after '¥'. It becomes the
        // baseline for the final balance check.
        double before = Double.parseDouble(shown.substring(shown.indexOf('¥') + 1));

        pay.findViewById(R.id.rl_payment_coupon).performClick();
        Youhuiquan2Activity picker = (Youhuiquan2Activity) Host.follow(pay, 3000);
        ListView coupons = picker.findViewById(R.id.list_view);
        picker.onWindowFocusChanged(true);
        Host.run(3500);
        assertEquals("新人红包", ((Keyouhuiquan.Data) coupons.getItemAtPosition(1)).getTitle());
        coupons.performItemClick(null, 1, 0);
        // The picker's result is not passed back on its own, so it is delivered to the paying
        // screen together with the picker's launch intent.
        shadowOf(pay).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.run(1500);
        assertEquals("已优惠20元", text(pay, R.id.tv_payment_coupon));
        // A 30-yuan chapter with the 20-yuan coupon costs 30 − 20 = 10.
        assertEquals("10元", text(pay, R.id.tv_price_payment));

        pay.findViewById(R.id.radio_btn_payment_balance).performClick();
        pay.findViewById(R.id.tv_buy_payment).performClick();
        Host.run(1500);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        Activity reopened = course(main, 10);
        // Only the bought chapter in group 1 loses its tag; group 2 still shows its price.
        assertEquals(View.GONE, priceTag(reopened, 1).getVisibility());
        assertEquals(View.VISIBLE, priceTag(reopened, 2).getVisibility());
        // The balance falls by the discounted 10, not by the listed 30.
        assertEquals(before - 10, Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);
    }

    @Test
    public void weChatPaymentStaysUnpaidAndUnlocksNothing() throws Exception {
        MainActivity main = start("seed-session-20");
        PaymentActivity pay = buyChapter(course(main, 2), 2);
        // The balance option is never selected, so this purchase goes through WeChat Pay. The
        // screen closes, but the chapter keeps its price tag.
        pay.findViewById(R.id.tv_buy_payment).performClick();
        Host.run(1500);
        assertTrue(pay.isFinishing());
        assertEquals(View.VISIBLE, priceTag(course(main, 2), 2).getVisibility());
    }

    @Test
    public void balanceShortOfThePriceIsRefused() throws Exception {
        // Session 2 is started without following WelcomeActivity to MainActivity; the course page
        // is launched from the welcome screen.
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", "seed-session-2");
        app.onCreate();
        Activity welcome = Host.launch(WelcomeActivity.class, null);
        PaymentActivity pay = buyChapter(course(welcome, 5), 1);
        pay.findViewById(R.id.radio_btn_payment_balance).performClick();
        pay.findViewById(R.id.tv_buy_payment).performClick();
        Host.run(1500);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A refused payment leaves the paying screen open, and the chapter stays priced.
        assertFalse(pay.isFinishing());
        assertEquals(View.VISIBLE, priceTag(course(welcome, 5), 1).getVisibility());
    }

    @Test
    public void vipOpenedFromTheBalance() throws Exception {
        MainActivity main = start("seed-session-20");
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        main.findViewById(R.id.ll_dredge_vip).performClick();
        VipOpenActivity vip = (VipOpenActivity) Host.follow(main, 3000);
        assertEquals("尚未开通VIP", text(vip, R.id.tv_open_vip));
        assertEquals("¥298.0", text(vip, R.id.tv_open_vip_price));
        // The balance is read before paying, so the check below is relative to it: before − 298.
        String before = Constants.INSTANCE.getUserInfo().getBalance();

        vip.findViewById(R.id.radio_btn_payment_balance).performClick();
        vip.findViewById(R.id.tv_open_vip_buy).performClick();
        Host.run(2000);
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已开通VIP", text(vip, R.id.tv_open_vip));
        assertEquals(1, (int) Constants.INSTANCE.getUserInfo().getVipStatus());
        assertEquals(Double.parseDouble(before) - 298, Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);
    }

    @Test
    public void myCouponsListsTheUnusedOnes() throws Exception {
        MainActivity main = start("seed-session-1");
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        main.findViewById(R.id.ll_youhuiquan).performClick();
        Activity coupons = Host.follow(main, 3000);
        assertTrue(coupons instanceof YouhuiquanActivity);
        coupons.onWindowFocusChanged(true);
        Host.run(3500);
        ListView list = coupons.findViewById(R.id.list_view);
        // Header and footer rows are subtracted, so the count covers only coupon rows. For session
        // 1 that is two, at positions 1 and 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("满100减10", ((Keyouhuiquan.Data) list.getItemAtPosition(1)).getTitle());
        assertEquals("VIP立减50", ((Keyouhuiquan.Data) list.getItemAtPosition(2)).getTitle());
    }

    @Test
    public void topUpThroughAlipayOrWeChatStaysUnpaid() throws Exception {
        MainActivity main = start("seed-session-1");
        // This baseline is read right after start. Neither failed top-up may change it.
        String before = Constants.INSTANCE.getUserInfo().getBalance();
        RechargeActivity recharge = Host.launch(RechargeActivity.class, new Intent(main, RechargeActivity.class));
        Host.run(500);
        tap(recharge.findViewById(R.id.btn_item_recharge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_alipay));
        Host.run(1500);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());

        tap(recharge.findViewById(R.id.btn_item_recharge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_wxpay));
        // The WeChat path is followed to its next activity before the toast is read.
        Host.follow(recharge, 3000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The Mine tab is reopened and time is run before the balance is compared with the
        // baseline.
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        assertEquals(Double.parseDouble(before), Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);
    }

    @Test
    public void courseBoughtWholeWithACouponOpensAllItsChapters() throws Exception {
        MainActivity main = start("seed-session-20");
        CourseDetailActivity detail = course(main, 9);
        TextView all = detail.findViewById(R.id.tv_allpay);
        // The whole-course price is 39, which gives 39 − 5 = 34 after the five-yuan course coupon
        // below.
        assertEquals("￥39购买全部", all.getText().toString());
        all.performClick();
        PaymentActivity pay = (PaymentActivity) Host.follow(detail, 3000);
        assertEquals("39元", text(pay, R.id.tv_price_payment));

        pay.findViewById(R.id.rl_payment_coupon).performClick();
        Youhuiquan2Activity picker = pickCoupon(pay, "课程券5元");
        shadowOf(pay).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.run(1500);
        assertEquals("34元", text(pay, R.id.tv_price_payment));
        pay.findViewById(R.id.radio_btn_payment_balance).performClick();
        pay.findViewById(R.id.tv_buy_payment).performClick();
        // Paying from the balance leads to PaySuccessActivity, and the paying screen finishes.
        Activity done = Host.follow(pay, 3000);
        assertTrue(done instanceof PaySuccessActivity);
        assertTrue(pay.isFinishing());

        Activity reopened = course(main, 9);
        // After the whole course is bought, both catalog rows lose their price tags.
        assertEquals(View.GONE, priceTag(reopened, 1).getVisibility());
        assertEquals(View.GONE, priceTag(reopened, 2).getVisibility());
        // a bought course no longer offers itself for sale
        assertEquals(View.GONE, reopened.findViewById(R.id.tv_allpay).getVisibility());
    }

    @Test
    public void twoYearVipWithACouponFromACategoryBannerThenTheVipCard() throws Exception {
        MainActivity main = start("seed-session-21");
        // Ui.row finds the home row with that label and Ui.open opens it; a category banner then
        // starts OpenVipActivity.
        Activity page = Ui.open(main, Ui.row(main, "兴趣生活"));
        assertTrue(page instanceof ClassificationActivity);
        // The ViewPager is taken as the first child of the category header, and its first page is
        // the banner that gets clicked.
        ViewPager banners = (ViewPager) ((ViewGroup) page.findViewById(R.id.ad_header_for_classification)).getChildAt(0);
        banners.getChildAt(0).performClick();
        // The VIP page is built through a controller, kept so it can later be paused and resumed
        // around the coupon picker.
        ActivityController<OpenVipActivity> controller =
                Robolectric.buildActivity(OpenVipActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        OpenVipActivity vip = controller.get();
        Host.run(1500);
        assertEquals("￥298.0", text(vip, R.id.tv_openvip_price));
        assertEquals("1", text(vip, R.id.tx_rum));
        tap(vip.findViewById(R.id.ll_openvip_two));
        // Two years at 298 each with the 9.5 discount: 596 × 0.95 = 566.2.
        assertEquals("￥566.2/9.5折", text(vip, R.id.tv_openvip_price));

        tap(vip.findViewById(R.id.llyouhuiquan));
        // The VIP page is paused while the picker is in front and resumed afterwards, with no
        // receiveResult call. The coupon text is checked only after the resume.
        controller.pause();
        pickCoupon(vip, "VIP立减50");
        controller.resume();
        Host.run(1500);
        assertEquals("50元优惠券", text(vip, R.id.tx_mg));
        // The 50-yuan coupon takes 566.2 down to 516.2. Session 21 starts at 1000, so 483.8 should
        // remain.
        assertEquals("￥516.2", text(vip, R.id.tv_openvip_price));
        tap(vip.findViewById(R.id.ll_openvip_balance));
        Host.run(2000);
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
        assertEquals(1, (int) Constants.INSTANCE.getUserInfo().getVipStatus());
        assertEquals(1000 - 516.2, Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);

        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        main.findViewById(R.id.ll_dredge_vip).performClick();
        VipActivity card = (VipActivity) Host.follow(main, 3000);
        // The calendar year at run time is the base for the end dates: two years from now after
        // the first purchase.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertTrue(text(card, R.id.tv_vip_endtime), text(card, R.id.tv_vip_endtime).startsWith("VIP有效期至 " + (year + 2)));
        tap(card.findViewById(R.id.btn_vip_renewals));
        VipOpenActivity renew = (VipOpenActivity) Host.follow(card, 3000);
        assertEquals("已开通VIP", text(renew, R.id.tv_open_vip));
        renew.findViewById(R.id.radio_btn_payment_balance).performClick();
        renew.findViewById(R.id.tv_open_vip_buy).performClick();
        Host.run(2000);
        // A one-year renewal from the VIP card pushes the end date to year + 3, and the balance
        // drops by another 298, to 185.8.
        assertTrue(text(renew, R.id.tv_open_vip_endtime).startsWith("VIP有效期至 " + (year + 3)));
        assertEquals(1000 - 516.2 - 298, Double.parseDouble(Constants.INSTANCE.getUserInfo().getBalance()), 0.001);
    }
}
