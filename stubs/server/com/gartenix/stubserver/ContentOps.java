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
        return switch (Json.getInt(p, "type")) {
            case 1 -> true;
            case 2 -> Model.isVip(db.get("users", uid)) || db.first("eval_purchases", "userId", uid, "paperId", Json.getLong(p, "id")) != null;
            default -> db.first("eval_purchases", "userId", uid, "paperId", Json.getLong(p, "id")) != null;
        };
    }

    /** The user's latest result of the paper, or null. */
    private JsonObject lastResult(long paperId, long uid) {
        JsonObject last = null;
        for (JsonObject res : db.find("eval_results", "userId", uid, "paperId", paperId)) {
            if (last == null || Json.getLong(res, "id") > Json.getLong(last, "id")) last = res;
        }
        return uid > 0 ? last : null;
    }

    /** A paper as the lists show it: isbuy "1" once bought; isdone "1" with the latest result_id once taken. */
    private JsonObject paperItem(JsonObject p, long uid) {
        JsonObject last = lastResult(Json.getLong(p, "id"), uid);
        return Json.object("id", Json.getLong(p, "id"), "paper_id", Json.getLong(p, "id"), "title", Json.getString(p, "title"), "imgurl", Json.getString(p, "imgurl"),
                "type", Json.getString(p, "type"), "price", Json.getString(p, "price"),
                "isbuy", uid > 0 && db.first("eval_purchases", "userId", uid, "paperId", Json.getLong(p, "id")) != null ? "1" : "0",
                "isdone", last != null ? "1" : "0", "result_id", last != null ? String.valueOf(Json.getLong(last, "id")) : "",
                "recordnum", String.valueOf(db.count("eval_results", "paperId", Json.getLong(p, "id"))), "category_id", Json.getLong(p, "category_id"));
    }

    private JsonObject banners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.all("eval_banners")) {
            JsonObject last = lastResult(Json.getLong(b, "paper_id"), r.uid());
            out.add(Json.object("banner_id", String.valueOf(Json.getLong(b, "id")), "title", Json.getString(b, "title"), "imgurl", Json.getString(b, "imgurl"),
                    "paper_id", String.valueOf(Json.getLong(b, "paper_id")), "isdone", last != null ? "1" : "0",
                    "result_id", last != null ? String.valueOf(Json.getLong(last, "id")) : ""));
        }
        return ok(Json.arr(out));
    }

    private JsonObject categories(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.all("eval_categories")) out.add(Json.object("category_id", Json.getLong(c, "id"), "name", Json.getString(c, "name")));
        return ok(Json.arr(out));
    }

    private JsonObject paperList(Req r) {
        int type = (int) r.lng("type", 0);
        long cat = r.lng("category_id", 0);
        List<JsonObject> rows = db.filter("eval_papers", p -> (type != 1 || Json.getFlag(p, "recommend")) && (cat <= 0 || Json.getLong(p, "category_id") == cat));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Json.page(rows, r)) out.add(paperItem(p, r.uid()));
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(out), "page_info", Json.pageInfo(rows.size(), r));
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
        o.addProperty("intro", Json.getString(p, "intro"));
        o.addProperty("isvip", Model.isVip(r.user) ? "1" : "0");
        // the number of people who took the test ("N人已测")
        o.addProperty("quantity", String.valueOf(db.find("eval_results", "paperId", Json.getLong(p, "id")).stream().map(x -> Json.getLong(x, "userId")).distinct().count()));
        if (r.lng("type", 1) == 2) {
            if (!evalAccess(p, Json.getLong(r.needUser(), "id"))) throw Fail.code("403", "请先购买该测评");
            JsonArray qs = new JsonArray();
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                JsonArray opts = new JsonArray();
                for (JsonElement oe : q.getAsJsonArray("options")) {
                    JsonObject op = oe.getAsJsonObject();
                    opts.add(Json.object("option", Json.getString(op, "option"), "option_key", Json.getString(op, "option_key")));
                }
                qs.add(Json.object("question_id", Json.getString(q, "question_id"), "question", Json.getString(q, "title"), "options", opts));
            }
            o.add("question", qs);
        }
        return ok(o);
    }

    private JsonObject paperSubmit(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = evalPaper(r);
        if (!evalAccess(p, Json.getLong(u, "id"))) throw Fail.code("403", "请先购买该测评");
        JsonElement ans = r.el("user_answers");
        if (ans != null && ans.isJsonPrimitive()) ans = com.google.gson.JsonParser.parseString(ans.getAsString());
        if (ans == null || !ans.isJsonArray() || ans.getAsJsonArray().size() == 0) throw Fail.code("405", "请完成所有题目");
        int score = 0, answered = 0;
        for (JsonElement qe : p.getAsJsonArray("question")) {
            JsonObject q = qe.getAsJsonObject();
            for (JsonElement ae : ans.getAsJsonArray()) {
                JsonObject a = ae.getAsJsonObject();
                if (!Json.getString(q, "question_id").equals(Json.getString(a, "question_id"))) continue;
                for (JsonElement oe : q.getAsJsonArray("options")) {
                    if (Json.getString(oe.getAsJsonObject(), "option_key").equals(Json.getString(a, "option_key"))) {
                        score += Json.getInt(oe.getAsJsonObject(), "score");
                        answered++;
                    }
                }
            }
        }
        if (answered < p.getAsJsonArray("question").size()) throw Fail.code("405", "请完成所有题目");
        JsonObject level = null;
        for (JsonElement le : p.getAsJsonArray("levels")) {
            if (score >= Json.getInt(le.getAsJsonObject(), "min")) {
                level = le.getAsJsonObject();
                break;
            }
        }
        JsonObject res = db.insert("eval_results", Json.object("userId", Json.getLong(u, "id"), "paperId", Json.getLong(p, "id"), "score", score,
                "level", Json.getString(level, "level"), "explain", Json.getString(level, "explain"), "created_at", Json.now()));
        return CatalogOps.ok(Json.object("result_id", String.valueOf(Json.getLong(res, "id")), "score", score, "level", Json.getString(level, "level")), "提交成功");
    }

    private JsonObject evaluationRecord(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> rows = db.find("eval_results", "userId", Json.getLong(u, "id"));
        rows.sort(Comparator.comparingLong((JsonObject x) -> Json.getLong(x, "id")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : Json.page(rows, r)) {
            JsonObject p = db.get("eval_papers", Json.getLong(res, "paperId"));
            JsonObject o = paperItem(p, Json.getLong(u, "id"));
            o.addProperty("level", Json.getString(res, "level"));
            o.addProperty("result_id", String.valueOf(Json.getLong(res, "id")));
            o.addProperty("created_at", Json.getString(res, "created_at"));
            out.add(o);
        }
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(out), "page_info", Json.pageInfo(rows.size(), r));
    }

    private JsonObject evaluationResult(Req r) {
        JsonObject res = db.get("eval_results", r.lng("result_id", 0));
        if (res == null) throw Fail.code("404", "测评结果不存在");
        JsonObject p = db.get("eval_papers", Json.getLong(res, "paperId"));
        return ok(Json.object("result_id", String.valueOf(Json.getLong(res, "id")), "paper_id", String.valueOf(Json.getLong(p, "id")), "title", Json.getString(p, "title"),
                "imgurl", Json.getString(p, "imgurl"), "level", Json.getString(res, "level"), "score", Json.getInt(res, "score"), "explain", Json.getString(res, "explain"),
                "shareurl", Json.getString(db.config, "baseUrl", "") + "/share/evaluation?result_id=" + Json.getLong(res, "id")));
    }

    // ------------------------------------------------------------ K12

    /** The banners of a K12 category and its module strip: its sub-categories, then the modules seeded for it. */
    private JsonObject k12Index(Req r) {
        if (Json.toLong(r.str("category_id"), -1) < 0) {
            // The HG home page (it names no category): its banner (category 369) and module strip.
            return ok(Json.object("banner", Json.arr(db.find("k12_banners", "category_id", 369)), "child_category", Json.arr(db.all("hg_modules"))));
        }
        long cat = r.lng("category_id", 0);
        JsonArray kids = new JsonArray();
        for (JsonObject k : db.find("categories", "parentId", cat)) {
            kids.add(Json.object("id", Json.getLong(k, "id"), "category_id", String.valueOf(Json.getLong(k, "id")), "title", Json.getString(k, "name"), "name", Json.getString(k, "name"),
                    "image", Json.getString(k, "image"), "image_url", Json.getString(k, "image"), "hg", Json.getString(k, "hg", "0"), "type", "2", "is_vip", "0", "is_charge", "0"));
        }
        for (JsonObject m : db.find("k12_modules", "parentId", cat)) {
            kids.add(Json.object("category_id", String.valueOf(Json.getLong(m, "categoryId")), "title", Json.getString(m, "title"), "type", Json.getString(m, "type"),
                    "is_vip", Json.getString(m, "is_vip", "0"), "is_charge", Json.getString(m, "is_charge", "0")));
        }
        return ok(Json.object("banner", Json.arr(db.find("k12_banners", "category_id", cat)), "child_category", kids));
    }

    /** The grades of a category; category 0 (all of K12) has every grade. */
    private JsonObject k12Grade(Req r) {
        long cat = r.lng("category_id", 0);
        JsonArray out = new JsonArray();
        for (JsonObject g : db.filter("k12_grades", g -> cat <= 0 || Json.getLong(g, "category_id") == cat)) {
            out.add(Json.object("grade_id", String.valueOf(Json.getLong(g, "id")), "name", Json.getString(g, "name"), "category_id", String.valueOf(Json.getLong(g, "category_id"))));
        }
        return ok(Json.object("grade", out));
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
        for (JsonObject v : db.filter("k12_videos", v -> (cat <= 0 || Json.getLong(v, "category_id") == cat || Json.getLong(v, "grade_id") == cat)
                && (grade <= 0 || Json.getLong(v, "grade_id") == grade))) {
            boolean charge = Json.getFlag(v, "is_charge"), vip = Json.getFlag(v, "is_vip"), live = Json.getFlag(v, "is_live");
            if (type == 1 && (charge || vip || live) || type == 2 && !charge || type == 3 && !vip || type == 4 && !live) continue;
            JsonObject o = v.deepCopy();
            o.addProperty("course_id", String.valueOf(Json.getLong(v, "course_id")));
            o.addProperty("collection_num", String.valueOf(Json.getLong(v, "collection_num")));
            o.addProperty("type", Json.getString(v, "kind", "2"));
            out.add(o);
        }
        return out;
    }

    /** The course tabs list courses only (kind 2), not the school's resource courses (kind 3). */
    private JsonObject k12Videos(Req r) {
        List<JsonObject> rows = k12Rows(r);
        rows.removeIf(v -> !"2".equals(Json.getString(v, "kind", "2")));
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(Json.page(rows, r)), "page_info", Json.pageInfo(rows.size(), r));
    }

    private JsonObject k12List(Req r) {
        return ok(Json.paginator(k12Rows(r), r));
    }

    // ------------------------------------------------------------ Etiantian

    private JsonObject etSubjects(Req r) {
        long cat = r.lngAny(0, "categoryId", "category_id");
        return ok(Json.arr(db.filter("et_subjects", s -> cat <= 0 || Json.getLong(s, "categoryId") == cat)));
    }

    private JsonObject etCourses(Req r) {
        long cat = r.lngAny(0, "categoryId", "category_id");
        long subject = r.lng("subjectId", 0);
        long version = r.lng("versionId", 0);
        List<JsonObject> rows = db.filter("et_courses", c -> (cat <= 0 || Json.getLong(c, "categoryId") == cat)
                && (subject <= 0 || Json.getLong(c, "subjectId") == subject) && (version <= 0 || Json.getLong(c, "versionId") == version));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Json.page(rows, r)) {
            JsonObject o = Json.pick(c, "courseId", "title", "imgurl", "is_charge", "is_vip");
            o.addProperty("courseId", String.valueOf(Json.getLong(c, "courseId")));
            o.addProperty("courseName", Json.getString(c, "title"));
            out.add(o);
        }
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(out), "page_info", Json.pageInfo(rows.size(), r));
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
        return Json.object("code", "200", "msg", "成功", "data", Json.arr(Json.page(rows, r)), "page_info", Json.pageInfo(rows.size(), r));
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
        srv.hg.put("Declaim/getDeclaimLessonContent", r -> hgOk(Json.pick(hgItem(r, "declaim_lesson", "lessonId"), "id", "name", "content", "src")));
        srv.hg.put("Article/getArticleLessonContent", r -> hgOk(Json.pick(hgItem(r, "article_lesson", "lessonId"), "id", "name", "content")));
        hgGrouped("Listen/getListenCourse", "listen_group", "listen_course");
        srv.hg.put("Listen/getListenLessonContent", this::hgListenContent);
        srv.hg.put("Workbooks/getWorkbooksGradeSubject", this::hgGradeSubjects);
        srv.hg.put("Workbooks/getWorkbooksList", this::hgWorkbooks);
        srv.hg.put("Workbooks/getWorkbooksQuestion", r -> {
            hgCheck(r);
            long book = r.lng("bookId", 0);
            long page = r.lng("page", 0);
            return hgOk(strip(db.filter("hg", x -> Json.getString(x, "kind", "").equals("workbook_question") && Json.getLong(x, "parentId") == book
                    && Json.getLong(x, "page") == page)));
        });
    }

    private JsonObject hgAuth(Req r) {
        String id = r.str("secretId"), key = r.str("secretKey");
        for (JsonElement c : db.config.getAsJsonArray("hgClients")) {
            JsonObject cl = c.getAsJsonObject();
            if (Json.getString(cl, "secretId").equals(id) && Json.getString(cl, "secretKey").equals(key)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                db.insert("hg_tokens", Json.object("token", token, "secretId", id, "expires", System.currentTimeMillis() + TOKEN_TTL));
                return Json.object("code", "0", "msg", "ok", "token", token);
            }
        }
        return Json.object("code", "40001", "msg", "secretId或secretKey错误", "token", "");
    }

    private void hgCheck(Req r) {
        JsonObject t = db.first("hg_tokens", "token", r.str("token"), "secretId", r.str("secretId"));
        if (t == null || Json.getLong(t, "expires") < System.currentTimeMillis()) throw Fail.of("token无效或已过期");
        if (r.str("timestamp") == null) throw Fail.of("缺少timestamp");
    }

    private static JsonObject hgOk(Object data) {
        return Json.object("code", 0, "msg", "ok", "data", data);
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
            List<JsonObject> rows = db.filter("hg", x -> Json.getString(x, "kind", "").equals(kind) && (parent < 0 || Json.getLong(x, "parentId") == parent));
            if (r.has("page")) {
                r.limit = 10;
                rows = Json.page(rows, r);
            }
            return hgOk(strip(rows));
        });
    }

    private JsonObject hgItem(Req r, String kind, String idParam) {
        hgCheck(r);
        JsonObject x = db.get("hg", r.lng(idParam, 0));
        if (x == null || !Json.getString(x, "kind", "").equals(kind)) throw Fail.of("内容不存在");
        return x;
    }

    private JsonObject hgSrc(Req r, String kind) {
        JsonObject x = hgItem(r, kind, "lessonId");
        return Json.object("code", 0, "msg", "ok", "src", Json.getString(x, "src"));
    }

    /** A two-level list: {code, data:[{name, data:[items]}]} (groups of one kind holding items of another). */
    private void hgGrouped(String path, String groupKind, String itemKind) {
        srv.hg.put(path, r -> {
            hgCheck(r);
            JsonArray groups = new JsonArray();
            for (JsonObject g : db.filter("hg", x -> Json.getString(x, "kind", "").equals(groupKind))) {
                groups.add(Json.object("id", Json.getLong(g, "id"), "name", Json.getString(g, "name"), "data", strip(db.find("hg", "kind", itemKind, "parentId", Json.getLong(g, "id")))));
            }
            return hgOk(groups);
        });
    }

    /** The listening page URL wrapped in the fixed 75 + 12 characters of framing the client cuts off. */
    private JsonObject hgListenContent(Req r) {
        JsonObject x = hgItem(r, "listen_lesson", "lessonId");
        if (Json.getLong(x, "parentId") != r.lng("courseId", Json.getLong(x, "parentId"))) throw Fail.of("内容不存在");
        String head = "{\"code\":0,\"msg\":\"ok\",\"lessonId\":" + Json.getLong(x, "id") + ",\"data\":{\"url\":\"";
        head = (head + " ".repeat(75)).substring(0, 75);
        String tail = "\"},\"end\":1}";
        tail = (tail + " ".repeat(12)).substring(0, 12);
        String url = Json.getString(x, "url");
        if (url.startsWith("/")) url = srv.baseUrl() + url;
        return Json.object("__raw", head + url + tail);
    }

    private JsonObject hgGradeSubjects(Req r) {
        hgCheck(r);
        JsonArray grades = new JsonArray();
        for (JsonObject g : db.filter("hg", x -> Json.getString(x, "kind", "").equals("workbook_grade"))) {
            grades.add(Json.object("id", Json.getLong(g, "id"), "name", Json.getString(g, "name"), "data", strip(db.find("hg", "kind", "workbook_subject", "parentId", Json.getLong(g, "id")))));
        }
        return hgOk(grades);
    }

    private JsonObject hgWorkbooks(Req r) {
        hgCheck(r);
        long grade = r.lng("gradeId", 0);
        long subject = r.lng("subjectId", 0);
        List<JsonObject> rows = db.filter("hg", x -> Json.getString(x, "kind", "").equals("workbook") && Json.getLong(x, "gradeId") == grade
                && (subject <= 0 || Json.getLong(x, "subjectId") == subject));
        r.limit = 10;
        return hgOk(strip(Json.page(rows, r)));
    }
}
