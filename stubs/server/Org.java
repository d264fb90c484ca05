// Part of the server replacement (see Server): org/* paths: departments, employees, admins.
package server;

import static server.Store.i;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Org {
    private final Server server;
    private final Store store;

    Org(Server server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("org/addEmployee", req -> {
            JsonObject admin = Accounts.admin(store, i(req, "clientId"), i(req, "companyId"));
            String phone = s(req, "phone");
            if (!store.where("employees", "phone", phone).isEmpty()) {
                throw new Server.Fail("手机号码已经被占用！");
            }
            int companyId = i(admin, "companyId");
            // the default password arrives as Base64 without the login's prefix; it must be changed first
            JsonObject e = Accounts.newEmployee(phone, Accounts.password(s(req, "password")));
            e.addProperty("companyId", companyId);
            e.addProperty("orgId", orgOf(companyId, i(req, "orgId"), s(req, "orgName")));
            e.addProperty("realName", s(req, "realName"));
            e.addProperty("posName", s(req, "posName"));
            e.addProperty("empStatus", 3);
            store.insert("employees", e);
            JsonObject out = Server.ok();
            out.addProperty("msg", "添加成功");
            return out;
        });

        // the admin entries: id and empId are both the employee's id
        server.route("org/admin", req -> {
            JsonObject superAdmin = null;
            JsonArray common = new JsonArray();
            for (JsonObject e : Accounts.members(store, i(req, "id"))) {
                if (i(e, "isAdmin") == 2 && superAdmin == null) {
                    superAdmin = adminEntry(e);
                } else if (i(e, "isAdmin") == 1) {
                    common.add(adminEntry(e));
                }
            }
            if (superAdmin == null) {
                throw new Server.Fail("企业不存在！");
            }
            JsonObject emps = new JsonObject();
            emps.add("superAdmin", superAdmin);
            emps.add("commonAdmin", common);
            JsonObject out = Server.ok();
            out.add("emps", emps);
            return out;
        });

        server.route("org/delAdmin", req -> {
            JsonObject admin = superAdmin(i(req, "clientId"), i(req, "companyId"));
            JsonObject e = staff(i(req, "id"), i(admin, "companyId"));
            if (i(e, "isAdmin") == 1) {
                e.addProperty("isAdmin", 0);
            }
            return Server.ok();
        });

        // out of the company: the account stays, without a company
        server.route("org/delEmployee", req -> {
            JsonObject admin = Accounts.admin(store, i(req, "clientId"), i(req, "companyId"));
            JsonObject e = staff(i(req, "id"), i(admin, "companyId"));
            if (i(e, "isAdmin") == 2) {
                throw new Server.Fail("不能删除超级管理员！");
            }
            for (JsonObject org : store.where("orgs", "principal", i(e, "id"))) {
                org.addProperty("principal", 0);
            }
            e.addProperty("companyId", 0);
            e.addProperty("orgId", 0);
            e.addProperty("isAdmin", 0);
            e.addProperty("empStatus", 2);
            JsonObject out = Server.ok();
            out.addProperty("msg", "删除成功");
            return out;
        });

        // the company's top departments, or the sub-departments of id
        server.route("org/deptInfo", req -> {
            List<JsonObject> orgs;
            if (i(req, "id") != 0) {
                orgs = store.where("orgs", "parentId", i(store.need("orgs", i(req, "id"), "部门不存在！"), "id"));
            } else {
                orgs = children(i(req, "companyId"), 0);
            }
            JsonArray a = new JsonArray();
            for (JsonObject org : orgs) {
                JsonObject row = new JsonObject();
                row.addProperty("id", i(org, "id"));
                row.addProperty("name", s(org, "name"));
                row.addProperty("companyId", i(org, "companyId"));
                a.add(row);
            }
            JsonObject out = Server.ok();
            out.add("orgInfo", a);
            return out;
        });

        server.route("org/editEmployee", req -> {
            JsonObject admin = Accounts.admin(store, i(req, "clientId"), i(req, "companyId"));
            int companyId = i(admin, "companyId");
            JsonObject e = staff(i(req, "id"), companyId);
            if (req.has("realName")) {
                e.addProperty("realName", s(req, "realName"));
            }
            if (req.has("posName")) {
                e.addProperty("posName", s(req, "posName"));
            }
            if (req.has("orgId")) {
                e.addProperty("orgId", i(req, "orgType") == 1 ? 0 : orgOf(companyId, i(req, "orgId"), s(req, "orgName")));
            }
            for (String key : new String[]{"hiddenTask", "hiddenPhone"}) {
                if (req.has(key)) {
                    e.addProperty(key, i(req, key));
                }
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "修改成功");
            return out;
        });

        // everyone in the company; a search pick (empId) comes back ticked
        server.route("org/findComEmp", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : Accounts.members(store, i(req, "companyId"))) {
                a.add(comEmp(e, i(e, "id") == i(req, "empId") ? 1 : 0));
            }
            JsonObject out = Server.ok();
            out.add("comEmps", a);
            return out;
        });

        // the colleagues of the asker's department
        server.route("org/myOrgEmps", req -> {
            JsonObject me = store.need("employees", i(req, "clientId"), "员工不存在！");
            JsonArray a = new JsonArray();
            for (JsonObject e : Accounts.members(store, i(me, "companyId"))) {
                if (i(e, "orgId") == i(me, "orgId")) {
                    a.add(emp(e));
                }
            }
            JsonObject out = Server.ok();
            out.add("emps", a);
            return out;
        });

        server.route("org/orgInfo", req -> {
            JsonObject org = store.need("orgs", i(req, "id"), "部门不存在！");
            JsonObject head = store.byId("employees", i(org, "principal"));
            JsonObject info = new JsonObject();
            info.addProperty("id", i(org, "id"));
            info.addProperty("name", s(org, "name"));
            info.addProperty("hiddenTask", i(org, "hiddenTask"));
            info.addProperty("empName", head == null ? "" : s(head, "realName"));
            info.addProperty("empId", head == null ? 0 : i(head, "id"));
            JsonObject out = Server.ok();
            out.add("orgInfo", info);
            return out;
        });

        // one unit (id = a department, or companyId = the whole company): itself, its sub-departments, its people
        server.route("org/orgInfos", req -> {
            JsonObject org = null;
            JsonObject company;
            if (i(req, "id") != 0) {
                org = store.need("orgs", i(req, "id"), "部门不存在！");
                company = store.need("companies", i(org, "companyId"), "企业不存在！");
            } else {
                company = store.need("companies", i(req, "companyId"), "企业不存在！");
            }
            int companyId = i(company, "id");
            JsonObject attrs = new JsonObject();
            JsonArray orgs = new JsonArray();
            if (org == null) {
                attrs.addProperty("id", companyId);
                attrs.addProperty("name", s(company, "name"));
                attrs.addProperty("parentName", "");
                attrs.addProperty("parentType", 0);
                attrs.addProperty("parentId", 0);
                for (JsonObject child : children(companyId, 0)) {
                    orgs.add(orgRow(child, s(company, "name"), 1, companyId));
                }
            } else {
                JsonObject parent = store.byId("orgs", i(org, "parentId"));
                attrs.addProperty("id", i(org, "id"));
                attrs.addProperty("name", s(org, "name"));
                attrs.addProperty("parentName", s(parent == null ? company : parent, "name"));
                attrs.addProperty("parentType", parent == null ? 1 : 0);
                attrs.addProperty("parentId", parent == null ? companyId : i(parent, "id"));
                for (JsonObject child : children(companyId, i(org, "id"))) {
                    orgs.add(orgRow(child, s(org, "name"), 0, i(org, "id")));
                }
            }
            JsonArray emps = new JsonArray();
            int unit = org == null ? 0 : i(org, "id");
            for (JsonObject e : Accounts.members(store, companyId)) {
                if (i(e, "orgId") == unit) {
                    emps.add(emp(e));
                }
            }
            JsonObject brief = new JsonObject();
            brief.addProperty("id", companyId);
            brief.addProperty("name", s(company, "name"));
            brief.addProperty("companyId", s(company, "companyId"));
            JsonObject orgInfo = new JsonObject();
            orgInfo.add("attrs", attrs);
            JsonObject one = new JsonObject();
            one.add("company", brief);
            one.add("orgInfo", orgInfo);
            one.add("orgs", orgs);
            one.add("emps", emps);
            JsonArray a = new JsonArray();
            a.add(one);
            JsonObject out = Server.ok();
            out.add("orgInfo", a);
            return out;
        });

        // admin picker: the super admin can't be picked, admins come back ticked
        server.route("org/queryComEmp", req -> {
            Set<Integer> common = ids(s(req, "commonIds"));
            JsonArray a = new JsonArray();
            for (JsonObject e : Accounts.members(store, i(req, "companyId"))) {
                int id = i(e, "id");
                int status = i(e, "isAdmin") == 2 || id == i(req, "adminId") ? 2
                        : i(e, "isAdmin") == 1 || common.contains(id) ? 1 : 0;
                a.add(comEmp(e, status));
            }
            JsonObject out = Server.ok();
            out.add("comEmps", a);
            return out;
        });

        // 添加部门: parentType 1 = directly under the company
        server.route("org/save", req -> {
            JsonObject admin = Accounts.admin(store, i(req, "clientId"), i(req, "companyId"));
            int companyId = i(admin, "companyId");
            int parentId = 0;
            if (i(req, "parentType") != 1) {
                JsonObject parent = store.need("orgs", i(req, "parentId"), "上级部门不存在！");
                if (i(parent, "companyId") != companyId) {
                    throw new Server.Fail("上级部门不存在！");
                }
                parentId = i(parent, "id");
            }
            String name = s(req, "name").trim();
            if (name.isEmpty()) {
                throw new Server.Fail("部门名称不能为空！");
            }
            for (JsonObject sibling : children(companyId, parentId)) {
                if (s(sibling, "name").equals(name)) {
                    throw new Server.Fail("部门名称已存在！");
                }
            }
            JsonObject org = new JsonObject();
            org.addProperty("name", name);
            org.addProperty("companyId", companyId);
            org.addProperty("parentId", parentId);
            org.addProperty("principal", 0);
            org.addProperty("hiddenTask", 0);
            store.insert("orgs", org);
            JsonObject out = Server.ok();
            out.addProperty("msg", "添加成功");
            return out;
        });

        // commonIds ("5,9" or one number) become common admins; the others stay
        server.route("org/setAdmins", req -> {
            JsonObject admin = superAdmin(i(req, "clientId"), i(req, "companyId"));
            for (int id : ids(s(req, "commonIds"))) {
                JsonObject e = store.byId("employees", id);
                if (e != null && i(e, "companyId") == i(admin, "companyId") && i(e, "isAdmin") == 0
                        && i(e, "empStatus") != 4 && i(e, "empStatus") != 5) {
                    e.addProperty("isAdmin", 1);
                }
            }
            return Server.ok();
        });

        server.route("org/toEditEmp", req -> {
            JsonObject e = store.need("employees", i(req, "id"), "员工不存在！");
            JsonObject info = new JsonObject();
            info.addProperty("id", i(e, "id"));
            info.addProperty("realName", s(e, "realName"));
            info.addProperty("posName", s(e, "posName"));
            info.addProperty("phone", s(e, "phone"));
            info.addProperty("orgName", Accounts.orgName(store, e));
            info.addProperty("orgId", i(e, "orgId"));
            info.addProperty("hiddenTask", i(e, "hiddenTask"));
            info.addProperty("hiddenPhone", i(e, "hiddenPhone"));
            JsonObject out = Server.ok();
            out.add("empInfo", info);
            return out;
        });

        // the super admin hands over and is no admin any more
        server.route("org/transferAdmin", req -> {
            JsonObject admin = superAdmin(i(req, "clientId"), i(req, "companyId"));
            JsonObject e = staff(i(req, "empId"), i(admin, "companyId"));
            if (i(e, "id") == i(admin, "id")) {
                throw new Server.Fail("移交失败");
            }
            e.addProperty("isAdmin", 2);
            admin.addProperty("isAdmin", 0);
            return Server.ok();
        });

        // 部门设置: only the fields sent change
        server.route("org/update", req -> {
            JsonObject org = store.need("orgs", i(req, "id"), "部门不存在！");
            Accounts.admin(store, i(req, "clientId"), i(org, "companyId"));
            if (req.has("name") && !s(req, "name").trim().isEmpty()) {
                org.addProperty("name", s(req, "name").trim());
            }
            if (req.has("empId")) {
                int head = i(req, "empId");
                if (head != 0) {
                    staff(head, i(org, "companyId"));
                }
                org.addProperty("principal", head);
            }
            if (req.has("hiddenTask")) {
                org.addProperty("hiddenTask", i(req, "hiddenTask"));
            }
            JsonObject out = Server.ok();
            out.addProperty("msg", "修改成功");
            return out;
        });
    }

    /** The asking employee if the company's super admin, else 300. */
    private JsonObject superAdmin(int clientId, int companyId) {
        JsonObject e = Accounts.admin(store, clientId, companyId);
        if (i(e, "isAdmin") != 2) {
            throw new Server.Fail("您没有权限！");
        }
        return e;
    }

    /** An employee of that company, else 300. */
    private JsonObject staff(int id, int companyId) {
        JsonObject e = store.byId("employees", id);
        if (e == null || i(e, "companyId") != companyId) {
            throw new Server.Fail("员工不存在！");
        }
        return e;
    }

    /** The department named by id and name if it is one of the company's, else 0 (the company itself). */
    private int orgOf(int companyId, int orgId, String orgName) {
        JsonObject org = store.byId("orgs", orgId);
        return org != null && i(org, "companyId") == companyId && s(org, "name").equals(orgName) ? orgId : 0;
    }

    private List<JsonObject> children(int companyId, int parentId) {
        List<JsonObject> list = store.where("orgs", "companyId", companyId);
        list.removeIf(org -> companyId == 0 || i(org, "parentId") != parentId);
        return list;
    }

    private static Set<Integer> ids(String text) {
        Set<Integer> ids = new HashSet<>();
        for (String part : text.split(",")) {
            try {
                ids.add((int) Double.parseDouble(part.trim()));
            } catch (NumberFormatException ex) {
                // "" or "null" names nobody
            }
        }
        return ids;
    }

    private static JsonObject orgRow(JsonObject org, String parentName, int parentType, int parentId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", i(org, "id"));
        row.addProperty("name", s(org, "name"));
        row.addProperty("parentName", parentName);
        row.addProperty("parentType", parentType);
        row.addProperty("parentId", parentId);
        return row;
    }

    private static JsonObject emp(JsonObject e) {
        JsonObject row = new JsonObject();
        row.addProperty("empId", i(e, "id"));
        row.addProperty("empName", s(e, "realName"));
        row.addProperty("photo", s(e, "photo"));
        return row;
    }

    private static JsonObject adminEntry(JsonObject e) {
        JsonObject row = emp(e);
        row.addProperty("id", i(e, "id"));
        return row;
    }

    private static JsonObject comEmp(JsonObject e, int selectStatus) {
        JsonObject row = new JsonObject();
        row.addProperty("id", i(e, "id"));
        row.addProperty("realName", s(e, "realName"));
        row.addProperty("photo", s(e, "photo"));
        row.addProperty("selectStatus", selectStatus);
        return row;
    }
}
