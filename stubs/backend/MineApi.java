// Backend stand-in: the personal area: profile, family, visitors, CVs, records, notices, feedback.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MineApi {

    static void register(final Backend b) {
        b.apis.put("changeuser", q -> {
            JsonObject user = b.find("users", "id", s(q, "uid"));
            if (user == null) {
                return fail(0, "用户不存在");
            }
            user.addProperty("autograph", s(q, "autograph"));
            String avatar = b.image(q, "avatar");
            if (avatar != null) {
                user.addProperty("portrait", avatar);
            }
            return ok("修改成功", "");
        });
        // Blocks are "blacks" rows {uid, bid} (ADDBLACK), listed as the blocked users.
        b.apis.put("blacklist", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : b.where("blacks", "uid", s(q, "uid"))) {
                JsonObject user = b.find("users", "id", s(row, "bid"));
                if (user != null) {
                    list.add(AccountApi.profile(b, user));
                }
            }
            return ok("", list);
        });
        // Family phones are "parents" rows {uid, type (slot 1-3), phone}; every slot is listed.
        b.apis.put("parentlist", q -> {
            JsonArray list = new JsonArray();
            for (int slot = 1; slot <= 3; slot++) {
                JsonObject o = new JsonObject();
                JsonObject row = b.find("parents", "uid", s(q, "uid"), "type", String.valueOf(slot));
                o.addProperty("phone", row == null ? "" : s(row, "phone"));
                list.add(o);
            }
            return ok("", list);
        });
        b.apis.put("addparent", q -> {
            if (s(q, "phone").isEmpty()) {
                return fail(0, "请输入手机号码");
            }
            JsonObject row = b.find("parents", "uid", s(q, "uid"), "type", s(q, "type"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", s(q, "uid"));
                row.addProperty("type", s(q, "type"));
                b.insert("parents", row);
            }
            row.addProperty("phone", s(q, "phone"));
            return ok("邀请成功", "");
        });
        // Visits are "visits" rows {uid: owner, vid: visitor}; listed newest first, time in ms.
        b.apis.put("browselist", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject visit : Backend.newest(b.where("visits", "uid", s(q, "uid")))) {
                JsonObject user = b.find("users", "id", s(visit, "vid"));
                if (user != null) {
                    JsonObject p = AccountApi.profile(b, user);
                    p.addProperty("add_time", visit.get("add_time").getAsLong() * 1000);
                    rows.add(p);
                }
            }
            return ok("", Backend.page(rows, q, "data"));
        });
        b.apis.put("jzget", q -> {
            JsonObject row = b.find("jz", "uid", s(q, "uid"));
            return row == null ? fail(0, "暂无兼职简历") : ok("", row);
        });
        b.apis.put("jzpush", q -> {
            JsonObject row = b.find("jz", "uid", s(q, "uid"));
            if (row == null) {
                row = b.insert("jz", new JsonObject());
                row.addProperty("image", "");
            }
            for (String key : new String[]{"uid", "name", "birth", "sex", "identity", "height", "weight", "health", "qq"}) {
                row.addProperty(key, s(q, key));
            }
            String avatar = b.image(q, "avatar");
            if (avatar != null) {
                row.addProperty("image", avatar);
            }
            return ok("保存成功", "");
        });
        // The full-time CV is "cv" rows {uid, type 1-6, ...}: parts 1, 2 and 6 hold one row each,
        // parts 3-5 (education, work, projects) a row per entry. A part with a row is complete.
        b.apis.put("check_full", q -> {
            JsonObject data = new JsonObject();
            for (int type = 1; type <= 6; type++) {
                data.addProperty(String.valueOf(type), b.where("cv", "uid", s(q, "uid"), "type", String.valueOf(type)).isEmpty() ? 0 : 1);
            }
            return ok("", data);
        });
        b.apis.put("showfull", q -> {
            List<JsonObject> rows = b.where("cv", "uid", s(q, "uid"), "type", s(q, "type"));
            if (rows.isEmpty()) {
                return fail(-3, "暂无记录");
            }
            return ok("", "1".equals(s(q, "type")) ? rows.get(0) : Backend.array(rows));
        });
        b.apis.put("editfullone", q -> {
            List<JsonObject> rows = b.where("cv", "uid", s(q, "uid"), "type", s(q, "type"));
            JsonObject row = rows.isEmpty() ? b.insert("cv", new JsonObject()) : rows.get(0);
            for (String key : new String[]{"uid", "type", "name", "sex", "birth", "w_time", "addr", "house", "nature", "money", "status", "desc"}) {
                row.addProperty(key, s(q, key));
            }
            String avatar = b.image(q, "avatar");
            if (avatar != null || !row.has("image")) {
                row.addProperty("image", avatar == null ? "" : avatar);
            }
            return ok("保存成功", "");
        });
        b.apis.put("editfulltwo", q -> {
            b.insert("cv", Backend.copy(q, "uid", "type", "name", "nature", "add_time", "end_time", "desc"));
            return ok("保存成功", "");
        });
        // Table 1 lists "entered", table 2 "collection" rows {uid, eid, type}, each with the
        // posting of that company and kind (RecruitApi.job).
        b.apis.put("collectionlist", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : Backend.newest(b.where("1".equals(s(q, "table")) ? "entered" : "collection", "uid", s(q, "uid")))) {
                JsonObject posting = RecruitApi.job(b, s(row, "eid"), s(q, "type"));
                if (s(row, "type").equals(s(q, "type")) && posting != null) {
                    rows.add(posting);
                }
            }
            return ok("", Backend.page(rows, q, "data"));
        });
        b.apis.put("phone", q -> {
            JsonObject user = b.find("users", "id", s(q, "id"));
            JsonObject other = b.find("users", "phone", s(q, "phone"));
            if (user == null || s(q, "phone").isEmpty()) {
                return fail(0, "修改失败");
            }
            if (other != null && other != user) {
                return fail(0, "该手机号已被绑定");
            }
            user.addProperty("phone", s(q, "phone"));
            return ok("修改成功", "");
        });
        // System notices are "sysnotices" rows {uid, id, title, content, ...}, newest first; an
        // id picks one.
        b.apis.put("getarticlelist", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : Backend.newest(b.where("sysnotices", "uid", s(q, "uid")))) {
                if (!q.has("id") || s(row, "id").equals(s(q, "id"))) {
                    rows.add(row);
                }
            }
            return ok("", Backend.page(rows, q, "artInfo"));
        });
        b.apis.put("fankui", q -> {
            JsonObject row = Backend.copy(q, "uid", "tip", "content");
            String image = b.image(q, "image");
            row.addProperty("image", image == null ? "" : image);
            b.insert("feedback", row);
            return ok("提交成功", "");
        });
        b.apis.put("version_check", q -> ok("", b.table("version").get(0)));
    }


}
