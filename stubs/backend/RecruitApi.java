// Backend stand-in: jobs, companies, job fairs and exams. A "jobs" row is a posting, jz 1 part-time
// or 2 full-time, its eid the company; a company has at most one posting of each kind, so the eid
// and type that ENTERED/COLLECTION send name the posting (job()). A job fair's id is its
// company's id.
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class RecruitApi {

    static void register(final Backend b) {
        b.apis.put("getcity", q -> cities(b, "1"));
        b.apis.put("getfullcity", q -> cities(b, "2"));
        b.apis.put("getpartlist", q -> list(b, "1", q, new double[]{50, 100, 150, 200}));
        b.apis.put("getfulllist", q -> list(b, "2", q, new double[]{2000, 5000, 8000, 10000}));
        b.apis.put("getpart", q -> detail(b, "1", q));
        b.apis.put("getfull", q -> detail(b, "2", q));
        b.apis.put("getenter", q -> {
            JsonObject company = b.find("companies", "id", s(q, "id"));
            if (company == null) {
                return fail(0, "企业不存在");
            }
            JsonObject data = company.deepCopy();
            data.add("qz", Backend.array(b.where("jobs", "eid", s(q, "id"))));
            return ok("", data);
        });
        b.apis.put("entered", q -> record(b, "entered", q, "报名成功", "您已经报名成功"));
        b.apis.put("collection", q -> record(b, "collection", q, "收藏成功", "您已收藏该职位"));
        b.apis.put("getzhuan", q -> ok("", Backend.page(b.where("fairs", "city", s(q, "city")), q, "data")));
        b.apis.put("getklist", q -> ok("", Backend.page(b.table("tongkao"), q, "data")));
    }

    /** The posting of company eid of kind jz (1 part-time, 2 full-time), or null. */
    static JsonObject job(Backend b, String eid, String jz) {
        return b.find("jobs", "eid", eid, "jz", jz);
    }

    private static JsonObject cities(Backend b, String jz) {
        JsonObject data = new JsonObject();
        data.add("city", Backend.array(b.table("cities")));
        data.add("tip", Backend.array(b.where("jobtips", "jz", jz)));
        return ok("", data);
    }

    /** Postings of kind jz in the city, filtered by industry, pay bucket, distance bucket and name. */
    private static JsonObject list(Backend b, String jz, JsonObject q, double[] pay) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : b.where("jobs", "city", s(q, "city"))) {
            if (s(row, "jz").equals(jz) && s(row, "name").contains(s(q, "name"))
                    && (!q.has("industry") || s(row, "industry").equals(s(q, "industry")))
                    && (!q.has("salary") || bucket(row.get("money").getAsDouble(), pay) == q.get("salary").getAsInt())
                    && (!q.has("grid") || bucket(km(row, q), new double[]{3, 5, 10, 15}) == q.get("grid").getAsInt())) {
                rows.add(row);
            }
        }
        return ok("", Backend.page(rows, q, "data"));
    }

    /** 1 below bounds[0], 2 below bounds[1], ..., bounds.length + 1 above the last. */
    private static int bucket(double v, double[] bounds) {
        int i = 0;
        while (i < bounds.length && v >= bounds[i]) {
            i++;
        }
        return i + 1;
    }

    private static double km(JsonObject row, JsonObject q) {
        double lat = Math.toRadians(q.get("lat").getAsDouble());
        double dLng = Math.toRadians(row.get("lng").getAsDouble() - q.get("lng").getAsDouble());
        return 6371 * Math.hypot(dLng * Math.cos(lat), Math.toRadians(row.get("lat").getAsDouble()) - lat);
    }

    /**
     * GETFULL's is_sc sends no user, and the stand-in keeps no session, so it tells whether the
     * posting is in the favourites at all (the stand-in serves one device).
     */
    private static JsonObject detail(Backend b, String jz, JsonObject q) {
        JsonObject row = b.find("jobs", "id", s(q, "id"));
        if (row == null || !s(row, "jz").equals(jz)) {
            return fail(0, "职位不存在");
        }
        JsonObject data = row.deepCopy();
        data.addProperty("is_sc", b.find("collection", "eid", s(row, "eid"), "type", jz) != null ? 1 : 0);
        return ok("", data);
    }

    /** A sign-up or favourite {uid, eid, type} of the user, once per posting. */
    private static JsonObject record(Backend b, String table, JsonObject q, String done, String again) {
        if (job(b, s(q, "eid"), s(q, "type")) == null) {
            return fail(0, "职位不存在");
        }
        if (b.find(table, "uid", s(q, "uid"), "eid", s(q, "eid"), "type", s(q, "type")) != null) {
            return fail(0, again);
        }
        b.insert(table, Backend.copy(q, "uid", "eid", "type"));
        return ok(done, "");
    }
}
