// Backend stand-in: attendance, leave, school messaging, enrolment, referrals and verification review.
package backend;

import static backend.Backend.array;
import static backend.Backend.fail;
import static backend.Backend.now;
import static backend.Backend.ok;
import static backend.Backend.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AttendApi {

    static void register(final Backend b) {
        // Rules "attendrules" {sid, s_time, e_time "HH:mm", days [1 Monday .. 7], dt}; check-ins "signs" {uid, day, status, add_time ms}.
        b.apis.put("getatten", q -> {
            JsonObject rule = b.find("attendrules", "sid", s(q, "sid"));
            JsonObject stu = student(b, s(q, "uid"));
            if (rule == null) {
                return fail(0, "暂无考勤规则");
            }
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            JsonObject role = new JsonObject();
            role.addProperty("s_time", at(today, s(rule, "s_time")));
            role.addProperty("e_time", at(today, s(rule, "e_time")));
            role.addProperty("flog", classDay(rule, today) ? 1 : 0);
            JsonArray list = new JsonArray();
            LocalDate month = date(q.get("time").getAsLong()).withDayOfMonth(1);
            LocalDate from = date(stu.get("add_time").getAsLong() * 1000);
            for (LocalDate d = month; d.getMonth() == month.getMonth() && !d.isAfter(today); d = d.plusDays(1)) {
                JsonObject p = day(b, rule, stu, d);
                if (!d.isBefore(from) && !(d.equals(today) && s(p, "status").equals("3"))) {
                    list.add(p);
                }
            }
            JsonObject data = new JsonObject();
            data.add("role", role);
            data.addProperty("now", now());
            data.addProperty("is_dk", sign(b, stu, today) != null);
            data.add("dt", rule.get("dt"));
            data.add("list", list);
            return ok("", data);
        });
        b.apis.put("addatten", q -> {
            JsonObject rule = b.find("attendrules", "sid", s(q, "sid"));
            JsonObject stu = student(b, s(q, "uid"));
            LocalDate today = LocalDate.now(ZoneId.systemDefault());
            if (rule == null || !classDay(rule, today)) {
                return fail(0, "今日休息，无需打卡");
            } else if (sign(b, stu, today) != null) {
                return fail(0, "今日已签到");
            } else if (now() < at(today, s(rule, "s_time"))) {
                return fail(0, "还未到签到时间");
            }
            boolean late = now() > at(today, s(rule, "e_time"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", s(stu, "id"));
            row.addProperty("day", at(today, "00:00"));
            row.addProperty("status", late ? 2 : 1);
            row.addProperty("add_time", String.valueOf(System.currentTimeMillis()));
            b.insert("signs", row);
            return ok(late ? "迟到签到成功" : "签到成功", "");
        });
        b.apis.put("getteache", q -> {
            JsonObject teacher = AccountApi.profile(b, b.find("users", "id", s(q, "uid")));
            List<JsonObject> roll = roll(b, teacher, q);
            int[] n = new int[6];
            for (JsonObject p : roll) {
                n[p.get("status").getAsInt()]++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", roll.size());
            data.addProperty("zc", n[1]);
            data.addProperty("cd", n[2]);
            data.addProperty("qk", n[3]);
            data.addProperty("wk", n[4] + n[5]);
            data.addProperty("specialty", s(teacher, "specialty"));
            data.addProperty("class", s(teacher, "classname"));
            return ok("", data);
        });
        b.apis.put("getattenlv", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : roll(b, b.find("users", "id", s(q, "uid")), q)) {
                if (s(p, "status").equals(s(q, "type"))) {
                    list.add(p);
                }
            }
            return ok("", array(list));
        });

        // Leave requests "leaves" {uid, sid, cid, name, star_time, end_time (s), reason, status 0 pending, 1 approved, 2 rejected}.
        b.apis.put("leaveadd", q -> {
            JsonObject stu = student(b, s(q, "uid"));
            JsonObject row = new JsonObject();
            for (String key : new String[]{"sid", "cid", "name"}) {
                row.addProperty(key, s(stu, key));
            }
            row.addProperty("uid", s(stu, "id"));
            row.addProperty("star_time", q.get("star_time").getAsLong() / 1000);
            row.addProperty("end_time", q.get("end_time").getAsLong() / 1000);
            row.addProperty("reason", s(q, "reason"));
            row.addProperty("status", 0);
            b.insert("leaves", row);
            return ok("提交成功", "");
        });
        b.apis.put("leavelist", q -> ok("", array(Backend.newest(b.where("leaves", "uid", s(student(b, s(q, "uid")), "id"))))));
        b.apis.put("leave", q -> {
            JsonObject teacher = b.find("users", "id", s(q, "uid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : b.where("leaves", "cid", s(teacher, "cid"))) {
                if (s(l, "sid").equals(s(teacher, "sid")) && (q.has("type") || s(l, "status").equals("0"))) {
                    list.add(l);
                }
            }
            return ok("", array(Backend.newest(list)));
        });
        b.apis.put("doleave", q -> {
            b.find("leaves", "id", s(q, "id")).addProperty("status", q.get("type").getAsInt());
            return ok("审核完成", "");
        });

        // Verification review: the pending (is_rz 1) and verified (is_rz 2) students of the teacher's class.
        b.apis.put("authlist", q -> listed(students(b, b.find("users", "id", s(q, "uid")), "1"), "暂无待审核学生"));
        b.apis.put("studentlist", q -> listed(students(b, b.find("users", "id", s(q, "uid")), "2"), "暂无学生"));
        b.apis.put("doauth", q -> {
            boolean yes = s(q, "type").equals("1");
            JsonObject user = b.find("users", "id", s(q, "aid"));
            user.addProperty("is_rz", yes ? 2 : 0);
            user.addProperty("role", yes ? 1 : 0);
            return ok(yes ? "已通过认证" : "已拒绝认证", "");
        });

        // Chat groups (FriendApi's "groups" rows) that hold the user; the school's departments with their teachers.
        b.apis.put("getgroup", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : b.table("groups")) {
                for (JsonElement m : g.getAsJsonArray("members")) {
                    if (m.getAsString().equals(s(q, "uid"))) {
                        list.add(g);
                        break;
                    }
                }
            }
            return listed(list, "暂无群组");
        });
        b.apis.put("getcommunication", q -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : b.find("schools", "id", s(q, "sid")).getAsJsonArray("groups")) {
                JsonObject dept = new JsonObject();
                JsonArray child = new JsonArray();
                for (JsonObject u : b.where("users", "gid", s(e.getAsJsonObject(), "id"), "sid", s(q, "sid"), "role", "3", "is_rz", "2")) {
                    child.add(AccountApi.profile(b, u));
                }
                dept.addProperty("name", s(e.getAsJsonObject(), "name"));
                dept.add("child", child);
                data.add(dept);
            }
            return ok("", data);
        });

        // Enrolment: the school's "online" pages {sid, zc, lx}; enrolments "enrols" (the form, plus tid, the teacher shown).
        b.apis.put("online", q -> {
            JsonObject pages = b.find("online", "sid", s(q, "sid"));
            JsonObject teacher = teacher(b, b.find("users", "id", s(q, "uid")));
            if (pages == null || teacher == null) {
                return fail(0, "暂未开放报名");
            }
            JsonObject data = pages.deepCopy();
            data.add("zy", b.find("schools", "id", s(q, "sid")).get("data"));
            data.add("teacher", AccountApi.profile(b, teacher));
            data.getAsJsonObject("teacher").addProperty("type", 1);
            return ok("", data);
        });
        b.apis.put("onlinepush", q -> {
            JsonObject user = b.find("users", "id", s(q, "uid"));
            JsonObject row = q.deepCopy();
            row.addProperty("tid", s(teacher(b, user), "id"));
            row.addProperty("portrait", s(user, "portrait"));
            b.insert("enrols", row);
            JsonObject rule = b.find("referral", "sid", s(q, "sid"));
            if (rule != null && b.find("users", "id", s(user, "extension")) != null) {
                money(b, s(user, "extension"), 1, s(rule, "reward"), "推荐" + s(q, "name") + "报名");
            }
            return ok("报名成功", "");
        });

        // Referrals: the code is the user id (sent as extension on register); earnings "money" {uid, type, money, msg}.
        b.apis.put("getmoneyinfo", q -> {
            double[] sum = sums(b, s(q, "uid"));
            JsonObject rule = b.find("referral", "sid", s(b.find("users", "id", s(q, "uid")), "sid"));
            JsonObject data = new JsonObject();
            data.addProperty("all", yuan(sum[1]));
            data.addProperty("kt", yuan(sum[1] - sum[2] - sum[3]));
            data.addProperty("yj", yuan(sum[2]));
            data.addProperty("num", String.valueOf(b.where("users", "extension", s(q, "uid")).size()));
            data.addProperty("code", s(q, "uid"));
            data.addProperty("js", rule == null ? "" : s(rule, "js"));
            return ok("", data);
        });
        b.apis.put("getmoneylist", q -> ok("", Backend.page(Backend.newest(b.where("money", "uid", s(q, "uid"))), q, "artInfo")));
        b.apis.put("tx", q -> {
            double[] sum = sums(b, s(q, "uid"));
            if (sum[1] - sum[2] - sum[3] <= 0) {
                return fail(0, "暂无可提现金额");
            }
            JsonObject row = money(b, s(q, "uid"), 3, yuan(sum[1] - sum[2] - sum[3]), "提现申请");
            row.addProperty("name", s(q, "name"));
            row.addProperty("info", s(q, "info"));
            return ok("申请已提交", "");
        });
        b.apis.put("getmysub", q -> {
            JsonObject lists = new JsonObject();
            JsonArray one = new JsonArray(), two = new JsonArray();
            for (JsonObject u : b.where("users", "extension", s(q, "uid"))) {
                one.add(sub(b, u, 1));
                for (JsonObject v : b.where("users", "extension", s(u, "id"))) {
                    two.add(sub(b, v, 2));
                }
            }
            lists.add("one", one);
            lists.add("two", two);
            lists.add("three", array(b.where("enrols", "tid", s(q, "uid"))));
            JsonObject data = new JsonObject();
            for (String key : new String[]{"one", "two", "three"}) {
                data.addProperty(key, String.valueOf(lists.getAsJsonArray(key).size()));
            }
            data.add("data", lists);
            return ok("", data);
        });
    }

    /** The student a user stands for: a family member (role 2) stands for the student who bound their phone ("parents" {uid, phone}). */
    private static JsonObject student(Backend b, String uid) {
        JsonObject user = b.find("users", "id", uid);
        JsonObject link = user != null && s(user, "role").equals("2") ? b.find("parents", "phone", s(user, "phone")) : null;
        return link == null ? user : b.find("users", "id", s(link, "uid"));
    }

    /** Role 1 students of the teacher's school and class with this is_rz. */
    private static List<JsonObject> students(Backend b, JsonObject teacher, String isRz) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : b.where("users", "cid", s(teacher, "cid"), "sid", s(teacher, "sid"), "role", "1", "is_rz", isRz)) {
            list.add(AccountApi.profile(b, u));
        }
        return list;
    }

    /** The teacher shown to a user: a verified teacher of the user's school, the head teacher of the user's class if there is one. */
    private static JsonObject teacher(Backend b, JsonObject user) {
        JsonObject found = null;
        for (JsonObject u : b.where("users", "sid", s(user, "sid"))) {
            if (s(u, "role").equals("3") && s(u, "is_rz").equals("2") && (found == null || s(u, "cid").equals(s(user, "cid")))) {
                found = u;
            }
        }
        return found;
    }

    /** The verified students of the teacher's class on the day of q.time, one PointBean each. */
    private static List<JsonObject> roll(Backend b, JsonObject teacher, JsonObject q) {
        JsonObject rule = b.find("attendrules", "sid", s(teacher, "sid"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stu : rule == null ? new ArrayList<JsonObject>() : students(b, teacher, "2")) {
            list.add(day(b, rule, stu, date(q.get("time").getAsLong())));
        }
        return list;
    }

    /** A student's day: 4 no class, else 1/2 signed on time/late, 5 on approved leave, 3 absent; add_time in ms. */
    private static JsonObject day(Backend b, JsonObject rule, JsonObject stu, LocalDate d) {
        long start = at(d, "00:00");
        JsonObject sign = sign(b, stu, d);
        int status = sign != null ? sign.get("status").getAsInt() : 3;
        for (JsonObject l : b.where("leaves", "uid", s(stu, "id"))) {
            if (sign == null && s(l, "status").equals("1") && l.get("star_time").getAsLong() < start + 86400 && l.get("end_time").getAsLong() >= start) {
                status = 5;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("d_time", start);
        p.addProperty("status", classDay(rule, d) ? status : 4);
        p.addProperty("add_time", sign != null ? s(sign, "add_time") : String.valueOf(start * 1000));
        for (String key : new String[]{"sid", "name", "portrait"}) {
            p.addProperty(key, s(stu, key));
        }
        p.addProperty("uid", s(stu, "id"));
        return p;
    }

    private static JsonObject sign(Backend b, JsonObject stu, LocalDate d) {
        for (JsonObject r : b.where("signs", "uid", s(stu, "id"))) {
            if (r.get("day").getAsLong() == at(d, "00:00")) {
                return r;
            }
        }
        return null;
    }

    private static boolean classDay(JsonObject rule, LocalDate d) {
        return rule.getAsJsonArray("days").contains(new JsonPrimitive(d.getDayOfWeek().getValue()));
    }

    /** Epoch seconds of the day at the time "HH:mm". */
    private static long at(LocalDate d, String time) {
        return d.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }


    private static JsonObject listed(List<JsonObject> rows, String none) {
        return rows.isEmpty() ? fail(0, none) : ok("", array(rows));
    }

    private static JsonObject sub(Backend b, JsonObject user, int type) {
        JsonObject p = AccountApi.profile(b, user);
        p.addProperty("type", type);
        return p;
    }

    /** Sums of the user's earnings by type: 1 income, 2 paid out, 3 withdrawal pending. */
    private static double[] sums(Backend b, String uid) {
        double[] sum = new double[4];
        for (JsonObject m : b.where("money", "uid", uid)) {
            sum[m.get("type").getAsInt()] += Double.parseDouble(s(m, "money"));
        }
        return sum;
    }

    private static JsonObject money(Backend b, String uid, int type, String amount, String msg) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("type", type);
        row.addProperty("money", amount);
        row.addProperty("msg", msg);
        return b.insert("money", row);
    }

    private static String yuan(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
