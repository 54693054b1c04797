/*
 * Builds the JSON views of stored rows by looking up related rows in Store on every call, so
 * counts such as followers, buyers and unread messages are recomputed each time. A course counts
 * as owned when its price is zero or below, when the user has a whole-course purchase (chapterId
 * 0), or when it is vipFree and the user's VIP end time is still ahead. A chapter is also open
 * when it is a trial, or when it or its parent chapter was bought, and only then are its audio and
 * video URLs filled in. The user view takes income from ledger entries of type 1 and spending from
 * entries with negative prices. Its unread count adds the user's own unread messages to broadcast
 * messages (userId 0) that have no read record for that user.
 */
package com.gartenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The JSON views of stored rows that several handlers hand out (user, teacher, course, chapter). */
final class Model {
    private Model() {}

    static boolean isVip(JsonObject u) {
        return u != null && Json.parseTime(Json.getString(u, "vipEndTime")) > System.currentTimeMillis();
    }

    static double balance(JsonObject u) {
        return u == null ? 0 : Json.getDouble(u, "balance");
    }

    static String nick(JsonObject u) {
        if (u == null) return "";
        String n = Json.getString(u, "nickname");
        if (n != null) return n;
        String m = Json.getString(u, "mobile", "");
        return m.length() >= 11 ? m.substring(0, 3) + "****" + m.substring(7) : "用户" + Json.getLong(u, "id");
    }

    static String avatar(JsonObject u) {
        return u == null ? "" : Json.getString(u, "avatarPath", "");
    }

    static JsonObject userInfo(Store db, JsonObject u) {
        long id = Json.getLong(u, "id");
        JsonObject sup = db.get("users", Json.getLong(u, "superior"));
        double today = 0, total = 0;
        long dayStart = Json.parseTime(Json.day(System.currentTimeMillis()));
        for (JsonObject e : db.find("ledger", "userId", id)) {
            if (Json.getInt(e, "type") != 1) continue;
            total += Json.getDouble(e, "price");
            if (Json.parseTime(Json.getString(e, "created_at")) >= dayStart) today += Json.getDouble(e, "price");
        }
        List<JsonObject> direct = db.find("users", "superior", id);
        int indirect = 0;
        for (JsonObject d : direct) indirect += db.count("users", "superior", Json.getLong(d, "id"));
        JsonObject region = db.get("regions", Json.getLong(u, "regionId"));
        JsonObject teacher = db.get("teachers", Json.getLong(u, "teacherId")); // a teacher's introduction is the teacher record's
        return Json.object("id", id, "userId", String.valueOf(id), "mobile", Json.getString(u, "mobile", ""), "nickname", nick(u),
                "realname", Json.getString(u, "realname", ""), "avatarPath", avatar(u), "abstract", teacher != null ? Json.getString(teacher, "abstract", "") : Json.getString(u, "abstract", ""),
                "sex", Json.getInt(u, "sex"), "birth_date", Json.getString(u, "birth_date", ""),
                "is_verify", Json.getString(u, "is_verify", "0"),
                "region", region == null ? Json.object("id", 0, "name", "") : Json.object("id", Json.getLong(region, "id"), "name", Json.getString(region, "name")),
                "superior", sup == null ? "" : Json.getString(sup, "mobile", ""),
                "collectionNum", db.count("collections", "userId", id), "followNum", db.count("follows", "userId", id),
                "isReward", Json.getInt(u, "isReward"), "development", direct.size() + indirect, "directDevelop", direct.size(),
                "indirectDevelop", indirect, "wxName", Json.getString(u, "wxName", ""), "firstLogin", Json.getInt(u, "firstLogin"),
                "vipStatus", isVip(u) ? 1 : 2, "vipEndTime", isVip(u) ? Json.getString(u, "vipEndTime") : "",
                "messages", unread(db, id), "balance", Json.money(balance(u)), "todayInc", Json.money(today),
                "totalInc", Json.money(total), "incprice", Json.money(total), "exprice", Json.money(spent(db, id)),
                "isClosePush", Json.getInt(u, "isClosePush"), "userType", Math.max(1, Json.getInt(u, "userType")),
                "ShareImagePath", Json.getString(db.config, "baseUrl", "") + "/uploadfiles/share/poster_" + id + ".png",
                "teacherId", Json.getLong(u, "teacherId"), "has_password", hasPassword(u) ? 1 : 0);
    }

    /** The price of a whole course (its price times its discount rate), as the catalog's "buy all" shows it. */
    static String coursePrice(JsonObject c) {
        return MoneyOps.num(Math.round(Json.getDouble(c, "price") * (Json.getDouble(c, "discount") > 0 ? Json.getDouble(c, "discount") : 1) * 100) / 100.0);
    }

    static boolean hasPassword(JsonObject u) {
        return Json.getString(u, "password") != null || Json.getString(u, "pwc") != null;
    }

    static int unread(Store db, long uid) {
        int n = 0;
        for (JsonObject m : db.find("messages", "userId", uid)) if (!Json.getFlag(m, "read")) n++;
        for (JsonObject m : db.find("messages", "userId", 0)) if (db.first("message_reads", "messageId", Json.getLong(m, "id"), "userId", uid) == null) n++;
        return n;
    }

    static double spent(Store db, long uid) {
        double s = 0;
        for (JsonObject e : db.find("ledger", "userId", uid)) if (Json.getDouble(e, "price") < 0) s -= Json.getDouble(e, "price");
        return s;
    }

    static JsonObject teacher(Store db, JsonObject t, long uid) {
        if (t == null) return null;
        long id = Json.getLong(t, "id");
        int appreciate = 0;
        for (JsonObject c : db.find("courses", "teacherId", id)) appreciate += db.count("appreciates", "courseId", Json.getLong(c, "id"));
        boolean follow = uid > 0 && db.first("follows", "userId", uid, "teacherId", id) != null;
        return Json.object("id", id, "nickname", Json.getString(t, "nickname"), "teacherName", Json.getString(t, "nickname"),
                "name", Json.getString(t, "nickname"), "avaterPath", Json.getString(t, "avaterPath"), "halfPic", Json.getString(t, "halfPic"),
                "teacherPic", Json.getString(t, "teacherPic", Json.getString(t, "avaterPath")), "abstract", Json.getString(t, "abstract", ""),
                "teacherAppellation", Json.getString(t, "teacherAppellation", ""), "followNum", db.count("follows", "teacherId", id),
                "fansNum", db.count("follows", "teacherId", id), "followStatus", follow ? 1 : 0, "attention", follow ? 1 : 0,
                "teaCollection", follow ? 1 : 0, "appreciate", appreciate);
    }

    /** Whether the user may watch the whole course: bought it, or it is free, or VIP on a VIP course. */
    static boolean owns(Store db, long uid, JsonObject c) {
        return c != null && (Json.getDouble(c, "price") <= 0 || boughtCourse(db, uid, c));
    }

    static boolean boughtCourse(Store db, long uid, JsonObject c) {
        return uid > 0 && c != null && (db.first("purchases", "userId", uid, "courseId", Json.getLong(c, "id"), "chapterId", 0) != null
                || Json.getFlag(c, "vipFree") && isVip(db.get("users", uid)));
    }

    static boolean ownsChapter(Store db, long uid, JsonObject ch) {
        if (ch == null) return false;
        JsonObject c = db.get("courses", Json.getLong(ch, "courseId"));
        if (owns(db, uid, c) || Json.getFlag(ch, "isTry")) return true;
        if (uid <= 0) return false;
        if (db.first("purchases", "userId", uid, "chapterId", Json.getLong(ch, "id")) != null) return true;
        return Json.getLong(ch, "parentId") > 0 && db.first("purchases", "userId", uid, "chapterId", Json.getLong(ch, "parentId")) != null;
    }

    static JsonObject course(Store db, JsonObject c, long uid) {
        long id = Json.getLong(c, "id");
        JsonObject t = db.get("teachers", Json.getLong(c, "teacherId"));
        List<JsonObject> chapters = db.find("chapters", "courseId", id);
        boolean live = Json.getInt(c, "courseType") == 1;
        long liveAt = Json.parseTime(Json.getString(c, "liveTime"));
        long now = System.currentTimeMillis();
        JsonObject o = Json.object("id", id, "courseId", id, "name", Json.getString(c, "name"), "title", Json.getString(c, "name"),
                "wimagePath", Json.getString(c, "wimagePath"), "himagePath", Json.getString(c, "himagePath", Json.getString(c, "wimagePath")),
                "image", Json.getString(c, "wimagePath"), "newimage", Json.getString(c, "wimagePath"), "images_url", Json.getString(c, "wimagePath"),
                "price", Json.getDouble(c, "price"), "browseNumber", Json.getInt(c, "browseNumber"),
                "buyNum", db.count("purchases", "courseId", id, "chapterId", 0),
                "teacher", teacher(db, t, uid), "teacherId", Json.getLong(c, "teacherId"),
                "abstract", Json.getString(c, "abstract", ""), "intro", Json.getString(c, "abstract", ""), "courseDetail", Json.getString(c, "courseDetail", ""),
                "isCollection", uid > 0 && db.first("collections", "userId", uid, "courseId", id) != null ? 1 : 0,
                "collection_num", db.count("collections", "courseId", id),
                "courseType", kind(c), "type", Json.getInt(c, "type"), "c_type", Json.getString(c, "type"),
                "livePeopleNum", live ? db.count("live_signups", "courseId", id) : 0,
                "isBuy", boughtCourse(db, uid, c) ? 1 : 0,
                "isLive", live && liveAt <= now && !Json.getFlag(c, "isOver") ? 1 : 0, "isOver", Json.getFlag(c, "isOver") ? 1 : 0,
                "liveTime", Json.getString(c, "liveTime", ""),
                // isComment: whether this user has rated the course (a comment with stars)
                "isComment", uid > 0 && !db.filter("course_comments", m -> Json.getLong(m, "courseId") == id && Json.getLong(m, "userId") == uid && m.has("star")).isEmpty() ? 1 : 0,
                "vipStatus", Json.getFlag(c, "vipFree") ? 1 : 0, "titles_url", Json.getString(c, "titles_url", ""),
                "coupon_num", Json.getString(c, "coupon_num", "0"), "subjectId", Json.getString(c, "subjectId", ""),
                "video_url", Json.getString(c, "titles_url", ""), "share_num", Json.getInt(c, "share_num"),
                "course_discount", coursePrice(c), "chapterNum", chapters.size(),
                "share", share(db, c, t));
        return o;
    }

    /** The kind of a course as the course lists read courseType: 1 free, 2 paid, 3 live, 4 VIP (the store's type 4). */
    static int kind(JsonObject c) {
        return Json.getInt(c, "courseType") == 1 ? 3 : Json.getInt(c, "type") == 4 ? 4 : Json.getDouble(c, "price") > 0 ? 2 : 1;
    }

    static JsonObject share(Store db, JsonObject c, JsonObject t) {
        return Json.object("title", Json.getString(c, "name"), "url", Json.getString(db.config, "baseUrl", "") + "/share/course/" + Json.getLong(c, "id"), "wimagePath", Json.getString(c, "wimagePath"),
                "abstract", Json.getString(c, "abstract", ""), "teacher_abstract", t == null ? "" : Json.getString(t, "abstract", ""));
    }

    static JsonObject chapter(Store db, JsonObject ch, long uid) {
        long id = Json.getLong(ch, "id");
        JsonObject c = db.get("courses", Json.getLong(ch, "courseId"));
        JsonObject parent = db.get("chapters", Json.getLong(ch, "parentId"));
        JsonObject prog = uid > 0 ? db.first("progress", "userId", uid, "chapterId", id) : null;
        boolean owned = ownsChapter(db, uid, ch);
        JsonArray live = new JsonArray();
        if (Json.getString(ch, "liveUrl") != null) {
            live.add(Json.getString(ch, "liveUrl"));
            live.add(Json.getString(db.config, "baseUrl", "") + "/media/live/" + id + "_aux.flv");
        }
        return Json.object("id", id, "title", Json.getString(ch, "title"), "name", Json.getString(ch, "title"), "isTry", Json.getFlag(ch, "isTry") ? 1 : 0,
                "is_try", Json.getFlag(ch, "isTry") ? 1 : 0, "chapterPrice", Json.getDouble(ch, "price"), "price", Json.getDouble(ch, "price"),
                "buyStatus", owned ? 1 : 0, "status", 0, "type", Json.getInt(ch, "type"), "index", Json.getInt(ch, "index"),
                "courseId", Json.getLong(ch, "courseId"), "isAttention", uid > 0 && c != null && db.first("collections", "userId", uid, "courseId", Json.getLong(c, "id")) != null ? 1 : 0,
                "time", Json.getString(ch, "time", ""), "liveUrl", live,
                "audioUrl", owned ? Json.getString(ch, "audioUrl", "") : "", "videoUrl", owned ? Json.getString(ch, "videoUrl", "") : "",
                "vedio_link", owned ? Json.getString(ch, "videoUrl", Json.getString(ch, "audioUrl", "")) : "",
                "total", db.count("chapters", "courseId", Json.getLong(ch, "courseId"), "parentId", Json.getLong(ch, "parentId")),
                "parentTitle", parent == null ? "" : Json.getString(parent, "title"), "parentImagePath", c == null ? "" : Json.getString(c, "wimagePath"),
                "courseTitle", c == null ? "" : Json.getString(c, "name"), "liveTime", Json.getString(ch, "liveTime", ""),
                "last_play_time", prog == null ? 0 : Json.getLong(prog, "last_play_time"), "progress", prog == null ? 0 : Json.getLong(prog, "last_play_time"),
                "totalProgress", Json.getLong(ch, "duration"));
    }

    static List<JsonObject> courses(Store db, List<JsonObject> rows, long uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(course(db, c, uid));
        return out;
    }
}
