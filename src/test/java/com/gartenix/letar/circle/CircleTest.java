/*
 * Tests the co-learning circle screens against the stub server: joining and leaving from a course
 * page, a paid course's circle, the student centre's list of joined circles with pin and delete,
 * publishing a post with pictures, and liking, copying, replying to and deleting posts and
 * comments. Users are made on the server with fresh mobiles, and setup such as joins and posts is
 * often sent straight to the API through call. The screens are then opened from the app's start
 * and checked both in their views and against what the server returns afterwards.
 */
package com.gartenix.letar.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.gartenix.letar.host.Gallery;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The co-learning circle of a course, my circles, a post with pictures, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Raised once per fresh user and added to the clock, so two users made in the same microsecond
     * still get different mobiles.
     */
    private static int users;

    @Before
    public void startServer() {
        Host.server();
    }

    // ------------------------------------------------------------ helpers

    private static JsonObject post(String path, String body) throws Exception {
        // Every reply is parsed as a JSON object, so a reply that is not an object fails here.
        return JsonParser.parseString(Host.post(path, body)).getAsJsonObject();
    }

    /** What the server does for a session: {"s":session,"q":{q}}. */
    private static JsonObject call(String session, String path, String q) throws Exception {
        // q holds bare members without braces: call("abc", "/x", "\"a\":\"1\"") posts
        // {"s":"abc","q":{"a":"1"}}, and an empty q posts "q":{}.
        return post(path, "{\"s\":\"" + session + "\",\"q\":{" + q + "}}");
    }

    /** A new student signed in by SMS code on the server; returns the session. */
    private static String freshUser() throws Exception {
        // The nickname slot is made and thrown away when the caller needs only the session.
        return freshUser(new String[1]);
    }

    /** The same, with the nickname that the server gives the new user in nick[0]. */
    private static String freshUser(String[] nick) throws Exception {
        // "1360" plus seven digits of microseconds plus the counter, modulo ten million,
        // zero-padded: 1234567 gives 13601234567.
        String mobile = "1360" + String.format("%07d", (System.nanoTime() / 1000 + ++users) % 10_000_000);
        // The first three digits, four stars and the last four digits: 13601234567 gives
        // 136****4567.
        nick[0] = mobile.substring(0, 3) + "****" + mobile.substring(7);
        return Host.signIn(mobile);
    }

    /** The server's posts of a course, as text. */
    private static String posts(long courseId) throws Exception {
        // An empty session is sent; the test compares only the text of the reply.
        return call("", "/api/Course/CoursePostList", "\"course_id\":\"" + courseId + "\"").toString();
    }

    /** From the app's start: the Mine tab, the student centre, its 共学圈 cell. */
    private static MystudyActivity myCircles(String session) throws Exception {
        MainActivity main = Ui.start(session);
        main.findViewById(R.id.rb_tab_mine).performClick();
        Host.run(1500);
        Activity centre = Ui.open(main, main.findViewById(R.id.ll_student_center));
        GridView grid = centre.findViewById(R.id.gv_studentcenter);
        // Cell views are built fresh from the adapter to read their texts; every cell showing 共学圈
        // is clicked, not just the first.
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
        // The course row is found by its text in my circles, so the course must be one the user
        // has joined.
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(mine, Ui.find(mine, course));
        Host.run(1000);
        return circle;
    }

    /** From the app's start: the first course of a home list, its detail page. */
    private static CourseDetailActivity course(String session, int list) throws Exception {
        MainActivity main = Ui.start(session);
        RecyclerView rv = main.findViewById(list);
        // Without a measure and layout the RecyclerView has no children yet and getChildAt(0)
        // would be null; 1000 by 4000 pixels gives it room to bind its first rows.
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
            // A null convertView makes the adapter bind a new view for each position, header and
            // footer rows included.
            View row = adapter.getView(i, null, list);
            // A null row still adds an empty entry, so list indexes stay equal to adapter
            // positions; position relies on this.
            out.add(row == null ? new ArrayList<>() : Ui.texts(row));
        }
        return out;
    }

    /** The row of the list that shows the text, bound to a fresh view. */
    private static View row(AdapterView<?> list, String text) {
        // The first row whose texts contain the text wins; the failure lists every row's texts to
        // show what was there.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && Ui.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /**
     * Because rows keeps one entry per adapter position, the index returned is the position that
     * performItemClick needs.
     */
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
        // The reply box is the latest dialog, so this must follow the tap that opened it.
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.dialog_reply_etContent)).setText(text);
        box.findViewById(R.id.dialog_reply_tvBtnReply).performClick();
        Host.run(1500);
    }

    /** The action sheet (回复 / 复制 / 删除 / 取消) that the tap opened. */
    private static View sheet() {
        // The sheet is the application's latest popup window, so a later popup would replace it
        // here.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Leaving a screen and coming back to it, as the system does around the screen it opened. */
    private static void back(Activity to) {
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        // A pause and resume on the same activity, then a run, so the screen's resume work runs
        // before its views are read again.
        inst.callActivityOnPause(to);
        inst.callActivityOnResume(to);
        Host.run(1500);
    }

    /** The row texts of my circles: "tag|name" on the first row of a tag, else the name. */
    private static List<String> circles(MystudyActivity mine) {
        RecyclerView rv = mine.findViewById(R.id.rv_mystudy);
        // Only rows laid out within the 4000-pixel height are listed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tag = rv.getChildAt(i).findViewById(R.id.tag);
            String name = ((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString();
            // The tag text goes in front only when the tag view is visible, which gives strings
            // such as "G|name" or "置顶|name".
            out.add(tag.getVisibility() == View.VISIBLE ? tag.getText() + "|" + name : name);
        }
        return out;
    }

    private static View circleRow(MystudyActivity mine, int index) {
        // circles is called for its measure and layout, so the child at the index exists and is
        // freshly bound.
        circles(mine);
        return ((RecyclerView) mine.findViewById(R.id.rv_mystudy)).getChildAt(index);
    }

    // ------------------------------------------------------------ a course's circle

    @Test
    public void courseCircleIsJoinedFromTheCourseAndLeft() throws Exception {
        String session = freshUser();
        // The first course of the free list must be the one the rest of the test joins.
        CourseDetailActivity detail = course(session, R.id.rv_for_free);
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("高效沟通的7个习惯"));

        // not a member yet: the course's join button joins on arrival and welcomes the new member
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(detail, detail.findViewById(R.id.tv_is_add));
        Host.run(1000);
        // Joining on arrival opens the welcome screen from the circle.
        GongxuedialogActivity welcome = (GongxuedialogActivity) Host.follow(circle, 3000);
        assertEquals("高效沟通的7个习惯", ((TextView) welcome.findViewById(R.id.tv_name)).getText().toString());
        // The welcome count already includes the new member, so one is taken off: "13" gives 12
        // before and "13学生" after joining.
        int before = Integer.parseInt(((TextView) welcome.findViewById(R.id.tv_num)).getText().toString()) - 1;
        welcome.findViewById(R.id.tv_ok).performClick();
        assertTrue(welcome.isFinishing());
        // The run lets the header show the new count before tv_add and tv_strum are read.
        Host.run(1000); // the header's refresh that the join started
        CheckBox join = circle.findViewById(R.id.tv_add);
        assertEquals("退出", join.getText().toString());
        assertEquals((before + 1) + "学生", ((TextView) circle.findViewById(R.id.tv_strum)).getText().toString());
        // The join is checked on the server too, through the user's circle list.
        assertTrue(call(session, "/api/Cis/UserColearningList", "").toString().contains("高效沟通的7个习惯"));

        // leaving: the button turns back to 加入, and a member-only post is refused
        join.performClick();
        Host.run(1500);
        assertEquals("加入", join.getText().toString());
        // Leaving takes the count back to the number before the join.
        assertEquals(before + "学生", ((TextView) circle.findViewById(R.id.tv_strum)).getText().toString());
        // Leaving must not start any screen, and neither may publishing once the user is out.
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
        // The circle of the paid course opens with its title but stays un-joined.
        assertEquals("职场表达力训练营", ((TextView) circle.findViewById(R.id.tile2)).getText().toString());
        assertEquals("加入", ((CheckBox) circle.findViewById(R.id.tv_add)).getText().toString());
        assertNull(shadowOf(circle).getNextStartedActivity());
        // The server itself refuses a direct join of course 2 with code 403, so the closed circle
        // is not only the screen's doing.
        assertEquals("403", call(session, "/api/Cis/UserAddColearning", "\"course_id\":\"2\"").get("code").getAsString());
    }

    // ------------------------------------------------------------ my circles

    @Test
    public void myCirclesArePinnedLeftAndOpenedFromTheStudentCentre() throws Exception {
        String session = freshUser();
        // The joins go straight to the API, so only the student centre's list is under test.
        call(session, "/api/Cis/UserAddColearning", "\"course_id\":\"1\"");
        call(session, "/api/Cis/UserAddColearning", "\"course_id\":\"6\"");
        MystudyActivity mine = myCircles(session);
        // Rows are ordered by name and the first row of each tag shows its letter.
        assertEquals(List.of("G|高效沟通的7个习惯", "J|家长课堂：如何陪伴学习"), circles(mine));

        // Pinning the second row moves it to the top under the pin tag, and its row then shows the
        // unpin control.
        circleRow(mine, 1).findViewById(R.id.tv_top).performClick();
        Host.run(1500);
        assertEquals(List.of("置顶|家长课堂：如何陪伴学习", "G|高效沟通的7个习惯"), circles(mine));
        assertEquals(View.VISIBLE, circleRow(mine, 0).findViewById(R.id.tv_dowm).getVisibility());

        // Deleting a row leaves the circle on the server too.
        circleRow(mine, 1).findViewById(R.id.tv_delete).performClick();
        Host.run(1500);
        assertEquals(List.of("置顶|家长课堂：如何陪伴学习"), circles(mine));
        assertFalse(call(session, "/api/Cis/UserColearningList", "").toString().contains("高效沟通的7个习惯"));

        // Unpinning puts the row back under its letter tag.
        circleRow(mine, 0).findViewById(R.id.tv_dowm).performClick();
        Host.run(1500);
        assertEquals(List.of("J|家长课堂：如何陪伴学习"), circles(mine));

        // Tapping the name opens that circle as a member, so the button offers to leave.
        Mystudy2Activity circle = (Mystudy2Activity) Ui.open(mine, circleRow(mine, 0).findViewById(R.id.name));
        Host.run(1000);
        assertEquals("家长课堂：如何陪伴学习", ((TextView) circle.findViewById(R.id.tile2)).getText().toString());
        assertEquals("退出", ((CheckBox) circle.findViewById(R.id.tv_add)).getText().toString());
    }

    // ------------------------------------------------------------ publishing a post

    @Test
    public void postWithPicturesIsPublishedShownAndDeletedByItsAuthor() throws Exception {
        // The device gallery gets two pictures for the picker to show.
        Gallery.of("book.png", "library.png");
        String session = freshUser();
        call(session, "/api/Cis/UserAddColearning", "\"course_id\":\"6\"");
        Mystudy2Activity circle = circle(session, "家长课堂：如何陪伴学习");
        CommunicationCommentActivity write = (CommunicationCommentActivity) Ui.open(circle, circle.findViewById(R.id.rl_fabu));
        // Publishing with no text is refused with a toast before anything is sent.
        Ui.find(write, "发布").performClick();
        assertEquals("请输入交流内容", ShadowToast.getTextOfLatestToast());

        GridView picked = write.findViewById(R.id.gv_communication_image);
        // Cell 0 of the picked-images grid opens the picker.
        picked.performItemClick(picked, 0, 0);
        ImageSelectActivity picker = (ImageSelectActivity) Host.follow(write, 3000);
        GridView pictures = (GridView) ((ViewGroup) picker.findViewById(R.id.image_grid)).getChildAt(0);
        // Three cells for two pictures; cells 1 and 2 are the ones chosen.
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.performItemClick(pictures, 1, 1);
        pictures.performItemClick(pictures, 2, 2);
        Ui.find(picker, "确定").performClick();
        // The picker's result code and intent are passed back to the write screen by hand, which
        // fills the grid with three cells.
        shadowOf(write).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, picked.getAdapter().getCount());

        ((EditText) write.findViewById(R.id.et_communication_content)).setText("今天陪孩子读完了一本绘本");
        Ui.find(write, "发布").performClick();
        Host.run(2500);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        String served = posts(6);
        // (?s) lets the dot match line breaks; the served post must hold the text followed by two
        // uploadfiles paths, one per picture.
        assertTrue(served, served.matches("(?s).*今天陪孩子读完了一本绘本.*uploadfiles.*uploadfiles.*"));

        back(circle);
        ListView feed = circle.findViewById(R.id.listview);
        View row = row(feed, "今天陪孩子读完了一本绘本");
        GridView images = row.findViewById(R.id.gv_images);
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl4).getVisibility());
        // The feed row shows both pictures; tapping the second opens the preview at 2/2.
        assertEquals(2, images.getAdapter().getCount());
        images.performItemClick(images, 1, 1);
        PreviewActivity preview = (PreviewActivity) Host.follow(circle, 3000);
        assertTrue(Host.texts(preview).toString(), Host.texts(preview).contains("2/2"));

        // tv_huifu opens the post's own screen, where the author's sheet shows delete.
        row.findViewById(R.id.tv_huifu).performClick();
        Mystudy3Activity post = (Mystudy3Activity) Host.follow(circle, 3000);
        post.findViewById(R.id.ic_tankuang).performClick();
        View own = sheet().findViewById(R.id.tv_shanchu);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        Host.run(1500);
        // Deleting finishes the post screen and removes the post from the server's list.
        assertTrue(post.isFinishing());
        assertFalse(posts(6).contains("今天陪孩子读完了一本绘本"));
    }

    // ------------------------------------------------------------ a post's comment threads

    @Test
    public void postIsLikedCommentedAndItsThreadRepliedToAndCleared() throws Exception {
        String author = freshUser();
        call(author, "/api/Cis/UserAddColearning", "\"course_id\":\"6\"");
        // The author's post and comment are made through the API; the post_id from the reply is
        // used to list the comments at the end.
        String postId = call(author, "/api/Course/CourseAddPost", "\"course_id\":\"6\",\"content\":\"谁有好的绘本推荐？\",\"img_ids\":\"\"")
                .getAsJsonObject("data").get("post_id").getAsString();
        call(author, "/api/Course/CoursePostAddComment", "\"post_id\":\"" + postId + "\",\"content\":\"我先推荐《猜猜我有多爱你》\"");
        String[] nick = new String[1];
        // The second user is the one on screen; nick holds the masked mobile that must prefix this
        // user's replies.
        String me = freshUser(nick);
        call(me, "/api/Cis/UserAddColearning", "\"course_id\":\"6\"");
        call(me, "/api/Course/CourseAddPost", "\"course_id\":\"6\",\"content\":\"读书打卡第一天\",\"img_ids\":\"\"");
        Mystudy2Activity circle = circle(me, "家长课堂：如何陪伴学习");
        ListView feed = circle.findViewById(R.id.listview);

        // copy from a post's sheet takes that post, though a row bound after it shows another; the
        // circle puts it on the clipboard as it opens again
        row(feed, "谁有好的绘本推荐？").findViewById(R.id.ic_tankuang).performClick();
        row(feed, "读书打卡第一天");
        sheet().findViewById(R.id.tv_fuzhi).performClick();
        // The circle is opened again, and only then is the clipboard checked.
        circle(me, "家长课堂：如何陪伴学习");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谁有好的绘本推荐？", clipboard.getText().toString());

        // my own post is deleted from its sheet in the feed
        row(feed, "读书打卡第一天").findViewById(R.id.ic_tankuang).performClick();
        // The sheet of my own post offers delete, and it removes the post from the feed and the
        // server.
        sheet().findViewById(R.id.tv_shanchu).performClick();
        Host.run(1000);
        assertFalse(rows(feed).toString().contains("读书打卡第一天"));
        assertFalse(posts(6).contains("读书打卡第一天"));

        // someone else's post: liked from the feed, no delete in its sheet
        View row = row(feed, "谁有好的绘本推荐？");
        CheckBox like = row.findViewById(R.id.tv_zan);
        like.performClick();
        Host.run(1000);
        // A like from the feed sets the count to 1; the sheet of another user's post hides delete.
        assertEquals("1", like.getText().toString());
        row.findViewById(R.id.ic_tankuang).performClick();
        assertEquals(View.GONE, sheet().findViewById(R.id.tv_shanchu).getVisibility());

        row.findViewById(R.id.tv_huifu).performClick();
        Mystudy3Activity post = (Mystudy3Activity) Host.follow(circle, 3000);
        ListView comments = post.findViewById(R.id.listview);
        CheckBox postLike = post.findViewById(R.id.tv_zan);
        // The post screen starts with the like already checked and counted.
        assertTrue(postLike.isChecked());
        assertEquals("1", postLike.getText().toString());

        // a comment on the post, a reply to the author's comment and a like of it
        post.findViewById(R.id.tv_reply).performClick();
        reply("我家孩子喜欢《好饿的毛毛虫》");
        row(comments, "我家孩子喜欢《好饿的毛毛虫》");
        row(comments, "我先推荐《猜猜我有多爱你》").findViewById(R.id.tv_huifu).performClick();
        reply("这本我们也读过");
        View theirs = row(comments, "我先推荐《猜猜我有多爱你》");
        // A reply to the author's comment shows under it as "nick:text", with nick the masked
        // mobile, 136****4567 for example.
        assertEquals(nick[0] + ":这本我们也读过", ((TextView) theirs.findViewById(R.id.tv_huifu1)).getText().toString());
        theirs.findViewById(R.id.tv_zan).performClick();
        Host.run(1000);
        // A fresh bind of the row shows the like count from the server, 1.
        assertEquals("1", ((TextView) row(comments, "我先推荐《猜猜我有多爱你》").findViewById(R.id.tv_zan)).getText().toString());

        // the author's comment and its replies: unlike it, reply, delete the own reply
        row(comments, "我先推荐《猜猜我有多爱你》").findViewById(R.id.ll_pinlunqu).performClick();
        Mystudy4Activity thread = (Mystudy4Activity) Host.follow(post, 3000);
        // The thread screen counts only the reply to the author's comment so far.
        assertEquals("1条评论", ((TextView) thread.findViewById(R.id.tile)).getText().toString());
        ListView replies = thread.findViewById(R.id.listview);
        assertTrue(rows(replies).toString(), rows(replies).toString().contains("这本我们也读过"));
        CheckBox commentLike = thread.findViewById(R.id.tv_zan);
        // The thread starts liked from the post screen; one tap unlikes it to 0.
        assertTrue(commentLike.isChecked());
        commentLike.performClick();
        Host.run(1000);
        assertEquals("0", commentLike.getText().toString());
        thread.findViewById(R.id.tv_reply).performClick();
        reply("周末一起去图书馆吧");
        assertTrue(rows(replies).toString(), rows(replies).toString().contains("周末一起去图书馆吧"));
        int mine = position(replies, "周末一起去图书馆吧");
        // performItemClick with a null view opens the action sheet for the reply at that position.
        replies.performItemClick(null, mine, mine);
        sheet().findViewById(R.id.tv_shanchu).performClick();
        Host.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(replies).toString().contains("周末一起去图书馆吧"));

        // my comment on the post is deleted from its sheet
        int own = position(comments, "我家孩子喜欢《好饿的毛毛虫》");
        // The same sheet on the post screen deletes my own top-level comment.
        comments.performItemClick(null, own, own);
        sheet().findViewById(R.id.tv_shanchu).performClick();
        Host.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(comments).toString().contains("我家孩子喜欢《好饿的毛毛虫》"));
        // The server keeps my reply in the author's thread after my own comment is gone.
        String served = call(me, "/api/Course/CoursePostCommentList", "\"post_id\":\"" + postId + "\"").toString();
        assertFalse(served, served.contains("我家孩子喜欢"));
        assertTrue(served, served.contains("这本我们也读过"));
    }
}
