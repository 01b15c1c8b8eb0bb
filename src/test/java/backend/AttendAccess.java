package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/** Lets the attendance tests read and add rows of the stand-in (Backend's table helpers are package-private). */
public class AttendAccess {
    public static List<JsonObject> table(Backend b, String name) {
        return b.table(name);
    }

    public static JsonObject insert(Backend b, String table, String json) {
        return b.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }
}
