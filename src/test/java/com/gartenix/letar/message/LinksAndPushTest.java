/*
 * Checks how outside entry points reach the app's screens: a shared course link resolved through
 * the link SDK, and push messages delivered and tapped through the push SDK. Before each test the
 * server is started, and the tests store a session and a not-first-launch flag and run
 * App.onCreate again, so the app starts as after an earlier sign-in. Outcomes are read from
 * Robolectric's records of started activities, services, notifications and broadcasts. Push
 * messages come from push(), whose type and targetId extras choose where a tap leads.
 */
package com.gartenix.letar.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.service.MyService;
import com.gartenix.letar.shengdulianjie.MiddleActivity;
import com.gartenix.letar.shengdulianjie.UriSchemeProcessActivity;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.mine.MyWalletActivity;
import com.gartenix.openapi.utils.AiiUtil;
import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.util.LinkProperties;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/** Shared deep links and the app's URI, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {

    /**
     * The running application, used as the context for stored settings, the SDKs and the shadow
     * records.
     */
    private App app;

    @Before
    public void startServer() {
        Host.server();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aSharedCourseLinkOpensTheAppThenTheCourseOnceSignedIn() throws Exception {
        // Stores that this is not the first launch and a seeded session, then runs onCreate again
        // so the app starts with them.
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", "seed-session-1");
        app.onCreate();
        // The data parameter is URL-encoded JSON naming course 3, which later comes back as the
        // course id extra.
        String link = "letar://letar.cn/Course/detail?data=" + URLEncoder.encode("{\"courseid\":\"3\"}", "UTF-8");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // The package manager must map the view intent to the scheme activity, so the manifest's
        // filter accepts this link.
        assertEquals(UriSchemeProcessActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity scheme = Host.launch(UriSchemeProcessActivity.class, view);
        // the link's click, resolved by the SDK, waits for the sign-in check of the start
        LinkedME.getInstance().deliverLink(new LinkProperties().addControlParameter("letar_scheme", link), null);
        Activity welcome = Host.follow(scheme, 3000);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // the sign-in check opens MainActivity and then lets the link through to MiddleActivity
        Activity middle = Host.follow(welcome, 5000);
        assertEquals(MiddleActivity.class, middle.getClass());
        // The intent MiddleActivity starts opens course 3; the id is read as a long with -1 for a
        // missing extra.
        Intent course = shadowOf(middle).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(3L, course.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), -1));
        // The application itself also started MainActivity during this flow.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a message with a fixed title and text and the custom after-open action, so a tap goes
     * to the app's own handler, which reads type and targetId from extra.
     */
    private static UMessage push(String type, String targetId) {
        UMessage msg = new UMessage();
        msg.title = "新课上线";
        msg.text = "《Excel数据分析实战》已更新";
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        msg.extra = new HashMap<>();
        msg.extra.put("type", type);
        msg.extra.put("targetId", targetId);
        return msg;
    }

    @Test
    public void aPushRefreshesTheUserAndBadgeAndItsTapOpensTheCourse() throws Exception {
        MessagesTest.start("seed-session-1");
        // Clears the stored user so the mobile check below proves the push fetched the user from
        // the server again.
        Constants.INSTANCE.setUserInfo(null);
        UMessage msg = push("1", "3");
        PushAgent.getInstance(app).deliverMessage(app, msg);
        Host.run(1500);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("新课上线", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("13800000001", Constants.INSTANCE.getUserInfo().getMobile());
        // Delivery also starts MyService; creating it and running its start command broadcasts the
        // badge count, 1 here.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

        // Tapping the type 1 message with targetId 3 opens course 3 straight from the application.
        PushAgent.getInstance(app).deliverClick(app, msg);
        Intent course = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(3L, course.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), -1));
    }

    @Test
    public void aTappedPushOpensTheWalletOrTheStudyTab() throws Exception {
        MainActivity first = MessagesTest.start("seed-session-1");
        // Type 2 opens the wallet from the application; type 3 with targetId 1 goes back through
        // MainActivity to page 1 of the study tab.
        PushAgent.getInstance(app).deliverClick(app, push("2", "0"));
        assertEquals(MyWalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PushAgent.getInstance(app).deliverClick(app, push("3", "1"));
        Activity main = Host.follow(first, 3000);
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_study).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main_study)).getCurrentItem());
    }
}
