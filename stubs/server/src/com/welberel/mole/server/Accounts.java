/*
 * Stand-in for the Mole app's server, which can't be had here.
 * Accounts: SMS codes, register, login, password reset, phone change, profile (user/my,
 * reg/info), logout, tags, the upload token and the app version.
 */
package com.welberel.mole.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.welberel.mole.server.MoleServer.*;

final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() { }

    static void routes(MoleServer s) {
        s.route("POST", "/user/reg/sms/{mobile}", false, c -> sms(c, false, true));
        s.route("POST", "/user/pwd/sms/{mobile}", false, c -> sms(c, true, false));
        s.route("POST", "/user/mobile/sms/{mobile}", false, c -> sms(c, false, true));
        s.route("POST", "/user/reg", false, Accounts::register);
        s.route("POST", "/user/login", false, Accounts::login);
        s.route("PUT", "/user/pwd", false, Accounts::resetPassword);
        s.route("PUT", "/user/mobile", true, Accounts::changeMobile);
        s.route("POST", "/user/reg/info", true, Accounts::regInfo);
        s.route("GET", "/user/my", true, c -> object("成功", userJson(c.store, c.user, c.token, true)));
        s.route("POST", "/user/my", true, Accounts::saveMy);
        s.route("POST", "/user/logout", true, Accounts::logout);
        s.route("GET", "/post/tags", true, Accounts::tags);
        s.route("POST", "/user/tags", true, Accounts::saveTags);
        s.route("GET", "/sys/imgToken", true, Accounts::imgToken);
        s.route("GET", "/sys/version", false, Accounts::version);
        s.route("GET", "/sys/apk", false, c -> new Raw(200, "application/vnd.android.package-archive",
                c.store.version.apk));
    }

    // ---- state changes also used by the test API

    static Store.User newUser(Store st, String mobile, String password) {
        if (st.userByMobile(mobile) != null) throw refuse("该手机号已注册");
        Store.User u = new Store.User();
        u.id = st.nextId("user");
        u.mobile = mobile;
        u.password = password;
        u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.createTime = st.now();
        st.users.add(u);
        return u;
    }

    static String issueToken(Store st, Store.User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.lastLoginTime = st.now();
        st.tokens.put(u.token, u.id);
        return u.token;
    }

    /** RegisterResponse's "object" (json-simple casts: numbers Long, texts String) plus tags for user/my. */
    static JsonObject userJson(Store st, Store.User u, String token, boolean withTags) {
        JsonObject o = obj("sex", u.sex, "lastLoginTime", u.lastLoginTime, "createTime", u.createTime,
                "cloud", u.cloud, "birthday", u.birthday, "mobile", u.mobile, "avatar", u.avatar,
                "token", token == null ? "" : token, "cid", u.cid, "device", u.device,
                "nickname", u.nickname, "id", u.id);
        if (withTags) o.addProperty("tags", st.tagNames(List.copyOf(u.tagIds)));
        return o;
    }

    // ---- SMS: no gateway, the code is kept per phone and printed

    private static Object sms(Call c, boolean mustExist, boolean mustBeFree) {
        String mobile = mobile(c.str("mobile"));
        boolean exists = c.store.userByMobile(mobile) != null;
        if (mustExist && !exists) throw refuse("该手机号未注册");
        if (mustBeFree && exists) throw refuse("该手机号已注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.store.smsCodes.put(mobile, code);
        System.out.println("MoleServer: SMS to " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    static String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw refuse("手机号格式不正确");
        return m;
    }

    private static void checkCode(Call c, String mobile) {
        String code = c.str("captcha");
        if (code == null) throw refuse("请输入验证码");
        if (!code.equals(c.store.smsCodes.get(mobile))) throw refuse("验证码错误");
    }

    private static String password(Call c, String key, String iv) {
        String p = Store.decrypt(c.str("password"), key, iv);
        if (p == null || p.isEmpty()) throw refuse("密码格式不正确");
        return p;
    }

    // ---- account endpoints

    private static Object register(Call c) {
        String mobile = mobile(c.str("mobile"));
        checkCode(c, mobile);
        String pw = password(c, Store.REG_KEY, Store.REG_IV);
        Store.User u = newUser(c.store, mobile, pw);
        u.device = (int) Math.max(0, c.id("device"));
        c.store.smsCodes.remove(mobile);
        String token = issueToken(c.store, u);
        return object("注册成功", userJson(c.store, u, token, false));
    }

    private static Object login(Call c) {
        String mobile = c.str("mobile");
        if (mobile == null) throw refuse("请输入手机号");
        Store.User u = c.store.userByMobile(mobile);
        String pw = Store.decrypt(c.str("password"), Store.LOGIN_KEY, Store.LOGIN_IV);
        if (u == null || pw == null || !pw.equals(u.password)) throw refuse("手机号或密码错误");
        String token = issueToken(c.store, u);
        return object("登录成功", userJson(c.store, u, token, false));
    }

    private static Object resetPassword(Call c) {
        String mobile = mobile(c.str("mobile"));
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) throw refuse("该手机号未注册");
        checkCode(c, mobile);
        u.password = password(c, Store.REG_KEY, Store.REG_IV);
        c.store.smsCodes.remove(mobile);
        return ok("密码已重置");
    }

    private static Object changeMobile(Call c) {
        String mobile = mobile(c.str("mobile"));
        checkCode(c, mobile);
        if (!password(c, Store.REG_KEY, Store.REG_IV).equals(c.user.password)) throw refuse("密码错误");
        if (c.store.userByMobile(mobile) != null) throw refuse("该手机号已注册");
        c.user.mobile = mobile;
        c.store.smsCodes.remove(mobile);
        return ok("手机号已修改");
    }

    private static Object regInfo(Call c) {
        String nickname = c.str("nickname");
        if (nickname == null || nickname.isBlank()) throw refuse("请输入你的名字!");
        c.user.nickname = nickname.trim();
        if (c.str("avatar") != null) c.user.avatar = Uploads.url(c.str("avatar"));
        return ok("保存成功");
    }

    private static Object saveMy(Call c) {
        Store.User u = c.user;
        String nickname = c.str("nickname");
        if (nickname != null && nickname.isBlank()) throw refuse("名字不能为空！");
        String sex = c.str("sex");
        if (sex != null && !sex.matches("[01]")) throw refuse("性别不正确");
        List<Long> tagIds = new ArrayList<>();
        for (String name : c.list("tags")) {
            Store.Tag t = c.store.tagByName(name);
            if (t == null) throw refuse("标签不存在：" + name);
            tagIds.add(t.id);
        }
        if (nickname != null) u.nickname = nickname.trim();
        if (sex != null) u.sex = Integer.parseInt(sex);
        if (c.str("avatar") != null) u.avatar = Uploads.url(c.str("avatar"));
        if (c.str("tags") != null) {
            u.tagIds.clear();
            u.tagIds.addAll(tagIds);
        }
        return ok("保存成功");
    }

    private static Object logout(Call c) {
        c.store.tokens.remove(c.token);
        if (c.token.equals(c.user.token)) c.user.token = null;
        return ok("已退出登录");
    }

    // ---- tags

    private static Object tags(Call c) {
        boolean mine = "2".equals(c.str("type"));
        JsonArray a = new JsonArray();
        for (Store.Tag t : c.store.tags) {
            if (!mine || c.user.tagIds.contains(t.id)) a.add(obj("id", t.id, "tag", t.name, "img", t.img));
        }
        return array("成功", a);
    }

    private static Object saveTags(Call c) {
        List<Long> ids = c.ids("tagIds");
        if (ids.isEmpty()) throw refuse("请选择要添加的标签！");
        for (long id : ids) if (c.store.tag(id) == null) throw refuse("标签不存在：" + id);
        c.user.tagIds.clear();
        c.user.tagIds.addAll(ids);
        return ok("保存成功");
    }

    // ---- upload token, version

    private static Object imgToken(Call c) {
        String token = "mole-upload:" + UUID.randomUUID();
        c.store.imgTokens.add(token);
        return object("成功", obj("bucket", Uploads.BUCKET, "token", token));
    }

    private static Object version(Call c) {
        Store.Version v = c.store.version;
        return object("成功", obj("version", v.version, "versionNo", v.versionNo, "info", v.info,
                "url", v.url, "force", v.force));
    }
}
