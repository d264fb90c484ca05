// Part of the server replacement (see Server): the in-memory data, a table of JSON rows per
// kind (companies, orgs, employees, tasks, targets, ...), each row with an int "id".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Store {
    /** The seed files, on the class path under server/. */
    static final String[] SEEDS = {"seed.json", "seed-tasks.json", "seed-points.json"};

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** A store filled from the seed files. */
    public static Store seeded() {
        Store s = new Store();
        for (String name : SEEDS) {
            try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
                if (in == null) {
                    continue;
                }
                JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
                    for (JsonElement row : t.getValue().getAsJsonArray()) {
                        s.table(t.getKey()).add(row.getAsJsonObject());
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
        return s;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject byId(String table, int id) {
        for (JsonObject row : table(table)) {
            if (i(row, "id") == id) {
                return row;
            }
        }
        return null;
    }

    /** The row, or a code 300 answer with msg when there is none. */
    public JsonObject need(String table, int id, String msg) {
        JsonObject row = byId(table, id);
        if (row == null) {
            throw new Server.Fail(msg);
        }
        return row;
    }

    /** Rows whose field equals the value (compared as text, so 3 matches "3"). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull()
                    && Objects.equals(row.get(field).getAsString(), String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row with the next free id and returns that id. */
    public int insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(table)) {
            max = Math.max(max, i(r, "id"));
        }
        row.addProperty("id", max + 1);
        table(table).add(row);
        return max + 1;
    }

    // request and row readers: 0 / "" when the key is absent or null

    public static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty() || e.getAsString().equals("null")) {
            return 0;
        }
        return (int) Double.parseDouble(e.getAsString());
    }

    public static double d(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty() || e.getAsString().equals("null")) {
            return 0;
        }
        return Double.parseDouble(e.getAsString());
    }

    /** True when the key is there with a value (not null). */
    public static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** The ids of a comma-joined list ("3,7"); "", "null" and absent give none. */
    public static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String p : list.split(",")) {
            p = p.trim();
            if (!p.isEmpty() && !p.equals("null") && !out.contains(Integer.valueOf(p))) {
                out.add(Integer.valueOf(p));
            }
        }
        return out;
    }

    /** Page pageNum (1 when 0 or absent) of the rows, size rows a page. */
    public static List<JsonObject> page(List<JsonObject> rows, int pageNum, int size) {
        int from = (Math.max(pageNum, 1) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(r);
        }
        return a;
    }
}
