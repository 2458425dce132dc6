/*
 * Stand-in for the Mole app's server, which can't be had here.
 * Store: the whole state, in memory. Every answer of the stand-in is derived from these lists.
 * Fields are public so that tests (same JVM) can read them directly; lock on the Store when
 * reading while the app may be calling.
 */
package com.welberel.mole.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Store {

    // The app's own AES literals (LoginActivity / WelcomeActivity use the first pair; register,
    // reset password and change phone the second). Kept exactly as the app has them.
    public static final String LOGIN_KEY = "AES_KEY_16_BYTES", LOGIN_IV = "AES_IV_16_BYTES_";
    public static final String REG_KEY = "YOUR_AES_KEY_16B", REG_IV = "YOUR_AES_IV_16BY";

    public static final int PAGE = 10;

    public static final class User {
        public long id;
        public String mobile, password, nickname = "", avatar = "", birthday = "", cid = "";
        public int sex = 1, cloud, device = 2;
        public long createTime, lastLoginTime;
        public String token;                         // the latest token issued to this user
        public Set<Long> tagIds = new LinkedHashSet<>();
    }

    public static final class Tag {
        public long id;
        public String name, img;
        Tag(long id, String name, String img) { this.id = id; this.name = name; this.img = img; }
    }

    public static final class Post {
        public long id, uid, createTime;
        public int type;                             // 1 求助, 2 晒, 3 吐槽
        public String content = "", brand = "", model = "";
        public List<String> imgs = new ArrayList<>();    // full image URLs
        public List<Long> tagIds = new ArrayList<>(), groupIds = new ArrayList<>(), cueUids = new ArrayList<>();
        public Set<Long> praisedBy = new LinkedHashSet<>();
        public int fixed, cloud;                     // solved; cloud friends summoned
        public long answerCid;                       // the chosen comment when fixed
    }

    public static final class Comment {
        public long id, pid, uid, createTime, favId, favPid, replyCid, replyUid;
        public int type;                             // 1 text, 2 photo (content = URL), 3 favourite card
        public String content = "";
    }

    public static final class Favourite {
        public long id, uid, pid, createTime;
    }

    /** One direction of a friendship: owner uid has friend fid. Two records per friendship. */
    public static final class Friend {
        public long id, uid, fid, createTime;
        public String remark = "";
    }

    public static final class Request {
        public long id, from, to;
        public String content = "";
        public int state;                            // 0 pending, 1 accepted, 2 refused
    }

    public static final class Group {
        public long id, uid;
        public String name;
        public List<Long> memberIds = new ArrayList<>();
    }

    public static final class Invite {
        public long from;
        public String mobile;
    }

    public static final class Upload {
        public String key, hash, contentType;
        public byte[] bytes;
    }

    /** What GET /sys/version answers; tests may change it. */
    public static final class Version {
        public String version = "1", versionNo = "1.0", info = "Mole 1.0", force = "0";
        public String url = "http://api.app.example:58080/thething/sys/apk";
        public byte[] apk = "Mole stand-in apk".getBytes(StandardCharsets.UTF_8);
    }

    public final List<User> users = new ArrayList<>();
    public final List<Tag> tags = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    public final List<Friend> friends = new ArrayList<>();
    public final List<Request> requests = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<Invite> invites = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();       // token -> user id
    public final Map<String, String> smsCodes = new HashMap<>();   // mobile -> last code sent
    public final Set<String> imgTokens = new LinkedHashSet<>();    // upload tokens issued
    public Version version = new Version();

    private final Map<String, Long> counters = new HashMap<>();
    private long lastTime;

    public Store() {
        String[] names = {"手机", "电脑", "相机", "耳机", "手表", "平板", "音箱", "游戏机"};
        for (int i = 0; i < names.length; i++) {
            tags.add(new Tag(i + 1, names[i], Uploads.URL + "tag-" + (i + 1) + ".png"));
        }
    }

    long nextId(String kind) {
        return counters.merge(kind, 1L, Long::sum);
    }

    /** Milliseconds, strictly increasing, so that paging by (createTime, id) is exact. */
    long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    // ---- look-ups

    public synchronized User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized Post post(long id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    public synchronized Comment comment(long id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    public synchronized Tag tag(long id) {
        for (Tag t : tags) if (t.id == id) return t;
        return null;
    }

    public synchronized Tag tagByName(String name) {
        for (Tag t : tags) if (t.name.equals(name)) return t;
        return null;
    }

    public synchronized Favourite favouriteById(long id) {
        for (Favourite f : favourites) if (f.id == id) return f;
        return null;
    }

    public synchronized Favourite favourite(long uid, long pid) {
        for (Favourite f : favourites) if (f.uid == uid && f.pid == pid) return f;
        return null;
    }

    public synchronized Friend friend(long uid, long fid) {
        for (Friend f : friends) if (f.uid == uid && f.fid == fid) return f;
        return null;
    }

    /** Group gid if uid owns it, else null. */
    public synchronized Group group(long uid, long gid) {
        for (Group g : groups) if (g.id == gid && g.uid == uid) return g;
        return null;
    }

    public synchronized Request pending(long from, long to) {
        for (Request r : requests) if (r.from == from && r.to == to && r.state == 0) return r;
        return null;
    }

    public synchronized List<Long> friendIds(long uid) {
        List<Long> out = new ArrayList<>();
        for (Friend f : friends) if (f.uid == uid) out.add(f.fid);
        return out;
    }

    public synchronized List<Comment> commentsOf(long pid) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.pid == pid) out.add(c);
        return out;
    }

    /** The comment chosen as the post's answer; null while the post is not solved. */
    Comment answer(Post p) {
        return p.fixed == 1 ? comment(p.answerCid) : null;
    }

    String tagNames(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            Tag t = tag(id);
            if (t != null) sb.append(sb.length() == 0 ? "" : ",").append(t.name);
        }
        return sb.toString();
    }

    /** Friendship-relation code used by the friends lists: 0 can add, 1 asked me, 2 friend, 3 asked by me. */
    int relation(long me, long other) {
        if (me == other || friend(me, other) != null) return 2;
        if (pending(other, me) != null) return 1;
        if (pending(me, other) != null) return 3;
        return 0;
    }

    void befriend(long a, long b) {
        long t = now();
        for (long[] pair : new long[][] {{a, b}, {b, a}}) {
            if (friend(pair[0], pair[1]) != null) continue;
            Friend f = new Friend();
            f.id = nextId("friend"); f.uid = pair[0]; f.fid = pair[1]; f.createTime = t;
            friends.add(f);
        }
        for (Request r : requests) {
            if (r.state == 0 && (r.from == a && r.to == b || r.from == b && r.to == a)) r.state = 1;
        }
    }

    /**
     * from asks to for friendship: when to has asked from already they become friends (null);
     * otherwise from's pending request to to, made if there is none yet.
     */
    Request ask(long from, long to) {
        if (pending(to, from) != null) {
            befriend(from, to);
            return null;
        }
        Request r = pending(from, to);
        if (r == null) {
            r = new Request();
            r.id = nextId("request");
            r.from = from;
            r.to = to;
            requests.add(r);
        }
        return r;
    }

    // ---- passwords

    /** Decrypts the app's AES/CBC/PKCS5Padding Base64 text (line breaks allowed); null if it isn't. */
    public static String decrypt(String base64, String key, String iv) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
