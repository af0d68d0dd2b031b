// Part of the school server stand-in: the endpoints of the leave, timetable, roll call.
package schoolserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SchoolRoutes {

    static final String[] LEAVE_FIELDS = {"id", "start_time", "end_time", "reason", "leaveType", "leaveTypeName",
            "create_date", "url", "status", "remark", "diseaseType", "disease_typeName", "is_infection", "medical_unit",
            "diagnostic_result", "diagnosis_enclosure", "return_date", "contact_phone"};

    static void register(final SchoolServer server) {
        server.route("leave/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject leave : newestFirst(rowsOf(server, "leaves", "studentId", Json.str(user, "studentId")))) {
                    rows.add(Json.pick(leave, LEAVE_FIELDS));
                }
                return Json.ok("查询成功", request.page(rows));
            }
        });
        server.route("leave/silkType", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                if (request.user() == null) {
                    return Json.expired();
                }
                return Json.ok("查询成功", server.table("silkTypes"));
            }
        });
        server.route("leave/add", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String type = request.param("leaveType");
                String typeName = "compassionate_leave".equals(type) ? "事假" : "sick_leave".equals(type) ? "病假" : null;
                if (typeName == null) {
                    return Json.fail("0", "请假类型不存在");
                }
                JsonObject disease = server.find("silkTypes", "diseaseType", request.param("diseaseType"));
                if ("sick_leave".equals(type) && disease == null) {
                    return Json.fail("0", "请选择病症");
                }
                long start = millis(request.param("start_time"));
                long end = millis(request.param("end_time"));
                if (start < 0 || end < 0 || start >= end) {
                    return Json.fail("0", "请假时间不正确");
                }
                if (isEmpty(request.param("reason"))) {
                    return Json.fail("0", "请假原因不可为空");
                }
                JsonObject leave = new JsonObject();
                leave.addProperty("id", "lv" + server.newId());
                leave.addProperty("studentId", Json.str(user, "studentId"));
                leave.addProperty("leaveType", type);
                leave.addProperty("leaveTypeName", typeName);
                if (disease != null && "sick_leave".equals(type)) {
                    leave.addProperty("diseaseType", Json.str(disease, "diseaseType"));
                    leave.addProperty("disease_typeName", Json.str(disease, "name"));
                }
                leave.addProperty("start_time", String.valueOf(start));
                leave.addProperty("end_time", String.valueOf(end));
                leave.addProperty("reason", request.param("reason"));
                leave.addProperty("contact_phone", request.param("contact_phone"));
                leave.addProperty("status", "0");
                leave.addProperty("create_date", String.valueOf(System.currentTimeMillis()));
                leave.addProperty("url", join(urls(server, request)));
                server.table("leaves").add(leave);
                return Json.ok("申请成功");
            }
        });
        server.route("leave/returnSchool", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                return returnForm(server, request, false);
            }
        });
        server.route("leave/returnModify", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                return returnForm(server, request, true);
            }
        });
        server.route("course/query", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject cls = server.find("classes", "class_id", Json.str(user, "class_id"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject course : rowsOf(server, "timetable", "class_id", Json.str(user, "class_id"))) {
                    JsonObject row = Json.pick(course, "subjectName", "weekly", "section", "start_time", "end_time");
                    row.addProperty("gradeName", Json.str(cls, "gradeName"));
                    row.addProperty("className", Json.str(cls, "className"));
                    rows.add(row);
                }
                return Json.ok("查询成功", rows);
            }
        });
        server.route("attendance/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject cls = server.find("classes", "class_id", Json.str(user, "class_id"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject att : newestFirst(rowsOf(server, "rollCalls", "studentId", Json.str(user, "studentId")))) {
                    JsonObject row = Json.pick(att, "subject_name", "create_date", "status", "teacher_name", "remark");
                    row.addProperty("student_name", Json.str(user, "student_name"));
                    row.addProperty("grade_name", Json.str(cls, "gradeName"));
                    row.addProperty("class_name", Json.str(cls, "className"));
                    rows.add(row);
                }
                return Json.ok("查询成功", request.page(rows));
            }
        });
    }

    /**
     * The return-to-school form of a sick leave of the user's pupil: a first submission, or an
     * edit that keeps the "enclosure" photos, drops "enclosureDel" and adds the uploaded ones.
     */
    static Object returnForm(SchoolServer server, Request request, boolean modify) {
        JsonObject user = request.user();
        if (user == null) {
            return Json.expired();
        }
        JsonObject leave = server.find("leaves", "id", request.param("id"));
        if (leave == null || !Json.str(leave, "studentId").equals(Json.str(user, "studentId"))
                || !"sick_leave".equals(Json.str(leave, "leaveType"))) {
            return Json.fail("0", "请假记录不存在");
        }
        if (modify == isEmpty(Json.str(leave, "is_infection"))) {
            return Json.fail("0", modify ? "尚未提交返校申请" : "已提交过返校申请");
        }
        long returnDate = millis(request.param("returnDate"));
        String infection = request.param("isInfection");
        if (isEmpty(request.param("medicalUnit")) || isEmpty(request.param("diagnosticResult")) || returnDate < 0
                || !("是".equals(infection) || "否".equals(infection))) {
            return Json.fail("0", "返校申请信息不完整");
        }
        List<String> photos = new ArrayList<>();
        if (modify) {
            List<String> deleted = split(request.param("enclosureDel"));
            for (String kept : split(request.param("enclosure"))) {
                if (!deleted.contains(kept) && split(String.valueOf(Json.str(leave, "diagnosis_enclosure")).replace("{host}", server.host())).contains(kept)) {
                    photos.add(kept);
                }
            }
        }
        photos.addAll(urls(server, request));
        if ("是".equals(infection) && photos.isEmpty()) {
            return Json.fail("0", "传染病须上传复学证明");
        }
        leave.addProperty("is_infection", infection);
        leave.addProperty("medical_unit", request.param("medicalUnit"));
        leave.addProperty("diagnostic_result", request.param("diagnosticResult"));
        leave.addProperty("return_date", String.valueOf(returnDate));
        leave.addProperty("diagnosis_enclosure", join(photos));
        return Json.ok(modify ? "修改成功" : "提交成功");
    }

    static List<JsonObject> rowsOf(SchoolServer server, String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table(table)) {
            if (value != null && value.equals(Json.str(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Json.str(b, "create_date")), Long.parseLong(Json.str(a, "create_date")));
            }
        });
        return rows;
    }

    /** The addresses of the uploaded "files". */
    static List<String> urls(SchoolServer server, Request request) {
        List<String> urls = new ArrayList<>();
        if (request.files.get("files") != null) {
            for (File file : request.files.get("files")) {
                urls.add(server.fileUrl(file.getName()));
            }
        }
        return urls;
    }

    /** "yyyy-MM-dd HH:mm" as milliseconds, or -1. */
    static long millis(String text) {
        if (isEmpty(text)) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static List<String> split(String list) {
        return isEmpty(list) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(list.split(",")));
    }

    static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(sb.length() == 0 ? "" : ",").append(item);
        }
        return sb.toString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
