// Part of the school server stand-in: the endpoints of the homework, scores, assessment.
package schoolserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudyRoutes {

    static void register(final SchoolServer server) {
        // A homework entry opens BTHomeworkUnit, which asks home/messageInfo (HomeRoutes) for the
        // record its linked_id names in home_records: the homework is kept there as well.
        for (JsonObject homework : server.table("homework")) {
            server.table("home_records").add(Json.pick(homework, "id", "subjectName", "content", "releaseTime", "create_name", "files"));
        }
        // The homework of the pupil's class, newest first.
        server.route("homework/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject homework : server.table("homework")) {
                    if (Json.str(homework, "class_id").equals(Json.str(user, "class_id"))) {
                        rows.add(Json.pick(homework, "id", "subjectName", "content", "releaseTime", "create_name", "files"));
                    }
                }
                sortNewestFirst(rows, "releaseTime");
                return Json.ok("查询成功", rows);
            }
        });
        // The pupil's score in each subject of each exam (newest exam first), with the class's
        // average, highest and lowest score in that exam and subject.
        server.route("score/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String classId = Json.str(user, "class_id");
                JsonObject clazz = server.find("classes", "class_id", classId);
                List<JsonObject> exams = new ArrayList<>(server.table("exams"));
                sortNewestFirst(exams, "start_time");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject exam : exams) {
                    String examId = Json.str(exam, "exam_id");
                    for (JsonObject score : server.table("scores")) {
                        if (!examId.equals(Json.str(score, "exam_id"))
                                || !Json.str(user, "studentId").equals(Json.str(score, "studentId"))) {
                            continue;
                        }
                        JsonObject row = Json.pick(exam, "exam_id", "exam_name", "start_time", "school_year", "semester_name");
                        row.addProperty("subject_name", Json.str(score, "subject_name"));
                        row.addProperty("score", Json.str(score, "score"));
                        row.addProperty("student_name", Json.str(user, "student_name"));
                        row.addProperty("grade_name", Json.str(clazz, "gradeName"));
                        row.addProperty("class_name", Json.str(clazz, "className"));
                        addClassFigures(server, row, examId, Json.str(score, "subject_name"), classId);
                        rows.add(row);
                    }
                }
                return Json.ok("查询成功", rows);
            }
        });
        // The pupil's assessments, newest first: each with its types' stars (list) and comment.
        server.route("assessment/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject assessment : server.table("assessments")) {
                    if (Json.str(user, "studentId").equals(Json.str(assessment, "studentId"))) {
                        rows.add(Json.pick(assessment, "id", "assessTime", "assessContent", "create_name", "list"));
                    }
                }
                sortNewestFirst(rows, "assessTime");
                return Json.ok("查询成功", rows);
            }
        });
    }

    /** avg (two decimals at most), max and min of the class's scores in the exam's subject. */
    private static void addClassFigures(SchoolServer server, JsonObject row, String examId, String subject, String classId) {
        BigDecimal sum = BigDecimal.ZERO;
        BigDecimal max = null;
        BigDecimal min = null;
        int count = 0;
        for (JsonObject score : server.table("scores")) {
            if (examId.equals(Json.str(score, "exam_id")) && subject.equals(Json.str(score, "subject_name"))
                    && classId.equals(Json.str(score, "class_id"))) {
                BigDecimal value = new BigDecimal(Json.str(score, "score"));
                sum = sum.add(value);
                max = max == null || value.compareTo(max) > 0 ? value : max;
                min = min == null || value.compareTo(min) < 0 ? value : min;
                count++;
            }
        }
        BigDecimal avg = sum.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP);
        row.addProperty("avg", avg.stripTrailingZeros().toPlainString());
        row.addProperty("max", max.toPlainString());
        row.addProperty("min", min.toPlainString());
    }

    private static void sortNewestFirst(List<JsonObject> rows, final String timeField) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(Json.str(b, timeField)), Long.parseLong(Json.str(a, timeField)));
            }
        });
    }
}
