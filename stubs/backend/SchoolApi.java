package backend;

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
    }
}
