// Part of the server replacement (see Server): target/* and home/* paths.
// Tables (seed-tasks.json): targets (type 0 personal, 1 department, 2 company; classify 0-3;
// status 0 待接受, 1 待审核, 2 进行中, 3 驳回, 4 取消; parentId = the target it counts towards, 0 none),
// targetRecords. A task counts towards the target named by its relTargetId. A target's reach rate
// is the whole percent of its linked tasks finished, each linked (child) target counting with its
// own rate; cancelled tasks and targets don't count.
package server;

import static server.Store.d;
import static server.Store.has;
import static server.Store.i;
import static server.Store.s;
import static server.Tasks.date;
import static server.Tasks.day;
import static server.Tasks.name;
import static server.Tasks.newestFirst;
import static server.Tasks.record;
import static server.Tasks.today;
import static server.Tasks.within;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

class Targets {
    /** Subordinate targets shown per page on a target's details. */
    static final int SUBS = 3;

    private final Server server;
    private final Store store;

    Targets(Server server) {
        this.server = server;
        this.store = server.store;
        Tasks.seedDates(store, "targets", "beginTime", "endTime");
        Tasks.seedDates(store, "targetRecords", "operTime");
    }

    void register() {
        // targets to link a task or a target to: the company's, a department's, a person's
        server.route("target/company", req -> links(req, t -> i(t, "type") == 2));
        server.route("target/dept", req -> {
            int org = has(req, "orgId") ? i(req, "orgId")
                    : i(store.need("employees", i(req, "clientId"), "用户不存在！"), "orgId");
            return links(req, t -> i(t, "type") == 1 && i(t, "orgId") == org);
        });
        server.route("target/personage", req -> links(req, t -> i(t, "type") == 0 && i(t, "responsible") == i(req, "empId")));
        server.route("target/selectDept", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : store.where("orgs", "companyId", i(req, "companyId"))) {
                JsonObject r = new JsonObject();
                r.addProperty("id", i(o, "id"));
                r.addProperty("name", s(o, "name"));
                a.add(r);
            }
            JsonObject out = Server.ok();
            out.add("orgInfo", a);
            return out;
        });
        server.route("target/details", this::details);
        server.route("target/subordinate", req -> {
            JsonObject t = target(req, "id");
            JsonObject out = Server.ok();
            out.add("subordinate", subs(Store.page(children(t), i(req, "pageNum"), SUBS)));
            return out;
        });
        server.route("target/tasks", req -> {
            JsonObject out = Server.ok();
            out.add("list", Tasks.taskRows(store, Store.page(linked(target(req, "id"), ""), i(req, "pageNum"), Tasks.PAGE)));
            return out;
        });
        server.route("target/searchTasks", req -> {
            JsonObject out = Server.ok();
            out.add("list", Tasks.taskRows(store, Store.page(linked(target(req, "id"), s(req, "keywords").trim()),
                    i(req, "pageNum"), Tasks.PAGE)));
            return out;
        });
        server.route("target/kpis", req -> kpis(req, ""));
        server.route("target/searchKPIs", req -> kpis(req, s(req, "keywords").trim()));
        server.route("target/search", req -> {
            String key = s(req, "keywords").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : newestFirst(store.where("targets", "companyId", i(req, "companyId")))) {
                if ((!has(req, "type") || i(t, "type") == i(req, "type")) && Tasks.matches(t, key)) {
                    hits.add(t);
                }
            }
            if (i(req, "pageNum") <= 1) {
                Tasks.remember(store, i(req, "clientId"), "target:" + s(req, "type"), key);
            }
            JsonObject out = Server.ok();
            out.add("list", rows(Store.page(hits, i(req, "pageNum"), Tasks.PAGE)));
            return out;
        });
        server.route("target/searchHistory", req -> Tasks.history(store, i(req, "clientId"), "target:" + s(req, "type"), "searchHistory"));
        server.route("target/removeSearch", req -> Tasks.forget(store, i(req, "clientId"), "target:" + s(req, "type")));
        server.route("target/relieveTaskRel", req -> {
            JsonObject task = store.need("tasks", i(req, "id"), "任务不存在！");
            JsonObject t = store.byId("targets", i(task, "relTargetId"));
            if (t == null) {
                throw new Server.Fail("该任务没有关联目标！");
            }
            int me = i(req, "clientId");
            if (!in(me, task, "creator", "auditor", "responsible") && !in(me, t, "auditor", "responsible")) {
                throw new Server.Fail("您没有权限解除关联！");
            }
            task.addProperty("relTargetId", 0);
            record(store, "task", task, req, "解除了与目标「" + s(t, "name") + "」的关联");
            record(store, "target", t, req, "解除了与任务「" + s(task, "name") + "」的关联");
            return Server.ok();
        });
        server.route("target/relieveTargetRel", req -> {
            JsonObject child = target(req, "id");
            JsonObject parent = store.byId("targets", i(child, "parentId"));
            if (parent == null) {
                throw new Server.Fail("该目标没有关联上级目标！");
            }
            int me = i(req, "clientId");
            if (!in(me, parent, "auditor", "responsible") && !in(me, child, "auditor", "responsible")) {
                throw new Server.Fail("您没有权限解除关联！");
            }
            child.addProperty("parentId", 0);
            record(store, "target", child, req, "解除了与目标「" + s(parent, "name") + "」的关联");
            record(store, "target", parent, req, "解除了与目标「" + s(child, "name") + "」的关联");
            return Server.ok();
        });
        server.route("target/cancel", req -> {
            JsonObject t = target(req, "targetId");
            if (i(t, "status") == 4) {
                throw new Server.Fail("目标已取消！");
            }
            if (i(req, "clientId") != i(t, "auditor")) {
                throw new Server.Fail("只有审核人可以取消目标！");
            }
            t.addProperty("status", 4);
            t.addProperty("evaluate", s(req, "evaluate"));
            record(store, "target", t, req, "取消了目标：" + s(req, "evaluate"));
            return Server.ok();
        });
        server.route("target/update", this::update);
        server.route("target/updateParticipates", req -> {
            JsonObject t = mayEdit(req);
            t.addProperty("participates", Tasks.people(store, i(t, "companyId"), s(req, "participates")));
            record(store, "target", t, req, "修改了参与人");
            return Server.ok();
        });

        // the home screens: counts for a scope and range, lists of targets and tasks
        server.route("home/taskData", this::taskData);
        server.route("home/targetData", this::targetData);
        server.route("home/classifyData", req -> {
            int classify = i(req, "classify");
            int org = i(req, "id");
            return targetTabs(req, t -> i(t, "classify") == classify
                    && (has(req, "id") ? i(t, "type") == 1 && i(t, "orgId") == org : i(t, "type") == 2));
        });
        server.route("home/empTarget", req -> targetTabs(req, t -> i(t, "responsible") == i(req, "empId")));
        server.route("home/checkViewAut", req -> {
            if (!mayView(i(req, "clientId"), i(req, "empId"))) {
                throw new Server.Fail("对不起,您无权限查看该员工任务数据！");
            }
            return Server.ok();
        });
        server.route("home/personalAll", req -> {
            List<JsonObject> all = personal(req);
            int delay = 0, processing = 0, finish = 0;
            for (JsonObject t : all) {
                if (i(t, "status") == 5) {
                    finish++;
                } else if (Tasks.late(t)) {
                    delay++;
                } else if (i(t, "status") != 6) {
                    processing++;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("all", String.valueOf(all.size()));
            count.addProperty("delay", String.valueOf(delay));
            count.addProperty("processing", String.valueOf(processing));
            count.addProperty("finish", String.valueOf(finish));
            JsonObject list = new JsonObject();
            list.add("countTask", count);
            list.add("personalAll", Tasks.taskRows(store, Store.page(all, i(req, "pageNum"), Tasks.PAGE)));
            JsonObject out = Server.ok();
            out.add("list", list);
            return out;
        });
        server.route("home/personalPro", req -> personalTab(req, t -> i(t, "status") <= 4 && !Tasks.late(t), false));
        // finished and late tasks: laveDay carries the (positive) days late there
        server.route("home/personalFin", req -> personalTab(req, t -> i(t, "status") == 5, true));
        server.route("home/personalDel", req -> personalTab(req, Tasks::late, true));
        server.route("home/search", req -> {
            String key = s(req, "name").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : newestFirst(store.where("tasks", "responsible", i(req, "receiveEmpId")))) {
                if (Tasks.matches(t, key)) {
                    hits.add(t);
                }
            }
            if (i(req, "pageNum") <= 1) {
                Tasks.remember(store, i(req, "clientId"), "home:" + i(req, "receiveEmpId"), key);
            }
            JsonObject out = Server.ok();
            out.add("list", Tasks.taskRows(store, Store.page(hits, i(req, "pageNum"), Tasks.PAGE)));
            return out;
        });
        server.route("home/searchHistory", req -> Tasks.history(store, i(req, "clientId"), "home:" + i(req, "receiveEmpId"), "searchHistory"));
        server.route("home/removeSearch", req -> Tasks.forget(store, i(req, "clientId"), "home:" + i(req, "receiveEmpId")));
        server.route("home/seaTarget", req -> {
            String key = s(req, "keywords").trim();
            LocalDate[] range = Tasks.range(req);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject t : newestFirst(store.where("targets", "companyId", i(req, "companyId")))) {
                if (inScope(req, t) && within(t, range) && Tasks.matches(t, key)) {
                    hits.add(t);
                }
            }
            if (i(req, "pageNum") <= 1) {
                Tasks.remember(store, i(req, "empId"), scopeKind(req), key);
            }
            JsonObject out = Server.ok();
            out.add("list", rows(Store.page(hits, i(req, "pageNum"), Tasks.PAGE)));
            return out;
        });
        server.route("home/targetHistory", req -> Tasks.history(store, i(req, "empId"), scopeKind(req), "targetHistory"));
        server.route("home/removeHistory", req -> Tasks.forget(store, i(req, "empId"), scopeKind(req)));
    }

    private JsonObject target(JsonObject req, String key) {
        return store.need("targets", i(req, key), "目标不存在！");
    }

    private static boolean in(int me, JsonObject row, String... fields) {
        for (String f : fields) {
            if (i(row, f) == me) {
                return true;
            }
        }
        return false;
    }

    /** The targets linked under this one (its KPIs), not cancelled. */
    private List<JsonObject> children(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("targets", "parentId", i(t, "id"))) {
            if (i(c, "status") != 4) {
                out.add(c);
            }
        }
        return out;
    }

    /** The tasks linked to this target (its OKRs), not cancelled, matching the keyword. */
    private List<JsonObject> linked(JsonObject t, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject task : newestFirst(store.where("tasks", "relTargetId", i(t, "id")))) {
            if (i(task, "status") != 6 && Tasks.matches(task, key)) {
                out.add(task);
            }
        }
        return out;
    }

    /** Whole percent reached: finished linked tasks count 100, linked targets their own rate. */
    int reachRate(JsonObject t) {
        return reachRate(t, new HashSet<>());
    }

    private int reachRate(JsonObject t, Set<Integer> seen) {
        seen.add(i(t, "id"));
        int n = 0;
        double sum = 0;
        for (JsonObject task : linked(t, "")) {
            n++;
            sum += i(task, "status") == 5 ? 100 : 0;
        }
        for (JsonObject c : children(t)) {
            if (!seen.contains(i(c, "id"))) {
                n++;
                sum += reachRate(c, seen);
            }
        }
        return n == 0 ? 0 : (int) Math.round(sum / n);
    }

    /** The target and all linked under it, at any depth. */
    private Set<Integer> family(JsonObject t) {
        Set<Integer> out = new HashSet<>();
        List<JsonObject> todo = new ArrayList<>();
        todo.add(t);
        while (!todo.isEmpty()) {
            JsonObject x = todo.remove(0);
            if (out.add(i(x, "id"))) {
                todo.addAll(store.where("targets", "parentId", i(x, "id")));
            }
        }
        return out;
    }

    /** The row the target lists show (targetRow in api.md). */
    private JsonObject row(JsonObject t) {
        JsonObject r = new JsonObject();
        JsonObject emp = store.byId("employees", i(t, "responsible"));
        r.addProperty("id", i(t, "id"));
        r.addProperty("companyId", i(t, "companyId"));
        r.addProperty("responsible", i(t, "responsible"));
        r.addProperty("auditor", i(t, "auditor"));
        r.addProperty("status", i(t, "status"));
        r.addProperty("laveDay", (int) ChronoUnit.DAYS.between(today(), date(s(t, "endTime"))));
        r.addProperty("type", i(t, "type"));
        r.addProperty("classify", i(t, "classify"));
        r.addProperty("kpis", children(t).size());
        r.addProperty("okrs", linked(t, "").size());
        r.addProperty("reachRate", reachRate(t));
        r.addProperty("realName", emp == null ? "" : s(emp, "realName"));
        r.addProperty("photo", emp == null ? "" : s(emp, "photo"));
        r.addProperty("name", s(t, "name"));
        r.addProperty("description", s(t, "description"));
        r.addProperty("beginTime", s(t, "beginTime"));
        r.addProperty("endTime", s(t, "endTime"));
        r.addProperty("rewardScore", i(t, "rewardScore"));
        r.addProperty("weight", d(t, "weight"));
        return r;
    }

    private JsonArray rows(List<JsonObject> targets) {
        JsonArray a = new JsonArray();
        for (JsonObject t : targets) {
            a.add(row(t));
        }
        return a;
    }

    private JsonArray subs(List<JsonObject> targets) {
        JsonArray a = new JsonArray();
        for (JsonObject c : targets) {
            JsonObject r = new JsonObject();
            r.addProperty("id", i(c, "id"));
            r.addProperty("name", s(c, "name"));
            r.addProperty("reachRate", reachRate(c));
            a.add(r);
        }
        return a;
    }

    // target/company, dept, personage: {targets:[{id, name, realName}]}; with "id" (a target
    // being linked) only those of its classify that are not it or under it
    private JsonObject links(JsonObject req, Predicate<JsonObject> scope) {
        Set<Integer> own = new HashSet<>();
        if (has(req, "id")) {
            own = family(target(req, "id"));
        }
        JsonArray a = new JsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : newestFirst(store.where("targets", "companyId", i(req, "companyId")))) {
            if (scope.test(t) && i(t, "status") != 4 && !own.contains(i(t, "id"))
                    && (!has(req, "classify") || i(t, "classify") == i(req, "classify"))) {
                hits.add(t);
            }
        }
        for (JsonObject t : Store.page(hits, i(req, "pageNum"), Tasks.PAGE)) {
            JsonObject r = new JsonObject();
            r.addProperty("id", i(t, "id"));
            r.addProperty("name", s(t, "name"));
            r.addProperty("realName", name(store, i(t, "responsible")));
            a.add(r);
        }
        JsonObject out = Server.ok();
        out.add("targets", a);
        return out;
    }

    private JsonObject details(JsonObject req) {
        JsonObject t = target(req, "id");
        JsonObject info = row(t);
        info.addProperty("evaluate", s(t, "evaluate"));
        info.addProperty("audName", name(store, i(t, "auditor")));
        info.addProperty("resName", name(store, i(t, "responsible")));
        info.addProperty("value", d(t, "value"));
        info.addProperty("relValue", d(t, "relValue"));
        info.addProperty("flatValue", d(t, "flatValue"));
        info.addProperty("dareValue", d(t, "dareValue"));
        JsonArray partics = new JsonArray();
        for (int id : Store.ids(s(t, "participates"))) {
            JsonObject p = new JsonObject();
            p.addProperty("participateId", id);
            p.addProperty("realName", name(store, id));
            partics.add(p);
        }
        info.add("partics", partics);
        JsonObject outer = new JsonObject();
        JsonObject parent = store.byId("targets", i(t, "parentId"));
        if (parent != null) {
            JsonObject p = new JsonObject();
            p.addProperty("id", i(parent, "id"));
            p.addProperty("name", s(parent, "name"));
            p.addProperty("auditor", i(parent, "auditor"));
            p.addProperty("reachRate", reachRate(parent));
            outer.add("parentTarget", p);
        }
        outer.add("subordinates", subs(Store.page(children(t), 1, SUBS)));
        outer.add("targetRecord", Tasks.records(store, "targetRecords", "targetId", i(t, "id")));
        outer.add("targetInfo", info);
        JsonObject out = Server.ok();
        out.add("targetInfo", outer);
        return out;
    }

    // target/kpis, target/searchKPIs: the targets linked under one; dissociated 1 = the user may unlink
    private JsonObject kpis(JsonObject req, String key) {
        JsonObject t = target(req, "id");
        int may = in(i(req, "clientId"), t, "auditor", "responsible") ? 1 : 0;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : children(t)) {
            if (Tasks.matches(c, key)) {
                hits.add(c);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.page(hits, i(req, "pageNum"), Tasks.PAGE)) {
            JsonObject r = row(c);
            r.addProperty("dissociated", may);
            a.add(r);
        }
        JsonObject out = Server.ok();
        out.add("list", a);
        return out;
    }

    /** The target named by targetId, if the user is its auditor or responsible person. */
    private JsonObject mayEdit(JsonObject req) {
        JsonObject t = target(req, "targetId");
        if (!in(i(req, "clientId"), t, "auditor", "responsible")) {
            throw new Server.Fail("您没有权限修改该目标！");
        }
        if (i(t, "status") == 4) {
            throw new Server.Fail("目标已取消，不能修改！");
        }
        return t;
    }

    // one of responsible, auditor, relTargetId (the target this one counts towards)
    private JsonObject update(JsonObject req) {
        JsonObject t = mayEdit(req);
        int n = (has(req, "responsible") ? 1 : 0) + (has(req, "auditor") ? 1 : 0) + (has(req, "relTargetId") ? 1 : 0);
        if (n != 1) {
            throw new Server.Fail(n == 0 ? "没有要修改的内容！" : "一次只能修改一项！");
        }
        String text;
        if (has(req, "relTargetId")) {
            JsonObject parent = target(req, "relTargetId");
            if (family(t).contains(i(parent, "id")) || i(parent, "status") == 4
                    || i(parent, "companyId") != i(t, "companyId")) {
                throw new Server.Fail("该目标不能关联！");
            }
            t.addProperty("parentId", i(parent, "id"));
            text = "关联了目标：" + s(parent, "name");
        } else {
            String field = has(req, "responsible") ? "responsible" : "auditor";
            String other = field.equals("responsible") ? "auditor" : "responsible";
            int id = i(req, field);
            Tasks.member(store, i(t, "companyId"), id, "员工不存在！");
            if (id == i(t, other)) {
                throw new Server.Fail("审核人和负责人不能是同一人！");
            }
            t.addProperty(field, id);
            text = (field.equals("responsible") ? "修改了负责人为" : "修改了审核人为") + name(store, id);
        }
        record(store, "target", t, req, text);
        return Server.ok();
    }

    /** Ended: cancelled or past its end date. */
    private static boolean ended(JsonObject t) {
        return i(t, "status") == 4 || date(s(t, "endTime")).isBefore(today());
    }

    // home/classifyData, home/empTarget: the scope's targets in the range, in three tabs
    private JsonObject targetTabs(JsonObject req, Predicate<JsonObject> scope) {
        LocalDate[] range = Tasks.range(req);
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> processing = new ArrayList<>();
        List<JsonObject> end = new ArrayList<>();
        for (JsonObject t : newestFirst(store.where("targets", "companyId", i(req, "companyId")))) {
            if (scope.test(t) && within(t, range)) {
                all.add(t);
                (ended(t) ? end : processing).add(t);
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("all", String.valueOf(all.size()));
        count.addProperty("processing", String.valueOf(processing.size()));
        count.addProperty("closing", String.valueOf(end.size()));
        int page = i(req, "pageNum");
        JsonObject list = new JsonObject();
        list.add("countTarget", count);
        list.add("all", rows(Store.page(all, page, Tasks.PAGE)));
        list.add("processing", rows(Store.page(processing, page, Tasks.PAGE)));
        list.add("end", rows(Store.page(end, page, Tasks.PAGE)));
        JsonObject out = Server.ok();
        out.add("list", list);
        return out;
    }

    // home/seaTarget's scope: type 2 the company's targets of a classify, 1 a department's, 0 a person's
    private static boolean inScope(JsonObject req, JsonObject t) {
        switch (i(req, "type")) {
            case 2:
                return i(t, "type") == 2 && i(t, "classify") == i(req, "classify");
            case 1:
                return i(t, "type") == 1 && i(t, "classify") == i(req, "classify") && i(t, "orgId") == i(req, "orgId");
            default:
                return i(t, "responsible") == i(req, "receiveEmpId");
        }
    }

    private static String scopeKind(JsonObject req) {
        return "seaTarget:" + i(req, "type") + ":" + i(req, "classify") + ":" + i(req, "orgId") + ":" + i(req, "receiveEmpId");
    }

    /** The departments under this one, at any depth, with itself. */
    private Set<Integer> subtree(int org) {
        Set<Integer> out = new HashSet<>();
        out.add(org);
        boolean more = true;
        while (more) {
            more = false;
            for (JsonObject o : store.table("orgs")) {
                if (out.contains(i(o, "parentId")) && out.add(i(o, "id"))) {
                    more = true;
                }
            }
        }
        return out;
    }

    /** {processing, finish, delay} and their whole-percent ratios for these tasks. */
    private static void counts(JsonObject row, List<JsonObject> tasks) {
        int processing = 0, finish = 0, delay = 0;
        for (JsonObject t : tasks) {
            if (i(t, "status") == 5) {
                finish++;
            } else if (Tasks.late(t)) {
                delay++;
            } else if (i(t, "status") != 6) {
                processing++;
            }
        }
        int all = processing + finish + delay;
        row.addProperty("processing", processing);
        row.addProperty("finish", finish);
        row.addProperty("delay", delay);
        row.addProperty("proRatio", all == 0 ? 0 : Math.round(100f * processing / all));
        row.addProperty("finRatio", all == 0 ? 0 : Math.round(100f * finish / all));
        row.addProperty("delRatio", all == 0 ? 0 : Math.round(100f * delay / all));
    }

    /** The tasks in the range whose responsible person is one of these employees. */
    private List<JsonObject> tasksOf(Set<Integer> emps, LocalDate[] range) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.table("tasks")) {
            if (emps.contains(i(t, "responsible")) && within(t, range)) {
                out.add(t);
            }
        }
        return out;
    }

    // home/taskData: the company's (or a department's) sub-departments and own employees
    private JsonObject taskData(JsonObject req) {
        LocalDate[] range = Tasks.rangeOrMonth(req);
        int companyId = i(req, "companyId");
        int scope = i(req, "id");
        List<JsonObject> members = Tasks.members(store, companyId);
        JsonArray orgs = new JsonArray();
        for (JsonObject o : store.where("orgs", "companyId", companyId)) {
            if (i(o, "parentId") == scope) {
                Set<Integer> sub = subtree(i(o, "id"));
                Set<Integer> emps = new HashSet<>();
                for (JsonObject e : members) {
                    if (sub.contains(i(e, "orgId"))) {
                        emps.add(i(e, "id"));
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("id", i(o, "id"));
                r.addProperty("name", s(o, "name"));
                counts(r, tasksOf(emps, range));
                orgs.add(r);
            }
        }
        JsonArray emps = new JsonArray();
        for (JsonObject e : members) {
            boolean here = scope == 0 ? store.byId("orgs", i(e, "orgId")) == null : i(e, "orgId") == scope;
            if (here) {
                JsonObject r = new JsonObject();
                r.addProperty("empId", i(e, "id"));
                r.addProperty("empName", s(e, "realName"));
                r.addProperty("photo", s(e, "photo"));
                Set<Integer> one = new HashSet<>();
                one.add(i(e, "id"));
                counts(r, tasksOf(one, range));
                emps.add(r);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dateMap", dateMap(range));
        data.add("orgDatas", orgs);
        data.add("empDatas", emps);
        JsonObject out = Server.ok();
        out.add("taskData", data);
        return out;
    }

    private static JsonObject dateMap(LocalDate[] range) {
        JsonObject m = new JsonObject();
        m.addProperty("beginDate", day(range[0]));
        m.addProperty("endDate", day(range[1]));
        return m;
    }

    // home/targetData: the mean reach rate of the scope's targets in the range, per classify
    private JsonObject targetData(JsonObject req) {
        LocalDate[] range = Tasks.rangeOrMonth(req);
        int companyId = i(req, "companyId");
        String name;
        if (has(req, "id")) {
            name = s(store.need("orgs", i(req, "id"), "部门不存在！"), "name");
        } else {
            JsonObject c = store.byId("companies", companyId);
            name = c == null ? "" : s(c, "name");
        }
        int[] sum = new int[4];
        int[] n = new int[4];
        for (JsonObject t : store.where("targets", "companyId", companyId)) {
            boolean here = has(req, "id") ? i(t, "type") == 1 && i(t, "orgId") == i(req, "id") : i(t, "type") == 2;
            int c = i(t, "classify");
            if (here && i(t, "status") != 4 && within(t, range) && c >= 0 && c < 4) {
                sum[c] += reachRate(t);
                n[c]++;
            }
        }
        String[] keys = {"finance", "client", "interior", "study"};
        JsonObject rates = new JsonObject();
        for (int c = 0; c < 4; c++) {
            rates.addProperty(keys[c], n[c] == 0 ? 0 : Math.round((float) sum[c] / n[c]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.add("dateMap", dateMap(range));
        data.add("reachRate", rates);
        JsonObject out = Server.ok();
        out.add("targetData", data);
        return out;
    }

    /** Self, an admin, a head above the employee, or anyone when the task data is not hidden. */
    private boolean mayView(int me, int empId) {
        JsonObject viewer = store.need("employees", me, "用户不存在！");
        JsonObject e = store.need("employees", empId, "员工不存在！");
        if (i(viewer, "companyId") != i(e, "companyId")) {
            return false;
        }
        if (me == empId || i(viewer, "isAdmin") == 1 || i(viewer, "isAdmin") == 2) {
            return true;
        }
        boolean hidden = i(e, "hiddenTask") == 1;
        for (JsonObject o = store.byId("orgs", i(e, "orgId")); o != null; o = store.byId("orgs", i(o, "parentId"))) {
            if (i(o, "principal") == me) {
                return true;
            }
            hidden |= i(o, "hiddenTask") == 1;
        }
        return !hidden;
    }

    /** The viewed employee's tasks (as responsible person) in the range, newest first. */
    private List<JsonObject> personal(JsonObject req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : newestFirst(store.where("tasks", "responsible", i(req, "empId")))) {
            if (i(t, "companyId") == i(req, "companyId") && within(t, Tasks.range(req))) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject personalTab(JsonObject req, Predicate<JsonObject> tab, boolean daysLate) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : personal(req)) {
            if (tab.test(t)) {
                hits.add(t);
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject t : Store.page(hits, i(req, "pageNum"), Tasks.PAGE)) {
            JsonObject r = Tasks.taskRow(store, t);
            if (daysLate) {
                r.addProperty("laveDay", Tasks.delayDay(t));
            }
            a.add(r);
        }
        JsonObject out = Server.ok();
        out.add("list", a);
        return out;
    }
}
