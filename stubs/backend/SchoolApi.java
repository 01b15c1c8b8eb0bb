package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonObject;

/** Backend stand-in: the school's pages, banners, notices and articles. */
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
        b.apis.put("addlose", q -> post(b, "lose", q));
        b.apis.put("addtc", q -> post(b, "tc", q));
    }

    /** Stores a lost-and-found or flea-market post of the user, read back by getlose/gettc. */
    private static JsonObject post(Backend b, String table, JsonObject q) {
        JsonObject user = b.find("users", "id", s(q, "uid"));
        if (user == null) {
            return fail(0, "用户不存在");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[]{"uid", "sid", "type", "info", "content", "phone"}) {
            row.addProperty(key, s(q, key));
        }
        row.addProperty("name", s(user, "name"));
        row.addProperty("portrait", s(user, "portrait"));
        String image = b.image(q, "image");
        row.addProperty("images", image == null ? "" : image);
        b.insert(table, row);
        return ok("发布成功", "");
    }
}
