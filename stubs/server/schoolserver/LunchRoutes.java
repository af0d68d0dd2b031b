// Part of the school server stand-in: the endpoints of the lunch project. Seed dates are day offsets
// from today (attendance: month offset and day of month), turned into dates at each request.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LunchRoutes {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static void register(final SchoolServer server) {
        // E1: the day's dishes with their materials, the nutrition and the pupil's lunch class
        server.route("lunch/dailyMenuList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                LocalDate date = LocalDate.parse(request.param("queryDate"));
                JsonObject term = termOn(server, request.param("schoolId"), date);
                JsonArray recipes = new JsonArray();
                JsonArray components = new JsonArray();
                JsonArray duty = new JsonArray();
                JsonObject signUp = null;
                JsonObject menu = server.find("lunchMenus", "weekday", String.valueOf(date.getDayOfWeek().getValue()));
                if (term != null && menu != null) {
                    for (JsonElement dishId : menu.getAsJsonArray("dishes")) {
                        JsonObject dish = server.find("lunchDishes", "id", dishId.getAsString());
                        JsonObject recipe = Json.pick(dish, "name", "foodName", "photo");
                        recipe.addProperty("companyName", Json.str(term, "userName"));
                        recipe.add("companyAddress", term.get("companyAddress"));
                        recipe.add("companyPhoto", term.get("companyPhoto"));
                        JsonArray listInfo = new JsonArray();
                        for (JsonElement materialId : dish.getAsJsonArray("materials")) {
                            JsonObject material = server.find("lunchMaterials", "id", materialId.getAsString());
                            JsonObject supplier = server.find("lunchSuppliers", "id", Json.str(material, "supplier"));
                            JsonObject info = Json.pick(material, "material_name");
                            info.addProperty("date", date.toString());
                            info.add("provide", supplier.get("name"));
                            info.add("provide_address", supplier.get("address"));
                            info.add("providePhoto", supplier.get("photo"));
                            listInfo.add(info);
                        }
                        recipe.add("listInfo", listInfo);
                        recipes.add(recipe);
                    }
                    components = menu.getAsJsonArray("components");
                }
                if (term != null) {
                    signUp = signUp(server, Json.str(term, "publishId"), request.param("studentUserId"));
                }
                if (signUp != null) {
                    JsonObject lunchClass = server.find("lunchClasses", "lunch_class_id", Json.str(signUp, "lunch_class_id"));
                    JsonObject info = new JsonObject();
                    if (lunchClass != null) {
                        info = Json.pick(lunchClass, "lunch_class_id", "lunchClassName");
                        info.addProperty("className", site(lunchClass));
                    }
                    duty.add(info);
                }
                JsonObject reply = Json.ok("查询成功");
                reply.add("lunchRecipesList", recipes);
                reply.add("lunchRecipesComponentList", components);
                reply.add("dutyClassInfo", duty);
                reply.addProperty("isSignUp", signUp != null ? "1" : "0");
                return reply;
            }
        });
        // E2: the accompanied meal on a day: the term, seats left, and the parent's own place
        server.route("lunch/accompanyMealInfo", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject reply = Json.ok("查询成功");
                JsonArray publish = new JsonArray();
                JsonArray mine = new JsonArray();
                JsonObject term = currentTerm(server, request.param("schoolId"));
                if (term != null) {
                    JsonObject info = publishInfo(term, "provide", "parentEatNum", "publishId");
                    publish.add(info);
                    reply.addProperty("surplusCount", seatsLeft(server, term, request.param("queryDate")));
                    for (JsonObject row : server.table("lunchAccompany")) {
                        if (row.get("parentUser").getAsString().equals(request.param("parentUser"))
                                && row.get("date").getAsString().equals(request.param("queryDate"))) {
                            mine.add(Json.pick(row, "id"));
                        }
                    }
                }
                reply.add("lunchPublishInfo", publish);
                reply.add("LunchParentEatDO", mine);
                reply.addProperty("flag", mine.size() > 0 ? "1" : "0");
                return reply;
            }
        });
        // E3: a place at the accompanied meal, while seats are left
        server.route("lunch/accompanyMealAdd", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject term = server.find("lunchPublish", "publishId", request.param("publishId"));
                if (term == null) {
                    return Json.fail("0", "尚未发布陪餐信息");
                }
                if (seatsLeft(server, term, request.param("date")) <= 0) {
                    return Json.fail("0", "名额已抢完");
                }
                JsonObject row = fields(request, "date", "lunchClassId", "schoolId", "classId", "studentUser", "parentUser", "publishId");
                row.addProperty("id", server.newId());
                server.table("lunchAccompany").add(row);
                return Json.ok("报名成功");
            }
        });
        // E4
        server.route("lunch/accompanyMealCancel", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject row = server.find("lunchAccompany", "id", request.param("id"));
                if (row == null) {
                    return Json.fail("0", "报名记录不存在");
                }
                server.table("lunchAccompany").remove(row);
                return Json.ok("取消成功");
            }
        });
        // E5: the term open for sign-up, and the pupil's sign-up in it
        server.route("lunch/signUpInfo", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject reply = Json.ok("查询成功");
                JsonArray publish = new JsonArray();
                JsonArray student = new JsonArray();
                JsonArray avoid = new JsonArray();
                JsonObject term = currentTerm(server, request.param("schoolId"));
                JsonObject signUp = null;
                if (term != null) {
                    JsonObject info = publishInfo(term, "provide", "userName", "publishId", "money");
                    info.addProperty("registerStartTime", day(term, "registerStartDay"));
                    info.addProperty("registerEndTime", day(term, "registerEndDay"));
                    info.addProperty("totalMoney", String.valueOf(money(term) * days(term)));
                    publish.add(info);
                    signUp = signUp(server, Json.str(term, "publishId"), request.param("studentUserId"));
                }
                if (signUp != null) {
                    student.add(Json.pick(signUp, "id", "avoidFood"));
                    reply.add("payFlag", signUp.get("payFlag"));
                } else {
                    for (JsonObject row : server.table("lunchSignUps")) {
                        if (row.get("studentUser").getAsString().equals(request.param("studentUserId"))
                                && Json.str(row, "avoidFood") != null && !Json.str(row, "avoidFood").isEmpty()) {
                            avoid.add(Json.pick(row, "avoidFood"));
                        }
                    }
                }
                reply.add("lunchPublishInfo", publish);
                reply.add("LunchStudentDO", student);
                reply.add("avoidInfo", avoid);
                reply.addProperty("flag", signUp != null ? "1" : "0");
                return reply;
            }
        });
        // E6: signs the pupil up within the registration window (a cancelled sign-up is taken up again)
        server.route("lunch/signUp", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject term = server.find("lunchPublish", "publishId", request.param("publishId"));
                if (term == null) {
                    return Json.fail("0", "尚未发布供餐信息");
                }
                LocalDate today = LocalDate.now();
                if (today.isBefore(date(term, "registerStartDay")) || today.isAfter(date(term, "registerEndDay"))) {
                    return Json.fail("0", "不在报名时间内");
                }
                if (signUp(server, request.param("publishId"), request.param("studentUser")) != null) {
                    return Json.fail("0", "已报名，不可重复报名");
                }
                JsonObject row = null;
                for (JsonObject old : server.table("lunchSignUps")) {
                    if (Json.str(old, "publishId").equals(request.param("publishId"))
                            && Json.str(old, "studentUser").equals(request.param("studentUser"))) {
                        row = old;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("id", server.newId());
                    server.table("lunchSignUps").add(row);
                }
                JsonObject sent = fields(request, "publishId", "studentUser", "parentUser", "classId", "schoolId", "avoidFlag");
                for (String field : sent.keySet()) {
                    row.add(field, sent.get(field));
                }
                row.addProperty("avoidFood", "1".equals(request.param("avoidFlag")) ? request.param("avoidFood") : "");
                row.addProperty("state", "0");
                row.addProperty("payFlag", "0");
                row.add("lunch_class_id", null);
                row.addProperty("createTime", now());
                return Json.ok("报名成功");
            }
        });
        // E7: cancels an unpaid sign-up; it stays in the records as not signed up
        server.route("lunch/signUpCancel", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject row = server.find("lunchSignUps", "id", request.param("id"));
                if (row == null || "2".equals(Json.str(row, "state"))) {
                    return Json.fail("0", "报名记录不存在");
                }
                if ("1".equals(Json.str(row, "payFlag"))) {
                    return Json.fail("0", "已缴费，不可取消报名");
                }
                row.addProperty("state", "2");
                row.add("lunch_class_id", null);
                return Json.ok("取消成功");
            }
        });
        // E8: the pupil's sign-ups, newest first
        server.route("lunch/signUpList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.table("lunchSignUps")) {
                    if (Json.str(row, "studentUser").equals(request.param("studentUser"))) {
                        JsonObject term = server.find("lunchPublish", "publishId", Json.str(row, "publishId"));
                        JsonObject out = publishInfo(term, "provide", "money", "userName");
                        out.addProperty("days", String.valueOf(days(term)));
                        out.addProperty("createTime", createTime(row));
                        out.add("state", row.get("state"));
                        out.add("payFlag", row.get("payFlag"));
                        JsonObject lunchClass = server.find("lunchClasses", "lunch_class_id", Json.str(row, "lunch_class_id"));
                        if (lunchClass != null) {
                            out.add("lunchClassName", lunchClass.get("lunchClassName"));
                            out.add("gradeName", lunchClass.get("gradeName"));
                            out.add("className", lunchClass.get("className"));
                        }
                        rows.add(out);
                    }
                }
                return Json.ok("查询成功", request.page(newestFirst(rows)));
            }
        });
        // E9: a parent's feedback (type 2) or a teacher's live report (type 1), photos uploaded as files
        server.route("lunch/liveAdd", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject row = fields(request, "type", "userId", "schoolId", "lunchClassId", "content", "score");
                row.addProperty("id", server.newId());
                row.addProperty("date", request.param("queryDate"));
                row.addProperty("createTime", now());
                List<String> urls = new ArrayList<>();
                if (request.files.containsKey("files")) {
                    for (File file : request.files.get("files")) {
                        urls.add(server.fileUrl(file.getName()));
                    }
                }
                row.addProperty("photo", String.join(",", urls));
                server.table("lunchLive").add(0, row);
                return Json.ok("提交成功");
            }
        });
        // E10: the parent's own feedback
        server.route("lunch/feedbackParentList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : live(server, "2")) {
                    if (Json.str(row, "userId").equals(request.param("userId"))) {
                        JsonObject out = Json.pick(row, "score", "content", "photo");
                        out.addProperty("dateWeek", dateWeek(liveDate(row)));
                        rows.add(out);
                    }
                }
                return Json.ok("查询成功", request.page(rows));
            }
        });
        // E11: the teachers' reports, of one day and one lunch class when asked
        server.route("lunch/liveList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : live(server, request.param("type"))) {
                    String date = liveDate(row);
                    String lunchClassId = request.param("lunchClassId");
                    if ((request.param("queryDate") == null || request.param("queryDate").equals(date))
                            && (lunchClassId == null || lunchClassId.equals(Json.str(row, "lunchClassId")))) {
                        JsonObject out = Json.pick(row, "content", "photo", "createUserName");
                        out.addProperty("dateWeek", dateWeek(date));
                        JsonObject lunchClass = server.find("lunchClasses", "lunch_class_id", Json.str(row, "lunchClassId"));
                        out.add("lunchClassName", lunchClass.get("lunchClassName"));
                        rows.add(out);
                    }
                }
                return Json.ok("查询成功", request.page(rows));
            }
        });
        // E12: the pupil's lunch attendance in one month (yyyy-MM)
        server.route("lunch/studentAttendanceList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                LocalDate month = LocalDate.parse(request.param("queryDate") + "-01");
                for (JsonObject row : server.table("lunchAttendance")) {
                    LocalDate date = LocalDate.now().withDayOfMonth(1).plusMonths(row.get("month").getAsInt())
                            .withDayOfMonth(row.get("day").getAsInt());
                    if (Json.str(row, "studentUser").equals(request.param("studentUser")) && date.withDayOfMonth(1).equals(month)) {
                        JsonObject out = Json.pick(row, "state", "remark");
                        out.addProperty("date", date.toString());
                        rows.add(out);
                    }
                }
                return Json.ok("查询成功", rows);
            }
        });
        // E13: what the pupil may apply for: stop (signed up), add (not signed up), or nothing while one is pending
        server.route("lunch/addAndStopMealInfo", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject reply = Json.ok("查询成功");
                JsonArray publish = new JsonArray();
                JsonArray homeQ = new JsonArray();
                JsonObject term = currentTerm(server, request.param("schoolId"));
                if (term != null) {
                    publish.add(publishInfo(term, "money", "publishId"));
                    JsonObject signUp = signUp(server, Json.str(term, "publishId"), request.param("studentUserId"));
                    JsonObject open = null;
                    for (JsonObject row : server.table("lunchMealApply")) {
                        if (Json.str(row, "publishId").equals(Json.str(term, "publishId"))
                                && Json.str(row, "studentUser").equals(request.param("studentUserId"))
                                && !"2".equals(Json.str(row, "state"))) {
                            open = row;
                        }
                    }
                    if (open != null) {
                        JsonObject q = Json.pick(open, "startTime", "endTime", "content", "avoidFood", "days");
                        homeQ.add(q);
                        reply.addProperty("isPlus", "0");
                        reply.addProperty("isStop", "0");
                        reply.add("mold", open.get("type"));
                    } else {
                        reply.addProperty("isPlus", signUp == null ? "1" : "0");
                        reply.addProperty("isStop", signUp == null ? "0" : "1");
                    }
                    if (signUp != null) {
                        reply.add("lunchStudentId", signUp.get("id"));
                    }
                }
                reply.add("lunchPublishInfo", publish);
                reply.add("homeQ", homeQ);
                return reply;
            }
        });
        // E14: the school days (Monday to Friday) from start to end, both included
        server.route("lunch/addAndStopMealApplyDay", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject row = new JsonObject();
                row.addProperty("workdayCount", String.valueOf(workdays(LocalDate.parse(request.param("startTime")),
                        LocalDate.parse(request.param("endTime")))));
                return Json.ok("查询成功", Collections.singletonList(row));
            }
        });
        // E15: an application to add (type 1) or stop (type 2) meals, pending review
        server.route("lunch/addAndStopMealApply", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                for (JsonObject row : server.table("lunchMealApply")) {
                    if (Json.str(row, "publishId").equals(request.param("publishId"))
                            && Json.str(row, "studentUser").equals(request.param("studentUser"))
                            && !"2".equals(Json.str(row, "state"))) {
                        return Json.fail("0", "已有申请记录，不可再次申请");
                    }
                }
                JsonObject row = fields(request, "publishId", "lunchStudentId", "studentUser", "parentUser", "schoolId", "classId",
                        "lunchClassId", "type", "content", "startTime", "endTime", "avoidFlag", "avoidFood");
                row.addProperty("id", server.newId());
                row.addProperty("state", "0");
                row.addProperty("opinions", "");
                row.addProperty("days", "1".equals(request.param("type")) ? request.param("workdayCount")
                        : String.valueOf(workdays(LocalDate.parse(request.param("startTime")), LocalDate.parse(request.param("endTime")))));
                row.addProperty("createTime", now());
                server.table("lunchMealApply").add(row);
                return Json.ok("申请成功");
            }
        });
        // E16: the parent's applications, newest first
        server.route("lunch/addAndStopMealRecord", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.table("lunchMealApply")) {
                    if (Json.str(row, "parentUser").equals(request.param("userId"))) {
                        JsonObject out = Json.pick(row, "state", "type", "content", "opinions", "avoidFlag", "avoidFood");
                        out.addProperty("createTime", createTime(row));
                        out.addProperty("startTime", row.has("startDay") ? day(row, "startDay") : Json.str(row, "startTime"));
                        out.addProperty("endTime", row.has("endDay") ? day(row, "endDay") : Json.str(row, "endTime"));
                        out.addProperty("days", row.has("days") ? Json.str(row, "days")
                                : String.valueOf(workdays(date(row, "startDay"), date(row, "endDay"))));
                        JsonObject term = server.find("lunchPublish", "publishId", Json.str(row, "publishId"));
                        out.add("money", term.get("money"));
                        JsonObject lunchClass = server.find("lunchClasses", "lunch_class_id", Json.str(row, "lunchClassId"));
                        if (lunchClass != null) {
                            out.add("lunchClassName", lunchClass.get("lunchClassName"));
                            out.addProperty("address", site(lunchClass));
                        }
                        rows.add(out);
                    }
                }
                return Json.ok("查询成功", request.page(newestFirst(rows)));
            }
        });
    }

    /** The request's values of the given fields (those sent). */
    private static JsonObject fields(Request request, String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            if (request.param(name) != null) {
                row.addProperty(name, request.param(name));
            }
        }
        return row;
    }

    private static LocalDate date(JsonObject row, String offsetField) {
        return LocalDate.now().plusDays(row.get(offsetField).getAsInt());
    }

    private static String day(JsonObject row, String offsetField) {
        return date(row, offsetField).toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static String createTime(JsonObject row) {
        return row.has("createDay") ? date(row, "createDay").atTime(9, 30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                : Json.str(row, "createTime");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.str(b, "createTime").compareTo(Json.str(a, "createTime"));
            }
        });
        return rows;
    }

    private static String dateWeek(String date) {
        return date + " " + WEEK[LocalDate.parse(date).getDayOfWeek().getValue() - 1];
    }

    /** The published terms of a school: the one serving on the date, or null. */
    private static JsonObject termOn(SchoolServer server, String schoolId, LocalDate date) {
        for (JsonObject term : server.table("lunchPublish")) {
            if (Json.str(term, "school_id").equals(schoolId)
                    && !date.isBefore(date(term, "eatStartDay")) && !date.isAfter(date(term, "eatEndDay"))) {
                return term;
            }
        }
        return null;
    }

    /** The school's latest published term, or null. */
    private static JsonObject currentTerm(SchoolServer server, String schoolId) {
        JsonObject current = null;
        for (JsonObject term : server.table("lunchPublish")) {
            if (Json.str(term, "school_id").equals(schoolId)
                    && (current == null || date(term, "eatStartDay").isAfter(date(current, "eatStartDay")))) {
                current = term;
            }
        }
        return current;
    }

    /** The term's fields as the app reads them, with the eating period as dates. */
    private static JsonObject publishInfo(JsonObject term, String... fields) {
        JsonObject info = Json.pick(term, fields);
        info.addProperty("eatStartTime", day(term, "eatStartDay"));
        info.addProperty("eatEndTime", day(term, "eatEndDay"));
        return info;
    }

    /** The pupil's sign-up for the term, unless cancelled. */
    private static JsonObject signUp(SchoolServer server, String publishId, String studentUser) {
        for (JsonObject row : server.table("lunchSignUps")) {
            if (Json.str(row, "publishId").equals(publishId) && Json.str(row, "studentUser").equals(studentUser)
                    && !"2".equals(Json.str(row, "state"))) {
                return row;
            }
        }
        return null;
    }

    private static int seatsLeft(SchoolServer server, JsonObject term, String date) {
        int taken = 0;
        for (JsonObject row : server.table("lunchAccompany")) {
            if (Json.str(row, "publishId").equals(Json.str(term, "publishId")) && Json.str(row, "date").equals(date)) {
                taken++;
            }
        }
        return Integer.parseInt(Json.str(term, "parentEatNum")) - taken;
    }

    /** Where a lunch class eats: its grade and class. */
    private static String site(JsonObject lunchClass) {
        return Json.str(lunchClass, "gradeName") + Json.str(lunchClass, "className");
    }

    private static double money(JsonObject term) {
        return Double.parseDouble(Json.str(term, "money"));
    }

    /** The term's school days. */
    private static int days(JsonObject term) {
        return workdays(date(term, "eatStartDay"), date(term, "eatEndDay"));
    }

    private static int workdays(LocalDate from, LocalDate to) {
        int count = 0;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                count++;
            }
        }
        return count;
    }

    /** Live reports or feedback of one type, newest first. */
    private static List<JsonObject> live(SchoolServer server, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("lunchLive")) {
            if (Json.str(row, "type").equals(type)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return liveDate(b).compareTo(liveDate(a));
            }
        });
        return rows;
    }

    private static String liveDate(JsonObject row) {
        return row.has("day") ? day(row, "day") : Json.str(row, "date");
    }
}
