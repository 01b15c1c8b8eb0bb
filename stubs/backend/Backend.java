// Stand-in for the app's own HTTP backend, which can't be had: a small in-memory server on this
// machine that answers every path Utils.Constant names. It starts from the seed data in
// stubs/backend/seed.json (what school staff would enter); what the app sends is stored in the
// same tables and read back, filtered and paged. Uploaded Base64 images are served under /img/.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {
    /** The base address the app calls (Utils.Constant reads the same property). */
    public static final String BASE = System.getProperty("school.server", "http://127.0.0.1:8099/");
    static final int PAGE_SIZE = 5;

    interface Api {
        JsonObject call(JsonObject q);
    }

    final Map<String, Api> apis = new HashMap<>();
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1000;

    private Backend() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed.replace("{base}", BASE)).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
        AccountApi.register(this);
        SchoolApi.register(this);
        AttendApi.register(this);
        FriendApi.register(this);
        RecruitApi.register(this);
        MineApi.register(this);
        URI uri = URI.create(BASE);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server (fresh seed data) on the address of {@link #BASE}. */
    public static Backend start() throws IOException {
        return new Backend();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in at " + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (name.startsWith("img/")) {
            out = images.containsKey(name) ? images.get(name) : placeholder(name);
            type = "image/png";
        } else {
            JsonObject q = new JsonObject();
            String body = new String(readAll(ex), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                q = JsonParser.parseString(body).getAsJsonObject();
            } else {
                form(body, q);
            }
            form(ex.getRequestURI().getRawQuery(), q);
            Api api = apis.get(name);
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = api == null ? fail(0, "no such endpoint: " + name) : api.call(q);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail(0, e.toString());
                }
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void form(String text, JsonObject q) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            q.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** A solid square for a seed picture that nobody uploaded, its colour taken from its name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------ helpers for the Api classes

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row with a new string id and an add_time in epoch seconds, unless it has them. */
    public JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", String.valueOf(nextId++));
        }
        if (!row.has("add_time")) {
            row.addProperty("add_time", now());
        }
        table(table).add(row);
        return row;
    }

    /** The rows of a table whose keys hold the given values (key, value, key, value...). */
    public List<JsonObject> where(String table, String... kv) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) {
                match &= kv[i + 1] != null && kv[i + 1].equals(s(row, kv[i]));
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject find(String table, String... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A row of the given keys and values (key, value, key, value...). */
    public static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A row of the request's values under the given keys ("" where one is missing). */
    static JsonObject copy(JsonObject q, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, s(q, key));
        }
        return o;
    }

    /** One page of rows under listKey, with pageInfo {page, size = the last page number}. */
    static JsonObject page(List<JsonObject> rows, JsonObject q, String listKey) {
        int last = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, q.has("page") ? q.get("page").getAsInt() : 1), last);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            list.add(rows.get(i));
        }
        JsonObject info = new JsonObject();
        info.addProperty("page", page);
        info.addProperty("size", last);
        JsonObject data = new JsonObject();
        data.add(listKey, list);
        data.add("pageInfo", info);
        return data;
    }

    /** Keeps the Base64 picture sent under key (a data: prefix is allowed) and returns its URL, or null. */
    String image(JsonObject q, String key) {
        String b64 = s(q, key);
        if (b64.isEmpty()) {
            return null;
        }
        String name = "img/" + nextId++;
        images.put(name, Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1)));
        return BASE + name;
    }

    /** Rows newest first: by add_time, the later added first among equal times. */
    static List<JsonObject> newest(List<JsonObject> rows) {
        Collections.reverse(rows);
        rows.sort((x, y) -> Long.compare(time(y), time(x)));
        return rows;
    }

    private static long time(JsonObject row) {
        return row.has("add_time") ? row.get("add_time").getAsLong() : 0;
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JsonObject ok(String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("msg", msg);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return r;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }
}
