// Part of the school server stand-in: the endpoints of the class circle and home-school unit.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CircleRoutes {

    /** Post types: "2" the school's circle, "1" a class's circle (which also shows the school's posts). */
    static final String SCHOOL = "2";
    static final String CLASS = "1";

    static void register(final SchoolServer server) {
        server.route("note/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject note : newestFirst(server.table("circle_notes"))) {
                    boolean school = SCHOOL.equals(Json.str(note, "type"))
                            && Json.str(user, "school_id").equals(Json.str(note, "school_id"));
                    boolean ownClass = CLASS.equals(Json.str(note, "type"))
                            && Json.str(user, "class_id").equals(Json.str(note, "class_id"));
                    if (school || CLASS.equals(request.param("type")) && ownClass) {
                        rows.add(note);
                    }
                }
                return Json.ok("查询成功", shown(server, user, request.page(rows)));
            }
        });
        server.route("note/myList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject note : newestFirst(server.table("circle_notes"))) {
                    if (Json.str(user, "user_id").equals(Json.str(note, "create_by"))) {
                        rows.add(note);
                    }
                }
                return Json.ok("查询成功", shown(server, user, request.page(rows)));
            }
        });
        server.route("note/detail", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject note = server.find("circle_notes", "id", request.param("razer_id"));
                if (note == null) {
                    return Json.fail("0", "帖子不存在");
                }
                List<JsonObject> rst1 = new ArrayList<>();
                rst1.add(note);
                JsonObject reply = Json.ok("查询成功");
                reply.add("rst1", Json.array(shown(server, user, rst1)));
                reply.add("rst2", replies(server, Json.str(note, "id")));
                return reply;
            }
        });
        server.route("note/add", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject note = new JsonObject();
                note.addProperty("id", "n" + server.newId());
                note.addProperty("type", request.param("type"));
                note.addProperty("school_id", Json.str(user, "school_id"));
                note.addProperty("grade_id", request.param("grade_id"));
                note.addProperty("class_id", request.param("class_id"));
                note.addProperty("create_by", Json.str(user, "user_id"));
                note.addProperty("create_date", String.valueOf(System.currentTimeMillis()));
                note.addProperty("content", request.param("content"));
                List<String> urls = new ArrayList<>();
                if (request.files.containsKey("files")) {
                    for (File file : request.files.get("files")) {
                        urls.add(server.fileUrl(file.getName()));
                    }
                }
                note.addProperty("photo", String.join(",", urls));
                server.table("circle_notes").add(note);
                return Json.ok("发表成功");
            }
        });
        server.route("note/delete", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String id = request.param("id");
                JsonObject note = server.find("circle_notes", "id", id);
                if (note == null) {
                    return Json.fail("0", "帖子不存在");
                }
                if (!Json.str(user, "user_id").equals(Json.str(note, "create_by"))) {
                    return Json.fail("0", "只能删除自己的帖子");
                }
                server.table("circle_notes").remove(note);
                removeAll(server.table("circle_replies"), "razer_id", id);
                removeAll(server.table("circle_praises"), "razer_id", id);
                return Json.ok("删除成功");
            }
        });
        server.route("note/praise", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String id = request.param("razer_id");
                if (server.find("circle_notes", "id", id) == null) {
                    return Json.fail("0", "帖子不存在");
                }
                JsonObject praise = praise(server, id, Json.str(user, "user_id"));
                if (praise != null) {
                    server.table("circle_praises").remove(praise);
                    return Json.ok("已取消点赞");
                }
                praise = new JsonObject();
                praise.addProperty("razer_id", id);
                praise.addProperty("user_id", Json.str(user, "user_id"));
                server.table("circle_praises").add(praise);
                return Json.ok("点赞成功");
            }
        });
        server.route("note/reply", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String id = request.param("razer_id");
                String replyId = request.param("reply_id");
                if (server.find("circle_notes", "id", id) == null) {
                    return Json.fail("0", "帖子不存在");
                }
                if (!id.equals(replyId) && server.find("circle_replies", "id", replyId) == null) {
                    return Json.fail("0", "评论不存在");
                }
                long now = System.currentTimeMillis();
                JsonObject reply = new JsonObject();
                reply.addProperty("id", "r" + server.newId());
                reply.addProperty("razer_id", id);
                reply.addProperty("reply_id", replyId);
                reply.addProperty("reply_user", Json.str(user, "user_id"));
                reply.addProperty("reply_content", request.param("reply_content"));
                reply.addProperty("reply_date", String.valueOf(now));
                reply.addProperty("sort", String.valueOf(now));
                server.table("circle_replies").add(reply);
                return Json.ok("评论成功");
            }
        });
        server.route("homeSchool/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> units = new ArrayList<>();
                for (JsonObject unit : server.table("homeschool_units")) {
                    if (Json.str(user, "studentId").equals(Json.str(unit, "studentId"))) {
                        units.add(Json.pick(unit, "id", "subject_name", "content", "create_date", "assessment_target", "listStr"));
                    }
                }
                JsonObject reply = Json.ok("查询成功");
                reply.add("rst1", Json.array(units));
                reply.add("rst2", Json.array(server.table("homeschool_targets")));
                return reply;
            }
        });
        server.route("homeSchool/add", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                // str: one "subject_id:target ids (comma separated):content (Base64)" per subject, joined by ";"
                String str = request.param("str");
                for (String part : str == null ? new String[0] : str.split(";")) {
                    String[] fields = part.split(":", -1);
                    String content = fields.length > 2 ? decode(fields[2]) : "";
                    List<String> names = new ArrayList<>();
                    for (String targetId : fields.length > 1 ? fields[1].split(",") : new String[0]) {
                        JsonObject target = server.find("homeschool_targets", "id", targetId);
                        if (target != null) {
                            names.add(Json.str(target, "name"));
                        }
                    }
                    if (content.isEmpty() && names.isEmpty()) {
                        continue;
                    }
                    JsonObject subject = server.find("weclass_subjects", "id", fields[0]);
                    JsonObject unit = new JsonObject();
                    unit.addProperty("id", "h" + server.newId());
                    unit.addProperty("studentId", Json.str(user, "studentId"));
                    unit.addProperty("subject_name", subject == null ? fields[0] : Json.str(subject, "subjectName"));
                    unit.addProperty("content", content);
                    unit.addProperty("create_date", String.valueOf(System.currentTimeMillis()));
                    unit.addProperty("assessment_target", names.isEmpty() ? null : String.join(",", names));
                    unit.add("listStr", new JsonArray());
                    server.table("homeschool_units").add(unit);
                }
                return Json.ok("提交成功");
            }
        });
    }

    private static List<JsonObject> newestFirst(List<JsonObject> notes) {
        List<JsonObject> sorted = new ArrayList<>(notes);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Json.str(b, "create_date")), Long.parseLong(Json.str(a, "create_date")));
            }
        });
        return sorted;
    }

    /** The notes as the app reads them: author's name and photo, like and comment counts, the user's like. */
    private static List<JsonObject> shown(SchoolServer server, JsonObject user, List<JsonObject> notes) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject note : notes) {
            String id = Json.str(note, "id");
            JsonObject row = Json.pick(note, "id", "type", "create_by", "create_date", "content", "photo");
            JsonObject author = author(server, note, Json.str(note, "create_by"));
            row.addProperty("createName", Json.str(author, "name"));
            row.addProperty("userPhoto", Json.str(author, "photo"));
            int praises = 0;
            for (JsonObject praise : server.table("circle_praises")) {
                if (id.equals(Json.str(praise, "razer_id"))) {
                    praises++;
                }
            }
            int count = 0;
            for (JsonObject reply : server.table("circle_replies")) {
                if (id.equals(Json.str(reply, "razer_id"))) {
                    count++;
                }
            }
            row.addProperty("point", String.valueOf(praises));
            row.addProperty("count", String.valueOf(count));
            // "1" when the user likes the note; otherwise the flag is left empty (null)
            row.addProperty("point_flag", praise(server, id, Json.str(user, "user_id")) == null ? null : "1");
            rows.add(row);
        }
        return rows;
    }

    /** name and photo of a parent (users), a teacher (teachers), or as the row itself names them. */
    private static JsonObject author(SchoolServer server, JsonObject row, String userId) {
        JsonObject author = new JsonObject();
        JsonObject parent = server.find("users", "user_id", userId);
        JsonObject teacher = server.find("teachers", "user_id", userId);
        if (parent != null) {
            author.addProperty("name", Json.str(parent, "name"));
            author.addProperty("photo", Json.str(parent, "photo"));
        } else if (teacher != null) {
            author.addProperty("name", Json.str(teacher, "user_name"));
            author.addProperty("photo", Json.str(teacher, "photo"));
        } else {
            author.addProperty("name", Json.str(row, "authorName"));
            author.addProperty("photo", Json.str(row, "authorPhoto"));
        }
        return author;
    }

    /** The replies to a note or to a reply, each with its own replies in listR. */
    private static JsonArray replies(SchoolServer server, String replyTo) {
        JsonArray rows = new JsonArray();
        for (JsonObject reply : server.table("circle_replies")) {
            if (replyTo.equals(Json.str(reply, "reply_id"))) {
                JsonObject row = Json.pick(reply, "id", "reply_user", "reply_date", "reply_content", "sort");
                JsonObject author = author(server, reply, Json.str(reply, "reply_user"));
                row.addProperty("reply_userName", Json.str(author, "name"));
                row.addProperty("userPhoto", Json.str(author, "photo"));
                row.add("listR", replies(server, Json.str(reply, "id")));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject praise(SchoolServer server, String noteId, String userId) {
        for (JsonObject praise : server.table("circle_praises")) {
            if (noteId.equals(Json.str(praise, "razer_id")) && userId.equals(Json.str(praise, "user_id"))) {
                return praise;
            }
        }
        return null;
    }

    private static void removeAll(List<JsonObject> rows, String field, String value) {
        for (Iterator<JsonObject> it = rows.iterator(); it.hasNext(); ) {
            if (value.equals(Json.str(it.next(), field))) {
                it.remove();
            }
        }
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
