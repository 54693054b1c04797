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
        return J.o("code", "200", "msg", msg, "data", data);
    }

    // ------------------------------------------------------------ content

    private JsonObject adsList(Req r) {
        List<JsonObject> ads = db.find("ads", "plate", r.action);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : ads) {
            JsonObject o = a.deepCopy();
            o.addProperty("details_image", J.s(a, "imagePath"));
            o.addProperty("image", J.s(a, "imagePath"));
            o.addProperty("image_url", J.s(a, "imagePath"));
            o.addProperty("type", J.s(a, "type"));
            // the home banner opens its id: the course of type 3, the teacher of type 4
            String target = J.i(a, "type") == 3 ? "course_id" : J.i(a, "type") == 4 ? "teacher_id" : null;
            if (target != null) o.addProperty("id", J.l(a, target));
            out.add(o);
        }
        if (r.limit > 0 && out.size() > r.limit) out = out.subList(0, r.limit);
        return J.o("ads", J.arr(out), "total", ads.size());
    }

    private JsonObject articleList(Req r) {
        String key = r.searchKey;
        List<JsonObject> rows = db.filter("articles", a -> J.i(a, "kind") == r.action
                && (key == null || J.s(a, "title", "").contains(key) || J.s(a, "explan", "").contains(key)));
        rows.sort(Comparator.comparing((JsonObject a) -> J.s(a, "time", "")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : J.page(rows, r)) {
            JsonObject o = a.deepCopy();
            o.remove("content");
            out.add(o);
        }
        return J.o("articles", J.arr(out), "total", rows.size());
    }

    private JsonObject articleDetails(Req r) {
        long id = r.lng("id", 0);
        if (id > 0) {
            JsonObject a = db.get("articles", id);
            if (a == null) throw Fail.of("文章不存在");
            a.addProperty("readNum", J.l(a, "readNum") + 1);
            return J.o("articles", a);
        }
        JsonObject slot = db.config.has("slots") ? db.config.getAsJsonObject("slots").getAsJsonObject(String.valueOf(r.action)) : null;
        if (slot == null) throw Fail.of("内容不存在");
        if (r.action == 14) {
            slot = slot.deepCopy();
            MoneyOps money = new MoneyOps(srv);
            slot.addProperty("double_price", MoneyOps.num(money.vipPrice(2)));
            if (r.uid() > 0) slot.addProperty("coupon_num", money.vipCoupons(r.uid()));
        }
        return J.o("articles", slot);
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
            o.addProperty("imagePath", J.s(c, "image"));
            o.addProperty("isSelected", false);
            JsonArray kids = new JsonArray();
            kids.add(allOf(J.l(c, "id")));
            for (JsonObject k : db.find("categories", "parentId", J.l(c, "id"))) {
                kids.add(J.o("id", J.l(k, "id"), "name", J.s(k, "name"), "image", J.s(k, "image"), "imagePath", J.s(k, "image")));
            }
            o.add("list", kids);
            out.add(o);
        }
        if (r.limit > 0 && out.size() > r.limit) out = out.subList(0, r.limit);
        return J.o("categorys", J.arr(out), "total", rows.size());
    }

    /** The "全部" entry of a level: the parent's id, the name and icon that the store gives it. */
    private JsonObject allOf(long parent) {
        JsonObject all = db.config.getAsJsonObject("allCategory");
        return J.o("id", parent, "name", J.s(all, "name"), "image", J.s(all, "image"), "imagePath", J.s(all, "image"),
                "isSelected", false, "list", new JsonArray());
    }

    private JsonObject setting(Req r) {
        if (r.action == 12) {
            // Hot words: the configured ones first, then the most searched keywords.
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement w : db.config.getAsJsonArray("hotWords")) seen.add(w.getAsString());
            List<JsonObject> searches = new ArrayList<>(db.all("searches"));
            searches.sort(Comparator.comparingLong((JsonObject s) -> J.l(s, "count")).reversed());
            for (JsonObject s : searches) if (!seen.contains(J.s(s, "word"))) seen.add(J.s(s, "word"));
            for (int i = 0; i < seen.size() && i < 10; i++) out.add(J.o("id", i + 1, "content", seen.get(i)));
            return J.o("public", out);
        }
        JsonObject u = r.needUser();
        return J.o("isClosePush", J.i(u, "isClosePush"));
    }

    private JsonObject checkVersion(Req r) {
        JsonObject v = db.config.getAsJsonObject("version").deepCopy();
        v.addProperty("timestamp", System.currentTimeMillis());
        return v;
    }

    private JsonObject hgIndexCourseList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.filter("courses", c -> J.b(c, "hgIndex"))) {
            out.add(J.o("title", J.s(c, "name"), "poster", J.s(c, "wimagePath"), "src", J.s(c, "titles_url", ""),
                    "course_id", J.l(c, "id"), "subjectId", J.l(c, "subjectId")));
        }
        return J.o("CourseList", out, "total", out.size());
    }

    // ------------------------------------------------------------ courses

    private boolean inClass(JsonObject c, Req r) {
        for (String k : new String[] {"firstClass", "secondClass", "thirdClass"}) {
            long want = r.lng(k, 0);
            if (want > 0 && J.l(c, k) != want) return false;
        }
        long teacher = r.lng("teacherId", -1);
        return teacher <= 0 || J.l(c, "teacherId") == teacher;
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
            cols.sort(Comparator.comparing((JsonObject c) -> J.s(c, "created_at", "")).reversed());
            for (JsonObject col : cols) {
                JsonObject c = db.get("courses", J.l(col, "courseId"));
                if (c != null) rows.add(c);
            }
        } else {
            rows = db.filter("courses", c -> inClass(c, r) && (key == null || matches(c, key)) && switch (r.action) {
                case 1 -> J.d(c, "price") <= 0;
                case 2 -> J.d(c, "price") > 0 && J.i(c, "courseType") == 0;
                case 3 -> J.i(c, "courseType") == 1;
                case 4 -> J.b(c, "quality");
                case 7 -> true;
                case 8 -> J.b(c, "vipFree");
                case 9 -> J.b(c, "excellent");
                default -> true;
            });
            Comparator<JsonObject> order = switch (r.action) {
                case 0 -> Comparator.comparingLong((JsonObject c) -> guessScore(uid, c)).reversed();
                case 3 -> Comparator.comparing((JsonObject c) -> J.s(c, "liveTime", ""));
                case 7 -> Comparator.comparing((JsonObject c) -> J.s(c, "created_at", "")).reversed();
                default -> Comparator.comparingLong((JsonObject c) -> J.l(c, "sort"));
            };
            int priceSort = (int) r.lng("priceSort", 0);
            if (priceSort == 2) order = Comparator.comparingDouble(c -> J.d(c, "price"));
            if (priceSort == 3) order = Comparator.comparingDouble((JsonObject c) -> J.d(c, "price")).reversed();
            rows.sort(order);
        }
        return J.o("course", J.arr(Model.courses(db, J.page(rows, r), uid)), "total", rows.size());
    }

    private String purchaseTime(long uid, JsonObject c) {
        JsonObject p = db.first("purchases", "userId", uid, "courseId", J.l(c, "id"));
        return p == null ? "" : J.s(p, "created_at", "");
    }

    /** When the user last played a lesson of the course ("" if never). */
    private String lastStudy(long uid, JsonObject c) {
        String last = "";
        for (JsonObject p : db.find("progress", "userId", uid, "courseId", J.l(c, "id"))) {
            if (J.s(p, "updated_at", "").compareTo(last) > 0) last = J.s(p, "updated_at", "");
        }
        return last;
    }

    /** "Guess you like": courses in the categories the user bought or collected first, then by views. */
    private long guessScore(long uid, JsonObject c) {
        long score = J.l(c, "browseNumber");
        if (uid > 0) {
            for (JsonObject p : db.find("purchases", "userId", uid)) {
                JsonObject pc = db.get("courses", J.l(p, "courseId"));
                if (pc != null && J.l(pc, "firstClass") == J.l(c, "firstClass")) score += 10000;
            }
            if (Model.boughtCourse(db, uid, c)) score -= 1000000;
        }
        return score;
    }

    private static boolean matches(JsonObject c, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        return J.s(c, "name", "").toLowerCase(Locale.ROOT).contains(k) || J.s(c, "abstract", "").toLowerCase(Locale.ROOT).contains(k);
    }

    private void recordSearch(String key) {
        JsonObject s = db.first("searches", "word", key);
        if (s == null) db.insert("searches", J.o("word", key, "count", 1));
        else s.addProperty("count", J.l(s, "count") + 1);
    }

    private JsonObject course(Req r) {
        JsonObject c = db.get("courses", r.lngAny(0, "courseId", "course_id", "id"));
        if (c == null) throw Fail.of("课程不存在");
        return c;
    }

    private JsonObject courseDetails(Req r) {
        JsonObject c = course(r);
        c.addProperty("browseNumber", J.l(c, "browseNumber") + 1);
        JsonObject o = Model.course(db, c, r.uid());
        JsonArray chapters = new JsonArray();
        for (JsonObject ch : chaptersOf(c, 0)) chapters.add(Model.chapter(db, ch, r.uid()));
        o.add("chapters", chapters);
        return J.o("course", o);
    }

    private JsonObject chapterList(Req r) {
        JsonObject c = course(r);
        JsonArray out = new JsonArray();
        for (JsonObject ch : db.find("chapters", "courseId", J.l(c, "id"))) out.add(Model.chapter(db, ch, r.uid()));
        return J.o("chapters", out, "total", out.size());
    }

    private List<JsonObject> chaptersOf(JsonObject c, long parent) {
        List<JsonObject> rows = db.find("chapters", "courseId", J.l(c, "id"), "parentId", parent);
        rows.sort(Comparator.comparingInt(ch -> J.i(ch, "index")));
        return rows;
    }

    private JsonObject vipScanSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = course(r);
        if (db.first("vip_views", "userId", J.l(u, "id"), "courseId", J.l(c, "id")) == null) {
            db.insert("vip_views", J.o("userId", J.l(u, "id"), "courseId", J.l(c, "id"), "created_at", J.now()));
        }
        c.addProperty("browseNumber", J.l(c, "browseNumber") + 1);
        return new JsonObject();
    }

    private JsonObject liveCount(Req r) {
        long chapterId = r.lngAny(0, "chapterId", "chapter_id");
        JsonObject ch = db.get("chapters", chapterId);
        if (ch == null) throw Fail.of("课时不存在");
        int signups = db.count("live_signups", "courseId", J.l(ch, "courseId"));
        return J.o("count", signups + db.count("purchases", "courseId", J.l(ch, "courseId"), "chapterId", 0));
    }

    private JsonObject liveColumnContent(Req r) {
        List<JsonObject> rows = db.filter("courses", c -> J.i(c, "courseType") == 1 && (r.action <= 0 || J.l(c, "firstClass") == r.action || r.action == 1));
        rows.sort(Comparator.comparing((JsonObject c) -> J.s(c, "liveTime", "")));
        return J.o("course", J.arr(Model.courses(db, J.page(rows, r), r.uid())), "total", rows.size());
    }

    // ------------------------------------------------------------ teachers, switches

    private JsonObject teacherList(Req r) {
        long uid = r.uid();
        List<JsonObject> rows;
        if (r.action == 2) {
            r.needUser();
            rows = new ArrayList<>();
            for (JsonObject f : db.find("follows", "userId", uid)) {
                JsonObject t = db.get("teachers", J.l(f, "teacherId"));
                if (t != null) rows.add(t);
            }
        } else {
            String key = r.searchKey;
            rows = db.filter("teachers", t -> key == null || J.s(t, "nickname", "").contains(key) || J.s(t, "abstract", "").contains(key));
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : J.page(rows, r)) out.add(Model.teacher(db, t, uid));
        return J.o("teachers", out, "total", rows.size());
    }

    private JsonObject teacherOf(Req r, long id) {
        JsonObject t = db.get("teachers", id);
        if (t == null) throw Fail.of("老师不存在");
        return Model.teacher(db, t, r.uid());
    }

    private JsonObject teacherDetail(Req r) {
        return J.o("teacher", teacherOf(r, r.lngAny(0, "id", "teacherId")));
    }

    private JsonObject teacherDetailSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject t = db.get("teachers", J.l(u, "teacherId"));
        if (t == null) throw Fail.of("您还不是老师");
        JsonElement te = r.el("teacher");
        String abs = te != null && te.isJsonObject() ? J.s(te.getAsJsonObject(), "abstract") : r.str("abstract");
        if (abs == null) throw Fail.of("请输入简介");
        t.addProperty("abstract", abs);
        return J.o("teacher", Model.teacher(db, t, J.l(u, "id")));
    }

    private JsonObject turnSwitch(Req r) {
        JsonObject u = r.needUser();
        long uid = J.l(u, "id");
        long id = r.lng("id", 0);
        boolean open = r.lng("open", 1) == 1;
        switch (r.action) {
            case 1 -> {
                if (db.get("courses", id) == null) throw Fail.of("课程不存在");
                db.remove("collections", "userId", uid, "courseId", id);
                if (open) db.insert("collections", J.o("userId", uid, "courseId", id, "created_at", J.now()));
            }
            case 2 -> {
                JsonObject t = db.get("teachers", id);
                if (t == null) throw Fail.of("老师不存在");
                if (J.l(t, "userId") == uid) throw Fail.of("不能关注自己");
                db.remove("follows", "userId", uid, "teacherId", id);
                if (open) db.insert("follows", J.o("userId", uid, "teacherId", id, "created_at", J.now()));
            }
            case 3 -> u.addProperty("isClosePush", open ? 0 : 1);
            case 5 -> {
                JsonObject q = db.get("live_questions", id);
                if (q == null) throw Fail.of("问题不存在");
                db.remove("question_same", "userId", uid, "questionId", id);
                if (open) db.insert("question_same", J.o("userId", uid, "questionId", id));
            }
            default -> throw Fail.of("不支持的操作");
        }
        return J.o("open", open ? 1 : 2);
    }

    private JsonObject teacherCourseList(Req r) {
        long tid = r.lng("id", 0);
        int type = (int) r.lng("type", 0);
        List<JsonObject> rows = db.filter("courses", c -> J.l(c, "teacherId") == tid
                && (type <= 0 || (type == 1 ? J.i(c, "courseType") == 0 : J.i(c, "courseType") == 1)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            JsonObject o = Model.course(db, c, r.uid());
            JsonObject t = db.get("teachers", tid);
            o.addProperty("teacher", t == null ? "" : J.s(t, "nickname"));
            out.add(o);
        }
        return ok(J.paginator(out, r), "成功");
    }

    // ------------------------------------------------------------ new course details, chapters, progress

    private JsonObject newCourseDetails(Req r) {
        JsonObject c = course(r);
        c.addProperty("browseNumber", J.l(c, "browseNumber") + 1);
        JsonObject o = Model.course(db, c, r.uid());
        for (String k : new String[] {"courseId", "courseType", "isBuy", "type", "price"}) o.addProperty(k, J.s(o, k));
        // The detail screen reads courseType as the price type: 1 free, 2 paid, 3 single purchase, 4 VIP.
        o.addProperty("courseType", J.s(c, "type"));
        return J.o("code", "200", "msg", "成功", "name", "NewCourseDetails", "session", r.sid == null ? "" : r.sid, "data", o);
    }

    private JsonObject newChapterList(Req r) {
        JsonObject c = course(r);
        long uid = r.uid();
        JsonObject t = db.get("teachers", J.l(c, "teacherId"));
        JsonObject circle = J.o("is_add", uid > 0 && db.first("circle_members", "userId", uid, "courseId", J.l(c, "id")) != null ? "1" : "0",
                "user_num", String.valueOf(db.count("circle_members", "courseId", J.l(c, "id"))),
                "post_num", String.valueOf(db.count("posts", "courseId", J.l(c, "id"))), "logo", J.s(c, "wimagePath"),
                "course_name", J.s(c, "name"));
        JsonObject course = J.o("id", String.valueOf(J.l(c, "id")), "name", J.s(c, "name"), "intro", J.s(c, "abstract", ""),
                "collection_num", String.valueOf(db.count("collections", "courseId", J.l(c, "id"))),
                "share_num", J.s(c, "share_num", "0"), "type", J.s(c, "type"),
                "course_discount", Model.owns(db, uid, c) ? "0" : Model.coursePrice(c), // 0: nothing left to buy
                "image", J.s(c, "wimagePath"), "comment_num", String.valueOf(db.count("course_comments", "courseId", J.l(c, "id"))),
                "isCollection", uid > 0 && db.first("collections", "userId", uid, "courseId", J.l(c, "id")) != null ? "1" : "0",
                "course_colearning", circle);
        JsonArray chapters = new JsonArray();
        boolean live = J.i(c, "courseType") == 1;
        for (JsonObject ch : chaptersOf(c, 0)) {
            List<JsonObject> sections = chaptersOf(c, J.l(ch, "id"));
            boolean owned = Model.ownsChapter(db, uid, ch);
            JsonArray data = new JsonArray();
            for (JsonObject s : sections.isEmpty() ? List.of(ch) : sections) {
                boolean so = Model.ownsChapter(db, uid, s) || owned;
                JsonObject prog = uid > 0 ? db.first("progress", "userId", uid, "chapterId", J.l(s, "id")) : null;
                data.add(J.o("id", String.valueOf(J.l(s, "id")), "name", J.s(s, "title"), "title", J.s(s, "title"),
                        "course_type", live ? "2" : "1", "type", J.s(s, "type", "0"),
                        "vedio_link", J.s(s, "videoUrl", ""), "redio_link", J.s(s, "audioUrl", ""),
                        "is_try", J.b(s, "isTry") ? "1" : "0", "price", J.money(J.d(s, "price")), "time", J.s(s, "time", ""),
                        "duration", J.l(s, "duration"), "last_play_time", prog == null ? 0 : J.l(prog, "last_play_time"),
                        "buyStatus", so ? "1" : "0", "liveTime", J.s(s, "liveTime", "")));
            }
            JsonArray papers = new JsonArray();
            for (JsonObject p : db.find("test_papers", "chapterId", J.l(ch, "id"))) {
                boolean answered = uid > 0 && db.first("test_records", "userId", uid, "paperId", J.l(p, "id")) != null;
                papers.add(J.o("test_paper_id", String.valueOf(J.l(p, "id")), "test_paper_name", J.s(p, "name"), "is_answer", answered ? "1" : "0"));
            }
            // The links are sent for every lesson: the app plays the intro clip first and then checks
            // is_try, buyStatus and the course type before it plays the lesson or offers it for sale.
            // Live lessons: is_try "2", buyStatus "1" before the start time, "2" from then on.
            // Recorded lessons: is_try "1" for a free trial; buyStatus "1" when owned (bought, free or VIP;
            // the catalog hides the price and the player opens it), "3" for an unbought trial, else "0".
            // A lesson with a timed preview ("preview" in the seed) has is_try "3" until it is owned: the
            // player stops it at 180 seconds and offers it for sale.
            boolean ownsLesson = owned || Model.owns(db, uid, c)
                    || uid > 0 && db.first("purchases", "userId", uid, "chapterId", J.l(ch, "id")) != null;
            String tryFlag = live ? "2" : J.b(ch, "isTry") ? "1" : J.b(ch, "preview") && !ownsLesson ? "3" : "0";
            String status = live ? (J.parseTime(J.s(ch, "liveTime")) <= System.currentTimeMillis() ? "2" : "1")
                    : ownsLesson ? "1" : J.b(ch, "isTry") ? "3" : "0";
            chapters.add(J.o("id", String.valueOf(J.l(ch, "id")), "name", J.s(ch, "title"), "is_try", tryFlag,
                    "price", J.money(J.d(ch, "price")).replace(".00", ""), "is_section", sections.isEmpty() ? "0" : "1",
                    "coupon_num", J.s(ch, "coupon_num", "0"), "buyStatus", status,
                    "materials", ch.has("materials") ? ch.get("materials") : new JsonArray(), "test_paper", papers, "data", data));
        }
        JsonObject data = J.o("course", course, "chapter", chapters, "share", Model.share(db, c, t));
        return J.o("code", "200", "msg", "成功", "total", chapters.size(), "list", chapters, "data", data);
    }

    private JsonObject updateDuration(Req r) {
        long chapterId = r.lngAny(0, "chapter_id", "chapterId");
        long pos = r.lng("last_play_time", 0);
        if (r.user != null && chapterId > 0) {
            JsonObject ch = db.get("chapters", chapterId);
            JsonObject p = db.first("progress", "userId", r.uid(), "chapterId", chapterId);
            if (p == null) p = db.insert("progress", J.o("userId", r.uid(), "chapterId", chapterId,
                    "courseId", ch == null ? 0 : J.l(ch, "courseId")));
            p.addProperty("last_play_time", pos);
            p.addProperty("updated_at", J.now());
            p.addProperty("date", J.day(System.currentTimeMillis()));
            db.insert("play_log", J.o("userId", r.uid(), "chapterId", chapterId, "courseId", ch == null ? 0 : J.l(ch, "courseId"),
                    "date", J.day(System.currentTimeMillis()), "last_play_time", pos));
        }
        return ok(J.o("chapter_id", chapterId, "last_play_time", pos), "成功");
    }

    // ------------------------------------------------------------ VIP, category pages

    private JsonObject vipCategoryList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject v : db.all("vip_categories")) {
            JsonObject o = v.deepCopy();
            o.addProperty("id", String.valueOf(J.l(v, "id")));
            if (o.has("course_category")) for (var k : o.getAsJsonArray("course_category")) {
                k.getAsJsonObject().addProperty("category_id", String.valueOf(J.l(k.getAsJsonObject(), "id")));
            }
            out.add(o);
        }
        return ok(out, "成功");
    }

    private JsonObject vipCourseList(Req r) {
        int type = (int) r.lng("type", 1);
        long id = r.lng("id", 0);
        List<JsonObject> rows = db.filter("courses", c -> J.b(c, "vipFree") && (id <= 0
                || (type == 1 ? J.l(c, "vipCategory") == id : J.l(c, "firstClass") == id || J.l(c, "secondClass") == id)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : J.page(rows, r)) {
            out.add(J.o("id", J.l(c, "id"), "name", J.s(c, "name"), "newimage", J.s(c, "wimagePath"), "share_num", J.i(c, "share_num"),
                    "c_type", J.s(c, "type"), "video_url", J.s(c, "titles_url", ""), "courseType", J.i(c, "courseType")));
        }
        JsonObject reply = ok(J.arr(out), "成功");
        reply.add("page_info", J.pageInfo(rows.size(), r));
        return reply;
    }

    private JsonObject classCourse(JsonObject c) {
        return J.o("id", J.l(c, "id"), "course_id", J.l(c, "id"), "title", J.s(c, "name"), "images_url", J.s(c, "wimagePath"),
                "collection_num", db.count("collections", "courseId", J.l(c, "id")), "price", J.d(c, "price"),
                "type", J.i(c, "type"), "courseType", J.i(c, "courseType"), "is_vip", J.b(c, "vipFree") ? 1 : 0);
    }

    private JsonObject secondCategoryIndex(Req r) {
        long cat = r.lng("category_id", 0);
        JsonObject category = db.get("categories", cat);
        if (category == null) throw Fail.of("分类不存在");
        JsonArray children = new JsonArray();
        for (JsonObject k : db.find("categories", "parentId", cat)) children.add(J.o("id", J.l(k, "id"), "name", J.s(k, "name"), "image", J.s(k, "image"),
                "category_id", String.valueOf(J.l(k, "id")), "title", J.s(k, "name"), "is_vip", "0", "is_charge", "0"));
        List<JsonObject> all = db.filter("courses", c -> J.l(c, "firstClass") == cat || J.l(c, "secondClass") == cat);
        JsonArray f = new JsonArray(), s = new JsonArray(), t = new JsonArray();
        for (JsonObject c : all) {
            if (J.b(c, "excellent") || J.b(c, "quality")) f.add(classCourse(c));
            if (J.b(c, "vipFree")) s.add(classCourse(c));
            if (J.d(c, "price") > 0) t.add(classCourse(c));
        }
        JsonArray banner = new JsonArray();
        for (JsonObject a : db.find("ads", "category_id", cat)) {
            // the category page reads image_url, jump_type, jump_url and content (the course id for jump type 3)
            String content = J.s(a, "content", "").isEmpty() && a.has("course_id") ? String.valueOf(J.l(a, "course_id")) : J.s(a, "content", "");
            banner.add(J.o("id", J.l(a, "id"), "title", J.s(a, "title"), "image_url", J.s(a, "imagePath"),
                    "jump_type", J.s(a, "type"), "jump_url", J.s(a, "url", ""), "content", content));
        }
        return ok(J.o("category", J.pick(category, "id", "name", "image"), "child_category", children, "banner", banner,
                "f_course", f, "s_course", s, "t_course", t), "成功");
    }

    private JsonObject threeCategoryIndex(Req r) {
        long cat = r.lng("category_id", 0);
        int type = (int) r.lng("type", 0);
        List<JsonObject> rows = db.filter("courses", c -> (J.l(c, "secondClass") == cat || J.l(c, "thirdClass") == cat || J.l(c, "firstClass") == cat)
                && (type <= 0 || type == 1 && Model.kind(c) == 1 || type == 2 && J.d(c, "price") > 0 && Model.kind(c) != 3
                || type == 3 && J.b(c, "vipFree") || type == 4 && Model.kind(c) == 3));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : J.page(rows, r)) out.add(classCourse(c));
        return J.o("code", "200", "msg", "成功", "data", J.arr(out), "page_info", J.pageInfo(rows.size(), r));
    }

    private JsonObject advertisement(Req r) {
        JsonObject a = db.config.getAsJsonObject("advertisement");
        return ok(a, "成功");
    }

    private JsonObject equipstart(Req r) {
        JsonObject v = db.config.getAsJsonObject("version");
        String appVersion = r.str("app_version", "");
        if (!appVersion.isEmpty() && compareVersions(appVersion, J.s(v, "version")) < 0) {
            return J.o("code", "200", "msg", "成功", "type", "1", "data", J.o("app_version", J.s(v, "version"),
                    "update_status", J.s(v, "updateStatus"), "update_title", J.s(v, "updateTitle"), "update_url", J.s(v, "updateUrl")));
        }
        JsonObject campaign = db.config.getAsJsonObject("campaign");
        if (campaign != null && J.parseTime(J.s(campaign, "endTime")) > System.currentTimeMillis()
                && (r.user == null || db.first("notices_seen", "userId", r.uid(), "kind", "campaign") == null)) {
            if (r.user != null) db.insert("notices_seen", J.o("userId", r.uid(), "kind", "campaign"));
            JsonObject data = J.pick(campaign, "activity_link", "activity_imgurl", "title");
            // the app loads the link as it is
            if (J.s(data, "activity_link", "").startsWith("/")) data.addProperty("activity_link", srv.baseUrl() + J.s(data, "activity_link"));
            return J.o("code", "200", "msg", "成功", "type", "2", "data", data);
        }
        JsonObject rec = db.get("courses", J.l(db.config, "recommendCourseId"));
        boolean seen = r.user != null && db.first("notices_seen", "userId", r.uid(), "kind", "course") != null;
        if (r.user != null && !seen) db.insert("notices_seen", J.o("userId", r.uid(), "kind", "course"));
        return J.o("code", "200", "msg", "成功", "type", "3", "data", J.o("isread", seen || rec == null ? "1" : "0",
                "course_id", rec == null ? "" : String.valueOf(J.l(rec, "id")), "imgurl", rec == null ? "" : J.s(rec, "wimagePath"),
                "modality", rec == null ? "0" : J.s(rec, "courseType"), "title", rec == null ? "" : J.s(rec, "name"),
                "sketch", rec == null ? "" : J.s(rec, "abstract", "")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? J.toLong(x[i].replaceAll("\\D", ""), 0) : 0;
            long q = i < y.length ? J.toLong(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ------------------------------------------------------------ live room

    private JsonObject liveCourse(Req r) {
        JsonObject u = r.needUser();
        JsonObject ch = db.get("chapters", r.lngAny(0, "chapter_id", "chapterId"));
        if (ch == null) throw Fail.of("直播不存在");
        JsonObject c = db.get("courses", J.l(ch, "courseId"));
        if (!Model.ownsChapter(db, J.l(u, "id"), ch)) throw Fail.code("403", "此直播间需要付费后才能进入哦");
        if (db.first("live_signups", "userId", J.l(u, "id"), "courseId", J.l(c, "id")) == null) {
            db.insert("live_signups", J.o("userId", J.l(u, "id"), "courseId", J.l(c, "id"), "chapterId", J.l(ch, "id"), "created_at", J.now()));
        }
        JsonObject t = db.get("teachers", J.l(c, "teacherId"));
        JsonArray papers = new JsonArray();
        for (JsonObject p : db.find("test_papers", "chapterId", J.l(ch, "id"))) {
            papers.add(J.o("test_paper_id", String.valueOf(J.l(p, "id")), "test_paper_name", J.s(p, "name"),
                    "is_answer", db.first("test_records", "userId", J.l(u, "id"), "paperId", J.l(p, "id")) != null ? "1" : "0"));
        }
        String base = srv.baseUrl();
        return ok(J.o("chapter_id", J.l(ch, "id"), "chapter_title", J.s(ch, "title"),
                "im_info", J.o("gourp_id", "live_" + J.l(ch, "id"), "identifier", "user_" + J.l(u, "id"), "user_sig", "sig-" + r.sid),
                "live_url_main", J.o("flv", J.s(ch, "liveUrl", base + "/media/live/" + J.l(ch, "id") + "_main.flv")),
                "live_url_aux", J.o("flv", base + "/media/live/" + J.l(ch, "id") + "_aux.flv"),
                "open_aux_screen", J.b(ch, "auxScreen") ? "1" : "0",
                "teacher_info", J.o("nickname", t == null ? "" : J.s(t, "nickname"), "thumb", t == null ? "" : J.s(t, "avaterPath")),
                "user_info", J.o("nickname", Model.nick(u), "thumb", Model.avatar(u)),
                "share", Model.share(db, c, t), "test_paper", papers,
                "materials", ch.has("materials") ? ch.get("materials") : new JsonArray()), "成功");
    }
}
