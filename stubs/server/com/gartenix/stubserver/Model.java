package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The JSON views of stored rows that several handlers hand out (user, teacher, course, chapter). */
final class Model {
    private Model() {}

    static boolean isVip(JsonObject u) {
        return u != null && J.parseTime(J.s(u, "vipEndTime")) > System.currentTimeMillis();
    }

    static double balance(JsonObject u) {
        return u == null ? 0 : J.d(u, "balance");
    }

    static String nick(JsonObject u) {
        if (u == null) return "";
        String n = J.s(u, "nickname");
        if (n != null) return n;
        String m = J.s(u, "mobile", "");
        return m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(7) : "用户" + J.l(u, "id");
    }

    static String avatar(JsonObject u) {
        return u == null ? "" : J.s(u, "avatarPath", "");
    }

    static JsonObject userInfo(Store db, JsonObject u) {
        long id = J.l(u, "id");
        JsonObject sup = db.get("users", J.l(u, "superior"));
        double today = 0, total = 0;
        long dayStart = J.parseTime(J.day(System.currentTimeMillis()));
        for (JsonObject e : db.find("ledger", "userId", id)) {
            if (J.i(e, "type") != 1) continue;
            total += J.d(e, "price");
            if (J.parseTime(J.s(e, "created_at")) >= dayStart) today += J.d(e, "price");
        }
        List<JsonObject> direct = db.find("users", "superior", id);
        int indirect = 0;
        for (JsonObject d : direct) indirect += db.count("users", "superior", J.l(d, "id"));
        JsonObject region = db.get("regions", J.l(u, "regionId"));
        JsonObject teacher = db.get("teachers", J.l(u, "teacherId")); // a teacher's introduction is the teacher record's
        return J.o("id", id, "userId", String.valueOf(id), "mobile", J.s(u, "mobile", ""), "nickname", nick(u),
                "realname", J.s(u, "realname", ""), "avatarPath", avatar(u), "abstract", teacher != null ? J.s(teacher, "abstract", "") : J.s(u, "abstract", ""),
                "sex", J.i(u, "sex"), "birth_date", J.s(u, "birth_date", ""),
                "is_verify", J.s(u, "is_verify", "0"),
                "region", region == null ? J.o("id", 0, "name", "") : J.o("id", J.l(region, "id"), "name", J.s(region, "name")),
                "superior", sup == null ? "" : J.s(sup, "mobile", ""),
                "collectionNum", db.count("collections", "userId", id), "followNum", db.count("follows", "userId", id),
                "isReward", J.i(u, "isReward"), "development", direct.size() + indirect, "directDevelop", direct.size(),
                "indirectDevelop", indirect, "wxName", J.s(u, "wxName", ""), "firstLogin", J.i(u, "firstLogin"),
                "vipStatus", isVip(u) ? 1 : 2, "vipEndTime", isVip(u) ? J.s(u, "vipEndTime") : "",
                "messages", unread(db, id), "balance", J.money(balance(u)), "todayInc", J.money(today),
                "totalInc", J.money(total), "incprice", J.money(total), "exprice", J.money(spent(db, id)),
                "isClosePush", J.i(u, "isClosePush"), "userType", Math.max(1, J.i(u, "userType")),
                "ShareImagePath", J.s(db.config, "baseUrl", "") + "/uploadfiles/share/poster_" + id + ".png",
                "teacherId", J.l(u, "teacherId"), "has_password", hasPassword(u) ? 1 : 0);
    }

    /** The price of a whole course (its price times its discount rate), as the catalog's "buy all" shows it. */
    static String coursePrice(JsonObject c) {
        return MoneyOps.num(Math.round(J.d(c, "price") * (J.d(c, "discount") > 0 ? J.d(c, "discount") : 1) * 100) / 100.0);
    }

    static boolean hasPassword(JsonObject u) {
        return J.s(u, "password") != null || J.s(u, "pwc") != null;
    }

    static int unread(Store db, long uid) {
        int n = 0;
        for (JsonObject m : db.find("messages", "userId", uid)) if (!J.b(m, "read")) n++;
        for (JsonObject m : db.find("messages", "userId", 0)) if (db.first("message_reads", "messageId", J.l(m, "id"), "userId", uid) == null) n++;
        return n;
    }

    static double spent(Store db, long uid) {
        double s = 0;
        for (JsonObject e : db.find("ledger", "userId", uid)) if (J.d(e, "price") < 0) s -= J.d(e, "price");
        return s;
    }

    static JsonObject teacher(Store db, JsonObject t, long uid) {
        if (t == null) return null;
        long id = J.l(t, "id");
        int appreciate = 0;
        for (JsonObject c : db.find("courses", "teacherId", id)) appreciate += db.count("appreciates", "courseId", J.l(c, "id"));
        boolean follow = uid > 0 && db.first("follows", "userId", uid, "teacherId", id) != null;
        return J.o("id", id, "nickname", J.s(t, "nickname"), "teacherName", J.s(t, "nickname"),
                "name", J.s(t, "nickname"), "avaterPath", J.s(t, "avaterPath"), "halfPic", J.s(t, "halfPic"),
                "teacherPic", J.s(t, "teacherPic", J.s(t, "avaterPath")), "abstract", J.s(t, "abstract", ""),
                "teacherAppellation", J.s(t, "teacherAppellation", ""), "followNum", db.count("follows", "teacherId", id),
                "fansNum", db.count("follows", "teacherId", id), "followStatus", follow ? 1 : 0, "attention", follow ? 1 : 0,
                "teaCollection", follow ? 1 : 0, "appreciate", appreciate);
    }

    /** Whether the user may watch the whole course: bought it, or it is free, or VIP on a VIP course. */
    static boolean owns(Store db, long uid, JsonObject c) {
        return c != null && (J.d(c, "price") <= 0 || boughtCourse(db, uid, c));
    }

    static boolean boughtCourse(Store db, long uid, JsonObject c) {
        return uid > 0 && c != null && (db.first("purchases", "userId", uid, "courseId", J.l(c, "id"), "chapterId", 0) != null
                || J.b(c, "vipFree") && isVip(db.get("users", uid)));
    }

    static boolean ownsChapter(Store db, long uid, JsonObject ch) {
        if (ch == null) return false;
        JsonObject c = db.get("courses", J.l(ch, "courseId"));
        if (owns(db, uid, c) || J.b(ch, "isTry")) return true;
        if (uid <= 0) return false;
        if (db.first("purchases", "userId", uid, "chapterId", J.l(ch, "id")) != null) return true;
        return J.l(ch, "parentId") > 0 && db.first("purchases", "userId", uid, "chapterId", J.l(ch, "parentId")) != null;
    }

    static JsonObject course(Store db, JsonObject c, long uid) {
        long id = J.l(c, "id");
        JsonObject t = db.get("teachers", J.l(c, "teacherId"));
        List<JsonObject> chapters = db.find("chapters", "courseId", id);
        boolean live = J.i(c, "courseType") == 1;
        long liveAt = J.parseTime(J.s(c, "liveTime"));
        long now = System.currentTimeMillis();
        JsonObject o = J.o("id", id, "courseId", id, "name", J.s(c, "name"), "title", J.s(c, "name"),
                "wimagePath", J.s(c, "wimagePath"), "himagePath", J.s(c, "himagePath", J.s(c, "wimagePath")),
                "image", J.s(c, "wimagePath"), "newimage", J.s(c, "wimagePath"), "images_url", J.s(c, "wimagePath"),
                "price", J.d(c, "price"), "browseNumber", J.i(c, "browseNumber"),
                "buyNum", db.count("purchases", "courseId", id, "chapterId", 0),
                "teacher", teacher(db, t, uid), "teacherId", J.l(c, "teacherId"),
                "abstract", J.s(c, "abstract", ""), "intro", J.s(c, "abstract", ""), "courseDetail", J.s(c, "courseDetail", ""),
                "isCollection", uid > 0 && db.first("collections", "userId", uid, "courseId", id) != null ? 1 : 0,
                "collection_num", db.count("collections", "courseId", id),
                "courseType", kind(c), "type", J.i(c, "type"), "c_type", J.s(c, "type"),
                "livePeopleNum", live ? db.count("live_signups", "courseId", id) : 0,
                "isBuy", boughtCourse(db, uid, c) ? 1 : 0,
                "isLive", live && liveAt <= now && !J.b(c, "isOver") ? 1 : 0, "isOver", J.b(c, "isOver") ? 1 : 0,
                "liveTime", J.s(c, "liveTime", ""),
                // isComment: whether this user has rated the course (a comment with stars)
                "isComment", uid > 0 && !db.filter("course_comments", m -> J.l(m, "courseId") == id && J.l(m, "userId") == uid && m.has("star")).isEmpty() ? 1 : 0,
                "vipStatus", J.b(c, "vipFree") ? 1 : 0, "titles_url", J.s(c, "titles_url", ""),
                "coupon_num", J.s(c, "coupon_num", "0"), "subjectId", J.s(c, "subjectId", ""),
                "video_url", J.s(c, "titles_url", ""), "share_num", J.i(c, "share_num"),
                "course_discount", coursePrice(c), "chapterNum", chapters.size(),
                "share", share(db, c, t));
        return o;
    }

    /** The kind of a course as the course lists read courseType: 1 free, 2 paid, 3 live, 4 VIP (the store's type 4). */
    static int kind(JsonObject c) {
        return J.i(c, "courseType") == 1 ? 3 : J.i(c, "type") == 4 ? 4 : J.d(c, "price") > 0 ? 2 : 1;
    }

    static JsonObject share(Store db, JsonObject c, JsonObject t) {
        return J.o("title", J.s(c, "name"), "url", J.s(db.config, "baseUrl", "") + "/share/course/" + J.l(c, "id"), "wimagePath", J.s(c, "wimagePath"),
                "abstract", J.s(c, "abstract", ""), "teacher_abstract", t == null ? "" : J.s(t, "abstract", ""));
    }

    static JsonObject chapter(Store db, JsonObject ch, long uid) {
        long id = J.l(ch, "id");
        JsonObject c = db.get("courses", J.l(ch, "courseId"));
        JsonObject parent = db.get("chapters", J.l(ch, "parentId"));
        JsonObject prog = uid > 0 ? db.first("progress", "userId", uid, "chapterId", id) : null;
        boolean owned = ownsChapter(db, uid, ch);
        JsonArray live = new JsonArray();
        if (J.s(ch, "liveUrl") != null) {
            live.add(J.s(ch, "liveUrl"));
            live.add(J.s(db.config, "baseUrl", "") + "/media/live/" + id + "_aux.flv");
        }
        return J.o("id", id, "title", J.s(ch, "title"), "name", J.s(ch, "title"), "isTry", J.b(ch, "isTry") ? 1 : 0,
                "is_try", J.b(ch, "isTry") ? 1 : 0, "chapterPrice", J.d(ch, "price"), "price", J.d(ch, "price"),
                "buyStatus", owned ? 1 : 0, "status", 0, "type", J.i(ch, "type"), "index", J.i(ch, "index"),
                "courseId", J.l(ch, "courseId"), "isAttention", uid > 0 && c != null && db.first("collections", "userId", uid, "courseId", J.l(c, "id")) != null ? 1 : 0,
                "time", J.s(ch, "time", ""), "liveUrl", live,
                "audioUrl", owned ? J.s(ch, "audioUrl", "") : "", "videoUrl", owned ? J.s(ch, "videoUrl", "") : "",
                "vedio_link", owned ? J.s(ch, "videoUrl", J.s(ch, "audioUrl", "")) : "",
                "total", db.count("chapters", "courseId", J.l(ch, "courseId"), "parentId", J.l(ch, "parentId")),
                "parentTitle", parent == null ? "" : J.s(parent, "title"), "parentImagePath", c == null ? "" : J.s(c, "wimagePath"),
                "courseTitle", c == null ? "" : J.s(c, "name"), "liveTime", J.s(ch, "liveTime", ""),
                "last_play_time", prog == null ? 0 : J.l(prog, "last_play_time"), "progress", prog == null ? 0 : J.l(prog, "last_play_time"),
                "totalProgress", J.l(ch, "duration"));
    }

    static List<JsonObject> courses(Store db, List<JsonObject> rows, long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(course(db, c, uid));
        return out;
    }
}
