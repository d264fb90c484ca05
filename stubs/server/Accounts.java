// Part of the server replacement (see Server): employee/login and the other account paths, company/*, version/*, the sign-in stand-in.
package server;

import static server.Store.i;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Accounts {
    /** The prefix that the login puts before the typed password. */
    static final String SALT = "YOUR_PASSWORD_SALT";
    /** The password that employee/resetPwd promises. */
    static final String RESET_PASSWORD = "123456";
    /** Profile fields that employee/empInfoUpdate may change; the ints are stored as numbers. */
    static final String[] PROFILE = {"realName", "photo", "email", "address", "birthday", "native", "nation",
            "idcard", "homeAddress", "emergencyName", "emergencyPhone", "hiredate", "graduate"};
    static final String[] PROFILE_INTS = {"sex", "maritalStatus", "children"};
    static final String[] COMPANY = {"name", "businessLicense", "address", "corporate", "contactAddress", "tel",
            "email", "zip"};

    private final Server server;
    private final Store store;
    /** Uploaded files by name (file/upload, GET files/<name>). */
    private final Map<String, byte[]> files = new HashMap<>();

    Accounts(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("version/checkVersion", req -> {
            JsonObject v = null;
            for (JsonObject row : store.where("versions", "system", i(req, "system"))) {
                if (v == null || i(row, "versionCode") > i(v, "versionCode")) {
                    v = row;
                }
            }
            if (v == null) {
                throw new Server.Fail("没有版本信息！");
            }
            JsonObject version = new JsonObject();
            version.addProperty("versionCode", i(v, "versionCode"));
            version.addProperty("downloadUrl", s(v, "downloadUrl"));
            JsonObject out = Server.ok();
            out.add("version", version);
            return out;
        });

        server.route("employee/login", req -> {
            List<JsonObject> found = store.where("employees", "phone", s(req, "phone"));
            if (s(req, "phone").isEmpty() || found.isEmpty()) {
                throw new Server.Fail("登录失败,手机账号不对！");
            }
            JsonObject e = found.get(0);
            if (s(e, "password").isEmpty() || !decode(s(req, "password")).equals(SALT + s(e, "password"))) {
                throw new Server.Fail("登录失败,密码不正确！");
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "登录成功");
            out.add("employee", loginBlock(e));
            return out;
        });

        server.route("employee/thirdPartLogin", req -> {
            String openid = s(req, "openid");
            if (openid.isEmpty()) {
                throw new Server.Fail("登录失败");
            }
            List<JsonObject> found = store.where("employees", "openid", openid);
            JsonObject e;
            if (found.isEmpty()) {
                e = newEmployee("", "");
                e.addProperty("openid", openid);
                e.addProperty("realName", s(req, "nickName"));
                e.addProperty("sex", i(req, "sex") == 2 ? 2 : 1);
                e.addProperty("photo", s(req, "photo"));
                store.insert("employees", e);
            } else {
                e = found.get(0);
            }
            JsonObject block = loginBlock(e);
            block.addProperty("openid", openid);
            JsonObject out = Server.ok();
            out.add("employee", block);
            return out;
        });

        // 注册: a new account without a company, its profile still to complete
        server.route("employee/register", req -> {
            String phone = s(req, "phone");
            if (!store.where("employees", "phone", phone).isEmpty()) {
                throw new Server.Fail("手机号码已经被占用！");
            }
            store.insert("employees", newEmployee(phone, password(s(req, "password"))));
            JsonObject out = Server.ok();
            out.addProperty("msg", "注册成功");
            return out;
        });

        server.route("employee/updatePwd", req -> {
            JsonObject e = employee(i(req, "id"));
            e.addProperty("password", password(s(req, "password")));
            if (i(e, "empStatus") == 3) {
                e.addProperty("empStatus", 0);
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "密码修改成功");
            return out;
        });

        // 完善资料: name and phone; then on to the company step or the app
        server.route("employee/comMaterial", req -> {
            JsonObject e = employee(i(req, "clientId"));
            String phone = s(req, "phone");
            for (JsonObject other : store.where("employees", "phone", phone)) {
                if (i(other, "id") != i(e, "id")) {
                    throw new Server.Fail("手机号码已经被占用！");
                }
            }
            e.addProperty("realName", s(req, "realName"));
            e.addProperty("phone", phone);
            if (i(e, "empStatus") == 1) {
                e.addProperty("empStatus", i(e, "companyId") == 0 ? 2 : 0);
            }
            JsonObject emp = new JsonObject();
            emp.addProperty("empStatus", i(e, "empStatus"));
            emp.addProperty("id", i(e, "id"));
            JsonObject out = Server.ok();
            out.add("employee", emp);
            return out;
        });

        server.route("employee/empInfo", req -> {
            JsonObject e = employee(i(req, "id"));
            JsonObject info = new JsonObject();
            info.addProperty("id", i(e, "id"));
            for (String key : new String[]{"photo", "realName", "posName", "jobNum", "phone", "email", "address",
                    "birthday", "native", "nation", "idcard", "homeAddress", "emergencyName", "emergencyPhone",
                    "hiredate", "graduate"}) {
                info.addProperty(key, s(e, key));
            }
            for (String key : PROFILE_INTS) {
                info.addProperty(key, i(e, key));
            }
            JsonObject company = store.byId("companies", i(e, "companyId"));
            info.addProperty("companyName", company == null ? "" : s(company, "name"));
            info.addProperty("orgName", orgName(store, e));
            JsonObject out = Server.ok();
            out.add("empInfo", info);
            return out;
        });

        // only the fields sent change
        server.route("employee/empInfoUpdate", req -> {
            JsonObject e = employee(i(req, "id"));
            for (String key : PROFILE) {
                if (req.has(key)) {
                    e.addProperty(key, s(req, key));
                }
            }
            for (String key : PROFILE_INTS) {
                if (req.has(key)) {
                    e.addProperty(key, i(req, key));
                }
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "修改成功");
            return out;
        });

        server.route("employee/employees", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : members(store, i(req, "companyId"))) {
                a.add(person(e));
            }
            JsonObject out = Server.ok();
            out.add("employees", a);
            return out;
        });

        // by a part of the name
        server.route("employee/findEmployee", req -> {
            String text = s(req, "realName").trim();
            JsonArray a = new JsonArray();
            for (JsonObject e : members(store, i(req, "companyId"))) {
                if (s(e, "realName").contains(text)) {
                    a.add(person(e));
                }
            }
            JsonObject out = Server.ok();
            out.add("employees", a);
            return out;
        });

        server.route("employee/resetPwd", req -> {
            JsonObject admin = admin(store, i(req, "clientId"), i(req, "companyId"));
            JsonObject e = employee(i(req, "empId"));
            if (i(e, "companyId") != i(admin, "companyId")) {
                throw new Server.Fail("您没有权限！");
            }
            e.addProperty("password", RESET_PASSWORD);
            JsonObject out = Server.ok();
            out.addProperty("msg", "密码已重置为" + RESET_PASSWORD);
            return out;
        });

        server.route("company/details", req -> {
            JsonObject c = store.need("companies", i(req, "id"), "企业不存在！");
            JsonObject company = new JsonObject();
            company.addProperty("id", i(c, "id"));
            for (String key : new String[]{"name", "companyId", "businessLicense", "address", "corporate",
                    "contactAddress", "tel", "email", "zip"}) {
                company.addProperty(key, s(c, key));
            }
            JsonObject out = Server.ok();
            out.add("company", company);
            return out;
        });

        // 申请加入: waits for an admin (company/agreeJoin)
        server.route("company/join", req -> {
            JsonObject e = employee(i(req, "clientId"));
            int companyId = i(store.need("companies", i(req, "companyId"), "企业不存在！"), "id");
            JsonObject org = store.byId("orgs", i(req, "orgId"));
            e.addProperty("companyId", companyId);
            e.addProperty("orgId", org != null && i(org, "companyId") == companyId ? i(org, "id") : 0);
            e.addProperty("isAdmin", 0);
            e.addProperty("empStatus", 4);
            JsonObject out = Server.ok();
            out.addProperty("msg", "请求已发送，请等待批准！");
            return out;
        });

        // 创建企业: the creator becomes its super admin
        server.route("company/create", req -> {
            JsonObject e = employee(i(req, "clientId"));
            JsonObject c = new JsonObject();
            c.addProperty("name", s(req, "name"));
            for (String key : COMPANY) {
                if (!c.has(key)) {
                    c.addProperty(key, "");
                }
            }
            int id = store.insert("companies", c);
            c.addProperty("companyId", String.format("XC%04d", id));
            e.addProperty("companyId", id);
            e.addProperty("orgId", 0);
            e.addProperty("isAdmin", 2);
            e.addProperty("empStatus", 0);
            JsonObject out = Server.ok();
            out.addProperty("msg", "创建成功");
            out.add("company", brief(c));
            return out;
        });

        // by the enterprise ID shown to users
        server.route("company/find", req -> {
            String code = s(req, "companyId").trim();
            for (JsonObject c : store.table("companies")) {
                if (!code.isEmpty() && s(c, "companyId").equalsIgnoreCase(code)) {
                    JsonObject out = Server.ok();
                    out.add("company", brief(c));
                    return out;
                }
            }
            throw new Server.Fail("企业不存在！");
        });

        server.route("company/update", req -> {
            JsonObject c = store.need("companies", i(req, "id"), "企业不存在！");
            admin(store, i(req, "clientId"), i(c, "id"));
            for (String key : COMPANY) {
                if (req.has(key)) {
                    c.addProperty(key, s(req, key));
                }
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "修改成功");
            return out;
        });

        // the employees waiting for approval
        server.route("company/joinList", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : store.where("employees", "companyId", i(req, "companyId"))) {
                if (i(e, "empStatus") == 4) {
                    JsonObject row = person(e);
                    row.addProperty("phone", s(e, "phone"));
                    row.addProperty("orgName", orgName(store, e));
                    a.add(row);
                }
            }
            JsonObject out = Server.ok();
            out.add("emps", a);
            return out;
        });

        server.route("company/agreeJoin", req -> {
            admin(store, i(req, "clientId"), i(req, "companyId"));
            JsonObject e = employee(i(req, "id"));
            if (i(e, "companyId") != i(req, "companyId") || i(e, "empStatus") != 4) {
                throw new Server.Fail("没有该申请！");
            }
            e.addProperty("empStatus", 0);
            JsonObject out = Server.ok();
            out.addProperty("msg", "已同意");
            return out;
        });

        server.raw.put("file/upload", this::upload);
        server.raw.put("files/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] b = files.get(name);
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            String type = URLConnection.guessContentTypeFromName(name);
            Server.send(ex, type == null ? "application/octet-stream" : type, b);
        });

        // 微信网页接口的替身: the code's user (before its dot) gives the openid, the openid gives the token
        server.raw.put("sns/oauth2/access_token", ex -> {
            // Only code is read here. WeChat's access_token endpoint also checks appid, secret and
            // grant_type, but this stub ignores them. It accepts any non-empty code, even one
            // already used, whereas WeChat accepts each code only once.
            String code = query(ex).getOrDefault("code", "");
            JsonObject out = new JsonObject();
            if (code.isEmpty()) {
                out.addProperty("errcode", 40029);
                out.addProperty("errmsg", "invalid code");
            } else {
                String openid = "wx" + code.split("\\.")[0];
                out.addProperty("access_token", "at_" + openid);
                // expires_in is a fixed 7200 here. The token never actually lapses, since
                // sns/userinfo does not check its age.
                out.addProperty("expires_in", 7200);
                out.addProperty("refresh_token", "rt_" + openid);
                out.addProperty("openid", openid);
                out.addProperty("scope", "snsapi_userinfo");
            }
            Server.send(ex, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.raw.put("sns/userinfo", ex -> {
            Map<String, String> q = query(ex);
            String openid = q.getOrDefault("openid", "");
            JsonObject out = new JsonObject();
            // The only check here is that the token equals "at_" plus the openid. Because of that,
            // one openid always maps to one token.
            if (openid.isEmpty() || !("at_" + openid).equals(q.get("access_token"))) {
                out.addProperty("errcode", 40001);
                out.addProperty("errmsg", "invalid credential");
            } else {
                out.addProperty("openid", openid);
                out.addProperty("nickname", "微信用户" + openid.substring(Math.max(2, openid.length() - 4)));
                // Every user here gets sex 1 and an empty headimgurl, where WeChat's userinfo
                // returns the user's own values. Fields such as province, city, country and
                // privilege are left out.
                out.addProperty("sex", 1);
                out.addProperty("headimgurl", "");
            }
            Server.send(ex, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The employee block that both logins answer. */
    private static JsonObject loginBlock(JsonObject e) {
        JsonObject b = new JsonObject();
        b.addProperty("id", i(e, "id"));
        b.addProperty("companyId", i(e, "companyId"));
        b.addProperty("isAdmin", i(e, "isAdmin"));
        b.addProperty("realName", s(e, "realName"));
        b.addProperty("xingeId", s(e, "xingeId"));
        b.addProperty("phone", s(e, "phone"));
        b.addProperty("empStatus", i(e, "empStatus"));
        b.addProperty("effectiveStatus", i(e, "effectiveStatus"));
        return b;
    }

    /** A new account row with every profile field, no company, profile to complete. */
    static JsonObject newEmployee(String phone, String password) {
        JsonObject e = new JsonObject();
        e.addProperty("companyId", 0);
        e.addProperty("orgId", 0);
        e.addProperty("phone", phone);
        e.addProperty("password", password);
        e.addProperty("posName", "");
        e.addProperty("isAdmin", 0);
        e.addProperty("empStatus", 1);
        e.addProperty("effectiveStatus", 0);
        e.addProperty("sex", 1);
        for (String key : PROFILE) {
            if (!e.has(key)) {
                e.addProperty(key, "");
            }
        }
        e.addProperty("jobNum", "");
        e.addProperty("children", 0);
        e.addProperty("maritalStatus", 0);
        e.addProperty("hiddenTask", 0);
        e.addProperty("hiddenPhone", 0);
        return e;
    }

    private static JsonObject brief(JsonObject c) {
        JsonObject b = new JsonObject();
        b.addProperty("id", i(c, "id"));
        b.addProperty("name", s(c, "name"));
        b.addProperty("companyId", s(c, "companyId"));
        return b;
    }

    private static JsonObject person(JsonObject e) {
        JsonObject p = new JsonObject();
        p.addProperty("id", i(e, "id"));
        p.addProperty("realName", s(e, "realName"));
        p.addProperty("photo", s(e, "photo"));
        return p;
    }

    private JsonObject employee(int id) {
        return store.need("employees", id, "员工不存在！");
    }

    /** Base64 text as it travels, decoded (UTF-8); "" when it is no Base64. */
    static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return "";
        }
    }

    /** The password to store from what travels: Base64(salt + password), or Base64(password) alone. */
    static String password(String b64) {
        String p = decode(b64);
        return p.startsWith(SALT) ? p.substring(SALT.length()) : p;
    }

    // shared with Org

    /** The company's staff: its employees but those still waiting for approval. */
    static List<JsonObject> members(Store store, int companyId) {
        List<JsonObject> list = store.where("employees", "companyId", companyId);
        list.removeIf(e -> companyId == 0 || i(e, "empStatus") == 4 || i(e, "empStatus") == 5);
        return list;
    }

    /** The asking employee if an admin (of that company when companyId is not 0), else 300. */
    static JsonObject admin(Store store, int clientId, int companyId) {
        JsonObject e = store.byId("employees", clientId);
        if (e == null || i(e, "isAdmin") == 0 || i(e, "companyId") == 0
                || (companyId != 0 && i(e, "companyId") != companyId)) {
            throw new Server.Fail("您没有权限！");
        }
        return e;
    }

    /** The name of the employee's department, or of the company when the employee is in none. */
    static String orgName(Store store, JsonObject e) {
        JsonObject org = store.byId("orgs", i(e, "orgId"));
        if (org != null && i(org, "companyId") == i(e, "companyId")) {
            return s(org, "name");
        }
        JsonObject company = store.byId("companies", i(e, "companyId"));
        return company == null ? "" : s(company, "name");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** file/upload: a multipart POST; keeps the part named "file" and answers its URL. */
    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        JsonObject out = Server.fail("没有文件！");
        int b = type.indexOf("boundary=");
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).matches("(?s).*\\bname=\"file\".*")) {
                    continue;
                }
                String headers = part.substring(0, head);
                String data = part.substring(head + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                String ext = "";
                int f = headers.indexOf("filename=\"");
                if (f >= 0) {
                    String fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                    int dot = fileName.lastIndexOf('.');
                    ext = dot >= 0 ? fileName.substring(dot) : "";
                }
                String name = (files.size() + 1) + ext;
                files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                out = Server.ok();
                out.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
                break;
            }
        }
        Server.send(ex, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
