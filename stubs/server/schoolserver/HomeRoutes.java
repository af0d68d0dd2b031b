// Part of the school server stand-in: the endpoints of the home tab, message centre and notices.
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeRoutes {

    static void register(final SchoolServer server) {
        // Seed times are written "ago:N" (N hours before the server started), so the date filters
        // always find the same rows.
        for (String table : new String[]{"home_messages", "home_records"}) {
            for (JsonObject row : server.table(table)) {
                for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                    String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
                    if (value.startsWith("ago:")) {
                        long hours = Long.parseLong(value.substring(4));
                        field.setValue(new com.google.gson.JsonPrimitive(
                                String.valueOf(System.currentTimeMillis() - hours * 3600000L)));
                    }
                }
            }
        }
        server.route("home/bannerList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject banner : server.table("home_banners")) {
                    if (Json.str(user, "school_id").equals(Json.str(banner, "school_id"))) {
                        rst.add(Json.pick(banner, "img_url", "title", "content", "content_html", "video_url"));
                    }
                }
                return Json.ok("查询成功", rst);
            }
        });
        // The user's messages, newest first, narrowed by date (yyyy-MM-dd, from that day on) and
        // message_type, one page at a time.
        server.route("home/messageList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) throws ParseException {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String date = request.param("date");
                long from = date == null || date.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
                String type = request.param("message_type");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject message : server.table("home_messages")) {
                    if (Json.str(user, "user_id").equals(Json.str(message, "user_id"))
                            && Long.parseLong(Json.str(message, "create_date")) >= from
                            && (type == null || type.isEmpty() || type.equals(Json.str(message, "message_type")))) {
                        rows.add(message);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Long.parseLong(Json.str(b, "create_date")), Long.parseLong(Json.str(a, "create_date")));
                    }
                });
                return Json.ok("查询成功", request.page(rows));
            }
        });
        server.route("home/hideMessage", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                Iterator<JsonObject> messages = server.table("home_messages").iterator();
                while (messages.hasNext()) {
                    JsonObject message = messages.next();
                    if (Json.str(message, "id").equals(request.param("id"))
                            && Json.str(user, "user_id").equals(Json.str(message, "user_id"))) {
                        messages.remove();
                        return Json.ok("隐藏成功");
                    }
                }
                return Json.fail("0", "消息不存在");
            }
        });
        server.route("home/messageInfo", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                return detail(server, request, request.param("linked_id"));
            }
        });
        server.route("notify/detail", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject message = server.find("home_messages", "id", request.param("id"));
                return detail(server, request, message == null ? null : Json.str(message, "linked_id"));
            }
        });
        // The online preview page that onlinePreviewUrl points at: shows the file named by url.
        server.route("preview", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                String url = request.param("url");
                if (url == null || url.isEmpty()) {
                    return "<html><body><p>没有要预览的文件</p></body></html>";
                }
                String lower = url.toLowerCase();
                String media = lower.endsWith(".mp4") ? "<video src=\"" + url + "\" controls></video>"
                        : lower.matches(".*\\.(png|jpg|jpeg|gif|bmp)$") ? "<img src=\"" + url + "\"/>"
                        : "<a href=\"" + url + "\">下载文件</a>";
                return "<html><head><meta charset=\"utf-8\"><title>在线预览</title></head><body>" + media
                        + "<p>" + url + "</p></body></html>";
            }
        });
    }

    /** Marks the user's message (by id) read and answers the record it links to. */
    private static Object detail(SchoolServer server, Request request, String linkedId) {
        JsonObject user = request.user();
        if (user == null) {
            return Json.expired();
        }
        for (JsonObject message : server.table("home_messages")) {
            if (Json.str(message, "id").equals(request.param("id"))
                    && Json.str(user, "user_id").equals(Json.str(message, "user_id"))) {
                message.addProperty("read_flag", "1");
            }
        }
        JsonObject record = server.find("home_records", "id", linkedId);
        if (record == null) {
            return Json.fail("0", "消息不存在");
        }
        List<JsonObject> rst = new ArrayList<>();
        rst.add(record);
        return Json.ok("查询成功", rst);
    }
}
