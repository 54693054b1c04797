package com.gartenix.letar.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.home.Ui;
import com.gartenix.letar.host.Host;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.ui.course.LiveCourseActivity;
import com.gartenix.letar.ui.mine.FeedbackActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A live class from the live tab: the room the server configures, its chat relayed to the room, its pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {

    /** Another listener in a chapter's chat room, on the stand-in's WebSocket. */
    static final class Peer extends WebSocketClient {
        /**
         * Written by `onMessage` on the client's own thread while the test thread reads it, so a
         * copy-on-write list lets `stream()` walk it without a ConcurrentModificationException.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        Peer() {
            super(URI.create("ws://127.0.0.1:" + (Host.server().port() + 1)));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            got.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        /**
         * Errors are ignored here; a failed connect still shows up as `connectBlocking` returning
         * false.
         */
        @Override
        public void onError(Exception ex) {
        }
    }

    /** From the app's start: the live tab, the course, the first lesson of its catalogue. */
    static Activity enter(String course) throws Exception {
        MainActivity main = Ui.start("seed-session-1");
        main.findViewById(R.id.rb_tab_live).performClick();
        Host.run(2000);
        Activity detail = Ui.open(main, Ui.row(main, course));
        Host.run(1500);
        ExpandableListView list = detail.findViewById(R.id.alarm_clock_expandablelist);
        list.expandGroup(0);
        // `performItemClick` takes a flat list position, not a group/child pair: with group 0
        // expanded at flat 0, its first child is at flat 1.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Activity next = Host.follow(detail, 3000);
        // A lesson that starts nothing, such as the paid one, returns the detail screen, so
        // callers can still read its toast and started intents.
        return next == null ? detail : next;
    }

    /** The texts of each row of a laid-out list. */
    static List<List<String>> rows(RecyclerView rv) {
        // Lays the list out in a fixed 1000x4000 px frame so the RecyclerView binds its rows even
        // if the window never laid it out; only rows that fit in that height are listed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(Ui.texts(rv.getChildAt(i)));
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void liveRoomShowsTheServersClassAndRelaysTheChatBothWays() throws Exception {
        Peer peer = new Peer();
        assertTrue(peer.connectBlocking());
        // The peer joins chapter 152 as user 2 before the app enters, so the room is expected to
        // count at least two listeners.
        peer.send("{\"type\":\"connect\",\"chapter_id\":\"152\",\"user_id\":\"2\"}");
        LiveCourseActivity room = (LiveCourseActivity) enter("直播：高效时间管理");
        assertEquals("时间管理直播第1场", text(room, R.id.tv_live_title));
        assertEquals("王老师", text(room, R.id.tv_live_teacher_name));
        // The label is a number followed by "人", so for example "3人" becomes 3.
        int online = Integer.parseInt(text(room, R.id.tv_live_see_number).replace("人", ""));
        assertTrue(online >= 2);

        EditText message = room.findViewById(R.id.ed_live_message);
        assertTrue(message.requestFocus());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_live_send_msg).getVisibility());
        room.findViewById(R.id.tv_live_send_msg).performClick();
        // With an empty edit, tapping send gives only this toast.
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        message.setText("老师好");
        message.requestFocus();
        room.findViewById(R.id.tv_live_send_msg).performClick();
        Host.run(1500);
        assertTrue(rows(room.findViewById(R.id.rv_live_msg)).toString(), rows(room.findViewById(R.id.rv_live_msg)).contains(List.of("小明", "老师好")));
        // The relayed JSON is matched by substring on its nickname and message fields rather than
        // parsed.
        assertTrue(peer.got.toString(), peer.got.stream().anyMatch(m -> m.contains("\"nickname\":\"小明\"") && m.contains("\"message\":\"老师好\"")));

        peer.send("{\"type\":\"message\",\"chapter_id\":\"152\",\"user_id\":\"2\",\"message\":\"大家好\"}");
        Host.run(1500);
        assertTrue(rows(room.findViewById(R.id.rv_live_msg)).contains(List.of("小红", "大家好")));
        // `closeBlocking` waits for the close handshake, so after the looper runs, the count
        // should be exactly one lower.
        peer.closeBlocking();
        Host.run(800);
        assertEquals((online - 1) + "人", text(room, R.id.tv_live_see_number));
    }

    @Test
    public void practiceMaterialsShareAndFeedbackOpenFromTheRoom() throws Exception {
        LiveCourseActivity room = (LiveCourseActivity) enter("直播：高效时间管理");
        room.findViewById(R.id.tv_live_practice).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is a ViewGroup whose second child is the list; `getView(0, null, …)`
        // builds the first row straight from the adapter, without any layout.
        ListView papers = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(1);
        assertTrue(Ui.texts(papers.getAdapter().getView(0, null, papers)).contains("直播随堂测"));
        pop.dismiss();
        room.findViewById(R.id.tv_live_down).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView materials = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(1);
        assertTrue(Ui.texts(materials.getAdapter().getView(0, null, materials)).contains("时间管理直播讲义.pdf"));
        pop.dismiss();
        room.findViewById(R.id.ibtn_live_share).performClick();
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));
        ShadowDialog.getLatestDialog().dismiss();
        room.findViewById(R.id.tv_live_full_screen_feedback).performClick();
        assertTrue(Host.follow(room, 2000) instanceof FeedbackActivity);
        // Opening feedback finishes the room as well.
        assertTrue(room.isFinishing());
    }

    @Test
    public void paidLiveLessonStaysClosed() throws Exception {
        Activity next = enter("直播：亲子沟通答疑");
        assertEquals("此直播间需要付费后才能进入哦", ShadowToast.getTextOfLatestToast());
        // Here `enter` fell back to the detail screen because no activity was started; the check
        // confirms that no intent is queued after the toast either.
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
