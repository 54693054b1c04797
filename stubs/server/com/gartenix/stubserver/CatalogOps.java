/*
 * Handles the home feed, catalogue, course and chapter, progress, collection and follow, teacher,
 * VIP, category-page and live-room requests by putting handlers into the server's aii and code
 * maps in register(). Most handlers read rows from the shared Store, filter and sort them in
 * memory with r.action or request fields choosing the rule, cut a page with Json.page,
 * Json.paginator or Json.pageInfo, and shape the rows through Model. Some handlers also write to
 * rows: they raise browseNumber, readNum and search counts, toggle collections, follows and
 * question marks by removing and then inserting, save playback progress and add to the play log,
 * and record live sign-ups and seen notices. Handlers in the code map mostly wrap their result in
 * a code/msg/data object through ok.
 */
package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Home feed and catalogue: ads, articles and config slots, categories, courses and chapters, playback
 * progress, collections and follows, teachers, VIP lists, category pages, live-room configuration.
 */
final class CatalogOps {
    private final StubServer srv;
    private final Store db;

    CatalogOps(StubServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    void register() {
        srv.aii.put("AdsList", this::adsList);
        srv.aii.put("ArticleList", this::articleList);
        srv.aii.put("ArticleDetails", this::articleDetails);
        srv.aii.put("CategoryList", this::categoryList);
        srv.aii.put("Setting", this::setting);
        srv.aii.put("CheckVersion", this::checkVersion);
        srv.aii.put("HgIndexCourseList", this::hgIndexCourseList);
        srv.aii.put("CourseList", this::courseList);
        srv.aii.put("CourseDetails", this::courseDetails);
        srv.aii.put("ChapterList", this::chapterList);
        srv.aii.put("VipScanSubmit", this::vipScanSubmit);
        srv.aii.put("LiveCount", this::liveCount);
        srv.aii.put("LiveColumnContent", this::liveColumnContent);
        srv.aii.put("TeacherList", this::teacherList);
        srv.aii.put("TeacherDetail", this::teacherDetail);
        srv.aii.put("TeacherDetailSubmit", this::teacherDetailSubmit);
        srv.aii.put("TurnSwitch", this::turnSwitch);
        srv.code.put("api/Base/NewTurnSwitch", r -> ok(turnSwitch(r), "操作成功"));
        srv.code.put("api/Base/Advertisement", this::advertisement);
        srv.code.put("api/Equipstart/index", this::equipstart);
        srv.code.put("api/Cis/NewTeacherDetail", r -> ok(teacherOf(r, r.lng("id", 0)), "成功"));
        srv.code.put("api/Cis/TeacherCourseList", this::teacherCourseList);
        srv.code.put("api/Course/NewCourseDetails", this::newCourseDetails);
        srv.code.put("api/Course/NewChapterList", this::newChapterList);
        srv.code.put("api/Course/updateDuration", this::updateDuration);
        srv.code.put("api/Course/newVipCategoryList", this::vipCategoryList);
        srv.code.put("api/Course/VipCourseList", this::vipCourseList);
        srv.code.put("api/Cms/SecondCategoryIndex", this::secondCategoryIndex);
        srv.code.put("api/Cms/ThreeCategoryIndex", this::threeCategoryIndex);
        srv.code.put("api/Live/liveCourse", this::liveCourse);
    }

    static JsonObject ok(Object data, String msg) {
        return Json.object("code", "200", "msg", msg, "data", data);
    }

    // ------------------------------------------------------------ content

    private JsonObject adsList(Req r) {
        List<JsonObject> ads = db.find("ads", "plate", r.action);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : ads) {
            JsonObject o = a.deepCopy();
            o.addProperty("details_image", Json.getString(a, "imagePath"));
            o.addProperty("image", Json.getString(a, "imagePath"));
            o.addProperty("image_url", Json.getString(a, "imagePath"));
            o.addProperty("type", Json.getString(a, "type"));
            // the home banner opens its id: the course of type 3, the teacher of type 4
            String target = Json.getInt(a, "type") == 3 ? "course_id" : Json.getInt(a, "type") == 4 ? "teacher_id" : null;
            if (target != null) o.addProperty("id", Json.getLong(a, target));
            out.add(o);
        }
        if (r.limit > 0 && out.size() > r.limit) out = out.subList(0, r.limit);
        return Json.object("ads", Json.arr(out), "total", ads.size());
    }

    private JsonObject articleList(Req r) {
        String key = r.searchKey;
        List<JsonObject> rows = db.filter("articles", a -> Json.getInt(a, "kind") == r.action
                && (key == null || Json.getString(a, "title", "").contains(key) || Json.getString(a, "explan", "").contains(key)));
        rows.sort(Comparator.comparing((JsonObject a) -> Json.getString(a, "time", "")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Json.page(rows, r)) {
            JsonObject o = a.deepCopy();
            o.remove("content");
            out.add(o);
        }
        return Json.object("articles", Json.arr(out), "total", rows.size());
    }

    private JsonObject articleDetails(Req r) {
        long id = r.lng("id", 0);
        if (id > 0) {
            JsonObject a = db.get("articles", id);
            if (a == null) throw Fail.of("文章不存在");
            a.addProperty("readNum", Json.getLong(a, "readNum") + 1);
            return Json.object("articles", a);
        }
        JsonObject slot = db.config.has("slots") ? db.config.getAsJsonObject("slots").getAsJsonObject(String.valueOf(r.action)) : null;
        if (slot == null) throw Fail.of("内容不存在");
        if (r.action == 14) {
            slot = slot.deepCopy();
            MoneyOps money = new MoneyOps(srv);
            slot.addProperty("double_price", MoneyOps.num(money.vipPrice(2)));
            if (r.uid() > 0) slot.addProperty("coupon_num", money.vipCoupons(r.uid()));
        }
        return Json.object("articles", slot);
    }

    private JsonObject categoryList(Req r) {
        long parent = r.action == 1 ? 0 : r.lng("id", 0);
        List<JsonObject> rows = db.find("categories", "parentId", parent);
        List<JsonObject> out = new ArrayList<>();
        // Each level of the pickers (home grid, all categories, search, filter) leads with "全部", all of its
        // parent; the VIP and live tabs ask the whole table (no limit) for a page a category and get the rows alone.
        if (r.limit > 0) out.add(allOf(parent));
        for (JsonObject c : rows) {
            JsonObject o = c.deepCopy();
            o.addProperty("imagePath", Json.getString(c, "image"));
            o.addProperty("isSelected", false);
            JsonArray kids = new JsonArray();
            kids.add(allOf(Json.getLong(c, "id")));
            for (JsonObject k : db.find("categories", "parentId", Json.getLong(c, "id"))) {
                kids.add(Json.object("id", Json.getLong(k, "id"), "name", Json.getString(k, "name"), "image", Json.getString(k, "image"), "imagePath", Json.getString(k, "image")));
            }
            o.add("list", kids);
            out.add(o);
        }
        if (r.limit > 0 && out.size() > r.limit) out = out.subList(0, r.limit);
        return Json.object("categorys", Json.arr(out), "total", rows.size());
    }

    /** The "全部" entry of a level: the parent's id, the name and icon that the store gives it. */
    private JsonObject allOf(long parent) {
        JsonObject all = db.config.getAsJsonObject("allCategory");
        return Json.object("id", parent, "name", Json.getString(all, "name"), "image", Json.getString(all, "image"), "imagePath", Json.getString(all, "image"),
                "isSelected", false, "list", new JsonArray());
    }

    private JsonObject setting(Req r) {
        if (r.action == 12) {
            // Hot words: the configured ones first, then the most searched keywords.
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement w : db.config.getAsJsonArray("hotWords")) seen.add(w.getAsString());
            List<JsonObject> searches = new ArrayList<>(db.all("searches"));
            searches.sort(Comparator.comparingLong((JsonObject s) -> Json.getLong(s, "count")).reversed());
            for (JsonObject s : searches) if (!seen.contains(Json.getString(s, "word"))) seen.add(Json.getString(s, "word"));
            for (int i = 0; i < seen.size() && i < 10; i++) out.add(Json.object("id", i + 1, "content", seen.get(i)));
            return Json.object("public", out);
        }
        JsonObject u = r.needUser();
        return Json.object("isClosePush", Json.getInt(u, "isClosePush"));
    }

    private JsonObject checkVersion(Req r) {
        JsonObject v = db.config.getAsJsonObject("version").deepCopy();
        v.addProperty("timestamp", System.currentTimeMillis());
        return v;
    }

    private JsonObject hgIndexCourseList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.filter("courses", c -> Json.getFlag(c, "hgIndex"))) {
            out.add(Json.object("title", Json.getString(c, "name"), "poster", Json.getString(c, "wimagePath"), "src", Json.getString(c, "titles_url", ""),
                    "course_id", Json.getLong(c, "id"), "subjectId", Json.getLong(c, "subjectId")));
        }
        return Json.object("CourseList", out, "total", out.size());
    }

    // ------------------------------------------------------------ courses

    private boolean inClass(JsonObject c, Req r) {
        for (String k : new String[] {"firstClass", "secondClass", "thirdClass"}) {
            long want = r.lng(k, 0);
            if (want > 0 && Json.getLong(c, k) != want) return false;
        }
        long teacher = r.lng("teacherId", -1);
        return teacher <= 0 || Json.getLong(c, "teacherId") == teacher;
    }

    private JsonObject courseList(Req r) {
        long uid = r.uid();
        int buy = (int) r.lngAny(0, "isBuy", "buy");
        String key = r.searchKey;
        if (key != null) recordSearch(key);
        List<JsonObject> rows;
        if (buy == 1) {
            r.needUser();
            // the study tab: 8 the courses studied, latest first; 1 the free courses joined or studied; 2 the paid
            // (and VIP) courses bought; 3 the live courses bought
            rows = db.filter("courses", c -> switch (r.action) {
                case 8 -> !lastStudy(uid, c).isEmpty();
                case 1 -> Model.kind(c) == 1 && (Model.boughtCourse(db, uid, c) || !lastStudy(uid, c).isEmpty());
                case 2 -> (Model.kind(c) == 2 || Model.kind(c) == 4) && Model.boughtCourse(db, uid, c);
                case 3 -> Model.kind(c) == 3 && Model.boughtCourse(db, uid, c);
                default -> Model.boughtCourse(db, uid, c);
            });
            rows.sort(Comparator.comparing((JsonObject c) -> r.action == 8 ? lastStudy(uid, c) : purchaseTime(uid, c)).reversed());
        } else if (r.action == 6) {
            r.needUser();
            rows = new ArrayList<>();
            List<JsonObject> cols = new ArrayList<>(db.find("collections", "userId", uid));
            cols.sort(Comparator.comparing((JsonObject c) -> Json.getString(c, "created_at", "")).reversed());
            for (JsonObject col : cols) {
                JsonObject c = db.get("courses", Json.getLong(col, "courseId"));
                if (c != null) rows.add(c);
            }
        } else {
            rows = db.filter("courses", c -> inClass(c, r) && (key == null || matches(c, key)) && switch (r.action) {
                case 1 -> Json.getDouble(c, "price") <= 0;
                case 2 -> Json.getDouble(c, "price") > 0 && Json.getInt(c, "courseType") == 0;
                case 3 -> Json.getInt(c, "courseType") == 1;
                case 4 -> Json.getFlag(c, "quality");
                case 7 -> true;
                case 8 -> Json.getFlag(c, "vipFree");
                case 9 -> Json.getFlag(c, "excellent");
                default -> true;
            });
            Comparator<JsonObject> order = switch (r.action) {
                case 0 -> Comparator.comparingLong((JsonObject c) -> guessScore(uid, c)).reversed();
                case 3 -> Comparator.comparing((JsonObject c) -> Json.getString(c, "liveTime", ""));
                case 7 -> Comparator.comparing((JsonObject c) -> Json.getString(c, "created_at", "")).reversed();
                default -> Comparator.comparingLong((JsonObject c) -> Json.getLong(c, "sort"));
            };
            int priceSort = (int) r.lng("priceSort", 0);
            if (priceSort == 2) order = Comparator.comparingDouble(c -> Json.getDouble(c, "price"));
            if (priceSort == 3) order = Comparator.comparingDouble((JsonObject c) -> Json.getDouble(c, "price")).reversed();
            rows.sort(order);
        }
        return Json.object("course", Json.arr(Model.courses(db, Json.page(rows, r), uid)), "total", rows.size());
    }

    private String purchaseTime(long uid, JsonObject c) {
        JsonObject p = db.first("purchases", "userId", uid, "courseId", Json.getLong(c, "id"));
        return p == null ? "" : Json.getString(p, "created_at", "");
    }

    /** When the user last played a lesson of the course ("" if never). */
    private String lastStudy(long uid, JsonObject c) {
        String last = "";
        for (JsonObject p : db.find("progress", "userId", uid, "courseId", Json.getLong(c, "id"))) {
            if (Json.getString(p, "updated_at", "").compareTo(last) > 0) last = Json.getString(p, "updated_at", "");
        }
        return last;
    }

    /** "Guess you like": courses in the categories the user bought or collected first, then by views. */
    private long guessScore(long uid, JsonObject c) {
        long score = Json.getLong(c, "browseNumber");
        if (uid > 0) {
            for (JsonObject p : db.find("purchases", "userId", uid)) {
                JsonObject pc = db.get("courses", Json.getLong(p, "courseId"));
                if (pc != null && Json.getLong(pc, "firstClass") == Json.getLong(c, "firstClass")) score += 10000;
            }
            if (Model.boughtCourse(db, uid, c)) score -= 1000000;
        }
        return score;
    }

    private static boolean matches(JsonObject c, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        return Json.getString(c, "name", "").toLowerCase(Locale.ROOT).contains(k) || Json.getString(c, "abstract", "").toLowerCase(Locale.ROOT).contains(k);
    }

    private void recordSearch(String key) {
        JsonObject s = db.first("searches", "word", key);
        if (s == null) db.insert("searches", Json.object("word", key, "count", 1));
        else s.addProperty("count", Json.getLong(s, "count") + 1);
    }

    private JsonObject course(Req r) {
        JsonObject c = db.get("courses", r.lngAny(0, "courseId", "course_id", "id"));
        if (c == null) throw Fail.of("课程不存在");
        return c;
    }

    private JsonObject courseDetails(Req r) {
        JsonObject c = course(r);
        c.addProperty("browseNumber", Json.getLong(c, "browseNumber") + 1);
        JsonObject o = Model.course(db, c, r.uid());
        JsonArray chapters = new JsonArray();
        for (JsonObject ch : chaptersOf(c, 0)) chapters.add(Model.chapter(db, ch, r.uid()));
        o.add("chapters", chapters);
        return Json.object("course", o);
    }

    private JsonObject chapterList(Req r) {
        JsonObject c = course(r);
        JsonArray out = new JsonArray();
        for (JsonObject ch : db.find("chapters", "courseId", Json.getLong(c, "id"))) out.add(Model.chapter(db, ch, r.uid()));
        return Json.object("chapters", out, "total", out.size());
    }

    private List<JsonObject> chaptersOf(JsonObject c, long parent) {
        List<JsonObject> rows = db.find("chapters", "courseId", Json.getLong(c, "id"), "parentId", parent);
        rows.sort(Comparator.comparingInt(ch -> Json.getInt(ch, "index")));
        return rows;
    }

    private JsonObject vipScanSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = course(r);
        if (db.first("vip_views", "userId", Json.getLong(u, "id"), "courseId", Json.getLong(c, "id")) == null) {
            db.insert("vip_views", Json.object("userId", Json.getLong(u, "id"), "courseId", Json.getLong(c, "id"), "created_at", Json.now()));
        }
        c.addProperty("browseNumber", Json.getLong(c, "browseNumber") + 1);
        return new JsonObject();
    }

    private JsonObject liveCount(Req r) {
        long chapterId = r.lngAny(0, "chapterId", "chapter_id");
        JsonObject ch = db.get("chapters", chapterId);
        if (ch == null) throw Fail.of("课时不存在");
        int signups = db.count("live_signups", "courseId", Json.getLong(ch, "courseId"));
        return Json.object("count", signups + db.count("purchases", "courseId", Json.getLong(ch, "courseId"), "chapterId", 0));
    }

    private JsonObject liveColumnContent(Req r) {
        List<JsonObject> rows = db.filter("courses", c -> Json.getInt(c, "courseType") == 1 && (r.action <= 0 || Json.getLong(c, "firstClass") == r.action || r.action == 1));
        rows.sort(Comparator.comparing((JsonObject c) -> Json.getString(c, "liveTime", "")));
        return Json.object("course", Json.arr(Model.courses(db, Json.page(rows, r), r.uid())), "total", rows.size());
    }

    // ------------------------------------------------------------ teachers, switches

    private JsonObject teacherList(Req r) {
        long uid = r.uid();
        List<JsonObject> rows;
        if (r.action == 2) {
            r.needUser();
            rows = new ArrayList<>();
            for (JsonObject f : db.find("follows", "userId", uid)) {
                JsonObject t = db.get("teachers", Json.getLong(f, "teacherId"));
                if (t != null) rows.add(t);
            }
        } else {
            String key = r.searchKey;
            rows = db.filter("teachers", t -> key == null || Json.getString(t, "nickname", "").contains(key) || Json.getString(t, "abstract", "").contains(key));
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : Json.page(rows, r)) out.add(Model.teacher(db, t, uid));
        return Json.object("teachers", out, "total", rows.size());
    }

    private JsonObject teacherOf(Req r, long id) {
        JsonObject t = db.get("teachers", id);
        if (t == null) throw Fail.of("老师不存在");
        return Model.teacher(db, t, r.uid());
    }

    private JsonObject teacherDetail(Req r) {
        return Json.object("teacher", teacherOf(r, r.lngAny(0, "id", "teacherId")));
    }

    private JsonObject teacherDetailSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject t = db.get("teachers", Json.getLong(u, "teacherId"));
        if (t == null) throw Fail.of("您还不是老师");
        JsonElement te = r.el("teacher");
        String abs = te != null && te.isJsonObject() ? Json.getString(te.getAsJsonObject(), "abstract") : r.str("abstract");
        if (abs == null) throw Fail.of("请输入简介");
        t.addProperty("abstract", abs);
        return Json.object("teacher", Model.teacher(db, t, Json.getLong(u, "id")));
    }

    private JsonObject turnSwitch(Req r) {
        JsonObject u = r.needUser();
        long uid = Json.getLong(u, "id");
        long id = r.lng("id", 0);
        boolean open = r.lng("open", 1) == 1;
        switch (r.action) {
            case 1 -> {
                if (db.get("courses", id) == null) throw Fail.of("课程不存在");
                db.remove("collections", "userId", uid, "courseId", id);
                if (open) db.insert("collections", Json.object("userId", uid, "courseId", id, "created_at", Json.now()));
            }
            case 2 -> {
                JsonObject t = db.get("teachers", id);
                if (t == null) throw Fail.of("老师不存在");
                if (Json.getLong(t, "userId") == uid) throw Fail.of("不能关注自己");
                db.remove("follows", "userId", uid, "teacherId", id);
                if (open) db.insert("follows", Json.object("userId", uid, "teacherId", id, "created_at", Json.now()));
            }
            case 3 -> u.addProperty("isClosePush", open ? 0 : 1);
            case 5 -> {
                JsonObject q = db.get("live_questions", id);
                if (q == null) throw Fail.of("问题不存在");
                db.remove("question_same", "userId", uid, "questionId", id);
                if (open) db.insert("question_same", Json.object("userId", uid, "questionId", id));
            }
            default -> throw Fail.of("不支持的操作");
        }
        return Json.object("open", open ? 1 : 2);
    }

    private JsonObject teacherCourseList(Req r) {
        long tid = r.lng("id", 0);
        int type = (int) r.lng("type", 0);
        List<JsonObject> rows = db.filter("courses", c -> Json.getLong(c, "teacherId") == tid
                && (type <= 0 || (type == 1 ? Json.getInt(c, "courseType") == 0 : Json.getInt(c, "courseType") == 1)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = Model.course(db, c, r.uid());
            JsonObject t = db.get("teachers", tid);
            o.addProperty("teacher", t == null ? "" : Json.getString(t, "nickname"));
            out.add(o);
        }
        return ok(Json.paginator(out, r), "成功");
    }

    // ------------------------------------------------------------ new course details, chapters, progress

    private JsonObject newCourseDetails(Req r) {
        JsonObject c = course(r);
        c.addProperty("browseNumber", Json.getLong(c, "browseNumber") + 1);
        JsonObject o = Model.course(db, c, r.uid());
        for (String k : new String[] {"courseId", "courseType", "isBuy", "type", "price"}) o.addProperty(k, Json.getString(o, k));
        // The detail screen reads courseType as the price type: 1 free, 2 paid, 3 single purchase, 4 VIP.
        o.addProperty("courseType", Json.getString(c, "type"));
        return Json.object("code", "200", "msg", "成功", "name", "NewCourseDetails", "session", r.sid == null ? "" : r.sid, "data", o);
    }

    private JsonObject newChapterList(Req r) {
        JsonObject c = course(r);
        long uid = r.uid();
        JsonObject t = db.get("teachers", Json.getLong(c, "teacherId"));
        JsonObject circle = Json.object("is_add", uid > 0 && db.first("circle_members", "userId", uid, "courseId", Json.getLong(c, "id")) != null ? "1" : "0",
                "user_num", String.valueOf(db.count("circle_members", "courseId", Json.getLong(c, "id"))),
                "post_num", String.valueOf(db.count("posts", "courseId", Json.getLong(c, "id"))), "logo", Json.getString(c, "wimagePath"),
                "course_name", Json.getString(c, "name"));
        JsonObject course = Json.object("id", String.valueOf(Json.getLong(c, "id")), "name", Json.getString(c, "name"), "intro", Json.getString(c, "abstract", ""),
                "collection_num", String.valueOf(db.count("collections", "courseId", Json.getLong(c, "id"))),
                "share_num", Json.getString(c, "share_num", "0"), "type", Json.getString(c, "type"),
                "course_discount", Model.owns(db, uid, c) ? "0" : Model.coursePrice(c), // 0: nothing left to buy
                "image", Json.getString(c, "wimagePath"), "comment_num", String.valueOf(db.count("course_comments", "courseId", Json.getLong(c, "id"))),
                "isCollection", uid > 0 && db.first("collections", "userId", uid, "courseId", Json.getLong(c, "id")) != null ? "1" : "0",
                "course_colearning", circle);
        JsonArray chapters = new JsonArray();
        boolean live = Json.getInt(c, "courseType") == 1;
        for (JsonObject ch : chaptersOf(c, 0)) {
            List<JsonObject> sections = chaptersOf(c, Json.getLong(ch, "id"));
            boolean owned = Model.ownsChapter(db, uid, ch);
            JsonArray data = new JsonArray();
            for (JsonObject s : sections.isEmpty() ? List.of(ch) : sections) {
                boolean so = Model.ownsChapter(db, uid, s) || owned;
                JsonObject prog = uid > 0 ? db.first("progress", "userId", uid, "chapterId", Json.getLong(s, "id")) : null;
                data.add(Json.object("id", String.valueOf(Json.getLong(s, "id")), "name", Json.getString(s, "title"), "title", Json.getString(s, "title"),
                        "course_type", live ? "2" : "1", "type", Json.getString(s, "type", "0"),
                        "vedio_link", Json.getString(s, "videoUrl", ""), "redio_link", Json.getString(s, "audioUrl", ""),
                        "is_try", Json.getFlag(s, "isTry") ? "1" : "0", "price", Json.money(Json.getDouble(s, "price")), "time", Json.getString(s, "time", ""),
                        "duration", Json.getLong(s, "duration"), "last_play_time", prog == null ? 0 : Json.getLong(prog, "last_play_time"),
                        "buyStatus", so ? "1" : "0", "liveTime", Json.getString(s, "liveTime", "")));
            }
            JsonArray papers = new JsonArray();
            for (JsonObject p : db.find("test_papers", "chapterId", Json.getLong(ch, "id"))) {
                boolean answered = uid > 0 && db.first("test_records", "userId", uid, "paperId", Json.getLong(p, "id")) != null;
                papers.add(Json.object("test_paper_id", String.valueOf(Json.getLong(p, "id")), "test_paper_name", Json.getString(p, "name"), "is_answer", answered ? "1" : "0"));
            }
            // The links are sent for every lesson: the app plays the intro clip first and then checks
            // is_try, buyStatus and the course type before it plays the lesson or offers it for sale.
            // Live lessons: is_try "2", buyStatus "1" before the start time, "2" from then on.
            // Recorded lessons: is_try "1" for a free trial; buyStatus "1" when owned (bought, free or VIP;
            // the catalog hides the price and the player opens it), "3" for an unbought trial, else "0".
            // A lesson with a timed preview ("preview" in the seed) has is_try "3" until it is owned: the
            // player stops it at 180 seconds and offers it for sale.
            boolean ownsLesson = owned || Model.owns(db, uid, c)
                    || uid > 0 && db.first("purchases", "userId", uid, "chapterId", Json.getLong(ch, "id")) != null;
            String tryFlag = live ? "2" : Json.getFlag(ch, "isTry") ? "1" : Json.getFlag(ch, "preview") && !ownsLesson ? "3" : "0";
            String status = live ? (Json.parseTime(Json.getString(ch, "liveTime")) <= System.currentTimeMillis() ? "2" : "1")
                    : ownsLesson ? "1" : Json.getFlag(ch, "isTry") ? "3" : "0";
            chapters.add(Json.object("id", String.valueOf(Json.getLong(ch, "id")), "name", Json.getString(ch, "title"), "is_try", tryFlag,
                    "price", Json.money(Json.getDouble(ch, "price")).replace(".00", ""), "is_section", sections.isEmpty() ? "0" : "1",
                    "coupon_num", Json.getString(ch, "coupon_num", "0"), "buyStatus", status,
                    "materials", ch.has("materials") ? ch.get("materials") : new JsonArray(), "test_paper", papers, "data", data));
        }
        JsonObject data = Json.object("course", course, "chapter", chapters, "share", Model.share(db, c, t));
        return Json.object("code", "200", "msg", "成功", "total", chapters.size(), "list", chapters, "data", data);
    }

    private JsonObject updateDuration(Req r) {
        long chapterId = r.lngAny(0, "chapter_id", "chapterId");
        long pos = r.lng("last_play_time", 0);
        if (r.user != null && chapterId > 0) {
            JsonObject ch = db.get("chapters", chapterId);
            JsonObject p = db.first("progress", "userId", r.uid(), "chapterId", chapterId);
            if (p == null) p = db.insert("progress", Json.object("userId", r.uid(), "chapterId", chapterId,
                    "courseId", ch == null ? 0 : Json.getLong(ch, "courseId")));
            p.addProperty("last_play_time", pos);
            p.addProperty("updated_at", Json.now());
            p.addProperty("date", Json.day(System.currentTimeMillis()));
            db.insert("play_log", Json.object("userId", r.uid(), "chapterId", chapterId, "courseId", ch == null ? 0 : Json.getLong(ch, "courseId"),
                    "date", Json.day(System.currentTimeMillis()), "last_play_time", pos));
        }
        return ok(Json.object("chapter_id", chapterId, "last_play_time", pos), "成功");
    }

    // ------------------------------------------------------------ VIP, category pages

    private JsonObject vipCategoryList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject v : db.all("vip_categories")) {
            JsonObject o = v.deepCopy();
            o.addProperty("id", String.valueOf(Json.getLong(v, "id")));
            if (o.has("course_category")) for (var k : o.getAsJsonArray("course_category")) {
                k.getAsJsonObject().addProperty("category_id", String.valueOf(Json.getLong(k.getAsJsonObject(), "id")));
            }
            out.add(o);
        }
        return ok(out, "成功");
    }

    private JsonObject vipCourseList(Req r) {
        int type = (int) r.lng("type", 1);
        long id = r.lng("id", 0);
        List<JsonObject> rows = db.filter("courses", c -> Json.getFlag(c, "vipFree") && (id <= 0
                || (type == 1 ? Json.getLong(c, "vipCategory") == id : Json.getLong(c, "firstClass") == id || Json.getLong(c, "secondClass") == id)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) {
            out.add(Json.object("id", Json.getLong(c, "id"), "name", Json.getString(c, "name"), "newimage", Json.getString(c, "wimagePath"), "share_num", Json.getInt(c, "share_num"),
                    "c_type", Json.getString(c, "type"), "video_url", Json.getString(c, "titles_url", ""), "courseType", Json.getInt(c, "courseType")));
        }
        JsonObject reply = ok(Json.arr(out), "成功");
        reply.add("page_info", Json.pageInfo(rows.size(), r));
        return reply;
    }

    private JsonObject classCourse(JsonObject c) {
        return Json.object("id", Json.getLong(c, "id"), "course_id", Json.getLong(c, "id"), "title", Json.getString(c, "name"), "images_url", Json.getString(c, "wimagePath"),
                "collection_num", db.count("collections", "courseId", Json.getLong(c, "id")), "price", Json.getDouble(c, "price"),
                "type", Json.getInt(c, "type"), "courseType", Json.getInt(c, "courseType"), "is_vip", Json.getFlag(c, "vipFree") ? 1 : 0);
    }

    private JsonObject secondCategoryIndex(Req r) {
        long cat = r.lng("category_id", 0);
        JsonObject category = db.get("categories", cat);
        if (category == null) throw Fail.of("分类不存在");
        JsonArray children = new JsonArray();
        for (JsonObject k : db.find("categories", "parentId", cat)) children.add(Json.object("id", Json.getLong(k, "id"), "name", Json.getString(k, "name"), "image", Json.getString(k, "image"),
                "category_id", String.valueOf(Json.getLong(k, "id")), "title", Json.getString(k, "name"), "is_vip", "0", "is_charge", "0"));
        List<JsonObject> all = db.filter("courses", c -> Json.getLong(c, "firstClass") == cat || Json.getLong(c, "secondClass") == cat);
        JsonArray f = new JsonArray(), s = new JsonArray(), t = new JsonArray();
        for (JsonObject c : all) {
            if (Json.getFlag(c, "excellent") || Json.getFlag(c, "quality")) f.add(classCourse(c));
            if (Json.getFlag(c, "vipFree")) s.add(classCourse(c));
            if (Json.getDouble(c, "price") > 0) t.add(classCourse(c));
        }
        JsonArray banner = new JsonArray();
        for (JsonObject a : db.find("ads", "category_id", cat)) {
            // the category page reads image_url, jump_type, jump_url and content (the course id for jump type 3)
            String content = Json.getString(a, "content", "").isEmpty() && a.has("course_id") ? String.valueOf(Json.getLong(a, "course_id")) : Json.getString(a, "content", "");
            banner.add(Json.object("id", Json.getLong(a, "id"), "title", Json.getString(a, "title"), "image_url", Json.getString(a, "imagePath"),
                    "jump_type", Json.getString(a, "type"), "jump_url", Json.getString(a, "url", ""), "content", content));
        }
        return ok(Json.object("category", Json.pick(category, "id", "name", "image"), "child_category", children, "banner", banner,
                "f_course", f, "s_course", s, "t_course", t), "成功");
    }

    private JsonObject threeCategoryIndex(Req r) {
        long cat = r.lng("category_id", 0);
        int type = (int) r.lng("type", 0);
        List<JsonObject> rows = db.filter("courses", c -> (Json.getLong(c, "secondClass") == cat || Json.getLong(c, "thirdClass") == cat || Json.getLong(c, "firstClass") == cat)
                && (type <= 0 || type == 1 && Model.kind(c) == 1 || type == 2 && Json.getDouble(c, "price") > 0 && Model.kind(c) != 3
                || type == 3 && Json.getFlag(c, "vipFree") || type == 4 && Model.kind(c) == 3));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) out.add(classCourse(c));
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(out), "page_info", Json.pageInfo(rows.size(), r));
    }

    private JsonObject advertisement(Req r) {
        JsonObject a = db.config.getAsJsonObject("advertisement");
        return ok(a, "成功");
    }

    private JsonObject equipstart(Req r) {
        JsonObject v = db.config.getAsJsonObject("version");
        String appVersion = r.str("app_version", "");
        if (!appVersion.isEmpty() && compareVersions(appVersion, Json.getString(v, "version")) < 0) {
            return Json.object("code", "200", "msg", "成功", "type", "1", "data", Json.object("app_version", Json.getString(v, "version"),
                    "update_status", Json.getString(v, "updateStatus"), "update_title", Json.getString(v, "updateTitle"), "update_url", Json.getString(v, "updateUrl")));
        }
        JsonObject campaign = db.config.getAsJsonObject("campaign");
        if (campaign != null && Json.parseTime(Json.getString(campaign, "endTime")) > System.currentTimeMillis()
                && (r.user == null || db.first("notices_seen", "userId", r.uid(), "kind", "campaign") == null)) {
            if (r.user != null) db.insert("notices_seen", Json.object("userId", r.uid(), "kind", "campaign"));
            JsonObject data = Json.pick(campaign, "activity_link", "activity_imgurl", "title");
            // the app loads the link as it is
            if (Json.getString(data, "activity_link", "").startsWith("/")) data.addProperty("activity_link", srv.baseUrl() + Json.getString(data, "activity_link"));
            return Json.object("code", "200", "msg", "成功", "type", "2", "data", data);
        }
        JsonObject rec = db.get("courses", Json.getLong(db.config, "recommendCourseId"));
        boolean seen = r.user != null && db.first("notices_seen", "userId", r.uid(), "kind", "course") != null;
        if (r.user != null && !seen) db.insert("notices_seen", Json.object("userId", r.uid(), "kind", "course"));
        return Json.object("code", "200", "msg", "成功", "type", "3", "data", Json.object("isread", seen || rec == null ? "1" : "0",
                "course_id", rec == null ? "" : String.valueOf(Json.getLong(rec, "id")), "imgurl", rec == null ? "" : Json.getString(rec, "wimagePath"),
                "modality", rec == null ? "0" : Json.getString(rec, "courseType"), "title", rec == null ? "" : Json.getString(rec, "name"),
                "sketch", rec == null ? "" : Json.getString(rec, "abstract", "")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Json.toLong(x[i].replaceAll("\\D", ""), 0) : 0;
            long q = i < y.length ? Json.toLong(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ------------------------------------------------------------ live room

    private JsonObject liveCourse(Req r) {
        JsonObject u = r.needUser();
        JsonObject ch = db.get("chapters", r.lngAny(0, "chapter_id", "chapterId"));
        if (ch == null) throw Fail.of("直播不存在");
        JsonObject c = db.get("courses", Json.getLong(ch, "courseId"));
        if (!Model.ownsChapter(db, Json.getLong(u, "id"), ch)) throw Fail.code("403", "此直播间需要付费后才能进入哦");
        if (db.first("live_signups", "userId", Json.getLong(u, "id"), "courseId", Json.getLong(c, "id")) == null) {
            db.insert("live_signups", Json.object("userId", Json.getLong(u, "id"), "courseId", Json.getLong(c, "id"), "chapterId", Json.getLong(ch, "id"), "created_at", Json.now()));
        }
        JsonObject t = db.get("teachers", Json.getLong(c, "teacherId"));
        JsonArray papers = new JsonArray();
        for (JsonObject p : db.find("test_papers", "chapterId", Json.getLong(ch, "id"))) {
            papers.add(Json.object("test_paper_id", String.valueOf(Json.getLong(p, "id")), "test_paper_name", Json.getString(p, "name"),
                    "is_answer", db.first("test_records", "userId", Json.getLong(u, "id"), "paperId", Json.getLong(p, "id")) != null ? "1" : "0"));
        }
        String base = srv.baseUrl();
        return ok(Json.object("chapter_id", Json.getLong(ch, "id"), "chapter_title", Json.getString(ch, "title"),
                "im_info", Json.object("gourp_id", "live_" + Json.getLong(ch, "id"), "identifier", "user_" + Json.getLong(u, "id"), "user_sig", "sig-" + r.sid),
                "live_url_main", Json.object("flv", Json.getString(ch, "liveUrl", base + "/media/live/" + Json.getLong(ch, "id") + "_main.flv")),
                "live_url_aux", Json.object("flv", base + "/media/live/" + Json.getLong(ch, "id") + "_aux.flv"),
                "open_aux_screen", Json.getFlag(ch, "auxScreen") ? "1" : "0",
                "teacher_info", Json.object("nickname", t == null ? "" : Json.getString(t, "nickname"), "thumb", t == null ? "" : Json.getString(t, "avaterPath")),
                "user_info", Json.object("nickname", Model.nick(u), "thumb", Model.avatar(u)),
                "share", Model.share(db, c, t), "test_paper", papers,
                "materials", ch.has("materials") ? ch.get("materials") : new JsonArray()), "成功");
    }
}
