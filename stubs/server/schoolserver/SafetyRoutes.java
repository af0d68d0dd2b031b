// Part of the school server stand-in: the endpoints of the attendance, wristband, micro-class videos.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SafetyRoutes {

    /**
     * Record rows hold "day" (days before today) and "time" (HH:mm:ss): their moment in epoch ms,
     * so the seed always covers today and the days before it.
     */
    static long millis(JsonObject row) {
        try {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -row.get("day").getAsInt());
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                    new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + Json.str(row, "time"));
            return time.getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static String ymd(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** The pupil's rows of a table, on the given day ("yyyy-MM-dd", null = every day), by time. */
    static List<JsonObject> records(SchoolServer server, String table, String studentId, String date, final boolean newestFirst) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table(table)) {
            if (Json.str(row, "studentId").equals(studentId) && (date == null || date.equals(ymd(millis(row))))) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = Long.compare(millis(a), millis(b));
                return newestFirst ? -order : order;
            }
        });
        return rows;
    }

    static String queryDate(Request request) {
        String date = request.param("queryDate");
        return date == null || date.isEmpty() ? ymd(System.currentTimeMillis()) : date;
    }

    static void register(final SchoolServer server) {
        server.route("signIn/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String date = request.param("queryDate");
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject row : request.page(records(server, "safety_signins", Json.str(user, "studentId"),
                        date == null || date.isEmpty() ? null : date, true))) {
                    JsonObject item = Json.pick(row, "cardNo", "attStatus", "deviceId");
                    item.addProperty("attTime", String.valueOf(millis(row)));
                    rst.add(item);
                }
                return Json.ok("查询成功", rst);
            }
        });
        server.route("ring/health", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject student = server.find("safety_students", "studentId", Json.str(user, "studentId"));
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject row : records(server, "safety_health", Json.str(user, "studentId"), queryDate(request), false)) {
                    JsonObject item = Json.pick(student, "studentPhoto", "studentName", "stature", "weight");
                    for (String field : new String[]{"class_avg_step", "rank", "distance", "step", "heart_rate", "calorie", "temperature"}) {
                        item.add(field, row.get(field));
                    }
                    item.addProperty("create_time", String.valueOf(millis(row)));
                    rst.add(item);
                }
                return Json.ok(rst.isEmpty() ? "暂无数据" : "查询成功", rst);
            }
        });
        server.route("ring/enterExit", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject student = server.find("safety_students", "studentId", Json.str(user, "studentId"));
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject row : records(server, "safety_gate", Json.str(user, "studentId"), queryDate(request), false)) {
                    JsonObject item = Json.pick(student, "studentPhoto", "studentName");
                    item.add("in_out", row.get("in_out"));
                    item.addProperty("in_out_time", String.valueOf(millis(row)));
                    rst.add(item);
                }
                return Json.ok(rst.isEmpty() ? "暂无数据" : "查询成功", rst);
            }
        });
        // The location service's own reply shape: code 0 and "success" with data, or 1001 and a message.
        server.route("ring/location", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject student = server.find("safety_students", "studentId", request.param("studentId"));
                JsonObject reply = new JsonObject();
                if (student == null || !Json.str(student, "school_id").equals(request.param("schoolId"))) {
                    reply.addProperty("code", 1001);
                    reply.addProperty("message", "未找到该学生");
                    return reply;
                }
                JsonArray places = new JsonArray();
                for (JsonObject row : records(server, "safety_locations", Json.str(student, "studentId"), request.param("selectTime"), false)) {
                    JsonObject place = Json.pick(row, "location");
                    place.addProperty("time", String.valueOf(millis(row)));
                    places.add(place);
                }
                if (places.size() == 0) {
                    reply.addProperty("code", 1001);
                    reply.addProperty("message", "当天暂无定位数据");
                    return reply;
                }
                JsonObject data = Json.pick(student, "studentName", "gradeType", "studentId");
                data.add("grade", server.find("classes", "class_id", Json.str(student, "class_id")).get("gradeName"));
                data.add("locationInfo", places);
                reply.addProperty("code", 0);
                reply.addProperty("message", "success");
                reply.add("data", data);
                return reply;
            }
        });
        server.route("weClass/subjectList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject subject : server.table("weclass_subjects")) {
                    if (Json.str(subject, "school_id").equals(Json.str(user, "school_id"))) {
                        rst.add(Json.pick(subject, "id", "subjectName"));
                    }
                }
                return Json.ok("查询成功", rst);
            }
        });
        server.route("weClass/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                if (request.user() == null) {
                    return Json.expired();
                }
                String grade = request.param("grade_id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.table("weclasses")) {
                    if (Json.str(row, "subject_id").equals(request.param("subject_id"))
                            && (grade == null || grade.isEmpty() || grade.equals(Json.str(row, "grade_id")))) {
                        rows.add(row);
                    }
                }
                List<JsonObject> rst = new ArrayList<>();
                for (JsonObject row : request.page(rows)) {
                    JsonObject item = Json.pick(row, "id", "title", "videos", "topic", "create_userName", "photo", "upload_user", "subject_name");
                    item.addProperty("videos_addr", server.fileUrl(Json.str(row, "video")));
                    item.addProperty("image", server.fileUrl(Json.str(row, "cover")));
                    rst.add(item);
                }
                return Json.ok("查询成功", rst);
            }
        });
        server.route("weClass/browse", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                if (request.user() == null) {
                    return Json.expired();
                }
                JsonObject row = server.find("weclasses", "id", request.param("microClass"));
                if (row == null) {
                    return Json.fail("0", "微课不存在");
                }
                row.addProperty("browse", row.get("browse").getAsInt() + 1);
                return Json.ok("浏览成功");
            }
        });
    }
}
