package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Course comments, co-learning circles, live questions and rewards, reports, uploads, feedback, fans and
 * students, messages, share posters, supervision (inspectors, study plans) and chapter test papers.
 */
final class SocialOps {
    private static final long DAY = 24 * 3600 * 1000L;
    private final StubServer srv;
    private final Store db;

    SocialOps(StubServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    void register() {
        // course comments
        srv.code.put("api/Course/NewCourseComment", this::addCourseComment);
        srv.code.put("api/Course/NewCourseCommentList", this::courseCommentList);
        srv.code.put("api/Course/NewCourseReplyComment", this::replyCourseComment);
        srv.code.put("api/Course/NewCourseReplyCommentList", this::courseReplyList);
        srv.code.put("api/Course/NewCourseCommentInfo", r -> ok(headComment(ccomment(r), r.uid())));
        srv.code.put("api/Course/NewCoursePraiseComment", r -> praise(r, "cc", ccomment(r), true));
        srv.code.put("api/Course/NewCourseRemovePraiseComment", r -> praise(r, "cc", ccomment(r), false));
        srv.code.put("api/Course/NewCourseDelComment", this::delCourseComment);
        // co-learning circles
        srv.code.put("api/Course/CourseColearning", this::circleInfo);
        srv.code.put("api/Cis/UserAddColearning", this::joinCircle);
        srv.code.put("api/Cis/UserColearningList", this::myCircles);
        srv.code.put("api/Cis/UserColearningStick", this::stickCircle);
        srv.code.put("api/Course/CourseInteractionMessageList", this::interactionMessages);
        srv.code.put("api/Cis/learningAnalysis", this::learningAnalysis);
        srv.code.put("api/Cis/UserRealNameVerify", this::realNameVerify);
        srv.code.put("api/Cis/applyAgent", this::applyAgent);
        srv.aii.put("UserBindSuperior", this::bindSuperior);
        srv.code.put("api/Course/CourseAddPost", this::addPost);
        srv.code.put("api/Course/CoursePostList", this::postList);
        srv.code.put("api/Course/CoursePostInfo", r -> ok(postView(post(r), r.uid())));
        srv.code.put("api/Course/CoursePostCommentList", this::postCommentList);
        srv.code.put("api/Course/CoursePostAddComment", this::addPostComment);
        srv.code.put("api/Course/CoursePostReplyComment", this::replyPostComment);
        srv.code.put("api/Course/CoursePraisePost", r -> praise(r, "post", post(r), true));
        srv.code.put("api/Course/CourseRemovePraisePost", r -> praise(r, "post", post(r), false));
        srv.code.put("api/Course/CoursePraisePostComment", r -> praise(r, "pc", pcomment(r), true));
        srv.code.put("api/Course/CourseRemovePraisePostComment", r -> praise(r, "pc", pcomment(r), false));
        srv.code.put("api/Course/CourseDelPost", this::delPost);
        srv.code.put("api/Course/CoursePostDelComment", this::delPostComment);
        srv.code.put("api/Course/CoursePostCommentInfo", r -> ok(pcommentView(pcomment(r), r.uid(), false)));
        srv.code.put("api/Course/CoursePostCommentReplyList", this::postReplyList);
        // live lessons
        srv.aii.put("CommentSubmit", this::commentSubmit);
        srv.aii.put("LiveCourseCommentList", this::liveQuestions);
        srv.aii.put("Appreciate", this::appreciate);
        // reports, uploads, feedback
        srv.aii.put("ReportReason", r -> Json.object("reasons", Json.arr(db.all("report_reasons"))));
        srv.aii.put("ReportSubmit", this::reportSubmit);
        srv.aii.put("UploadFiles", this::uploadFiles);
        srv.aii.put("UploadImage", this::uploadFiles);
        srv.aii.put("UserFeedBack", this::feedback);
        // people, messages
        srv.aii.put("FansList", this::fansList);
        srv.aii.put("StudentList", this::studentList);
        srv.code.put("api/Cis/UserMessageList", this::messageList);
        srv.code.put("api/Cis/newSharePoster", this::sharePoster);
        // supervision
        srv.code.put("api/Cis/inspectorList", this::inspectorList);
        srv.code.put("api/Cis/addInspector", this::addInspector);
        srv.code.put("api/Cis/inspectorTeacherList", this::inspectorTeacherList);
        srv.code.put("api/Cis/getTeacherCourse", this::teacherCourses);
        srv.code.put("api/Cis/addInspectorTeacher", this::addInspectorTeacher);
        srv.code.put("api/Cis/inspectorMsgList", this::inspectorMsgList);
        srv.code.put("api/Cis/inspectorMsgDispose", this::inspectorMsgDispose);
        srv.code.put("api/Cis/inspectorInfo", this::inspectorInfo);
        srv.code.put("api/Cis/inspectorUnbind", this::inspectorUnbind);
        srv.code.put("api/Cis/studyPlanList", this::studyPlanList);
        srv.code.put("api/Cis/studyPlan", this::studyPlan);
        srv.code.put("api/Cis/remind", this::remind);
        // tests
        srv.code.put("api/Course/CourseTestPaper", this::testPaper);
        srv.code.put("api/Course/CourseSubmitTestPaper", this::submitTestPaper);
        srv.code.put("api/Course/CourseTestPaperRecord", this::testPaperRecord);
    }

    private static JsonObject ok(Object data) {
        return CatalogOps.ok(data, "成功");
    }

    private JsonObject user(long id) {
        return db.get("users", id);
    }

    private String text(Req r) {
        String c = r.str("content");
        if (c == null || c.trim().isEmpty()) throw Fail.code("405", "内容不能为空");
        return c.trim();
    }

    private boolean praised(String kind, long target, long uid) {
        return uid > 0 && db.first("praises", "kind", kind, "targetId", target, "userId", uid) != null;
    }

    private int praises(String kind, long target) {
        return db.count("praises", "kind", kind, "targetId", target);
    }

    private JsonObject praise(Req r, String kind, JsonObject target, boolean on) {
        long uid = Json.getLong(r.needUser(), "id");
        long id = Json.getLong(target, "id");
        boolean had = praised(kind, id, uid);
        if (on && had) throw Fail.code("409", "已经点过赞了");
        if (!on && !had) throw Fail.code("409", "还没有点赞");
        if (on) db.insert("praises", Json.object("kind", kind, "targetId", id, "userId", uid, "created_at", Json.now()));
        else db.remove("praises", "kind", kind, "targetId", id, "userId", uid);
        return CatalogOps.ok(Json.object("praise_num", praises(kind, id), "is_praise", on), on ? "点赞成功" : "取消成功");
    }

    // ------------------------------------------------------------ course comments

    private JsonObject ccomment(Req r) {
        JsonObject c = db.get("course_comments", r.lngAny(0, "comment_id", "id"));
        if (c == null) throw Fail.code("404", "评论不存在");
        return c;
    }

    private JsonObject replyView(JsonObject c, long uid, boolean flagAsNumber) {
        JsonObject author = user(Json.getLong(c, "userId"));
        JsonObject to = user(Json.getLong(c, "replyToUserId"));
        long id = Json.getLong(c, "id");
        return Json.object("comment_id", id, "user_id", Json.getLong(c, "userId"), "course_id", Json.getLong(c, "courseId"), "post_id", Json.getLong(c, "postId"),
                "content", Json.getString(c, "content"), "created_at", Json.getString(c, "created_at"), "type", Json.getLong(c, "parentId") > 0 ? 2 : 1,
                "be_comment_id", Json.getLong(c, "replyToCommentId"), "be_comment_user_id", Json.getLong(c, "replyToUserId"),
                "parent_comment_id", Json.getLong(c, "parentId"), "rnickname", Model.nick(author), "cnickname", Model.nick(to),
                "nickname", Model.nick(author), "user_image", Model.avatar(author), "imgs", Json.getString(c, "imgs", ""),
                "praise_num", praises(kindOf(c), id), "is_praise", flagAsNumber ? (Object) (praised(kindOf(c), id, uid) ? 1 : 0) : praised(kindOf(c), id, uid));
    }

    private static String kindOf(JsonObject c) {
        return c.has("postId") ? "pc" : "cc";
    }

    private JsonObject headComment(JsonObject c, long uid) {
        JsonObject o = replyView(c, uid, false);
        List<JsonObject> replies = db.find("course_comments", "parentId", Json.getLong(c, "id"));
        o.addProperty("comment_num", replies.size());
        JsonArray child = new JsonArray();
        for (int i = 0; i < replies.size() && i < 3; i++) child.add(replyView(replies.get(i), uid, false));
        o.add("child", child);
        return o;
    }

    private JsonObject addCourseComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject course = db.get("courses", r.lngAny(0, "course_id", "courseId"));
        if (course == null) throw Fail.code("404", "课程不存在");
        JsonObject c = db.insert("course_comments", Json.object("courseId", Json.getLong(course, "id"), "userId", Json.getLong(u, "id"), "content", text(r),
                "parentId", 0, "replyToCommentId", 0, "replyToUserId", 0, "created_at", Json.now()));
        return CatalogOps.ok(headComment(c, Json.getLong(u, "id")), "评论成功");
    }

    private JsonObject courseCommentList(Req r) {
        long courseId = r.lngAny(0, "course_id", "courseId");
        List<JsonObject> rows = db.find("course_comments", "courseId", courseId, "parentId", 0);
        rows.sort(Comparator.comparingLong((JsonObject c) -> Json.getLong(c, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) out.add(headComment(c, r.uid()));
        JsonObject pg = Json.paginator(out, r);
        pg.add("data", Json.arr(out));
        pg.addProperty("total", rows.size());
        return ok(pg);
    }

    private JsonObject replyCourseComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject target = ccomment(r);
        long root = Json.getLong(target, "parentId") > 0 ? Json.getLong(target, "parentId") : Json.getLong(target, "id");
        JsonObject c = db.insert("course_comments", Json.object("courseId", Json.getLong(target, "courseId"), "userId", Json.getLong(u, "id"), "content", text(r),
                "parentId", root, "replyToCommentId", Json.getLong(target, "id"), "replyToUserId", Json.getLong(target, "userId"), "created_at", Json.now()));
        notify(Json.getLong(target, "userId"), "评论回复", Model.nick(u) + " 回复了你的评论: " + Json.getString(c, "content"), Json.getLong(target, "courseId"), 1);
        return CatalogOps.ok(replyView(c, Json.getLong(u, "id"), true), "回复成功");
    }

    private JsonObject courseReplyList(Req r) {
        JsonObject head = ccomment(r);
        List<JsonObject> rows = db.find("course_comments", "parentId", Json.getLong(head, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) out.add(replyView(c, r.uid(), false));
        JsonObject pg = Json.paginator(rows, r);
        pg.add("data", Json.arr(out));
        return ok(pg);
    }

    private JsonObject delCourseComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = ccomment(r);
        if (Json.getLong(c, "userId") != Json.getLong(u, "id")) throw Fail.code("403", "只能删除自己的评论");
        long id = Json.getLong(c, "id");
        db.remove("course_comments", "parentId", id);
        db.remove("course_comments", "id", id);
        db.remove("praises", "kind", "cc", "targetId", id);
        return CatalogOps.ok(null, "删除成功");
    }

    // ------------------------------------------------------------ circles

    private JsonObject circleCourse(Req r) {
        JsonObject c = db.get("courses", r.lngAny(0, "course_id", "courseId"));
        if (c == null) throw Fail.code("404", "课程不存在");
        return c;
    }

    private JsonObject circleInfo(Req r) {
        JsonObject c = circleCourse(r);
        long cid = Json.getLong(c, "id");
        List<JsonObject> members = db.find("circle_members", "courseId", cid);
        JsonArray avatars = new JsonArray();
        for (JsonObject m : members) {
            JsonObject mu = user(Json.getLong(m, "userId"));
            avatars.add(Json.object("user_id", Json.getLong(m, "userId"), "nickname", Model.nick(mu), "user_image", Model.avatar(mu)));
        }
        return ok(Json.object("course", Json.object("course_id", cid, "course_name", Json.getString(c, "name"), "image", Json.getString(c, "wimagePath")),
                "is_join", r.uid() > 0 && db.first("circle_members", "courseId", cid, "userId", r.uid()) != null,
                "join_total", String.valueOf(members.size()), "post_total", String.valueOf(db.count("posts", "courseId", cid)), "data", avatars));
    }

    /** Joins the course's circle, or leaves it when the user is already a member. */
    private JsonObject joinCircle(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = circleCourse(r);
        long cid = Json.getLong(c, "id");
        boolean member = db.first("circle_members", "courseId", cid, "userId", Json.getLong(u, "id")) != null;
        if (member) {
            db.remove("circle_members", "courseId", cid, "userId", Json.getLong(u, "id"));
        } else {
            if (!Model.owns(db, Json.getLong(u, "id"), c)) throw Fail.code("403", "购买课程后才能加入共学圈");
            db.insert("circle_members", Json.object("courseId", cid, "userId", Json.getLong(u, "id"), "is_stick", "0", "created_at", Json.now()));
        }
        return CatalogOps.ok(Json.object("course", Json.object("course_id", cid, "course_name", Json.getString(c, "name"), "image", Json.getString(c, "wimagePath")),
                "join_total", String.valueOf(db.count("circle_members", "courseId", cid)), "is_join", !member), member ? "已退出" : "加入成功");
    }

    private JsonObject myCircles(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonArray out = new JsonArray();
        for (JsonObject m : db.find("circle_members", "userId", uid)) {
            JsonObject c = db.get("courses", Json.getLong(m, "courseId"));
            if (c == null) continue;
            out.add(Json.object("colearning_id", String.valueOf(Json.getLong(m, "id")), "course_id", String.valueOf(Json.getLong(c, "id")), "course_name", Json.getString(c, "name"),
                    "image", Json.getString(c, "wimagePath"), "is_stick", Json.getString(m, "is_stick", "0"), "stick_time", Json.getString(m, "stick_time", ""),
                    "letters", Json.getString(c, "letters", "#"), "user_num", String.valueOf(db.count("circle_members", "courseId", Json.getLong(c, "id"))),
                    "post_num", String.valueOf(db.count("posts", "courseId", Json.getLong(c, "id")))));
        }
        return ok(out);
    }

    private JsonObject stickCircle(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonObject m = db.get("circle_members", r.lng("colearning_id", 0));
        if (m == null || Json.getLong(m, "userId") != uid) throw Fail.code("404", "共学圈不存在");
        boolean stick = r.lng("is_stick", 1) == 1;
        m.addProperty("is_stick", stick ? "1" : "0");
        m.addProperty("stick_time", stick ? Json.now() : "");
        return CatalogOps.ok(null, stick ? "置顶成功" : "已取消置顶");
    }

    private JsonObject post(Req r) {
        JsonObject p = db.get("posts", r.lngAny(0, "post_id", "id"));
        if (p == null) throw Fail.code("404", "帖子不存在");
        return p;
    }

    private JsonObject postView(JsonObject p, long uid) {
        JsonObject a = user(Json.getLong(p, "userId"));
        long id = Json.getLong(p, "id");
        return Json.object("post_id", id, "user_id", Json.getLong(p, "userId"), "course_id", Json.getLong(p, "courseId"), "nickname", Model.nick(a),
                "user_image", Model.avatar(a), "content", Json.getString(p, "content"), "imgs", Json.getString(p, "imgs", ""),
                "created_at", Json.getString(p, "created_at"), "praise_num", praises("post", id), "is_praise", praised("post", id, uid),
                "comment_num", db.count("post_comments", "postId", id));
    }

    private JsonObject addPost(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = circleCourse(r);
        if (db.first("circle_members", "courseId", Json.getLong(c, "id"), "userId", Json.getLong(u, "id")) == null) throw Fail.code("403", "请先加入共学圈");
        JsonArray imgs = new JsonArray();
        for (String id : r.str("img_ids", "").split(",")) {
            if (id.isEmpty()) continue;
            JsonObject f = db.get("files", Json.toLong(id, -1));
            if (f == null || Json.getLong(f, "userId") != Json.getLong(u, "id")) throw Fail.code("404", "图片不存在");
            imgs.add(Json.getString(db.config, "baseUrl", "") + Json.getString(f, "path"));
        }
        JsonObject p = db.insert("posts", Json.object("courseId", Json.getLong(c, "id"), "userId", Json.getLong(u, "id"), "content", text(r),
                "imgs", imgs.size() == 0 ? r.str("imgs", "") : imgs.toString(), "created_at", Json.now()));
        return CatalogOps.ok(postView(p, Json.getLong(u, "id")), "发布成功");
    }

    private JsonObject postList(Req r) {
        JsonObject c = circleCourse(r);
        List<JsonObject> rows = db.find("posts", "courseId", Json.getLong(c, "id"));
        rows.sort(Comparator.comparingLong((JsonObject p) -> Json.getLong(p, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Json.page(rows, r)) out.add(postView(p, r.uid()));
        JsonObject pg = Json.paginator(rows, r);
        pg.add("data", Json.arr(out));
        return ok(pg);
    }

    private JsonObject pcomment(Req r) {
        JsonObject c = db.get("post_comments", r.lngAny(0, "comment_id", "id"));
        if (c == null) throw Fail.code("404", "评论不存在");
        return c;
    }

    private JsonObject pcommentView(JsonObject c, long uid, boolean withChildren) {
        JsonObject o = replyView(c, uid, false);
        List<JsonObject> replies = db.find("post_comments", "parentId", Json.getLong(c, "id"));
        o.addProperty("comment_num", replies.size());
        if (withChildren) {
            JsonArray child = new JsonArray();
            for (int i = 0; i < replies.size() && i < 3; i++) child.add(replyView(replies.get(i), uid, false));
            o.add("child", child);
        }
        return o;
    }

    private JsonObject postCommentList(Req r) {
        JsonObject p = post(r);
        List<JsonObject> rows = db.find("post_comments", "postId", Json.getLong(p, "id"), "parentId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) out.add(pcommentView(c, r.uid(), true));
        JsonObject pg = Json.paginator(rows, r);
        pg.add("data", Json.arr(out));
        return ok(pg);
    }

    private JsonObject addPostComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = post(r);
        JsonObject c = db.insert("post_comments", Json.object("postId", Json.getLong(p, "id"), "courseId", Json.getLong(p, "courseId"), "userId", Json.getLong(u, "id"),
                "content", text(r), "imgs", r.str("imgs", ""), "parentId", 0, "replyToCommentId", 0, "replyToUserId", Json.getLong(p, "userId"),
                "created_at", Json.now()));
        JsonObject o = replyView(c, Json.getLong(u, "id"), true);
        o.addProperty("comment_num", 0);
        return CatalogOps.ok(o, "评论成功");
    }

    private JsonObject replyPostComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject target = pcomment(r);
        long root = Json.getLong(target, "parentId") > 0 ? Json.getLong(target, "parentId") : Json.getLong(target, "id");
        JsonObject c = db.insert("post_comments", Json.object("postId", Json.getLong(target, "postId"), "courseId", Json.getLong(target, "courseId"),
                "userId", Json.getLong(u, "id"), "content", text(r), "imgs", "", "parentId", root, "replyToCommentId", Json.getLong(target, "id"),
                "replyToUserId", Json.getLong(target, "userId"), "created_at", Json.now()));
        return CatalogOps.ok(replyView(c, Json.getLong(u, "id"), true), "回复成功");
    }

    private JsonObject postReplyList(Req r) {
        JsonObject head = pcomment(r);
        List<JsonObject> rows = db.find("post_comments", "parentId", Json.getLong(head, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) out.add(replyView(c, r.uid(), false));
        JsonObject pg = Json.paginator(rows, r);
        pg.add("data", Json.arr(out));
        return ok(pg);
    }

    private JsonObject delPost(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = post(r);
        if (Json.getLong(p, "userId") != Json.getLong(u, "id")) throw Fail.code("403", "只能删除自己的帖子");
        db.remove("post_comments", "postId", Json.getLong(p, "id"));
        db.remove("posts", "id", Json.getLong(p, "id"));
        return CatalogOps.ok(null, "删除成功");
    }

    private JsonObject delPostComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = pcomment(r);
        if (Json.getLong(c, "userId") != Json.getLong(u, "id")) throw Fail.code("403", "只能删除自己的评论");
        db.remove("post_comments", "parentId", Json.getLong(c, "id"));
        db.remove("post_comments", "id", Json.getLong(c, "id"));
        return CatalogOps.ok(null, "删除成功");
    }

    // ------------------------------------------------------------ live questions, rewards

    private JsonObject commentSubmit(Req r) {
        JsonObject u = r.needUser();
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) throw Fail.of("内容不能为空");
        if (r.action == 2) {
            JsonObject ch = db.get("chapters", r.lng("chapterId", 0));
            if (ch == null) throw Fail.of("课时不存在");
            JsonObject q = db.insert("live_questions", Json.object("chapterId", Json.getLong(ch, "id"), "userId", Json.getLong(u, "id"), "type", r.lng("type", 1),
                    "content", content.trim(), "created_at", Json.now()));
            return Json.object("comment", Json.object("id", Json.getLong(q, "id")));
        }
        JsonObject c = db.get("courses", r.lng("courseId", 0));
        if (c == null) throw Fail.of("课程不存在");
        db.insert("course_comments", Json.object("courseId", Json.getLong(c, "id"), "userId", Json.getLong(u, "id"), "content", content.trim(), "star", r.lng("star", 5),
                "starrating", r.lng("starrating", 5),
                "parentId", 0, "replyToCommentId", 0, "replyToUserId", 0, "created_at", Json.now()));
        return new JsonObject();
    }

    private JsonObject liveQuestions(Req r) {
        long chapterId = r.lng("chapterId", 0);
        long type = r.lng("type", 0);
        long uid = r.uid();
        List<JsonObject> rows = db.filter("live_questions", q -> Json.getLong(q, "chapterId") == chapterId && (type <= 0 || Json.getLong(q, "type") == type));
        rows.sort(Comparator.comparingInt((JsonObject q) -> db.count("question_same", "questionId", Json.getLong(q, "id"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject q : Json.page(rows, r)) {
            long id = Json.getLong(q, "id");
            JsonObject a = user(Json.getLong(q, "userId"));
            int same = db.count("question_same", "questionId", id);
            out.add(Json.object("id", id, "content", Json.getString(q, "content"), "time", Json.getString(q, "created_at"), "sqNum", same,
                    "isSame", uid > 0 && db.first("question_same", "questionId", id, "userId", uid) != null ? 1 : 0,
                    "isFabulous", praised("lq", id, uid) ? 1 : 0, "fabulousNum", praises("lq", id),
                    "userInfo", Json.object("id", Json.getLong(q, "userId"), "userName", Model.nick(a), "nickname", Model.nick(a), "avaterPath", Model.avatar(a))));
        }
        return Json.object("comment", out, "total", rows.size());
    }

    private JsonObject appreciate(Req r) {
        long chapterId = r.lngAny(0, "courseChapterId", "chapterId");
        Map<Long, Double> sums = new LinkedHashMap<>();
        for (JsonObject a : db.find("appreciates", "chapterId", chapterId)) sums.merge(Json.getLong(a, "userId"), Json.getDouble(a, "price"), Double::sum);
        List<Map.Entry<Long, Double>> ranking = new ArrayList<>(sums.entrySet());
        ranking.sort(Map.Entry.<Long, Double>comparingByValue().reversed());
        JsonArray out = new JsonArray();
        int rank = 0;
        for (Map.Entry<Long, Double> e : Json.page(ranking, r)) {
            JsonObject u = user(e.getKey());
            out.add(Json.object("id", e.getKey(), "rank", r.offset() + ++rank, "nickname", Model.nick(u), "avaterPath", Model.avatar(u),
                    "price", Json.money(e.getValue()), "cash", Math.round(e.getValue() * 100) / 100.0));
        }
        return Json.object("appreciate", out, "total", ranking.size());
    }

    // ------------------------------------------------------------ reports, uploads, feedback

    private JsonObject reportSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject ch = db.get("chapters", r.lng("chapterId", 0));
        if (ch == null) throw Fail.of("课时不存在");
        if (r.str("reasonIds") == null && r.str("content") == null) throw Fail.of("请选择举报原因");
        for (String id : r.str("imageIds", "").split(",")) {
            if (!id.isEmpty() && db.get("files", Json.toLong(id, -1)) == null) throw Fail.of("图片不存在");
        }
        db.insert("reports", Json.object("userId", Json.getLong(u, "id"), "chapterId", Json.getLong(ch, "id"), "reasonIds", r.str("reasonIds", ""),
                "content", r.str("content", ""), "imageIds", r.str("imageIds", ""), "mobile", r.str("mobile", ""), "created_at", Json.now()));
        return new JsonObject();
    }

    private JsonObject uploadFiles(Req r) {
        JsonObject u = r.needUser();
        if (r.files.isEmpty()) throw Fail.of("没有上传文件");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            String name = r.fileNames.getOrDefault(e.getKey(), e.getKey()).replaceAll("[^A-Za-z0-9._-]", "_");
            JsonObject f = db.insert("files", Json.object("userId", Json.getLong(u, "id"), "name", name, "size", e.getValue().length, "created_at", Json.now()));
            String path = "/uploadfiles/user/" + Json.getLong(f, "id") + "_" + name;
            f.addProperty("path", path);
            srv.blobs.put(path, e.getValue());
            out.add(Json.object("id", Json.getLong(f, "id"), "path", path.substring("/uploadfiles/".length()), "url", srv.baseUrl() + path));
        }
        return Json.object("files", out);
    }

    private JsonObject feedback(Req r) {
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) throw Fail.of("请输入反馈内容");
        db.insert("feedback", Json.object("userId", r.uid(), "content", content.trim(), "mobile", r.str("mobile", ""), "created_at", Json.now()));
        return new JsonObject();
    }

    // ------------------------------------------------------------ fans, students, messages

    private JsonObject fansList(Req r) {
        JsonObject me = r.needUser();
        long uid = Json.getLong(me, "id");
        List<JsonObject> rows = db.filter("users", u -> Json.getLong(u, "superior") == uid && (r.action != 2 || Model.isVip(u)));
        JsonArray out = new JsonArray();
        for (JsonObject f : Json.page(rows, r)) {
            double earned = 0;
            for (JsonObject e : db.find("ledger", "userId", uid, "type", 1)) if (Json.getString(e, "message", "").contains(Model.nick(f))) earned += Json.getDouble(e, "price");
            int lower = 0;
            for (JsonObject d : db.find("users", "superior", Json.getLong(f, "id"))) lower += 1 + db.count("users", "superior", Json.getLong(d, "id"));
            out.add(Json.object("userInfo", Json.object("id", Json.getLong(f, "id"), "nickname", Model.nick(f), "mobile", Json.getString(f, "mobile", ""), "avaterPath", Model.avatar(f)),
                    "price", Json.money(earned), "time", Json.getString(f, "created_at", ""), "vipStatus", Model.isVip(f) ? 1 : 2, "lowerUserCount", lower,
                    "message", "", "id", Json.getLong(f, "id")));
        }
        return Json.object("fans", out, "total", rows.size());
    }

    private JsonObject studentList(Req r) {
        JsonObject me = r.needUser();
        long tid = Json.getLong(me, "teacherId");
        if (tid <= 0) throw Fail.of("您还不是老师");
        List<JsonObject[]> rows = new ArrayList<>();
        if (r.action == 2) {
            List<Long> seen = new ArrayList<>();
            for (JsonObject c : db.find("courses", "teacherId", tid)) {
                for (JsonObject p : db.find("purchases", "courseId", Json.getLong(c, "id"))) {
                    if (seen.contains(Json.getLong(p, "userId"))) continue;
                    seen.add(Json.getLong(p, "userId"));
                    rows.add(new JsonObject[] {user(Json.getLong(p, "userId")), p});
                }
            }
        } else {
            for (JsonObject f : db.find("follows", "teacherId", tid)) rows.add(new JsonObject[] {user(Json.getLong(f, "userId")), f});
        }
        rows.removeIf(x -> x[0] == null);
        JsonArray out = new JsonArray();
        for (JsonObject[] x : Json.page(rows, r)) {
            out.add(Json.object("id", Json.getLong(x[0], "id"), "nickname", Model.nick(x[0]), "avaterPath", Model.avatar(x[0]), "time", Json.getString(x[1], "created_at", "")));
        }
        return Json.object("student", out, "total", rows.size());
    }

    void notify(long userId, String title, String content, long targetId, int jumpType) {
        if (userId <= 0) return;
        db.insert("messages", Json.object("userId", userId, "title", title, "content", content, "time", Json.now(), "target_id", targetId,
                "jump_type", jumpType, "read", false));
    }

    private JsonObject messageList(Req r) {
        JsonObject u = r.needUser();
        long uid = Json.getLong(u, "id");
        List<JsonObject> rows = db.filter("messages", m -> Json.getLong(m, "userId") == uid || Json.getLong(m, "userId") == 0);
        rows.sort(Comparator.comparing((JsonObject m) -> Json.getString(m, "time", "")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject m : Json.page(rows, r)) {
            out.add(Json.object("id", Json.getLong(m, "id"), "title", Json.getString(m, "title"), "content", Json.getString(m, "content"), "time", Json.getString(m, "time"),
                    "target_id", Json.getLong(m, "target_id"), "jump_type", Json.getInt(m, "jump_type")));
            if (Json.getLong(m, "userId") == 0) {
                if (db.first("message_reads", "messageId", Json.getLong(m, "id"), "userId", uid) == null) db.insert("message_reads", Json.object("messageId", Json.getLong(m, "id"), "userId", uid));
            } else {
                m.addProperty("read", true);
            }
        }
        return Json.object("code", "200", "msg", "成功", "total", rows.size(), "messages", out);
    }

    private JsonObject sharePoster(Req r) {
        JsonObject u = r.needUser();
        long uid = Json.getLong(u, "id");
        String base = srv.baseUrl();
        JsonArray posters = new JsonArray();
        for (JsonElement p : db.config.getAsJsonArray("sharePosters")) posters.add(p.getAsString() + "?uid=" + uid);
        return ok(Json.object("sharePoster", posters, "userCode", base + "/uploadfiles/share/qr_" + uid + ".png",
                "shareUrl", base + "/share/invite?code=" + uid, "invite_code", String.valueOf(uid)));
    }

    // ------------------------------------------------------------ supervision

    /** A relation row: studentId, inspectorId, kind (1 parent, 2 teacher), status (1 bound, 2 rejected, 3 unbound, 4 pending). */
    private JsonObject relation(Req r, long uid) {
        JsonObject rel = db.get("inspectors", r.lng("id", 0));
        if (rel == null || Json.getLong(rel, "studentId") != uid && Json.getLong(rel, "inspectorId") != uid) throw Fail.code("404", "监督关系不存在");
        return rel;
    }

    private JsonObject relView(JsonObject rel, JsonObject other) {
        JsonObject t = db.first("teachers", "userId", Json.getLong(other, "id"));
        return Json.object("inspector_id", String.valueOf(Json.getLong(rel, "id")), "id", Json.getLong(rel, "id"), "mobile", Json.getString(other, "mobile", ""),
                "nickname", t != null && Json.getInt(rel, "kind") == 2 ? Json.getString(t, "nickname") : Model.nick(other),
                "profile", Model.avatar(other), "status", Json.getInt(rel, "status") == 4 ? "2" : Json.getString(rel, "status"), "appellation", Json.getString(rel, "relation", ""),
                "notes", Json.getString(rel, "notes", ""));
    }

    private JsonObject inspectorList(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonArray parents = new JsonArray(), teachers = new JsonArray(), students = new JsonArray();
        for (JsonObject rel : db.all("inspectors")) {
            if (Json.getInt(rel, "status") == 3 || Json.getInt(rel, "status") == 2) continue; // unbound or refused
            if (Json.getLong(rel, "studentId") == uid) {
                (Json.getInt(rel, "kind") == 2 ? teachers : parents).add(relView(rel, user(Json.getLong(rel, "inspectorId"))));
            } else if (Json.getLong(rel, "inspectorId") == uid && Json.getInt(rel, "status") == 1) {
                students.add(relView(rel, user(Json.getLong(rel, "studentId"))));
            }
        }
        return ok(Json.object("patriarch", parents, "teacher", teachers, "student", students));
    }

    private JsonObject invite(JsonObject student, JsonObject inspector, int kind, String relation, String notes, String courseIds) {
        for (JsonObject rel : db.find("inspectors", "studentId", Json.getLong(student, "id"), "inspectorId", Json.getLong(inspector, "id"))) {
            if (Json.getInt(rel, "status") == 1 || Json.getInt(rel, "status") == 4) throw Fail.code("409", "已经邀请过该监督人");
        }
        JsonObject rel = db.insert("inspectors", Json.object("studentId", Json.getLong(student, "id"), "inspectorId", Json.getLong(inspector, "id"), "kind", kind,
                "relation", relation, "notes", notes, "course_ids", courseIds, "status", 4, "created_at", Json.now()));
        db.insert("inspector_msgs", Json.object("toUserId", Json.getLong(inspector, "id"), "fromUserId", Json.getLong(student, "id"), "relId", Json.getLong(rel, "id"),
                "type", kind == 2 ? 5 : 4, "title", "监督邀请", "content", Model.nick(student) + " 邀请您成为TA的" + (kind == 2 ? "监督老师" : "监督家长")
                        + (notes.isEmpty() ? "" : ": " + notes), "is_read", 0, "created_at", Json.now()));
        return rel;
    }

    private JsonObject addInspector(Req r) {
        JsonObject me = r.needUser();
        String mobile = r.str("mobile");
        JsonObject other = mobile == null ? null : db.first("users", "mobile", mobile.trim());
        if (other == null) throw Fail.code("1012", "该手机号尚未注册");
        if (other == me) throw Fail.code("405", "不能邀请自己");
        JsonObject rel = invite(me, other, 1, r.str("relation", ""), r.str("notes", ""), "");
        return CatalogOps.ok(Json.object("inspector_id", String.valueOf(Json.getLong(rel, "id"))), "邀请已发送");
    }

    private List<JsonObject> boughtCourses(long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.all("courses")) if (Model.boughtCourse(db, uid, c)) out.add(c);
        return out;
    }

    private JsonObject inspectorTeacherList(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonArray out = new JsonArray();
        List<Long> seen = new ArrayList<>();
        for (JsonObject c : boughtCourses(uid)) {
            JsonObject t = db.get("teachers", Json.getLong(c, "teacherId"));
            if (t == null || seen.contains(Json.getLong(t, "id")) || Json.getLong(t, "userId") <= 0) continue;
            seen.add(Json.getLong(t, "id"));
            out.add(Json.object("teacher_id", String.valueOf(Json.getLong(t, "id")), "appellation", Json.getString(t, "teacherAppellation", ""),
                    "nickname", Json.getString(t, "nickname"), "teacher_image", Json.getString(t, "avaterPath")));
        }
        return ok(out);
    }

    private JsonObject teacherCourses(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        long tid = r.lngAny(0, "id", "teacher_id");
        JsonArray out = new JsonArray();
        for (JsonObject c : boughtCourses(uid)) {
            if (Json.getLong(c, "teacherId") == tid) out.add(Json.object("course_id", String.valueOf(Json.getLong(c, "id")), "name", Json.getString(c, "name")));
        }
        return ok(out);
    }

    private JsonObject addInspectorTeacher(Req r) {
        JsonObject me = r.needUser();
        JsonObject t = db.get("teachers", r.lng("teacher_id", 0));
        JsonObject tu = t == null ? null : user(Json.getLong(t, "userId"));
        if (tu == null) throw Fail.code("404", "老师不存在");
        String ids = r.str("course_ids", "");
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            JsonObject c = db.get("courses", Json.toLong(id, -1));
            if (c == null || Json.getLong(c, "teacherId") != Json.getLong(t, "id") || !Model.boughtCourse(db, Json.getLong(me, "id"), c)) throw Fail.code("405", "课程选择有误");
        }
        if (ids.isEmpty()) throw Fail.code("405", "请选择课程");
        JsonObject rel = invite(me, tu, 2, Json.getString(t, "teacherAppellation", "老师"), "", ids);
        return CatalogOps.ok(Json.object("inspector_id", String.valueOf(Json.getLong(rel, "id"))), "邀请已发送");
    }

    private JsonObject inspectorMsgList(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        List<JsonObject> rows = db.find("inspector_msgs", "toUserId", uid);
        rows.sort(Comparator.comparingLong((JsonObject m) -> Json.getLong(m, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject m : Json.page(rows, r)) {
            JsonObject from = user(Json.getLong(m, "fromUserId"));
            JsonObject rel = db.get("inspectors", Json.getLong(m, "relId"));
            // an invitation (type 4 parent, 5 teacher) shows its state: 0 pending, 1 accepted, 2 refused
            String state = Json.getInt(m, "type") < 4 || rel == null ? Json.getString(m, "is_read") : Json.getInt(rel, "status") == 4 ? "0" : Json.getInt(rel, "status") == 2 ? "2" : "1";
            out.add(Json.object("msg_id", String.valueOf(Json.getLong(m, "id")), "is_read", state, "avatar", Model.avatar(from),
                    "content", Json.getString(m, "content"), "created_at", Json.getString(m, "created_at"), "mobile", Json.getString(from, "mobile", ""),
                    "nickname", Model.nick(from), "title", Json.getString(m, "title"), "type", Json.getString(m, "type"),
                    "status", rel == null ? "0" : Json.getString(rel, "status"), "course_id", Json.getString(m, "course_id", ""), "target_id", Json.getString(m, "course_id", "0")));
            m.addProperty("is_read", 1);
        }
        return ok(out);
    }

    private JsonObject inspectorMsgDispose(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonObject m = db.get("inspector_msgs", r.lng("id", 0));
        if (m == null || Json.getLong(m, "toUserId") != uid) throw Fail.code("404", "消息不存在");
        JsonObject rel = db.get("inspectors", Json.getLong(m, "relId"));
        if (rel == null || Json.getInt(rel, "status") != 4) throw Fail.code("409", "该邀请已处理");
        int status = (int) r.lng("status", 0);
        if (status != 1 && status != 2) throw Fail.code("405", "参数错误");
        rel.addProperty("status", status);
        m.addProperty("is_read", 1);
        JsonObject me = user(uid);
        notify(Json.getLong(rel, "studentId"), "监督邀请", Model.nick(me) + (status == 1 ? " 接受了" : " 拒绝了") + "您的监督邀请", 0, 0);
        return CatalogOps.ok(null, status == 1 ? "已接受" : "已拒绝");
    }

    private List<JsonObject> relCourses(JsonObject rel) {
        List<JsonObject> out = new ArrayList<>();
        String ids = Json.getString(rel, "course_ids", "");
        if (Json.getInt(rel, "kind") == 2 && !ids.isEmpty()) {
            for (String id : ids.split(",")) {
                JsonObject c = db.get("courses", Json.toLong(id, -1));
                if (c != null) out.add(c);
            }
            return out;
        }
        return boughtCourses(Json.getLong(rel, "studentId"));
    }

    private JsonObject inspectorInfo(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonObject rel = relation(r, uid);
        JsonObject other = user(Json.getLong(rel, "studentId") == uid ? Json.getLong(rel, "inspectorId") : Json.getLong(rel, "studentId"));
        JsonArray courses = new JsonArray();
        for (JsonObject c : relCourses(rel)) courses.add(Json.getString(c, "name"));
        return ok(Json.object("profile", Model.avatar(other), "relation", Json.getString(rel, "relation", ""), "nickname", Model.nick(other),
                "mobile", Json.getString(other, "mobile", ""), "course", courses, "status", Json.getString(rel, "status")));
    }

    private JsonObject inspectorUnbind(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonObject rel = relation(r, uid);
        rel.addProperty("status", 3);
        long other = Json.getLong(rel, "studentId") == uid ? Json.getLong(rel, "inspectorId") : Json.getLong(rel, "studentId");
        notify(other, "监督关系", Model.nick(user(uid)) + " 解除了监督关系", 0, 0);
        return CatalogOps.ok(null, "解除成功");
    }

    /** The relation seen by its inspector (the plans are the student's). */
    private JsonObject supervised(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        JsonObject rel = relation(r, uid);
        if (Json.getInt(rel, "status") != 1) throw Fail.code("403", "监督关系未生效");
        return rel;
    }

    private JsonObject studyPlanList(Req r) {
        JsonObject rel = supervised(r);
        r.page = (int) r.lng("page", 0) + 1; // the app counts its pages from 0
        return ok(Json.arr(planRows(Json.getLong(rel, "studentId"), Json.page(relCourses(rel), r))));
    }

    private JsonObject learningAnalysis(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        return ok(Json.arr(planRows(uid, Json.page(boughtCourses(uid), r))));
    }

    private List<JsonObject> planRows(long sid, List<JsonObject> courses) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : courses) {
            List<JsonObject> chapters = db.find("chapters", "courseId", Json.getLong(c, "id"));
            JsonObject last = null;
            int done = 0;
            for (JsonObject p : db.find("progress", "userId", sid, "courseId", Json.getLong(c, "id"))) {
                if (last == null || Json.getString(p, "updated_at", "").compareTo(Json.getString(last, "updated_at", "")) > 0) last = p;
                JsonObject ch = db.get("chapters", Json.getLong(p, "chapterId"));
                if (ch != null && Json.getLong(ch, "duration") > 0 && Json.getLong(p, "last_play_time") >= Json.getLong(ch, "duration") * 9 / 10) done++;
            }
            JsonObject lastCh = last == null ? null : db.get("chapters", Json.getLong(last, "chapterId"));
            out.add(Json.object("course_id", String.valueOf(Json.getLong(c, "id")), "course_name", Json.getString(c, "name"), "course_period", String.valueOf(chapters.size()),
                    "last_name", lastCh == null ? "" : Json.getString(lastCh, "title"), "last_play_time", last == null ? "" : Json.getString(last, "updated_at"),
                    "play_accomplish", String.valueOf(done),
                    "synthesis_msg", last == null ? "尚未开始学习" : "已完成" + done + "/" + chapters.size() + "课时"));
        }
        return out;
    }

    private JsonObject interactionMessages(Req r) {
        long uid = Json.getLong(r.needUser(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (String table : new String[] {"course_comments", "post_comments"}) {
            for (JsonObject c : db.find(table, "replyToUserId", uid)) if (Json.getLong(c, "userId") != uid) rows.add(c);
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Json.getString(c, "created_at", "")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) {
            JsonObject a = user(Json.getLong(c, "userId"));
            JsonObject course = db.get("courses", Json.getLong(c, "courseId"));
            boolean text = !Json.getString(c, "content", "").isEmpty();
            out.add(Json.object("comment_id", Json.getLong(c, "id"), "cnickname", Model.nick(a), "cuser_image", Model.avatar(a), "content", Json.getString(c, "content"),
                    "comment_type", text ? "1" : "2", "course_name", course == null ? "" : Json.getString(course, "name"),
                    "course_image", course == null ? "" : Json.getString(course, "wimagePath"), "course_id", Json.getLong(c, "courseId"),
                    "created_at", Json.getString(c, "created_at"), "del_type", "0"));
        }
        JsonObject pg = Json.paginator(rows, r);
        pg.add("data", Json.arr(out));
        return ok(pg);
    }

    /** GB 11643 check digit of an 18-character resident id number. */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private JsonObject realNameVerify(Req r) {
        JsonObject u = r.needUser();
        String name = r.str("realname");
        String id = r.str("id_card");
        if (name == null || name.trim().length() < 2) throw Fail.code("405", "请输入真实姓名");
        if (!idCardValid(id)) throw Fail.code("405", "身份证号码有误");
        JsonObject other = db.first("users", "id_card", id.toUpperCase());
        if (other != null && other != u) throw Fail.code("409", "该身份证已被认证");
        u.addProperty("realname", name.trim());
        u.addProperty("id_card", id.toUpperCase());
        u.addProperty("is_verify", "1");
        return CatalogOps.ok(null, "认证成功");
    }

    private JsonObject applyAgent(Req r) {
        JsonObject u = r.needUser();
        if (r.str("name") == null || r.str("mobile") == null || r.str("area") == null) throw Fail.code("405", "请填写完整资料");
        if (db.first("agent_applications", "userId", Json.getLong(u, "id"), "status", 0) != null) throw Fail.code("409", "您的申请正在审核中");
        db.insert("agent_applications", Json.object("userId", Json.getLong(u, "id"), "name", r.str("name"), "mobile", r.str("mobile"), "area", r.str("area"),
                "remark", r.str("remark", ""), "status", 0, "created_at", Json.now()));
        return CatalogOps.ok(null, "提交成功，请等待审核");
    }

    private JsonObject bindSuperior(Req r) {
        JsonObject u = r.needUser();
        if (Json.getLong(u, "superior") > 0) throw Fail.of("您已绑定过推荐人");
        JsonObject sup = r.str("mobile") == null ? null : db.first("users", "mobile", r.str("mobile").trim());
        if (sup == null) throw Fail.of("该手机号尚未注册");
        for (JsonObject x = sup; x != null; x = db.get("users", Json.getLong(x, "superior"))) {
            if (x == u) throw Fail.of("不能绑定自己或自己的下级");
            if (Json.getLong(x, "superior") <= 0) break;
        }
        u.addProperty("superior", Json.getLong(sup, "id"));
        return Json.object("userInfo", Model.userInfo(db, u));
    }

    private JsonObject studyPlan(Req r) {
        JsonObject rel = supervised(r);
        long sid = Json.getLong(rel, "studentId");
        long cid = r.lng("course_id", 0);
        JsonArray out = new JsonArray();
        long today = Json.parseTime(Json.day(System.currentTimeMillis()));
        for (int i = 6; i >= 0; i--) {
            String date = Json.day(today - i * DAY);
            int plays = 0;
            for (JsonObject p : db.find("play_log", "userId", sid, "courseId", cid, "date", date)) plays++;
            boolean reminded = db.first("reminders", "relId", Json.getLong(rel, "id"), "courseId", cid, "date", date) != null;
            out.add(Json.object("date", date, "is_accomplish", plays > 0 ? "1" : "0", "is_remind", reminded || plays > 0 ? "0" : "1", "total", String.valueOf(plays)));
        }
        return ok(out);
    }

    private JsonObject remind(Req r) {
        JsonObject rel = supervised(r);
        long cid = r.lng("course_id", 0);
        String date = r.str("date", Json.day(System.currentTimeMillis()));
        JsonObject c = db.get("courses", cid);
        if (c == null) throw Fail.code("404", "课程不存在");
        if (db.first("reminders", "relId", Json.getLong(rel, "id"), "courseId", cid, "date", date) != null) throw Fail.code("409", "今天已经提醒过了");
        db.insert("reminders", Json.object("relId", Json.getLong(rel, "id"), "courseId", cid, "date", date, "created_at", Json.now()));
        JsonObject me = user(Json.getLong(rel, "inspectorId"));
        db.insert("inspector_msgs", Json.object("toUserId", Json.getLong(rel, "studentId"), "fromUserId", Json.getLong(me, "id"), "relId", Json.getLong(rel, "id"), "type", 1,
                "title", "学习提醒", "content", Model.nick(me) + " 提醒您学习《" + Json.getString(c, "name") + "》", "course_id", String.valueOf(cid),
                "is_read", 0, "created_at", Json.now()));
        notify(Json.getLong(rel, "studentId"), "学习提醒", Model.nick(me) + " 提醒您学习《" + Json.getString(c, "name") + "》", cid, 1);
        return CatalogOps.ok(null, "提醒成功");
    }

    // ------------------------------------------------------------ tests

    private JsonObject paper(Req r, String... keys) {
        JsonObject p = db.get("test_papers", r.lngAny(0, keys));
        if (p == null) throw Fail.code("404", "试卷不存在");
        return p;
    }

    private JsonObject testPaper(Req r) {
        r.needUser();
        JsonObject p = paper(r, "test_paper_id", "id");
        JsonArray problems = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("problems")) {
            JsonObject q = e.getAsJsonObject();
            problems.add(Json.object("problem_id", Json.getString(q, "problem_id"), "problem_name", Json.getString(q, "problem_name"), "problem_answers", q.get("options")));
        }
        return ok(Json.object("test_paper_id", Json.getLong(p, "id"), "test_paper_name", Json.getString(p, "name"), "problems", problems));
    }

    private JsonObject submitTestPaper(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = paper(r, "test_paper_id", "id");
        JsonElement ans = r.el("user_answers");
        if (ans != null && ans.isJsonPrimitive()) ans = com.google.gson.JsonParser.parseString(ans.getAsString());
        if (ans == null || !ans.isJsonArray()) throw Fail.code("405", "请作答后提交");
        JsonObject given = new JsonObject();
        for (JsonElement e : ans.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            given.addProperty(Json.getString(a, "problem_id"), Json.getString(a, "option", Json.getString(a, "user_option", "")));
        }
        int right = 0, total = 0;
        for (JsonElement e : p.getAsJsonArray("problems")) {
            JsonObject q = e.getAsJsonObject();
            total++;
            if (Json.getString(q, "answer", "").equalsIgnoreCase(Json.getString(given, Json.getString(q, "problem_id"), ""))) right++;
        }
        db.remove("test_records", "userId", Json.getLong(u, "id"), "paperId", Json.getLong(p, "id"));
        JsonObject rec = db.insert("test_records", Json.object("userId", Json.getLong(u, "id"), "paperId", Json.getLong(p, "id"), "answers", given,
                "right", right, "total", total, "created_at", Json.now()));
        return CatalogOps.ok(Json.object("record_id", Json.getLong(rec, "id"), "right", right, "total", total,
                "score", total == 0 ? 0 : Math.round(right * 100.0 / total)), "提交成功");
    }

    private JsonObject testPaperRecord(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = paper(r, "record_id", "test_paper_id");
        JsonObject rec = db.first("test_records", "userId", Json.getLong(u, "id"), "paperId", Json.getLong(p, "id"));
        if (rec == null) throw Fail.code("404", "尚未作答");
        JsonObject given = rec.getAsJsonObject("answers");
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("problems")) {
            JsonObject q = e.getAsJsonObject();
            out.add(Json.object("problem_id", Json.getString(q, "problem_id"), "problem_name", Json.getString(q, "problem_name"), "user_option", Json.getString(given, Json.getString(q, "problem_id"), ""),
                    "true_option", Json.getString(q, "answer"), "analysis", Json.getString(q, "analysis", ""), "problem_answers", q.get("options")));
        }
        return ok(Json.object("test_paper_name", Json.getString(p, "name"), "right", Json.getInt(rec, "right"), "total", Json.getInt(rec, "total"), "user_answers", out));
    }
}
