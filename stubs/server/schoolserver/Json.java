// Part of the school server stand-in: building replies in the app's shape (code, msg, rst ...).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class Json {

    /** The reply the app takes for an expired session: it logs in again and repeats the request. */
    public static final String EXPIRED = "连接超时请重新登录";

    public static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static JsonObject ok(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        reply.addProperty("msg", msg);
        return reply;
    }

    /** Success with the rows as rst. */
    public static JsonObject ok(String msg, List<JsonObject> rst) {
        JsonObject reply = ok(msg);
        reply.add("rst", array(rst));
        return reply;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    public static JsonObject expired() {
        return fail("0", EXPIRED);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    /** A copy of the row with only the given fields. */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (row.has(field)) {
                copy.add(field, row.get(field));
            }
        }
        return copy;
    }
}
