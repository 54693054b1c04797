package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** Evaluations, K12 category pages, the Etiantian resources and the HG content API (under /hg/). */
final class ContentOps {
    private static final long TOKEN_TTL = 2 * 3600 * 1000L;
    private final StubServer srv;
    private final Store db;

    ContentOps(StubServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    void register() {
        srv.code.put("apiV2/Evaluation/banner", this::banners);
        srv.code.put("apiV2/Evaluation/category", this::categories);
        srv.code.put("apiV2/Evaluation/paperList", this::paperList);
        srv.code.put("apiV2/Evaluation/paperDetails", this::paperDetails);
        srv.code.put("apiV2/Evaluation/paperSubmit", this::paperSubmit);
        srv.code.put("apiV2/Evaluation/paperEvaluationRecord", this::evaluationRecord);
        srv.code.put("apiV2/Evaluation/paperEvaluationResult", this::evaluationResult);
        srv.code.put("api/Cms/K12ThreeCategotyIndex", this::k12Index);
        srv.code.put("api/Cms/K12ThreeCategotyGrade", this::k12Grade);
        srv.code.put("api/Cms/K12VideoList", this::k12Videos);
        srv.code.put("api/Cms/K12ThreeCategotyList", this::k12List);
        srv.code.put("apiV2/Etiantian/getSubject", this::etSubjects);
        srv.code.put("apiV2/Etiantian/getCourseList", this::etCourses);
        srv.code.put("apiV2/Etiantian/getCourseResource", this::etResources);
        srv.code.put("apiV2/Etiantian/getPlanData", this::etPlans);
        registerHg();
    }

    private static JsonObject ok(Object data) {
        return CatalogOps.ok(data, "成功");
    }

    // ------------------------------------------------------------ evaluations

    private boolean evalAccess(JsonObject p, long uid) {
        return switch (J.i(p, "type")) {
            case 1 -> true;
            case 2 -> Model.isVip(db.get("users", uid)) || db.first("eval_purchases", "userId", uid, "paperId", J.l(p, "id")) != null;
            default -> db.first("eval_purchases", "userId", uid, "paperId", J.l(p, "id")) != null;
        };
    }

    /** The user's latest result of the paper, or null. */
    private JsonObject lastResult(long paperId, long uid) {
        JsonObject last = null;
        for (JsonObject res : db.find("eval_results", "userId", uid, "paperId", paperId)) {
            if (last == null || J.l(res, "id") > J.l(last, "id")) last = res;
        }
        return uid > 0 ? last : null;
    }

    /** A paper as the lists show it: isbuy "1" once bought; isdone "1" with the latest result_id once taken. */
    private JsonObject paperItem(JsonObject p, long uid) {
        JsonObject last = lastResult(J.l(p, "id"), uid);
        return J.o("id", J.l(p, "id"), "paper_id", J.l(p, "id"), "title", J.s(p, "title"), "imgurl", J.s(p, "imgurl"),
                "type", J.s(p, "type"), "price", J.s(p, "price"),
                "isbuy", uid > 0 && db.first("eval_purchases", "userId", uid, "paperId", J.l(p, "id")) != null ? "1" : "0",
                "isdone", last != null ? "1" : "0", "result_id", last != null ? String.valueOf(J.l(last, "id")) : "",
                "recordnum", String.valueOf(db.count("eval_results", "paperId", J.l(p, "id"))), "category_id", J.l(p, "category_id"));
    }

    private JsonObject banners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.all("eval_banners")) {
            JsonObject last = lastResult(J.l(b, "paper_id"), r.uid());
            out.add(J.o("banner_id", String.valueOf(J.l(b, "id")), "title", J.s(b, "title"), "imgurl", J.s(b, "imgurl"),
                    "paper_id", String.valueOf(J.l(b, "paper_id")), "isdone", last != null ? "1" : "0",
                    "result_id", last != null ? String.valueOf(J.l(last, "id")) : ""));
        }
        return ok(J.arr(out));
    }

    private JsonObject categories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.all("eval_categories")) out.add(J.o("category_id", J.l(c, "id"), "name", J.s(c, "name")));
        return ok(J.arr(out));
    }

    private JsonObject paperList(Req r) {
        int type = (int) r.lng("type", 0);
        long cat = r.lng("category_id", 0);
        List<JsonObject> rows = db.filter("eval_papers", p -> (type != 1 || J.b(p, "recommend")) && (cat <= 0 || J.l(p, "category_id") == cat));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : J.page(rows, r)) out.add(paperItem(p, r.uid()));
        return J.o("code", "200", "msg", "成功", "data", J.arr(out), "page_info", J.pageInfo(rows.size(), r));
    }

    private JsonObject evalPaper(Req r) {
        JsonObject p = db.get("eval_papers", r.lngAny(0, "paper_id", "id"));
        if (p == null) throw Fail.code("404", "测评不存在");
        return p;
    }

    private JsonObject paperDetails(Req r) {
        JsonObject p = evalPaper(r);
        JsonObject o = paperItem(p, r.uid());
        JsonArray questions = p.getAsJsonArray("question");
        o.addProperty("intro", J.s(p, "intro"));
        o.addProperty("isvip", Model.isVip(r.user) ? "1" : "0");
        // the number of people who took the test ("N人已测")
        o.addProperty("quantity", String.valueOf(db.find("eval_results", "paperId", J.l(p, "id")).stream().map(x -> J.l(x, "userId")).distinct().count()));
        if (r.lng("type", 1) == 2) {
            if (!evalAccess(p, J.l(r.needUser(), "id"))) throw Fail.code("403", "请先购买该测评");
            JsonArray qs = new JsonArray();
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                JsonArray opts = new JsonArray();
                for (JsonElement oe : q.getAsJsonArray("options")) {
                    JsonObject op = oe.getAsJsonObject();
                    opts.add(J.o("option", J.s(op, "option"), "option_key", J.s(op, "option_key")));
                }
                qs.add(J.o("question_id", J.s(q, "question_id"), "question", J.s(q, "title"), "options", opts));
            }
            o.add("question", qs);
        }
        return ok(o);
    }

    private JsonObject paperSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = evalPaper(r);
        if (!evalAccess(p, J.l(u, "id"))) throw Fail.code("403", "请先购买该测评");
        JsonElement ans = r.el("user_answers");
        if (ans != null && ans.isJsonPrimitive()) ans = com.google.gson.JsonParser.parseString(ans.getAsString());
        if (ans == null || !ans.isJsonArray() || ans.getAsJsonArray().size() == 0) throw Fail.code("405", "请完成所有题目");
        int score = 0, answered = 0;
        for (JsonElement qe : p.getAsJsonArray("question")) {
            JsonObject q = qe.getAsJsonObject();
            for (JsonElement ae : ans.getAsJsonArray()) {
                JsonObject a = ae.getAsJsonObject();
                if (!J.s(q, "question_id").equals(J.s(a, "question_id"))) continue;
                for (JsonElement oe : q.getAsJsonArray("options")) {
                    if (J.s(oe.getAsJsonObject(), "option_key").equals(J.s(a, "option_key"))) {
                        score += J.i(oe.getAsJsonObject(), "score");
                        answered++;
                    }
                }
            }
        }
        if (answered < p.getAsJsonArray("question").size()) throw Fail.code("405", "请完成所有题目");
        JsonObject level = null;
        for (JsonElement le : p.getAsJsonArray("levels")) {
            if (score >= J.i(le.getAsJsonObject(), "min")) {
                level = le.getAsJsonObject();
                break;
            }
        }
        JsonObject res = db.insert("eval_results", J.o("userId", J.l(u, "id"), "paperId", J.l(p, "id"), "score", score,
                "level", J.s(level, "level"), "explain", J.s(level, "explain"), "created_at", J.now()));
        return CatalogOps.ok(J.o("result_id", String.valueOf(J.l(res, "id")), "score", score, "level", J.s(level, "level")), "提交成功");
    }

    private JsonObject evaluationRecord(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> rows = db.find("eval_results", "userId", J.l(u, "id"));
        rows.sort(Comparator.comparingLong((JsonObject x) -> J.l(x, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : J.page(rows, r)) {
            JsonObject p = db.get("eval_papers", J.l(res, "paperId"));
            JsonObject o = paperItem(p, J.l(u, "id"));
            o.addProperty("level", J.s(res, "level"));
            o.addProperty("result_id", String.valueOf(J.l(res, "id")));
            o.addProperty("created_at", J.s(res, "created_at"));
            out.add(o);
        }
        return J.o("code", "200", "msg", "成功", "data", J.arr(out), "page_info", J.pageInfo(rows.size(), r));
    }

    private JsonObject evaluationResult(Req r) {
        JsonObject res = db.get("eval_results", r.lng("result_id", 0));
        if (res == null) throw Fail.code("404", "测评结果不存在");
        JsonObject p = db.get("eval_papers", J.l(res, "paperId"));
        return ok(J.o("result_id", String.valueOf(J.l(res, "id")), "paper_id", String.valueOf(J.l(p, "id")), "title", J.s(p, "title"),
                "imgurl", J.s(p, "imgurl"), "level", J.s(res, "level"), "score", J.i(res, "score"), "explain", J.s(res, "explain"),
                "shareurl", J.s(db.config, "baseUrl", "") + "/share/evaluation?result_id=" + J.l(res, "id")));
    }

    // ------------------------------------------------------------ K12

    /** The banners of a K12 category and its module strip: its sub-categories, then the modules seeded for it. */
    private JsonObject k12Index(Req r) {
        if (J.toLong(r.str("category_id"), -1) < 0) {
            // The HG home page (it names no category): its banner (category 369) and module strip.
            return ok(J.o("banner", J.arr(db.find("k12_banners", "category_id", 369)), "child_category", J.arr(db.all("hg_modules"))));
        }
        long cat = r.lng("category_id", 0);
        JsonArray kids = new JsonArray();
        for (JsonObject k : db.find("categories", "parentId", cat)) {
            kids.add(J.o("id", J.l(k, "id"), "category_id", String.valueOf(J.l(k, "id")), "title", J.s(k, "name"), "name", J.s(k, "name"),
                    "image", J.s(k, "image"), "image_url", J.s(k, "image"), "hg", J.s(k, "hg", "0"), "type", "2", "is_vip", "0", "is_charge", "0"));
        }
        for (JsonObject m : db.find("k12_modules", "parentId", cat)) {
            kids.add(J.o("category_id", String.valueOf(J.l(m, "categoryId")), "title", J.s(m, "title"), "type", J.s(m, "type"),
                    "is_vip", J.s(m, "is_vip", "0"), "is_charge", J.s(m, "is_charge", "0")));
        }
        return ok(J.o("banner", J.arr(db.find("k12_banners", "category_id", cat)), "child_category", kids));
    }

    /** The grades of a category; category 0 (all of K12) has every grade. */
    private JsonObject k12Grade(Req r) {
        long cat = r.lng("category_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject g : db.filter("k12_grades", g -> cat <= 0 || J.l(g, "category_id") == cat)) {
            out.add(J.o("grade_id", String.valueOf(J.l(g, "id")), "name", J.s(g, "name"), "category_id", String.valueOf(J.l(g, "category_id"))));
        }
        return ok(J.o("grade", out));
    }

    /**
     * The K12 courses under a category (0 = all of K12; a grade's own category id selects that grade), in one
     * grade (0 = all) and one tab: 1 free, 2 paid, 3 VIP, 4 live (0 = all).
     */
    private List<JsonObject> k12Rows(Req r) {
        long cat = r.lng("category_id", 0);
        long grade = r.lng("grade_id", 0);
        int type = (int) r.lng("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : db.filter("k12_videos", v -> (cat <= 0 || J.l(v, "category_id") == cat || J.l(v, "grade_id") == cat)
                && (grade <= 0 || J.l(v, "grade_id") == grade))) {
            boolean charge = J.b(v, "is_charge"), vip = J.b(v, "is_vip"), live = J.b(v, "is_live");
            if (type == 1 && (charge || vip || live) || type == 2 && !charge || type == 3 && !vip || type == 4 && !live) continue;
            JsonObject o = v.deepCopy();
            o.addProperty("course_id", String.valueOf(J.l(v, "course_id")));
            o.addProperty("collection_num", String.valueOf(J.l(v, "collection_num")));
            o.addProperty("type", J.s(v, "kind", "2"));
            out.add(o);
        }
        return out;
    }

    /** The course tabs list courses only (kind 2), not the school's resource courses (kind 3). */
    private JsonObject k12Videos(Req r) {
        List<JsonObject> rows = k12Rows(r);
        rows.removeIf(v -> !"2".equals(J.s(v, "kind", "2")));
        return J.o("code", "200", "msg", "成功", "data", J.arr(J.page(rows, r)), "page_info", J.pageInfo(rows.size(), r));
    }

    private JsonObject k12List(Req r) {
        return ok(J.paginator(k12Rows(r), r));
    }

    // ------------------------------------------------------------ Etiantian

    private JsonObject etSubjects(Req r) {
        long cat = r.lngAny(0, "categoryId", "category_id");
        return ok(J.arr(db.filter("et_subjects", s -> cat <= 0 || J.l(s, "categoryId") == cat)));
    }

    private JsonObject etCourses(Req r) {
        long cat = r.lngAny(0, "categoryId", "category_id");
        long subject = r.lng("subjectId", 0);
        long version = r.lng("versionId", 0);
        List<JsonObject> rows = db.filter("et_courses", c -> (cat <= 0 || J.l(c, "categoryId") == cat)
                && (subject <= 0 || J.l(c, "subjectId") == subject) && (version <= 0 || J.l(c, "versionId") == version));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : J.page(rows, r)) {
            JsonObject o = J.pick(c, "courseId", "title", "imgurl", "is_charge", "is_vip");
            o.addProperty("courseId", String.valueOf(J.l(c, "courseId")));
            o.addProperty("courseName", J.s(c, "title"));
            out.add(o);
        }
        return J.o("code", "200", "msg", "成功", "data", J.arr(out), "page_info", J.pageInfo(rows.size(), r));
    }

    /** The resource tree of a course (the app sends no session here: its VIP gate is on the way in). */
    private JsonObject etResources(Req r) {
        JsonObject c = db.get("et_courses", r.lngAny(0, "courseId", "course_id"));
        if (c == null) throw Fail.code("404", "课程不存在");
        return ok(c.has("nodes") ? c.get("nodes") : new JsonArray());
    }

    private JsonObject etPlans(Req r) {
        long cid = r.lngAny(0, "courseId", "course_id");
        List<JsonObject> rows = db.find("et_plans", "courseId", cid);
        return J.o("code", "200", "msg", "成功", "data", J.arr(J.page(rows, r)), "page_info", J.pageInfo(rows.size(), r));
    }

    // ------------------------------------------------------------ HG content API

    private void registerHg() {
        srv.hg.put("Auth/getAuth", this::hgAuth);
        hgGrouped("Words/getWordsCourse", "words_group", "words_course");
        hgList("Words/getWordsLesson", "words_lesson", "courseId");
        hgList("Words/getWordsLessonContent", "word", "lessonId");
        hgGrouped("Memory/getMemoryLesson", "memory_group", "memory_lesson");
        hgGrouped("MicroCourse/getMcourseLesson", "mcourse_group", "mcourse_lesson");
        hgList("Declaim/getDeclaimLesson", "declaim_lesson", null);
        hgList("Listen/getListenLesson", "listen_lesson", "courseId");
        hgList("Workbooks/getWorkbooksChapter", "workbook_chapter", "bookId");
        hgList("Article/getArticleLesson", "article_lesson", "courseId");
        hgList("Paper/getPaperList", "paper", null);
        srv.hg.put("Memory/getMemoryLessonVod", r -> hgSrc(r, "memory_lesson"));
        srv.hg.put("MicroCourse/getMcourseLessonVod", r -> hgSrc(r, "mcourse_lesson"));
        srv.hg.put("Declaim/getDeclaimLessonContent", r -> hgOk(J.pick(hgItem(r, "declaim_lesson", "lessonId"), "id", "name", "content", "src")));
        srv.hg.put("Article/getArticleLessonContent", r -> hgOk(J.pick(hgItem(r, "article_lesson", "lessonId"), "id", "name", "content")));
        hgGrouped("Listen/getListenCourse", "listen_group", "listen_course");
        srv.hg.put("Listen/getListenLessonContent", this::hgListenContent);
        srv.hg.put("Workbooks/getWorkbooksGradeSubject", this::hgGradeSubjects);
        srv.hg.put("Workbooks/getWorkbooksList", this::hgWorkbooks);
        srv.hg.put("Workbooks/getWorkbooksQuestion", r -> {
            hgCheck(r);
            long book = r.lng("bookId", 0);
            long page = r.lng("page", 0);
            return hgOk(strip(db.filter("hg", x -> J.s(x, "kind", "").equals("workbook_question") && J.l(x, "parentId") == book
                    && J.l(x, "page") == page)));
        });
    }

    private JsonObject hgAuth(Req r) {
        String id = r.str("secretId"), key = r.str("secretKey");
        for (JsonElement c : db.config.getAsJsonArray("hgClients")) {
            JsonObject cl = c.getAsJsonObject();
            if (J.s(cl, "secretId").equals(id) && J.s(cl, "secretKey").equals(key)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                db.insert("hg_tokens", J.o("token", token, "secretId", id, "expires", System.currentTimeMillis() + TOKEN_TTL));
                return J.o("code", "0", "msg", "ok", "token", token);
            }
        }
        return J.o("code", "40001", "msg", "secretId或secretKey错误", "token", "");
    }

    private void hgCheck(Req r) {
        JsonObject t = db.first("hg_tokens", "token", r.str("token"), "secretId", r.str("secretId"));
        if (t == null || J.l(t, "expires") < System.currentTimeMillis()) throw Fail.of("token无效或已过期");
        if (r.str("timestamp") == null) throw Fail.of("缺少timestamp");
    }

    private static JsonObject hgOk(Object data) {
        return J.o("code", 0, "msg", "ok", "data", data);
    }

    private static JsonArray strip(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject x : rows) {
            JsonObject o = x.deepCopy();
            o.remove("kind");
            o.remove("parentId");
            out.add(o);
        }
        return out;
    }

    /** A list endpoint over the "hg" table: rows of a kind, optionally under the parent named by a parameter, paged when "page" is sent. */
    private void hgList(String path, String kind, String parentParam) {
        srv.hg.put(path, r -> {
            hgCheck(r);
            long parent = parentParam == null ? -1 : r.lng(parentParam, 0);
            List<JsonObject> rows = db.filter("hg", x -> J.s(x, "kind", "").equals(kind) && (parent < 0 || J.l(x, "parentId") == parent));
            if (r.has("page")) {
                r.limit = 10;
                rows = J.page(rows, r);
            }
            return hgOk(strip(rows));
        });
    }

    private JsonObject hgItem(Req r, String kind, String idParam) {
        hgCheck(r);
        JsonObject x = db.get("hg", r.lng(idParam, 0));
        if (x == null || !J.s(x, "kind", "").equals(kind)) throw Fail.of("内容不存在");
        return x;
    }

    private JsonObject hgSrc(Req r, String kind) {
        JsonObject x = hgItem(r, kind, "lessonId");
        return J.o("code", 0, "msg", "ok", "src", J.s(x, "src"));
    }

    /** A two-level list: {code, data:[{name, data:[items]}]} (groups of one kind holding items of another). */
    private void hgGrouped(String path, String groupKind, String itemKind) {
        srv.hg.put(path, r -> {
            hgCheck(r);
            JsonArray groups = new JsonArray();
            for (JsonObject g : db.filter("hg", x -> J.s(x, "kind", "").equals(groupKind))) {
                groups.add(J.o("id", J.l(g, "id"), "name", J.s(g, "name"), "data", strip(db.find("hg", "kind", itemKind, "parentId", J.l(g, "id")))));
            }
            return hgOk(groups);
        });
    }

    /** The listening page URL wrapped in the fixed 75 + 12 characters of framing the client cuts off. */
    private JsonObject hgListenContent(Req r) {
        JsonObject x = hgItem(r, "listen_lesson", "lessonId");
        if (J.l(x, "parentId") != r.lng("courseId", J.l(x, "parentId"))) throw Fail.of("内容不存在");
        String head = "{\"code\":0,\"msg\":\"ok\",\"lessonId\":" + J.l(x, "id") + ",\"data\":{\"url\":\"";
        head = (head + " ".repeat(75)).substring(0, 75);
        String tail = "\"},\"end\":1}";
        tail = (tail + " ".repeat(12)).substring(0, 12);
        String url = J.s(x, "url");
        if (url.startsWith("/")) url = srv.baseUrl() + url;
        return J.o("__raw", head + url + tail);
    }

    private JsonObject hgGradeSubjects(Req r) {
        hgCheck(r);
        JsonArray grades = new JsonArray();
        for (JsonObject g : db.filter("hg", x -> J.s(x, "kind", "").equals("workbook_grade"))) {
            grades.add(J.o("id", J.l(g, "id"), "name", J.s(g, "name"), "data", strip(db.find("hg", "kind", "workbook_subject", "parentId", J.l(g, "id")))));
        }
        return hgOk(grades);
    }

    private JsonObject hgWorkbooks(Req r) {
        hgCheck(r);
        long grade = r.lng("gradeId", 0);
        long subject = r.lng("subjectId", 0);
        List<JsonObject> rows = db.filter("hg", x -> J.s(x, "kind", "").equals("workbook") && J.l(x, "gradeId") == grade
                && (subject <= 0 || J.l(x, "subjectId") == subject));
        r.limit = 10;
        return hgOk(strip(J.page(rows, r)));
    }
}
