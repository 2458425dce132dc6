/*
 * Stand-in for the Mole app's server, which can't be had here.
 * Friends: friend lists, requests (toVerify, accept / refuse), the address book, invitations,
 * cloud friends, remarks, removal, groups, and a user's home page.
 *
 * friendlistInfo JSON: "id" and "uid" both hold the OTHER user's id (the app uses either as the
 * user id), "fid" the friendship record id (the paging cursor), "type" the relation to the caller.
 */
package com.welberel.mole.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.welberel.mole.server.MoleServer.*;

final class Friends {

    private Friends() { }

    static void routes(MoleServer s) {
        s.route("GET", "/user/friends", true, Friends::list);
        s.route("POST", "/user/friend/toVerify", true, Friends::ask);
        s.route("POST", "/user/friend/{uid}/{type}", true, Friends::answer);
        s.route("POST", "/user/friend/invite/{mobile}", true, Friends::invite);
        s.route("POST", "/user/addressBook", true, Friends::addressBook);
        s.route("GET", "/user/friend/cloud", true, Friends::cloud);
        s.route("POST", "/user/friend/remark", true, Friends::remark);
        s.route("DELETE", "/user/friend/{id}", true, Friends::remove);
        s.route("GET", "/user/home", true, Friends::home);
        s.route("GET", "/user/group", true, Friends::groups);
        s.route("GET", "/user/group/{id}", true, Friends::members);
        s.route("POST", "/user/group", true, Friends::saveGroup);
        s.route("DELETE", "/user/group/{id}", true, Friends::deleteGroup);
    }

    /** One friendlistInfo; remark (the caller's note on a friend) shows as the nickname when set. */
    private static JsonObject item(Store st, long me, Store.User u, long fid, long createTime, String remark) {
        return obj("id", u.id, "uid", u.id, "fid", fid, "createTime", createTime, "avatar", u.avatar,
                "nickname", remark == null || remark.isEmpty() ? u.nickname : remark, "mobile", u.mobile,
                "type", st.relation(me, u.id));
    }

    private static Store.User other(Call c, String name) {
        Store.User u = c.store.user(c.id(name));
        if (u == null) throw refuse("用户不存在");
        return u;
    }

    // ---- lists

    /** Mine (all), or a user's (userId, paged newest first by fid / createTime). */
    private static Object list(Call c) {
        Store st = c.store;
        long uid = c.userOrCaller().id;
        List<Store.Friend> theirs = new ArrayList<>();
        for (Store.Friend f : st.friends) if (f.uid == uid) theirs.add(f);
        if (c.id("userId") > 0) {
            theirs = page(theirs, c.str("limitId"), c.str("limitCreatetime"), f -> f.id, f -> f.createTime, false);
        }
        JsonArray a = new JsonArray();
        for (Store.Friend f : theirs) {
            String remark = uid == c.user.id ? f.remark : null;
            a.add(item(st, c.user.id, st.user(f.fid), f.id, f.createTime, remark));
        }
        return array("成功", a);
    }

    /** Cloud friends: users marked cloud. Here type 1 = can be asked (ICloudFriendsListAdapter's code). */
    private static Object cloud(Call c) {
        JsonArray a = new JsonArray();
        for (Store.User u : c.store.users) {
            if (u.cloud != 1 || u.id == c.user.id) continue;
            JsonObject o = item(c.store, c.user.id, u, 0, u.createTime, null);
            int rel = c.store.relation(c.user.id, u.id);
            o.addProperty("type", rel == 0 || rel == 1 ? 1 : rel);
            a.add(o);
        }
        return array("成功", a);
    }

    /** Body: the raw JSON array [{name, mobile}]; each contact answered with a type 0-4. */
    private static Object addressBook(Call c) {
        JsonElement body;
        try {
            body = JsonParser.parseString(c.body);
        } catch (RuntimeException e) {
            throw refuse("通讯录格式不正确");
        }
        if (!body.isJsonArray()) throw refuse("通讯录格式不正确");
        JsonArray a = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject contact = e.getAsJsonObject();
            String name = contact.has("name") && !contact.get("name").isJsonNull() ? contact.get("name").getAsString() : "";
            String mobile = contact.has("mobile") && !contact.get("mobile").isJsonNull()
                    ? contact.get("mobile").getAsString().replaceAll("\\D", "") : "";
            if (mobile.length() == 13 && mobile.startsWith("86")) mobile = mobile.substring(2);
            Store.User u = c.store.userByMobile(mobile);
            JsonObject o;
            if (u == null) {
                o = obj("avatar", "", "nickname", name, "mobile", mobile, "type", 4);
            } else {
                o = item(c.store, c.user.id, u, 0, u.createTime, null);
            }
            o.addProperty("name", name);
            a.add(o);
        }
        return array("成功", a);
    }

    // ---- requests

    private static Object ask(Call c) {
        Store st = c.store;
        Store.User to = other(c, "uid");
        if (to.id == c.user.id) throw refuse("不能添加自己为好友");
        if (st.friend(c.user.id, to.id) != null) throw refuse("你们已经是好友了");
        Store.Request r = st.ask(c.user.id, to.id);
        if (r == null) return ok("对方也请求过加你，你们已成为好友");
        r.content = c.text("content");
        return ok("好友请求已发送");
    }

    /** POST /user/friend/{uid}/{type}: type 1 accepts uid's pending request, 2 refuses it. */
    private static Object answer(Call c) {
        Store.Request r = c.store.pending(c.id("uid"), c.user.id);
        if (r == null) throw refuse("好友请求不存在或已处理");
        String type = c.str("type");
        if ("1".equals(type)) {
            c.store.befriend(r.from, r.to);
            return ok("已添加好友");
        }
        if ("2".equals(type)) {
            r.state = 2;
            return ok("已拒绝");
        }
        throw refuse("操作类型不正确");
    }

    /**
     * The body is not JSON ("{ 138...}"), so the mobile comes from the path. A user who asked me is
     * accepted; another user gets a request from me; a non-user is recorded as invited.
     */
    private static Object invite(Call c) {
        String mobile = Accounts.mobile(c.str("mobile"));
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) {
            Store.Invite i = new Store.Invite();
            i.from = c.user.id;
            i.mobile = mobile;
            c.store.invites.add(i);
            System.out.println("MoleServer: SMS to " + mobile + ": " + c.user.nickname + " 邀请你加入 Mole");
            return ok("邀请已发送");
        }
        if (u.id == c.user.id) throw refuse("不能邀请自己");
        if (c.store.friend(c.user.id, u.id) != null) throw refuse("你们已经是好友了");
        return ok(c.store.ask(c.user.id, u.id) == null ? "已添加好友" : "好友请求已发送");
    }

    private static Object remark(Call c) {
        Store.Friend f = c.store.friend(c.user.id, c.id("toUid"));
        if (f == null) throw refuse("对方不是你的好友");
        f.remark = c.text("remark").trim();
        return ok("备注已保存");
    }

    /** Removes the friendship both ways, and each from the other's groups. */
    private static Object remove(Call c) {
        long me = c.user.id, other = c.id("id");
        if (c.store.friend(me, other) == null) throw refuse("对方不是你的好友");
        c.store.friends.removeIf(f -> f.uid == me && f.fid == other || f.uid == other && f.fid == me);
        for (Store.Group g : c.store.groups) {
            if (g.uid == me) g.memberIds.remove(other);
            if (g.uid == other) g.memberIds.remove(me);
        }
        return ok("已删除好友");
    }

    // ---- home page

    /** infoResponse: GET /user/home?postId=<user id> (the app's extra name): posts and the user. */
    private static Object home(Call c) {
        Store st = c.store;
        Store.User u = other(c, "postId");
        int adopted = 0;
        for (Store.Post p : st.posts) {
            Store.Comment a = st.answer(p);
            if (a != null && a.uid == u.id) adopted++;
        }
        JsonObject user = obj("adoptCount", adopted, "id", u.id, "nickname", u.nickname, "avatar", u.avatar);
        return object("成功", obj("posts", Posts.dynamics(c, u.id, c.str("limitId"), c.str("limitCreatetime")),
                "user", user));
    }

    // ---- groups

    private static Store.Group group(Call c) {
        Store.Group g = c.store.group(c.user.id, c.id("id"));
        if (g == null) throw refuse("分组不存在");
        return g;
    }

    private static Object groups(Call c) {
        JsonArray a = new JsonArray();
        for (Store.Group g : c.store.groups) {
            if (g.uid == c.user.id) a.add(obj("id", g.id, "name", g.name));
        }
        return array("成功", a);
    }

    /** FriendsGroupChildInfo list: id and uid are the member's user id. */
    private static Object members(Call c) {
        Store.Group g = group(c);
        JsonArray a = new JsonArray();
        for (long id : g.memberIds) {
            Store.User u = c.store.user(id);
            a.add(obj("id", u.id, "uid", u.id, "avatar", u.avatar, "nickname", u.nickname));
        }
        return array("成功", a);
    }

    /** {id?, name, memberIds:[..]}: creates, or with id renames and sets the members ([-1] = none). */
    private static Object saveGroup(Call c) {
        String name = c.str("name");
        if (name == null || name.isBlank()) throw refuse("请输入分组名称");
        List<Long> members = c.ids("memberIds");
        for (long m : members) {
            if (c.store.friend(c.user.id, m) == null) throw refuse("只能把好友加入分组");
        }
        Store.Group g;
        if (c.id("id") > 0) {
            g = group(c);
        } else {
            if (members.isEmpty()) throw refuse("新增分组在组中至少要选者一位好友！");
            g = newGroup(c.store, c.user.id);
        }
        g.name = name.trim();
        g.memberIds.clear();
        g.memberIds.addAll(members);
        return ok("保存成功");
    }

    /** An empty group of uid's, kept in the store (also used by the test API). */
    static Store.Group newGroup(Store st, long uid) {
        Store.Group g = new Store.Group();
        g.id = st.nextId("group");
        g.uid = uid;
        st.groups.add(g);
        return g;
    }

    private static Object deleteGroup(Call c) {
        Store.Group g = group(c);
        c.store.groups.remove(g);
        return ok("删除成功");
    }
}
