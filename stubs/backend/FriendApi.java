package backend;

import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Backend stand-in: friends, groups and the alumni circle. */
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
    }
}
