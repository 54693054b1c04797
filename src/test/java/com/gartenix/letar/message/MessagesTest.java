/*
 * Exercises the message centre from a started app. System notices are marked read by listing them
 * and open their course, paging stops at the server's total, and parent-supervision invitations
 * are accepted or found already answered elsewhere. start brings the app up on a stored session
 * and is also used by other tests in the package. post sends a request under any session, and
 * newUser signs in a new phone number by SMS code. row and find locate a visible list row by its
 * exact text so it can be clicked.
 */
package com.gartenix.letar.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.WelcomeActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.message.MessageCenterActivity;
import com.gartenix.letar.ui.message.MessageListActivity;
import com.gartenix.letar.ui.message.SuperintendentMessageActivity;
import com.gartenix.openapi.utils.AiiUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The message centre and its notices, supervision invitations. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void startServer() {
        // Makes sure the server is up before each test so the app's requests are answered.
        Host.server();
    }

    /** Starts the app with a stored session, as after an earlier sign-in: MainActivity. */
    static MainActivity start(String session) throws Exception {
        // Stores the flags, runs onCreate again so they take effect, then launches WelcomeActivity
        // with the launcher intent and follows it for up to 5000 ms; the cast fails if the start
        // lands anywhere but the main screen.
        App app = (App) RuntimeEnvironment.getApplication();
        AiiUtil.putBoolean(app, Constants.INSTANCE.getIS_FIRST_LAUNCH(), false);
        AiiUtil.putString(app, "sessonId", session);
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Host.follow(Host.launch(WelcomeActivity.class, launcher), 5000);
    }

    /** Posts a packet to the stand-in server under the session, as another device would. */
    static JSONObject post(String path, String session, JSONObject q) throws Exception {
        // Wraps q in the n, s and q envelope with n sent as "x", and parses whatever reply comes
        // back as a JSONObject.
        return new JSONObject(Host.post(path, new JSONObject().put("n", "x").put("s", session).put("q", q).toString()));
    }

    /** A new user, signed in by SMS code on another device; returns its phone and session. */
    static String[] newUser() throws Exception {
        // The phone is 139 plus the last eight digits of the clock in microseconds, so repeated
        // calls differ: 1234567890123 µs gives 67890123 and the phone 13967890123.
        String mobile = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
        // A session is requested with an empty s, and the reply's s is the new session id.
        String sid = post("/api/Base/Session", "", new JSONObject().put("deviceType", "2")).getString("s");
        post("/api/Base/SmsCode", sid, new JSONObject().put("a", 1).put("type", "1").put("mobile", mobile));
        // The code is read back from the server's record of sent codes, as no phone receives it.
        String code = Host.server().lastSmsCode(mobile);
        post("/api/Cis/UserLogin", sid, new JSONObject().put("a", 1).put("mobile", mobile).put("code", code));
        return new String[] {mobile, sid};
    }

    /** The list row (a child of the RecyclerView) that shows the text. */
    static View row(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        ViewParent parent = found.getParent();
        while (!(parent instanceof RecyclerView)) {
            found = (View) parent;
            parent = found.getParent();
        }
        return found;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; returns null
     * when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void homeBellOpensTheNoticesWhichAreReadAndOpenTheirCourse() throws Exception {
        MainActivity main = start("seed-session-1");
        // The home screen's bell leads to the message centre, then to its system-notices list.
        main.findViewById(R.id.rlt_message_center).performClick();
        Activity centre = Host.follow(main, 3000);
        assertTrue(centre instanceof MessageCenterActivity);
        centre.findViewById(R.id.rl_message_system).performClick();
        Activity list = Host.follow(centre, 3000);
        assertTrue(list instanceof MessageListActivity);
        assertTrue(Host.texts(list).contains("新学期课程已全面上线。"));
        // listing read them: the refreshed user has no unread message, and the Home bell's dot is gone
        assertEquals(0, Constants.INSTANCE.getUserInfo().getMessages());
        View homeDot = main.findViewById(R.id.fl_main_home).findViewById(R.id.tv_unRead_message);
        assertEquals(View.GONE, homeDot.getVisibility());

        // Tapping the recommendation notice opens course 3, read as a long id extra.
        row(list, "为您推荐《Excel数据分析实战》").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra(Constants.INSTANCE.getCOURSE_ID(), -1));
    }

    @Test
    public void loadingMoreAfterTheServersTotalSaysThereIsNoMore() throws Exception {
        start("seed-session-1");
        // Launched directly with no intent after start(); once the first page has loaded, asking
        // for more gives the no-more-data toast.
        MessageListActivity list = Host.launch(MessageListActivity.class, null);
        Host.run(1500);
        list.onLoadMore();
        Host.run(500);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    /** A new student invites a new user as parent; returns the parent's session. */
    private static String invitedParent() throws Exception {
        // Both users are new, so the parent's invitation list holds only this invitation; the
        // student adds the parent by phone with empty notes.
        String[] student = newUser();
        String[] parent = newUser();
        post("/api/Cis/addInspector", student[1], new JSONObject().put("mobile", parent[0]).put("relation", "妈妈").put("notes", ""));
        return parent[1];
    }

    /**
     * Reaches the invitations through the Mine tab's bell rather than the home one.
     */
    private static SuperintendentMessageActivity invitations(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1000);
        main.findViewById(R.id.img_mine_message).performClick();
        Activity centre = Host.follow(main, 3000);
        centre.findViewById(R.id.rl_message_superintendent).performClick();
        return (SuperintendentMessageActivity) Host.follow(centre, 3000);
    }

    @Test
    public void anInvitedParentAcceptsFromTheMineBellAndTheNextListShowsItAccepted() throws Exception {
        // After accepting and refreshing, the exact accept-button word no longer appears anywhere,
        // only the accepted label.
        SuperintendentMessageActivity list = invitations(start(invitedParent()));
        assertTrue(Host.texts(list).contains("待接受"));
        list.findViewById(R.id.tv_superintendent_message_accept).performClick();
        Host.run(1500);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        list.onRefresh();
        Host.run(1500);
        assertTrue(Host.texts(list).contains("已接受"));
        assertFalse(Host.texts(list).contains("接受"));
    }

    @Test
    public void anInvitationAnsweredOnAnotherDeviceShowsTheServersMessage() throws Exception {
        // Answers the invitation on the parent's session with status 2 while the screen still
        // shows it unanswered; refusing on screen then gets the server's already-handled message
        // as its toast.
        String parent = invitedParent();
        SuperintendentMessageActivity list = invitations(start(parent));
        String msgId = post("/api/Cis/inspectorMsgList", parent, new JSONObject()).getJSONArray("data").getJSONObject(0).getString("msg_id");
        post("/api/Cis/inspectorMsgDispose", parent, new JSONObject().put("id", msgId).put("status", 2));
        list.findViewById(R.id.rl_superintendent_message_refuse).performClick();
        Host.run(1500);
        assertEquals("该邀请已处理", ShadowToast.getTextOfLatestToast());
    }
}
