// Backend stand-in: friends, groups and the alumni circle. Friend groups (分组) are "fenzu" rows
// {id, uid, name}; a friendship is a "friends" row per side {uid, fid, gid}; a request is a
// "requests" row {uid: asked user, fid: asking user, gid: the asker's group, status 2 pending /
// 1 accepted / 3 rejected}; posts are "articles" with "zans", "comments", "blacks" and "reports".
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.row;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class FriendApi {

    static void register(final Backend b) {
        // A chat group: a "groups" row {id, name, uid (creator), members: [creator uid, fids...]}.
        b.apis.put("addgroup", q -> {
            JsonArray members = new JsonArray();
            members.add(s(q, "uid"));
            if (q.has("fids")) {
                members.addAll(q.getAsJsonArray("fids"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", s(q, "name"));
            row.addProperty("uid", s(q, "uid"));
            row.add("members", members);
            return ok("创建成功", b.insert("groups", row));
        });
        // My groups, each with its friends under "child" (always sent); a user without any gets one.
        b.apis.put("getfriendlist", q -> {
            String uid = s(q, "uid");
            if (b.find("users", "id", uid) == null) {
                return fail(0, "用户不存在");
            }
            if (b.where("fenzu", "uid", uid).isEmpty()) {
                b.insert("fenzu", row("uid", uid, "name", "我的好友"));
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : b.where("fenzu", "uid", uid)) {
                JsonArray child = new JsonArray();
                for (JsonObject f : b.where("friends", "gid", s(g, "id"))) {
                    child.add(card(b, s(f, "fid")));
                }
                JsonObject o = row("id", s(g, "id"), "name", s(g, "name"));
                o.add("child", child);
                list.add(o);
            }
            return ok("", list);
        });
        // Deleting a group moves its friends into the user's first other group.
        b.apis.put("delusergrop", q -> {
            JsonObject g = b.find("fenzu", "id", s(q, "gid"), "uid", s(q, "uid"));
            List<JsonObject> others = b.where("fenzu", "uid", s(q, "uid"));
            others.remove(g);
            if (g == null || others.isEmpty()) {
                return fail(0, g == null ? "分组不存在" : "至少保留一个分组");
            }
            for (JsonObject f : b.where("friends", "gid", s(g, "id"))) {
                f.addProperty("gid", s(others.get(0), "id"));
            }
            b.table("fenzu").remove(g);
            return ok("删除成功", "");
        });
        b.apis.put("addfriend", q -> {
            String uid = s(q, "uid"), fid = s(q, "fid");
            if (b.find("users", "id", fid) == null || uid.equals(fid)) {
                return fail(0, "不能添加该用户");
            }
            if (b.find("friends", "uid", uid, "fid", fid) != null) {
                return fail(0, "你们已经是好友了");
            }
            if (b.find("fenzu", "id", s(q, "gid"), "uid", uid) == null) {
                return fail(0, "请选择分组");
            }
            b.insert("requests", row("uid", fid, "fid", uid, "gid", s(q, "gid"), "status", "2"));
            return ok("好友申请已发送", "");
        });
        // Requests to me, newest first: the asker's profile with id = request id, fid = asker.
        b.apis.put("handlelist", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : Backend.newest(b.where("requests", "uid", s(q, "uid")))) {
                JsonObject o = card(b, s(r, "fid"));
                o.addProperty("id", s(r, "id"));
                o.addProperty("status", s(r, "status"));
                list.add(o);
            }
            return ok("", list);
        });
        // nid is the request id (accept) or the asker's id (reject); accepting befriends both sides.
        b.apis.put("handlefriend", q -> {
            String uid = s(q, "uid"), nid = s(q, "nid");
            JsonObject req = null;
            for (JsonObject r : b.where("requests", "uid", uid)) {
                if (s(r, "id").equals(nid) || s(r, "fid").equals(nid) && s(r, "status").equals("2")) {
                    req = r;
                }
            }
            if (req == null || !s(req, "status").equals("2")) {
                return fail(0, "该申请已处理");
            }
            if (s(q, "type").equals("2")) {
                req.addProperty("status", "3");
                return ok("已拒绝", "");
            }
            if (b.find("fenzu", "id", s(q, "gid"), "uid", uid) == null) {
                return fail(0, "请选择分组");
            }
            req.addProperty("status", "1");
            befriend(b, uid, s(req, "fid"), s(q, "gid"));
            befriend(b, s(req, "fid"), uid, s(req, "gid"));
            return ok("已添加好友", "");
        });
        b.apis.put("search", q -> {
            String key = s(q, "key").trim();
            JsonArray found = new JsonArray();
            for (JsonObject u : b.table("users")) {
                if (!key.isEmpty() && (s(u, "name").contains(key) || s(u, "phone").contains(key))) {
                    found.add(AccountApi.profile(b, u));
                }
            }
            if (found.size() == 0) {
                return fail(0, "没有找到该用户");
            }
            JsonObject data = new JsonObject();
            data.add("artInfo", found);
            return ok("", data);
        });
        // The viewer is not sent, so this view can't be recorded as a visit.
        b.apis.put("getuserinfo", q -> {
            JsonObject u = b.find("users", "id", s(q, "uid"));
            return u == null ? fail(0, "用户不存在") : ok("", AccountApi.profile(b, u));
        });
        b.apis.put("addarticle", q -> {
            if (b.find("users", "id", s(q, "uid")) == null) {
                return fail(0, "用户不存在");
            }
            String image = b.image(q, "image");
            b.insert("articles", row("uid", s(q, "uid"), "content", s(q, "content"), "image", image == null ? "" : image));
            return ok("发布成功", "");
        });
        // Without type: posts of my school minus authors I blocked; type 2: my posts. Newest first.
        b.apis.put("articlelist", q -> {
            String uid = s(q, "uid");
            JsonObject me = b.find("users", "id", uid);
            if (me == null) {
                return fail(0, "用户不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : b.table("articles")) {
                String author = s(a, "uid");
                if (s(q, "type").equals("2") ? author.equals(uid)
                        : s(b.find("users", "id", author), "sid").equals(s(me, "sid")) && b.find("blacks", "uid", uid, "bid", author) == null) {
                    rows.add(post(b, a));
                }
            }
            return ok("", Backend.page(Backend.newest(rows), q, "data"));
        });
        // sid is the author's uid, not the post: the view is kept as a visit of the author
        // {uid: author, vid: viewer}, and each post's click counts its author's visits.
        b.apis.put("addclick", q -> ok("", b.insert("visits", row("uid", s(q, "sid"), "vid", s(q, "uid")))));
        b.apis.put("addzan", q -> {
            if (b.find("articles", "id", s(q, "sid")) == null) {
                return fail(0, "帖子不存在");
            }
            if (b.find("zans", "sid", s(q, "sid"), "uid", s(q, "uid")) != null) {
                return fail(0, "您已经赞过了");
            }
            b.insert("zans", row("sid", s(q, "sid"), "uid", s(q, "uid")));
            return ok("点赞成功", "");
        });
        b.apis.put("commentarticle", q -> {
            if (b.find("articles", "id", s(q, "sid")) == null) {
                return fail(0, "帖子不存在");
            }
            if (s(q, "content").trim().isEmpty()) {
                return fail(0, "请填写内容");
            }
            b.insert("comments", row("sid", s(q, "sid"), "uid", s(q, "uid"), "content", s(q, "content"), "type", s(q, "type"), "cid", s(q, "cid")));
            return ok("评论成功", "");
        });
        b.apis.put("addblack", q -> {
            if (b.find("users", "id", s(q, "bid")) == null) {
                return fail(0, "用户不存在");
            }
            if (b.find("blacks", "uid", s(q, "uid"), "bid", s(q, "bid")) == null) {
                b.insert("blacks", row("uid", s(q, "uid"), "bid", s(q, "bid")));
            }
            return ok("已屏蔽他的朋友圈", "");
        });
        b.apis.put("addreport", q -> {
            if (b.find("articles", "id", s(q, "sid")) == null) {
                return fail(0, "帖子不存在");
            }
            b.insert("reports", row("uid", s(q, "uid"), "sid", s(q, "sid")));
            return ok("举报成功", "");
        });
    }

    /** A post as QBean reads it: author's name, portrait, major and class; likes and replies. */
    private static JsonObject post(Backend b, JsonObject a) {
        JsonObject p = a.deepCopy();
        JsonObject author = AccountApi.profile(b, b.find("users", "id", s(a, "uid")));
        for (String key : new String[]{"name", "portrait", "specialty", "classname"}) {
            p.addProperty(key, s(author, key));
        }
        JsonArray zanInfo = new JsonArray();
        for (JsonObject z : b.where("zans", "sid", s(a, "id"))) {
            zanInfo.add(row("uname", name(b, s(z, "uid"))));
        }
        JsonArray hfInfo = new JsonArray();
        for (JsonObject c : b.where("comments", "sid", s(a, "id"))) {
            JsonObject h = c.deepCopy();
            JsonObject to = b.find("comments", "id", s(c, "cid"));
            h.addProperty("uname", name(b, s(c, "uid")));
            h.addProperty("cname", to == null ? "" : name(b, s(to, "uid")));
            hfInfo.add(h);
        }
        p.addProperty("zan", String.valueOf(zanInfo.size()));
        p.addProperty("hf", String.valueOf(hfInfo.size()));
        p.addProperty("click", String.valueOf(b.where("visits", "uid", s(a, "uid")).size()));
        p.add("zanInfo", zanInfo);
        p.add("hfInfo", hfInfo);
        return p;
    }

    /** A user's profile with fid = their id, as friend lists and requests show them. */
    private static JsonObject card(Backend b, String id) {
        JsonObject p = AccountApi.profile(b, b.find("users", "id", id));
        p.addProperty("fid", id);
        return p;
    }

    private static String name(Backend b, String id) {
        return s(b.find("users", "id", id), "name");
    }

    private static void befriend(Backend b, String uid, String fid, String gid) {
        if (b.find("friends", "uid", uid, "fid", fid) == null) {
            b.insert("friends", row("uid", uid, "fid", fid, "gid", gid));
        }
    }


}
