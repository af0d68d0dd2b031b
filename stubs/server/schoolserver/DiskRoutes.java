// Part of the school server stand-in: the endpoints of the class cloud disk. Rows of table "disk" are
// folders (type 1) and files (type 2) of one space ("class:<class_id>", "school:<school_id>" or
// "user:<user_id>"), found by path; "disk_share" holds what one parent shared with another, and
// "disk_spaces" each space's total size.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DiskRoutes {

    static final long DEFAULT_SPACE = 50L * 1024 * 1024;
    static final String[] FIELDS = {"id", "name", "type", "cloud_disk_type", "the_id", "parent_id", "fileSize",
            "path", "fileUrl", "share_user", "create_user", "create_time"};

    static void register(final SchoolServer server) {
        server.route("disk/list", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String space;
                String parent;
                String theId = request.param("the_id");
                if (theId == null || theId.isEmpty()) {
                    space = space(user, request.param("cloud_disk_type"), request.param("class_id"));
                    if (space == null) {
                        return Json.fail("-1", "无权查看该云盘");
                    }
                    parent = root(space);
                } else {
                    JsonObject folder = folder(server, theId);
                    if (folder == null || !canSee(server, user, folder)) {
                        return Json.fail("-1", "文件夹不存在");
                    }
                    space = Json.str(folder, "space");
                    parent = theId;
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : server.table("disk")) {
                    if (parent.equals(Json.str(row, "parent"))) {
                        rows.add(Json.pick(row, FIELDS));
                    }
                }
                JsonObject reply = Json.ok("查询成功", rows);
                long total = total(server, space);
                reply.addProperty("totalSpace", String.valueOf(total));
                reply.addProperty("surSpace", String.valueOf(total - used(server, space)));
                return reply;
            }
        });

        server.route("disk/newFolder", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String name = request.param("cloud_disk_name");
                if (name == null || name.trim().isEmpty()) {
                    return Json.fail("-1", "文件夹名称不能为空");
                }
                String[] target = target(server, user, request.param("the_id"), request.param("cloud_disk_type"),
                        request.param("class_id"));
                if (target == null) {
                    return Json.fail("-1", "无权操作");
                }
                if (server.find("disk", "path", target[1] + "/" + name) != null) {
                    return Json.fail("-1", "该名称已存在");
                }
                JsonObject row = newRow(server, user, target, name, "1");
                List<JsonObject> rst = new ArrayList<>();
                rst.add(Json.pick(row, FIELDS));
                return Json.ok("创建成功", rst);
            }
        });

        server.route("disk/upload", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<File> files = request.files.get("files");
                if (files == null || files.isEmpty()) {
                    return Json.fail("-1", "请选择文件");
                }
                String folder = request.param("path");
                String[] target = target(server, user, folder, request.param("cloud_disk_type"),
                        request.param("class_id"));
                if (target == null) {
                    return Json.fail("-1", "无权操作");
                }
                long size = 0;
                for (File file : files) {
                    size += file.length();
                }
                if (size > total(server, target[0]) - used(server, target[0])) {
                    for (File file : files) {
                        file.delete();
                    }
                    return Json.fail("-1", "云盘空间不足");
                }
                for (File file : files) {
                    // Saved as <id>_<name>; the row keeps the name, giving it a number if it is taken.
                    String name = file.getName().substring(file.getName().indexOf('_') + 1);
                    String unique = name;
                    for (int i = 1; server.find("disk", "path", target[1] + "/" + unique) != null; i++) {
                        int dot = name.lastIndexOf('.');
                        unique = dot < 0 ? name + "(" + i + ")" : name.substring(0, dot) + "(" + i + ")" + name.substring(dot);
                    }
                    JsonObject row = newRow(server, user, target, unique, "2");
                    row.addProperty("fileSize", String.valueOf(file.length()));
                    row.addProperty("fileUrl", "http://{host}" + SchoolServer.PREFIX + "files/" + encode(file.getName()));
                }
                return Json.ok("上传成功");
            }
        });

        server.route("disk/delete", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String path;
                try {
                    path = Json.str(JsonParser.parseString(request.param("str")).getAsJsonObject(), "path");
                } catch (RuntimeException e) {
                    return Json.fail("-1", "参数错误");
                }
                JsonObject row = server.find("disk", "path", path);
                if (row == null) {
                    return Json.fail("-1", "文件不存在");
                }
                if (!Json.str(user, "user_id").equals(Json.str(row, "user_id"))) {
                    return Json.fail("0", "只能删除自己上传的文件");
                }
                List<JsonObject> gone = new ArrayList<>();
                for (JsonObject other : server.table("disk")) {
                    String p = Json.str(other, "path");
                    if (p.equals(path) || p.startsWith(path + "/")) {
                        gone.add(other);
                    }
                }
                server.table("disk").removeAll(gone);
                List<JsonObject> shares = new ArrayList<>();
                for (JsonObject share : server.table("disk_share")) {
                    for (JsonObject other : gone) {
                        if (Json.str(other, "id").equals(Json.str(share, "disk_id"))) {
                            shares.add(share);
                        }
                    }
                }
                server.table("disk_share").removeAll(shares);
                return Json.ok("删除成功");
            }
        });

        server.route("disk/rename", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                String path = request.param("path");
                String newName = request.param("newName");
                JsonObject row = server.find("disk", "path", path);
                if (row == null) {
                    return Json.fail("-1", "文件不存在");
                }
                if (!Json.str(user, "user_id").equals(Json.str(row, "user_id"))) {
                    return Json.fail("0", "只能修改自己上传的文件");
                }
                if (newName == null || newName.trim().isEmpty()) {
                    return Json.fail("-1", "名称不能为空");
                }
                // A file keeps its extension when the new name gives none.
                String oldName = Json.str(row, "name");
                int dot = oldName.lastIndexOf('.');
                if ("2".equals(Json.str(row, "type")) && dot > 0 && newName.indexOf('.') < 0) {
                    newName = newName + oldName.substring(dot);
                }
                String newPath = Json.str(row, "parent") + "/" + newName;
                if (!newPath.equals(path) && server.find("disk", "path", newPath) != null) {
                    return Json.fail("-1", "该名称已存在");
                }
                row.addProperty("name", newName);
                for (JsonObject other : server.table("disk")) {
                    String p = Json.str(other, "path");
                    if (p.equals(path) || p.startsWith(path + "/")) {
                        String moved = newPath + p.substring(path.length());
                        other.addProperty("path", moved);
                        other.addProperty("parent", moved.substring(0, moved.lastIndexOf('/')));
                    }
                }
                return Json.ok("修改成功");
            }
        });

        server.route("disk/share", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject row = server.find("disk", "id", request.param("id"));
                if (row == null || !canSee(server, user, row)) {
                    return Json.fail("-1", "文件不存在");
                }
                String str = request.param("str");
                if (str == null || str.isEmpty()) {
                    return Json.fail("-1", "请选择联系人");
                }
                for (String to : str.split(",")) {
                    if (server.find("users", "user_id", to) == null && server.find("teachers", "user_id", to) == null) {
                        return Json.fail("-1", "联系人不存在");
                    }
                }
                for (String to : str.split(",")) {
                    JsonObject share = new JsonObject();
                    share.addProperty("id", server.newId());
                    share.addProperty("disk_id", Json.str(row, "id"));
                    share.addProperty("from_user", Json.str(user, "user_id"));
                    share.addProperty("to_user", to);
                    share.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
                    server.table("disk_share").add(share);
                }
                return Json.ok("分享成功");
            }
        });

        server.route("disk/shareList", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject share : server.table("disk_share")) {
                    JsonObject row = server.find("disk", "id", Json.str(share, "disk_id"));
                    if (row != null && Json.str(user, "user_id").equals(Json.str(share, "to_user"))) {
                        JsonObject item = Json.pick(row, FIELDS);
                        JsonObject from = server.find("users", "user_id", Json.str(share, "from_user"));
                        item.addProperty("share_user", from == null ? "" : Json.str(from, "name"));
                        rows.add(item);
                    }
                }
                return Json.ok("查询成功", rows);
            }
        });

        server.route("disk/download", new SchoolServer.Route() {
            @Override
            public Object handle(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Json.expired();
                }
                JsonObject folder = folder(server, request.param("path"));
                if (folder == null || !canSee(server, user, folder)) {
                    return Json.fail("-1", "文件夹不存在");
                }
                JsonObject reply = Json.ok("查询成功");
                reply.add("rst", tree(server, request.param("path")));
                return reply;
            }
        });
    }

    /** The files and folders under the path, each folder with its own as listR. */
    static JsonArray tree(SchoolServer server, String parent) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.table("disk")) {
            if (parent.equals(Json.str(row, "parent"))) {
                JsonObject item = Json.pick(row, FIELDS);
                if ("1".equals(Json.str(row, "type"))) {
                    item.add("listR", tree(server, Json.str(row, "path")));
                }
                rows.add(item);
            }
        }
        return rows;
    }

    /** The space a root request names, or null when the user has no right to it. */
    static String space(JsonObject user, String diskType, String classId) {
        if ("1".equals(diskType)) {
            return "school:" + Json.str(user, "school_id");
        } else if ("2".equals(diskType)) {
            return Json.str(user, "class_id").equals(classId) ? "class:" + classId : null;
        }
        return "user:" + Json.str(user, "user_id");
    }

    static String root(String space) {
        return "/" + space.replace(':', '/');
    }

    static JsonObject folder(SchoolServer server, String path) {
        JsonObject row = server.find("disk", "path", path);
        return row != null && "1".equals(Json.str(row, "type")) ? row : null;
    }

    /** {space, folder path} where something new goes: the folder given, else the root of the space. */
    static String[] target(SchoolServer server, JsonObject user, String folderPath, String diskType, String classId) {
        if (folderPath != null && !folderPath.isEmpty()) {
            JsonObject folder = folder(server, folderPath);
            if (folder == null || !ownSpace(user, Json.str(folder, "space"))) {
                return null;
            }
            return new String[]{Json.str(folder, "space"), folderPath};
        }
        String space = space(user, diskType, classId);
        return space == null ? null : new String[]{space, root(space)};
    }

    static boolean ownSpace(JsonObject user, String space) {
        return space.equals("class:" + Json.str(user, "class_id")) || space.equals("school:" + Json.str(user, "school_id"))
                || space.equals("user:" + Json.str(user, "user_id"));
    }

    /** In one of the user's spaces, or in (or under) something shared with the user. */
    static boolean canSee(SchoolServer server, JsonObject user, JsonObject row) {
        if (ownSpace(user, Json.str(row, "space"))) {
            return true;
        }
        String path = Json.str(row, "path");
        for (JsonObject share : server.table("disk_share")) {
            JsonObject shared = server.find("disk", "id", Json.str(share, "disk_id"));
            String p = shared == null ? null : Json.str(shared, "path");
            if (p != null && Json.str(user, "user_id").equals(Json.str(share, "to_user"))
                    && (path.equals(p) || path.startsWith(p + "/"))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject newRow(SchoolServer server, JsonObject user, String[] target, String name, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("id", server.newId());
        row.addProperty("name", name);
        row.addProperty("type", type);
        row.addProperty("cloud_disk_type", target[0].startsWith("class:") ? "2" : target[0].startsWith("school:") ? "1" : "3");
        row.addProperty("space", target[0]);
        row.addProperty("parent", target[1]);
        row.addProperty("path", target[1] + "/" + name);
        row.addProperty("user_id", Json.str(user, "user_id"));
        row.addProperty("create_user", Json.str(user, "name"));
        row.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
        server.table("disk").add(row);
        return row;
    }

    static long total(SchoolServer server, String space) {
        JsonObject row = server.find("disk_spaces", "space", space);
        return row == null ? DEFAULT_SPACE : Long.parseLong(Json.str(row, "totalSpace"));
    }

    static long used(SchoolServer server, String space) {
        long used = 0;
        for (JsonObject row : server.table("disk")) {
            if (space.equals(Json.str(row, "space")) && "2".equals(Json.str(row, "type"))) {
                used += Long.parseLong(Json.str(row, "fileSize"));
            }
        }
        return used;
    }

    static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
