// Part of the school server stand-in: the endpoints of the profile, password, feedback.
package schoolserver;

import com.google.gson.JsonObject;

public class ProfileRoutes {

    /** Request field -> the user's field it changes. */
    private static final String[][] FIELDS = {{"userName", "name"}, {"phone_no", "phone_no"}, {"mphone_no", "mphone_no"},
            {"email", "email"}, {"compay_name", "compay_name"}, {"sex", "sex"}, {"sign", "sign"}};

    static void register(final SchoolServer server) {
        server.route("user/update", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                if (!Json.str(user, "user_id").equals(request.param("id"))) {
                    return Json.fail("0", "用户不存在");
                }
                for (String[] field : FIELDS) {
                    if (request.param(field[0]) != null) {
                        user.addProperty(field[1], request.param(field[0]));
                        return Json.ok("保存成功");
                    }
                }
                return Json.fail("0", "没有要修改的内容");
            }
        });
        server.route("user/alterPassword", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                if (!Json.str(user, "password").equals(request.param("oldPwd"))) {
                    return Json.fail("0", "原始密码错误");
                }
                user.addProperty("password", request.param("newPwd"));
                return Json.ok("密码修改成功");
            }
        });
        server.route("feedback/add", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("id", server.newId());
                feedback.addProperty("user_id", Json.str(user, "user_id"));
                feedback.addProperty("content", request.param("content"));
                feedback.addProperty("contact", request.param("contact"));
                feedback.addProperty("client_sign", request.param("client_sign"));
                server.table("feedback").add(feedback);
                return Json.ok("感谢您的反馈");
            }
        });
    }
}
