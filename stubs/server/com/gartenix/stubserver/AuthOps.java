package com.gartenix.stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

/**
 * Sessions, SMS codes, login/registration/password, user profile. Passwords arrive as
 * RSA/ECB/NoPadding blocks under the app's public key (see /work/brief/wire.md): the server has no private
 * key, so it recomputes the block from a seed password, or compares with the block stored at registration.
 */
final class AuthOps {
    private static final long SMS_TTL = 10 * 60 * 1000L;
    private final StubServer srv;
    private final Store db;
    private final SecureRandom rnd = new SecureRandom();
    private RSAPublicKey key;

    AuthOps(StubServer srv) {
        this.srv = srv;
        this.db = srv.db;
    }

    void register() {
        srv.aii.put("Session", this::session);
        srv.aii.put("SmsCode", this::smsCode);
        srv.aii.put("UserLogin", this::login);
        srv.aii.put("UserRegister", this::registerUser);
        srv.aii.put("UserResetPassword", this::resetPassword);
        srv.aii.put("UserSetPassword", this::setPassword);
        srv.aii.put("UserLogout", this::logout);
        srv.aii.put("UserChangeBind", this::changeBind);
        srv.aii.put("UserBindingSubmit", this::bindingSubmit);
        srv.aii.put("UserDetails", this::details);
        srv.aii.put("UserInfo", this::info);
        srv.code.put("apiV2/Cis/UserUpdateSubmit", this::updateSubmit);
        srv.code.put("apiV2/Cis/UserDetails", this::shortDetails);
        srv.aii.put("TeacherRegister", this::teacherRegister);
    }

    // ------------------------------------------------------------ sessions

    private JsonObject newSession(Req r, long uid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = db.insert("sessions", Json.object("sid", sid, "userId", uid, "deviceType", r.str("deviceType", ""),
                "deviceToken", r.str("deviceToken", ""), "created_at", Json.now()));
        r.sid = sid;
        r.session = s;
        return s;
    }

    /** The caller's session row, made on the fly when the caller has none yet. */
    private JsonObject ensureSession(Req r) {
        return r.session != null ? r.session : newSession(r, 0);
    }

    private void bind(Req r, JsonObject user) {
        JsonObject s = ensureSession(r);
        s.addProperty("userId", Json.getLong(user, "id"));
        r.user = user;
        user.addProperty("lastLogin", Json.now());
    }

    private JsonObject session(Req r) {
        newSession(r, 0);
        return Json.object("sessionId", r.sid);
    }

    // ------------------------------------------------------------ SMS

    private JsonObject smsCode(Req r) {
        String mobile = mobile(r);
        String type = r.str("type", "1");
        if (r.action == 1) {
            if ((type.equals("4")) && db.first("users", "mobile", mobile) != null) throw Fail.of("该手机号已被绑定");
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            JsonObject row = db.insert("sms_codes", Json.object("mobile", mobile, "type", type, "code", code,
                    "expires", System.currentTimeMillis() + SMS_TTL, "used", false));
            System.out.println("[stubserver] SMS to " + mobile + " (type " + type + "): code " + code);
            return Json.object("smscodeId", Json.getLong(row, "id"));
        }
        String code = r.str("code");
        if (code == null) throw Fail.of("请输入验证码");
        JsonObject hit = null;
        for (JsonObject c : db.find("sms_codes", "mobile", mobile, "code", code)) {
            if (!Json.getFlag(c, "used") && Json.getLong(c, "expires") > System.currentTimeMillis()) hit = c;
        }
        if (hit == null) throw Fail.of("验证码错误或已过期");
        hit.addProperty("used", true);
        String smsKey = UUID.randomUUID().toString().replace("-", "");
        db.insert("sms_keys", Json.object("smsKey", smsKey, "mobile", mobile, "type", Json.getString(hit, "type"),
                "expires", System.currentTimeMillis() + SMS_TTL, "used", false));
        return Json.object("smsKey", smsKey, "smscodeId", Json.getLong(hit, "id"));
    }

    private static String mobile(Req r) {
        String m = r.str("mobile");
        if (m == null || !m.trim().matches("1\\d{10}")) throw Fail.of("请输入正确的手机号");
        return m.trim();
    }

    /** Uses up a smsKey for the phone, or (SMS login sent straight with the code) a fresh code. */
    private void consumeSmsKey(Req r, String mobile) {
        String smsKey = r.any("smsKey", "checkKey");
        if (smsKey != null) {
            JsonObject k = db.first("sms_keys", "smsKey", smsKey, "mobile", mobile, "used", false);
            if (k == null || Json.getLong(k, "expires") < System.currentTimeMillis()) throw Fail.of("验证码已失效，请重新获取");
            k.addProperty("used", true);
            return;
        }
        String code = r.str("code");
        if (code != null) {
            for (JsonObject c : db.find("sms_codes", "mobile", mobile, "code", code, "used", false)) {
                if (Json.getLong(c, "expires") > System.currentTimeMillis()) {
                    c.addProperty("used", true);
                    return;
                }
            }
        }
        throw Fail.of("验证码错误或已过期");
    }

    // ------------------------------------------------------------ passwords

    private RSAPublicKey key() throws Exception {
        if (key == null) {
            String pem = Json.getString(db.config, "rsaPublicKey").replaceAll("\\s", "");
            key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        return key;
    }

    /** The received password block as an unsigned integer (Base64, URL-safe Base64 or hex). */
    static BigInteger block(String text) {
        if (text == null) return null;
        String t = text.replaceAll("\\s", "");
        try {
            return new BigInteger(1, Base64.getDecoder().decode(t));
        } catch (IllegalArgumentException e) {
            try {
                return new BigInteger(1, Base64.getUrlDecoder().decode(t));
            } catch (IllegalArgumentException e2) {
                return t.matches("[0-9a-fA-F]+") ? new BigInteger(t, 16) : null;
            }
        }
    }

    private BigInteger encrypt(String plain) throws Exception {
        RSAPublicKey k = key();
        return new BigInteger(1, plain.getBytes(StandardCharsets.UTF_8)).modPow(k.getPublicExponent(), k.getModulus());
    }

    private boolean passwordMatches(JsonObject u, String received) throws Exception {
        BigInteger got = block(received);
        if (got == null || got.signum() == 0) return false;
        String stored = Json.getString(u, "pwc");
        if (stored != null) return new BigInteger(stored, 16).equals(got);
        String plain = Json.getString(u, "password");
        return plain != null && encrypt(plain).equals(got);
    }

    private void storePassword(JsonObject u, String received) {
        BigInteger b = block(received);
        if (received == null || b == null || b.signum() == 0) throw Fail.of("请输入密码");
        u.remove("password");
        u.addProperty("pwc", b.toString(16));
    }

    // ------------------------------------------------------------ login, register

    private JsonObject newUser(String mobile) {
        long now = System.currentTimeMillis();
        return db.insert("users", Json.object("mobile", mobile, "nickname", null, "userType", 1, "balance", 0, "firstLogin", 1,
                "isClosePush", 0, "isReward", 0, "created_at", Json.time(now)));
    }

    private JsonObject login(Req r) throws Exception {
        JsonObject u;
        switch (r.action) {
            case 2: { // WeChat: the auth code stands for the openId
                String code = r.str("code");
                if (code == null) throw Fail.of("微信授权失败");
                u = db.first("users", "wxOpenId", code);
                if (u == null) {
                    u = db.insert("users", Json.object("wxOpenId", code, "wxName", "微信用户", "nickname", "微信用户", "userType", 1, "balance", 0,
                            "firstLogin", 1, "created_at", Json.now()));
                }
                bind(r, u);
                return Json.object("isBindMobile", Json.getString(u, "mobile") != null ? 2 : 1, "userInfo", Model.userInfo(db, u));
            }
            case 5: {
                String mobile = mobile(r);
                u = db.first("users", "mobile", mobile);
                if (u == null || !passwordMatches(u, r.str("password"))) throw Fail.of("账号或密码错误");
                break;
            }
            default: {
                String mobile = mobile(r);
                consumeSmsKey(r, mobile);
                u = db.first("users", "mobile", mobile);
                if (u == null) u = newUser(mobile);
            }
        }
        bind(r, u);
        return Json.object("isBindMobile", 2, "userInfo", Model.userInfo(db, u));
    }

    private JsonObject registerUser(Req r) throws Exception {
        String mobile = mobile(r);
        if (db.first("users", "mobile", mobile) != null) throw Fail.of("该手机号已注册，请直接登录");
        if (r.str("password") == null) throw Fail.of("请输入密码");
        consumeSmsKey(r, mobile);
        JsonObject u = newUser(mobile);
        storePassword(u, r.str("password"));
        String inviter = r.any("superior", "recommendMobile");
        JsonObject sup = inviter == null ? null : db.first("users", "mobile", inviter);
        if (sup != null) u.addProperty("superior", Json.getLong(sup, "id"));
        bind(r, u);
        return Json.object("userInfo", Model.userInfo(db, u));
    }

    private JsonObject resetPassword(Req r) {
        String mobile = mobile(r);
        JsonObject u = db.first("users", "mobile", mobile);
        if (u == null) throw Fail.of("该手机号未注册");
        if (r.str("password") == null) throw Fail.of("请输入密码");
        consumeSmsKey(r, mobile);
        storePassword(u, r.str("password"));
        return new JsonObject();
    }

    private JsonObject setPassword(Req r) throws Exception {
        JsonObject u = r.needUser();
        String old = r.any("old_password", "oldPassword");
        String neu = r.any("new_password", "newPassword", "password");
        if (Model.hasPassword(u) && !passwordMatches(u, old)) throw Fail.of("原密码错误");
        storePassword(u, neu);
        return new JsonObject();
    }

    private JsonObject logout(Req r) {
        if (r.session != null) r.session.addProperty("userId", 0);
        r.user = null;
        return new JsonObject();
    }

    private JsonObject changeBind(Req r) {
        JsonObject u = r.needUser();
        if (r.action == 2) {
            String code = r.str("code");
            if (code == null) throw Fail.of("微信授权失败");
            JsonObject other = db.first("users", "wxOpenId", code);
            if (other != null && other != u) throw Fail.of("该微信已绑定其他账号");
            u.addProperty("wxOpenId", code);
            u.addProperty("wxName", "微信用户");
            return new JsonObject();
        }
        String mobile = mobile(r);
        JsonObject other = db.first("users", "mobile", mobile);
        if (other != null && other != u) throw Fail.of("该手机号已被绑定");
        consumeSmsKey(r, mobile);
        u.addProperty("mobile", mobile);
        return new JsonObject();
    }

    /**
     * Binds a phone to a WeChat account (openId = the code given to UserLogin a2, else the session's user). When the
     * phone already has an account, the WeChat link moves to that account and the phone-less WeChat user is dropped.
     */
    private JsonObject bindingSubmit(Req r) {
        String mobile = mobile(r);
        consumeSmsKey(r, mobile);
        String openId = r.str("openId");
        JsonObject wx = openId != null ? db.first("users", "wxOpenId", openId) : r.user;
        JsonObject owner = db.first("users", "mobile", mobile);
        JsonObject u;
        if (owner != null) {
            if (wx != null && wx != owner) {
                if (Json.getString(wx, "mobile") != null && !Json.getString(wx, "mobile").isEmpty()) throw Fail.of("该微信已绑定其他手机号");
                owner.addProperty("wxOpenId", Json.getString(wx, "wxOpenId"));
                owner.addProperty("wxName", Json.getString(wx, "wxName", "微信用户"));
                db.remove("users", "id", Json.getLong(wx, "id"));
                for (JsonObject s : db.find("sessions", "userId", Json.getLong(wx, "id"))) s.addProperty("userId", Json.getLong(owner, "id"));
            } else if (openId != null && wx == null) {
                owner.addProperty("wxOpenId", openId);
            }
            u = owner;
        } else if (wx != null) {
            wx.addProperty("mobile", mobile);
            u = wx;
        } else {
            u = newUser(mobile);
            if (openId != null) u.addProperty("wxOpenId", openId);
        }
        if (r.str("name") != null && Json.getString(u, "nickname") == null) u.addProperty("nickname", r.str("name"));
        bind(r, u);
        return Json.object("userInfo", Model.userInfo(db, u));
    }

    /** The short profile of /apiV2/Cis/UserDetails. */
    private JsonObject shortDetails(Req r) {
        JsonObject u = r.needUser();
        int sex = Json.getInt(u, "sex");
        return Json.object("code", "200", "msg", "成功", "data", Json.object("id", Json.getLong(u, "id"), "avatarPath", Model.avatar(u), "nickname", Model.nick(u),
                "sex", sex == 1 || sex == 2 ? String.valueOf(sex) : "", "birth_date", Json.getString(u, "birth_date", ""), "mobile", Json.getString(u, "mobile", "")));
    }

    private JsonObject teacherRegister(Req r) {
        JsonObject u = r.needUser();
        if (Json.getLong(u, "teacherId") > 0) throw Fail.of("您已经是老师了");
        if (db.first("teacher_applications", "userId", Json.getLong(u, "id"), "status", 0) != null) throw Fail.of("您的申请正在审核中");
        if (r.str("name") == null || r.str("idNum") == null) throw Fail.of("请填写完整资料");
        consumeSmsKey(r, mobile(r));
        for (String k : new String[] {"idImages", "quaImage", "quaTeacherImage"}) {
            for (String id : r.str(k, "").split(",")) {
                if (!id.isEmpty() && db.get("files", Json.toLong(id, -1)) == null) throw Fail.of("图片不存在，请重新上传");
            }
        }
        db.insert("teacher_applications", Json.object("userId", Json.getLong(u, "id"), "name", r.str("name"), "mobile", r.str("mobile"),
                "email", r.str("email", ""), "sex", r.lng("sex", 0), "professional", r.str("professional", ""),
                "recommendMobile", r.str("recommendMobile", ""), "idNum", r.str("idNum"), "quaType", r.lng("quaType", 1),
                "idImages", r.str("idImages", ""), "quaImage", r.str("quaImage", ""), "quaTeacherImage", r.str("quaTeacherImage", ""),
                "status", 0, "created_at", Json.now()));
        return new JsonObject();
    }

    private JsonObject details(Req r) {
        long id = r.lng("id", 0);
        if (id > 0 && id != r.uid()) {
            JsonObject other = db.get("users", id);
            if (other == null) throw Fail.of("用户不存在");
            JsonObject info = Model.userInfo(db, other);
            for (String k : new String[] {"balance", "todayInc", "totalInc", "incprice", "exprice", "mobile"}) info.addProperty(k, "");
            return Json.object("userInfo", info);
        }
        JsonObject u = r.needUser();
        if (Json.getInt(u, "firstLogin") == 1) {
            JsonObject info = Model.userInfo(db, u);
            u.addProperty("firstLogin", 0);
            return Json.object("userInfo", info);
        }
        return Json.object("userInfo", Model.userInfo(db, u));
    }

    private JsonObject info(Req r) {
        JsonObject u = r.needUser();
        JsonObject sup = db.get("users", Json.getLong(u, "superior"));
        return Json.object("userInfo", Json.object("id", Json.getLong(u, "id"), "mobile", Json.getString(u, "mobile", ""), "vipStatus", Model.isVip(u) ? "1" : "2",
                "superior_mobile", sup == null ? "" : Json.getString(sup, "mobile", ""), "has_password", Model.hasPassword(u) ? 1 : 0,
                "nickname", Model.nick(u), "userType", Math.max(1, Json.getInt(u, "userType"))));
    }

    private JsonObject updateSubmit(Req r) {
        JsonObject u = r.needUser();
        String nick = r.str("nickname");
        if (nick != null && nick.trim().length() > 20) throw Fail.code("405", "昵称不能超过20个字");
        long sex = r.lng("sex", -1);
        if (r.has("sex") && sex != 1 && sex != 2) throw Fail.code("405", "性别有误");
        String birth = r.str("birth_date");
        if (birth != null && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) throw Fail.code("405", "出生日期格式有误");
        if (r.has("avatar_id")) {
            JsonObject f = db.get("files", r.lng("avatar_id", 0));
            if (f == null || Json.getLong(f, "userId") != Json.getLong(u, "id")) throw Fail.code("404", "头像文件不存在");
            u.addProperty("avatarPath", Json.getString(db.config, "baseUrl", "") + Json.getString(f, "path"));
        }
        if (nick != null) u.addProperty("nickname", nick.trim());
        if (r.has("sex")) u.addProperty("sex", sex);
        if (birth != null) u.addProperty("birth_date", birth);
        for (String k : new String[] {"realname", "abstract"}) if (r.has(k)) u.addProperty(k, r.str(k));
        return Json.object("code", "200", "msg", "修改成功", "data", Model.userInfo(db, u));
    }
}
