// Backend stand-in: accounts, the school tree and identity verification.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi {

    static void register(final Backend b) {
        b.apis.put("action_login", q -> {
            JsonObject user = b.find("users", "phone", s(q, "phone"));
            if (user == null || !s(user, "password").equals(s(q, "password"))) {
                return fail(-2, "手机号或密码错误");
            }
            return ok("登录成功", profile(b, user));
        });
        b.apis.put("action_register", q -> {
            if (b.find("users", "phone", s(q, "phone")) != null) {
                return fail(0, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            for (String key : new String[]{"mid", "cid", "gid", "name", "sex", "birth", "addr", "portrait", "autograph", "wopenid", "qopenid"}) {
                user.addProperty(key, "");
            }
            for (String key : new String[]{"phone", "password", "sid", "extension"}) {
                user.addProperty(key, s(q, key));
            }
            user.addProperty("role", 0);
            user.addProperty("is_rz", 0);
            user.addProperty("status", "1");
            b.insert("users", user);
            user.addProperty("token", s(user, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("id", s(user, "id"));
            return ok("注册成功", data);
        });
        b.apis.put("changepwd", q -> {
            JsonObject user = b.find("users", "phone", s(q, "phone"));
            if (user == null) {
                return fail(0, "该手机号未注册");
            }
            user.addProperty("password", s(q, "password"));
            return ok("修改成功", "");
        });
        b.apis.put("getschool", q -> ok("", Backend.array(b.table("schools"))));
        b.apis.put("getteachschool", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject school : b.table("schools")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(school, "id"));
                o.addProperty("name", s(school, "name"));
                o.add("data", school.get("groups"));
                list.add(o);
            }
            return ok("", list);
        });
        b.apis.put("authen", q -> verify(b, q, 1, "sid", "mid", "cid"));
        b.apis.put("techauthen", q -> verify(b, q, 3, "sid", "gid"));
    }

    /** Files an identity request: the user takes the role and waits for review (is_rz 1). */
    private static JsonObject verify(Backend b, JsonObject q, int role, String... keys) {
        JsonObject user = b.find("users", "id", s(q, "uid"));
        if (user == null) {
            return fail(0, "用户不存在");
        }
        for (String key : keys) {
            if (q.has(key)) {
                user.addProperty(key, s(q, key));
            }
        }
        for (String key : new String[]{"name", "sex", "birth", "addr"}) {
            user.addProperty(key, s(q, key));
        }
        String avatar = b.image(q, "avatar");
        if (avatar != null) {
            user.addProperty("portrait", avatar);
        }
        user.addProperty("role", role);
        user.addProperty("is_rz", 1);
        return ok("信息提交，请等待审核", "");
    }

    /** A user as the app reads it: no password, with the names of the school, major and class. */
    static JsonObject profile(Backend b, JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        JsonObject school = b.find("schools", "id", s(user, "sid"));
        JsonObject major = school == null ? null : child(school, s(user, "mid"));
        JsonObject cls = major == null ? null : child(major, s(user, "cid"));
        p.addProperty("school", school == null ? "" : s(school, "name"));
        p.addProperty("logo", school == null ? "" : s(school, "logo"));
        p.addProperty("specialty", major == null ? "" : s(major, "name"));
        p.addProperty("classname", cls == null ? "" : s(cls, "name"));
        p.addProperty("class", s(p, "classname"));
        return p;
    }

    private static JsonObject child(JsonObject parent, String id) {
        for (com.google.gson.JsonElement e : parent.getAsJsonArray("data")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
