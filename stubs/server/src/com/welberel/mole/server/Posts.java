/*
 * Stand-in for the Mole app's server, which can't be had here.
 * Posts: publish, the feeds (求 by tag, 全部), detail, comments, praise, favourites, choosing the
 * answer, a user's posts and favourites.
 */
package com.welberel.mole.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.welberel.mole.server.MoleServer.*;

final class Posts {

    private Posts() { }

    static void routes(MoleServer s) {
        s.route("POST", "/post/new", true, Posts::publish);
        s.route("GET", "/post/qiu", true, Posts::helpFeed);
        s.route("GET", "/post/all", true, c -> feed(c, visible(c, null)));
        s.route("POST", "/post/praise/{id}", true, Posts::praise);
        s.route("POST", "/post/favorite/{id}", true, c -> {
            addFavourite(c.store, c.user.id, post(c).id);
            return ok("收藏成功");
        });
        s.route("DELETE", "/post/favorite/{id}", true, Posts::unfavourite);
        s.route("GET", "/post/favorite", true, Posts::favouriteDetail);
        s.route("POST", "/post/favorite/{limitId}/{limitCreatetime}", true, Posts::searchFavourites);
        s.route("GET", "/post/detail", true, Posts::detail);
        s.route("GET", "/post/{id}/comments/{limitId}/{limitCreatetime}", true,
                c -> array("成功", comments(c.store, post(c), c.str("limitId"), c.str("limitCreatetime"))));
        s.route("POST", "/post/comment", true, Posts::comment);
        s.route("POST", "/post/cloud/{id}", true, Posts::summonCloud);
        s.route("GET", "/post/{id}/answers/{limitId}/{limitCreatetime}", true, Posts::answers);
        s.route("POST", "/post/fixed", true, Posts::fix);
        s.route("GET", "/user/posts", true, Posts::userPosts);
        s.route("GET", "/user/favorite", true, Posts::userFavourites);
    }

    // ---- state changes also used by the test API

    static Store.Post newPost(Store st, long uid, int type, String content, String brand, String model,
                              List<Long> tagIds, List<String> imgs, List<Long> groupIds, List<Long> cueUids) {
        if (st.user(uid) == null) throw refuse("用户不存在");
        if (type < 1 || type > 3) throw refuse("请选择帖子类型");
        if ((content == null || content.isBlank()) && imgs.isEmpty()) throw refuse("请输入内容");
        if (tagIds.isEmpty()) throw refuse("请选择标签");
        for (long t : tagIds) if (st.tag(t) == null) throw refuse("标签不存在：" + t);
        for (long g : groupIds) if (st.group(uid, g) == null) throw refuse("分组不存在：" + g);
        for (long u : cueUids) if (st.user(u) == null) throw refuse("用户不存在：" + u);
        Store.Post p = new Store.Post();
        p.id = st.nextId("post");
        p.uid = uid;
        p.type = type;
        p.content = content == null ? "" : content;
        p.brand = brand == null ? "" : brand;
        p.model = model == null ? "" : model;
        p.tagIds.addAll(tagIds);
        for (String img : imgs) p.imgs.add(Uploads.url(img));
        p.groupIds.addAll(groupIds);
        p.cueUids.addAll(cueUids);
        p.createTime = st.now();
        st.posts.add(p);
        return p;
    }

    static Store.Comment newComment(Store st, long uid, long pid, int type, String content, long favId,
                                    long replyCid, long replyUid) {
        Store.Post p = st.post(pid);
        if (p == null) throw refuse("帖子不存在");
        Store.Comment c = new Store.Comment();
        if (type == 1 && (content == null || content.isBlank())) throw refuse("请输入评论内容");
        if (type == 2 && content == null) throw refuse("请选择图片");
        if (type == 3) {
            Store.Favourite f = st.favouriteById(favId);
            if (f == null || f.uid != uid) throw refuse("收藏不存在");
            c.favPid = f.pid;
            if (content == null) content = "";
        }
        if (type < 1 || type > 3) throw refuse("评论类型不正确");
        if (replyCid > 0) {
            Store.Comment r = st.comment(replyCid);
            if (r == null || r.pid != pid) throw refuse("回复的评论不存在");
            if (replyUid <= 0) replyUid = r.uid;
        }
        if (replyUid > 0 && st.user(replyUid) == null) throw refuse("回复的用户不存在");
        c.id = st.nextId("comment");
        c.pid = pid;
        c.uid = uid;
        c.type = type;
        c.content = type == 2 ? Uploads.url(content) : content;
        c.favId = favId;
        c.replyCid = replyCid;
        c.replyUid = replyUid;
        c.createTime = st.now();
        st.comments.add(c);
        return c;
    }

    static Store.Favourite addFavourite(Store st, long uid, long pid) {
        if (st.post(pid) == null) throw refuse("帖子不存在");
        Store.Favourite f = st.favourite(uid, pid);
        if (f != null) return f;
        f = new Store.Favourite();
        f.id = st.nextId("favourite");
        f.uid = uid;
        f.pid = pid;
        f.createTime = st.now();
        st.favourites.add(f);
        return f;
    }

    // ---- helpers

    private static Store.Post post(Call c) {
        Store.Post p = c.store.post(c.id("id") > 0 ? c.id("id") : c.id("parameter"));
        if (p == null || !canSee(c.store, p, c.user.id)) throw refuse("帖子不存在");
        return p;
    }

    /** A post limited to some groups is seen by its author and those groups' members. */
    static boolean canSee(Store st, Store.Post p, long viewer) {
        if (p.groupIds.isEmpty() || p.uid == viewer) return true;
        for (Store.Group g : st.groups) {
            if (p.groupIds.contains(g.id) && g.memberIds.contains(viewer)) return true;
        }
        return false;
    }

    /** Posts the caller may see, optionally only those of one author. */
    private static List<Store.Post> visible(Call c, Long author) {
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : c.store.posts) {
            if ((author == null || p.uid == author) && canSee(c.store, p, c.user.id)) out.add(p);
        }
        return out;
    }

    private static String cover(Store.Post p) {
        return p.imgs.isEmpty() ? "" : p.imgs.get(0);
    }

    private static String nickname(Store st, long uid) {
        Store.User u = st.user(uid);
        return u == null ? "" : u.nickname;
    }

    // ---- feeds

    private static Object helpFeed(Call c) {
        long tagId = c.id("tagId");
        List<Long> tags = tagId > 0 ? List.of(tagId) : List.copyOf(c.user.tagIds);
        List<Store.Post> out = new ArrayList<>();
        for (Store.Post p : visible(c, null)) {
            if (p.type == 1 && (tags.isEmpty() || p.tagIds.stream().anyMatch(tags::contains))) out.add(p);
        }
        return feed(c, out);
    }

    private static Object feed(Call c, List<Store.Post> posts) {
        JsonArray a = new JsonArray();
        for (Store.Post p : page(posts, c.str("limitId"), c.str("limitCreatetime"), x -> x.id, x -> x.createTime, false)) {
            a.add(feedItem(c.store, p, c.user.id));
        }
        return array("成功", a);
    }

    /** shihuolistInfo: keys named after the bean's getters (anwser, anwserContent, praised, favorited). */
    private static JsonObject feedItem(Store st, Store.Post p, long viewer) {
        Store.User u = st.user(p.uid);
        Store.Comment answer = st.answer(p);
        return obj("id", p.id, "uid", p.uid, "createTime", p.createTime, "nickname", u.nickname,
                "avatar", u.avatar, "commentCount", String.valueOf(st.commentsOf(p.id).size()),
                "tags", st.tagNames(p.tagIds), "type", p.type, "fixed", p.fixed,
                "anwser", answer == null ? "" : nickname(st, answer.uid),
                "anwserContent", answer == null ? "" : answer.content,
                "praised", p.praisedBy.contains(viewer) ? 1 : 0,
                "favorited", st.favourite(viewer, p.id) != null ? 1 : 0, "content", p.content, "imgs", p.imgs);
    }

    // ---- praise, favourites

    private static Object praise(Call c) {
        Store.Post p = post(c);
        boolean now = !p.praisedBy.remove(c.user.id);
        if (now) p.praisedBy.add(c.user.id);
        return ok(now ? "点赞成功" : "已取消点赞");
    }

    private static Object unfavourite(Call c) {
        Store.Favourite f = c.store.favourite(c.user.id, post(c).id);
        if (f == null) throw refuse("还没有收藏");
        c.store.favourites.remove(f);
        return ok("已取消收藏");
    }

    /** favoritemessage: one favourite (by its id, the fid of collectionInfo) with its post. */
    private static Object favouriteDetail(Call c) {
        Store.Favourite f = c.store.favouriteById(c.id("parameter"));
        Store.Post p = f == null ? null : c.store.post(f.pid);
        if (p == null) throw refuse("收藏不存在");
        return object("成功", obj("imgs", p.imgs, "createTime", p.createTime, "tags", c.store.tagNames(p.tagIds),
                "source", nickname(c.store, p.uid), "content", p.content));
    }

    private static JsonArray favourites(Call c, long uid, String text) {
        List<Store.Favourite> mine = new ArrayList<>();
        for (Store.Favourite f : c.store.favourites) {
            Store.Post p = c.store.post(f.pid);
            if (f.uid == uid && p != null && (text == null || p.content.contains(text))) mine.add(f);
        }
        JsonArray a = new JsonArray();
        for (Store.Favourite f : page(mine, c.str("limitId"), c.str("limitCreatetime"), x -> x.pid, x -> x.createTime, false)) {
            Store.Post p = c.store.post(f.pid);
            a.add(obj("pid", p.id, "fid", f.id, "createTime", f.createTime, "content", p.content, "cover", cover(p)));
        }
        return a;
    }

    private static Object searchFavourites(Call c) {
        return array("成功", favourites(c, c.user.id, c.str("content")));
    }

    private static Object userFavourites(Call c) {
        return array("成功", favourites(c, c.userOrCaller().id, null));
    }

    // ---- publish, a user's posts

    private static Object publish(Call c) {
        newPost(c.store, c.user.id, (int) c.id("type"), c.str("content"), c.str("brand"), c.str("model"),
                c.ids("tagIds"), c.list("imgs"), c.ids("groupIds"), c.ids("cueUids"));
        return ok("发布成功");
    }

    static JsonArray dynamics(Call c, long uid, String limitId, String limitTime) {
        JsonArray a = new JsonArray();
        for (Store.Post p : page(visible(c, uid), limitId, limitTime, x -> x.id, x -> x.createTime, false)) {
            a.add(obj("pid", p.id, "uid", p.uid, "createTime", p.createTime, "content", p.content,
                    "cover", cover(p), "type", p.type));
        }
        return a;
    }

    private static Object userPosts(Call c) {
        return array("成功", dynamics(c, c.userOrCaller().id, c.str("limitId"), c.str("limitCreatetime")));
    }

    // ---- detail and comments

    private static Object detail(Call c) {
        Store st = c.store;
        Store.Post p = post(c);
        Store.User author = st.user(p.uid);
        List<String> praiseUsers = new ArrayList<>();
        for (long uid : p.praisedBy) praiseUsers.add(nickname(st, uid));
        JsonObject detail = obj("createTime", p.createTime, "pid", p.id, "uid", p.uid, "type", p.type,
                "fixed", p.fixed, "favorite", st.favourite(c.user.id, p.id) != null ? 1 : 0,
                "content", p.content, "tags", st.tagNames(p.tagIds), "avatar", author.avatar,
                "nickname", author.nickname, "owner", p.uid == c.user.id ? 1 : 0,
                "commentCount", st.commentsOf(p.id).size(), "praise", p.praisedBy.contains(c.user.id) ? 1 : 0,
                "cloud", p.cloud, "imgs", p.imgs, "praiseUsers", praiseUsers);
        if (p.imgs.isEmpty()) detail.remove("imgs");   // the app reads an empty array as one empty picture
        JsonObject body = obj("comments", comments(st, p, null, null), "detail", detail);
        Store.Comment a = st.answer(p);
        if (a != null) {
            body.add("answer", obj("createTime", a.createTime, "pid", p.id, "uid", a.uid, "type", a.type,
                    "favorite", a.favId, "answer", a.content, "answerUser", nickname(st, a.uid), "id", a.id));
        }
        return object("成功", body);
    }

    /** pinglunlistInfo list: oldest first, after the cursor (comment id, createTime). */
    static JsonArray comments(Store st, Store.Post p, String limitId, String limitTime) {
        JsonArray a = new JsonArray();
        for (Store.Comment c : page(st.commentsOf(p.id), limitId, limitTime, x -> x.id, x -> x.createTime, true)) {
            Store.User u = st.user(c.uid);
            JsonObject o = obj("id", c.id, "pid", c.pid, "uid", c.uid, "createTime", c.createTime,
                    "avatar", u.avatar, "nickname", u.nickname, "cloud", u.cloud, "comment", c.content,
                    "fixed", p.fixed == 1 && p.answerCid == c.id ? 1 : 0, "type", c.type,
                    "replyUser", c.replyUid > 0 ? "@" + nickname(st, c.replyUid) : "");
            Store.Post fp = c.type == 3 ? st.post(c.favPid) : null;
            if (fp != null) {
                o.add("favorite", obj("id", c.favId, "imgs", cover(fp), "brand", fp.brand,
                        "model", fp.model, "content", fp.content));
            }
            a.add(o);
        }
        return a;
    }

    private static Object comment(Call c) {
        newComment(c.store, c.user.id, c.id("pid"), (int) c.id("type"), c.str("content"), c.id("favId"),
                c.id("replyCid"), c.id("replyUid"));
        return ok("评论成功");
    }

    private static Object summonCloud(Call c) {
        Store.Post p = post(c);
        if (p.uid != c.user.id) throw refuse("只有发帖人可以召唤云朋友");
        p.cloud = 1;
        return ok("已召唤云朋友");
    }

    // ---- choosing the answer

    /** selectlist: the post's comments by others, cloud users' and the rest apart. */
    private static Object answers(Call c) {
        Store.Post p = post(c);
        List<Store.Comment> candidates = new ArrayList<>();
        for (Store.Comment x : c.store.commentsOf(p.id)) if (x.uid != p.uid) candidates.add(x);
        JsonArray cloud = new JsonArray(), others = new JsonArray();
        for (Store.Comment x : page(candidates, c.str("limitId"), c.str("limitCreatetime"), x -> x.id, x -> x.createTime, true)) {
            Store.User u = c.store.user(x.uid);
            (u.cloud == 1 ? cloud : others).add(obj("commentId", x.id, "createTime", x.createTime,
                    "content", x.content, "nickname", u.nickname, "avatar", u.avatar));
        }
        return object("成功", obj("cloudComments", cloud, "usersComments", others));
    }

    private static Object fix(Call c) {
        Store.Post p = c.store.post(c.id("pid"));
        if (p == null) throw refuse("帖子不存在");
        if (p.uid != c.user.id) throw refuse("只有发帖人可以选择答案");
        if (p.fixed == 1) throw refuse("该帖已经解决");
        Store.Comment a = c.store.comment(c.id("commentId"));
        if (a == null || a.pid != p.id) throw refuse("评论不存在");
        p.fixed = 1;
        p.answerCid = a.id;
        return ok("选择答案成功");
    }
}
