// Backend stand-in: the school's pages, banners, notices, articles and campus services.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class SchoolApi {

    static void register(final Backend b) {
        b.apis.put("getlb", q -> {
            JsonObject data = new JsonObject();
            data.add("lb", Backend.array(b.where("banners", "sid", s(q, "sid"))));
            data.add("notice", Backend.array(b.where("notices", "sid", s(q, "sid"))));
            return ok("", data);
        });
        b.apis.put("getrise", q -> {
            JsonObject data = new JsonObject();
            data.add("lb", Backend.array(b.where("rise", "kind", "lb")));
            data.add("js", Backend.array(b.where("rise", "kind", "js")));
            return ok("", data);
        });
        b.apis.put("getriselist", q -> ok("", Backend.page(b.where("riselist", "type", s(q, "type")), q, "artInfo")));
        b.apis.put("getsur", q -> ok("", Backend.array(b.where("survey", "sid", s(q, "sid")))));
        b.apis.put("getnews", q -> ok("", Backend.page(Backend.newest(b.where("news", "sid", s(q, "sid"), "type", s(q, "type"))), q, "artInfo")));
        b.apis.put("getnotices", q -> {
            JsonObject data = new JsonObject();
            data.add("xuexiao", Backend.array(Backend.newest(b.where("news", "sid", s(q, "sid"), "type", "3"))));
            data.add("jiaoyuju", Backend.array(Backend.newest(b.where("news", "sid", "0", "type", "3"))));
            return ok("", data);
        });
        b.apis.put("getfj", q -> ok("", text(b, q, "2".equals(s(q, "type")) ? "fj2" : "fj1")));
        b.apis.put("getschooltel", q -> ok("", text(b, q, "tel" + s(q, "type"))));
        b.apis.put("yuanxi", q -> {
            JsonObject data = new JsonObject();
            data.add("zy", Backend.array(b.where("majors", "sid", s(q, "sid"))));
            for (String key : new String[]{"jh", "sf", "ry"}) {
                data.addProperty(key, text(b, q, key));
            }
            return ok("", data);
        });
        b.apis.put("getms", q -> ok("", Backend.array(b.where("mingshi", "sid", s(q, "sid")))));
        b.apis.put("getachievement", q -> {
            String uid = s(q, "uid");
            JsonArray groups = new JsonArray();
            for (JsonObject exam : b.table("exams")) {
                if (!b.where("grades", "uid", uid, "gid", s(exam, "id")).isEmpty()) {
                    groups.add(exam);
                }
            }
            String gid = q.has("gid") ? s(q, "gid") : groups.size() > 0 ? s(groups.get(0).getAsJsonObject(), "id") : "";
            JsonObject data = new JsonObject();
            data.add("group", groups);
            data.add("achievement", Backend.array(b.where("grades", "uid", uid, "gid", gid)));
            return ok("", data);
        });
        b.apis.put("getmoeny", q -> {
            List<JsonObject> all = b.where("salary", "uid", s(q, "uid"));
            Set<String> months = new LinkedHashSet<>();
            for (JsonObject row : all) {
                months.add(s(row, "month"));
            }
            JsonArray group = new JsonArray();
            for (String m : months) {
                JsonObject o = new JsonObject();
                o.addProperty("times", YearMonth.parse(m).atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                group.add(o);
            }
            String month = q.has("time") ? YearMonth.from(Instant.ofEpochMilli(q.get("time").getAsLong()).atZone(ZoneId.systemDefault())).toString()
                    : months.isEmpty() ? "" : months.iterator().next();
            JsonObject data = new JsonObject();
            data.add("group", group);
            data.add("achievement", Backend.array(b.where("salary", "uid", s(q, "uid"), "month", month)));
            return ok("", data);
        });
        b.apis.put("getschedule", q -> {
            List<JsonObject> periods = b.where("schedule", "cid", s(q, "cid"));
            return periods.isEmpty() ? fail(0, "暂无课表") : ok("", Backend.array(periods));
        });
        b.apis.put("getlose", q -> ok("", Backend.page(Backend.newest(b.where("lose", "sid", s(q, "sid"))), q, "artInfo")));
        b.apis.put("gettc", q -> ok("", Backend.page(Backend.newest(b.where("tc", "sid", s(q, "sid"))), q, "artInfo")));
        b.apis.put("addlose", q -> post(b, "lose", q));
        b.apis.put("addtc", q -> post(b, "tc", q));
        b.apis.put("repair", q -> {
            b.insert("repairs", Backend.copy(q, "uid", "department", "addr", "content"));
            return ok("报修已提交", "");
        });
    }

    /** Stores a lost-and-found or flea-market post of the user, read back by getlose/gettc. */
    private static JsonObject post(Backend b, String table, JsonObject q) {
        JsonObject user = b.find("users", "id", s(q, "uid"));
        if (user == null) {
            return fail(0, "用户不存在");
        }
        JsonObject row = Backend.copy(q, "uid", "sid", "type", "info", "content", "phone");
        row.addProperty("name", s(user, "name"));
        row.addProperty("portrait", s(user, "portrait"));
        String image = b.image(q, "image");
        row.addProperty("images", image == null ? "" : image);
        b.insert(table, row);
        return ok("发布成功", "");
    }



    /** The HTML of one of the school's static pages ("" when the school has none). */
    private static String text(Backend b, JsonObject q, String page) {
        List<JsonObject> found = b.where("pages", "sid", s(q, "sid"), "page", page);
        return found.isEmpty() ? "" : s(found.get(0), "content");
    }
}
