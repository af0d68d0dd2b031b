// Part of the school server stand-in: the endpoints of the contacts.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ContactRoutes {

    static void register(final SchoolServer server) {
        // flag "1": the teachers of the parent's class, as rst1.
        server.route("contact/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rst1 = new ArrayList<>();
                for (JsonObject teacher : teachersOf(server, "classes", Json.str(user, "class_id"))) {
                    rst1.add(Json.pick(teacher, "user_id", "photo", "user_name", "sign", "position_name", "phone_no"));
                }
                JsonObject reply = Json.ok("查询成功");
                reply.add("rst1", Json.array(rst1));
                return reply;
            }
        });
        // With user_id: a teacher (sign "1") or a parent (sign "2"); without: the parent's own profile.
        server.route("contact/detail", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String userId = request.param("user_id");
                JsonObject teacher = userId == null ? null : server.find("teachers", "user_id", userId);
                JsonObject parent = userId == null ? user : server.find("users", "user_id", userId);
                JsonObject row;
                String sign;
                if (teacher != null) {
                    row = Json.pick(teacher, "user_id", "user_name", "position_name", "gender", "phone_no", "photo", "sign");
                    sign = "1";
                } else if (parent != null) {
                    row = Json.pick(parent, "user_id", "name", "student_name", "relation", "sex", "mphone_no", "phone_no",
                            "email", "compay_name", "photo", "sign");
                    row.add("parent_name", parent.get("name"));
                    row.add("gender", parent.get("sex"));
                    row.add("tel", parent.get("mphone_no"));
                    sign = "2";
                } else {
                    return Json.fail("0", "用户不存在");
                }
                List<JsonObject> rst = new ArrayList<>();
                rst.add(row);
                JsonObject reply = Json.ok("查询成功", rst);
                reply.addProperty("sign", sign);
                return reply;
            }
        });
        // flag "2": the school's departments with their teachers (rst1) and the parent's class with its parents (rst2).
        server.route("contact/departmentList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rst1 = new ArrayList<>();
                for (JsonObject department : server.table("departments")) {
                    if (Json.str(department, "school_id").equals(Json.str(user, "school_id"))) {
                        JsonArray list = new JsonArray();
                        for (JsonObject teacher : teachersOf(server, "departments", Json.str(department, "department_id"))) {
                            list.add(person(Json.str(teacher, "user_id"), Json.str(teacher, "user_name"), teacher));
                        }
                        JsonObject group = new JsonObject();
                        group.addProperty("name", Json.str(department, "name"));
                        group.add("list", list);
                        rst1.add(group);
                    }
                }
                JsonObject grade = server.find("classes", "class_id", Json.str(user, "class_id"));
                JsonArray parents = new JsonArray();
                for (JsonObject parent : server.table("users")) {
                    if (Json.str(parent, "class_id").equals(Json.str(user, "class_id"))) {
                        String relation = Json.str(parent, "relation");
                        String title = "1".equals(relation) || "2".equals(relation) ? "爸爸" : "妈妈";
                        parents.add(person(Json.str(parent, "user_id"), Json.str(parent, "student_name") + title, parent));
                    }
                }
                JsonObject group = new JsonObject();
                group.addProperty("name", Json.str(grade, "gradeName") + Json.str(grade, "className"));
                group.add("list", parents);
                List<JsonObject> rst2 = new ArrayList<>();
                rst2.add(group);
                JsonObject reply = Json.ok("查询成功");
                reply.add("rst1", Json.array(rst1));
                reply.add("rst2", Json.array(rst2));
                return reply;
            }
        });
    }

    /** The teachers whose list field (classes, departments) holds the id. */
    static List<JsonObject> teachersOf(SchoolServer server, String field, String id) {
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject teacher : server.table("teachers")) {
            JsonElement ids = teacher.get(field);
            if (ids != null && ids.getAsJsonArray().contains(new JsonPrimitive(id))) {
                teachers.add(teacher);
            }
        }
        return teachers;
    }

    private static JsonObject person(String userId, String name, JsonObject row) {
        JsonObject person = new JsonObject();
        person.addProperty("user_id", userId);
        person.addProperty("name", name);
        person.add("photo", row.get("photo"));
        return person;
    }
}
