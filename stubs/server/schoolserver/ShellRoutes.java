// Part of the school server stand-in: the central server's area list and version check, login and auto-login.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ShellRoutes {

    /** The client key the app sends with a login. */
    static final String KEY = "ezx_parents_android";

    static void register(final SchoolServer server) {
        server.route("app/areaList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> provinces = new ArrayList<>();
                for (JsonObject province : server.table("areas")) {
                    JsonObject copy = province.deepCopy();
                    for (JsonElement city : copy.getAsJsonArray("list")) {
                        for (JsonElement area : city.getAsJsonObject().getAsJsonArray("list")) {
                            area.getAsJsonObject().addProperty("ip_port", server.host());
                        }
                    }
                    provinces.add(copy);
                }
                return Json.ok("查询成功", provinces);
            }
        });
        server.route("app/login", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                if (!KEY.equals(request.param("key"))) {
                    return Json.fail("0", "客户端未授权");
                }
                JsonObject user = server.find("users", "login_name", request.param("login_name"));
                if (user == null || !Json.str(user, "org_id").equals(request.param("org_id"))) {
                    return Json.fail("0", "用户不存在");
                }
                if (!Json.str(user, "password").equals(request.param("password"))) {
                    return Json.fail("0", "密码错误");
                }
                return session(server, user);
            }
        });
        server.route("app/autoLogin", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = server.find("users", "user_id", request.param("user_id"));
                if (!KEY.equals(request.param("key")) || user == null) {
                    return Json.fail("0", "自动登录失败");
                }
                return session(server, user);
            }
        });
        server.route("app/versionUpdate", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject version : server.table("versions")) {
                    if (Json.str(version, "org_id").equals(request.param("id"))) {
                        JsonObject row = Json.pick(version, "client_type", "android_version", "forceUpdate", "android_content");
                        row.addProperty("android_url", server.fileUrl(Json.str(version, "android_file")));
                        rst.add(row);
                    }
                }
                JsonObject reply = Json.ok("查询成功", rst);
                reply.addProperty("ip_port", server.host());
                return reply;
            }
        });
    }

    /** A new token for the user, with the user's pupil, school and class. */
    static JsonObject session(SchoolServer server, JsonObject user) {
        String token = "tk" + server.newId();
        server.tokens.put(token, Json.str(user, "user_id"));
        JsonObject school = server.find("schools", "school_id", Json.str(user, "school_id"));
        JsonObject rst = Json.pick(user, "user_id", "name", "relation", "photo", "student_name", "studentId", "studentUserId", "school_id");
        rst.addProperty("token", token);
        rst.addProperty("school_name", Json.str(school, "school_name"));
        JsonObject authority = new JsonObject();
        authority.add("HandRing", user.get("handRing"));
        rst.add("authority", authority);
        List<JsonObject> rows = new ArrayList<>();
        rows.add(rst);
        JsonObject reply = Json.ok("登录成功", rows);
        JsonArray classInfo = new JsonArray();
        classInfo.add(Json.pick(server.find("classes", "class_id", Json.str(user, "class_id")), "class_id", "grade_id", "className", "gradeName"));
        reply.add("classInfo", classInfo);
        reply.addProperty("onlinePreviewUrl", "http://" + server.host() + SchoolServer.PREFIX + "preview?url=");
        return reply;
    }
}
