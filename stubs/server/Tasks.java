// Part of the server replacement (see Server): task/* and plus/* paths, and the task helpers that
// Targets shares (task rows, dates, records, search histories).
// Tables (seed-tasks.json): tasks, taskRecords, searchHistories. Task status: 0 待接受, 1 待审核,
// 2 进行中, 3 待评价, 4 驳回, 5 已完成, 6 取消. A task with a creator other than its responsible
// person waits for acceptance (0); once accepted, or when created by the responsible person
// himself, it waits for review (1) unless its auditor set it up (2).
package server;

import static server.Store.d;
import static server.Store.has;
import static server.Store.i;
import static server.Store.ids;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Serves the task and plus request paths over the in-memory Store, moving each task row through
 * its numeric status as its creator, responsible person and auditor act on it. Each handler loads
 * the task by id, checks the status and the caller's role, and throws Server.Fail with a message
 * when either does not match. It then changes the row in place and appends a line to taskRecords
 * through record. When the object is built, the constructor turns the numeric day offsets in the
 * seeded tasks and taskRecords into dates counted from today, before any route reads them.
 */
class Tasks {
    /** Rows per page of the lists. */
    static final int PAGE = 10;

    private final Server server;
    private final Store store;

    Tasks(Server server) {
        this.server = server;
        this.store = server.store;
        // the seed writes its dates as days from today, so that its data stays current
        seedDates(store, "tasks", "beginTime", "endTime", "finishTime");
        seedDates(store, "taskRecords", "operTime");
    }

    void register() {
        server.route("task/create", req -> create(req, false));
        server.route("task/assign", req -> create(req, true));
        server.route("task/details", this::details);
        server.route("home/details", this::details);
        server.route("task/accept", req -> {
            JsonObject t = task(req, "taskId");
            need(t, 0, "任务不是待接受状态！");
            if (i(req, "clientId") != i(t, "responsible")) {
                throw new Server.Fail("只有负责人可以接受任务！");
            }
            t.addProperty("status", i(t, "auditor") == i(t, "creator") ? 2 : 1);
            record(store, "task", t, req, "接受了任务");
            return Server.ok();
        });
        server.route("task/refuse", req -> {
            JsonObject t = task(req, "taskId");
            need(t, 0, "任务不是待接受状态！");
            if (i(req, "clientId") != i(t, "responsible")) {
                throw new Server.Fail("只有负责人可以拒绝任务！");
            }
            t.addProperty("status", 4);
            t.addProperty("evaluate", s(req, "evaluate"));
            record(store, "task", t, req, "拒绝了任务：" + s(req, "evaluate"));
            return Server.ok();
        });
        server.route("task/check", req -> {
            JsonObject t = task(req, "taskId");
            need(t, 1, "任务不是待审核状态！");
            if (i(req, "clientId") != i(t, "auditor")) {
                throw new Server.Fail("只有审核人可以审核任务！");
            }
            if (i(req, "checkMark") == 1) {
                t.addProperty("status", 2);
                record(store, "task", t, req, "审核通过");
            } else {
                t.addProperty("status", 4);
                t.addProperty("evaluate", s(req, "evaluate"));
                record(store, "task", t, req, "审核未通过：" + s(req, "evaluate"));
            }
            return Server.ok();
        });
        server.route("task/finish", req -> {
            JsonObject t = task(req, "taskId");
            need(t, 2, "任务不是进行中状态！");
            if (i(req, "clientId") != i(t, "responsible")) {
                throw new Server.Fail("只有负责人可以完成任务！");
            }
            if (has(req, "relValue")) {
                t.addProperty("relValue", d(req, "relValue"));
            }
            if (!s(req, "deliver").isEmpty()) {
                t.addProperty("deliver", s(req, "deliver"));
            }
            t.addProperty("status", 3);
            t.addProperty("finishTime", day(today()));
            record(store, "task", t, req, "完成了任务" + (s(req, "evaluate").isEmpty() ? "" : "：" + s(req, "evaluate")));
            return Server.ok();
        });
        server.route("task/assess", req -> {
            JsonObject t = task(req, "taskId");
            need(t, 3, "任务不是待评价状态！");
            int me = i(req, "clientId");
            if (me != i(t, "auditor") && me != i(t, "creator")) {
                throw new Server.Fail("只有审核人可以评价任务！");
            }
            if (i(req, "assessMark") == 1) {
                int degree = i(req, "degree");
                if (degree < 1 || degree > 4) {
                    throw new Server.Fail("请选择评价等级！");
                }
                t.addProperty("status", 5);
                t.addProperty("degree", degree);
                t.addProperty("evaluate", s(req, "evaluate"));
                // the reward becomes the responsible person's available points (source 0 完成任务)
                JsonObject p = new JsonObject();
                p.addProperty("empId", i(t, "responsible"));
                p.addProperty("integral", i(t, "rewardScore"));
                p.addProperty("source", 0);
                p.addProperty("createDate", day(today()));
                store.insert("integrals", p);
                record(store, "task", t, req, "评价了任务：" + new String[] {"优秀", "良好", "合格", "待改进"}[degree - 1]
                        + (s(req, "evaluate").isEmpty() ? "" : "，" + s(req, "evaluate")));
            } else {
                // the work is sent back: in progress again, no completion date yet
                t.addProperty("status", 2);
                t.addProperty("finishTime", "");
                t.addProperty("evaluate", s(req, "evaluate"));
                record(store, "task", t, req, "驳回了完成结果：" + s(req, "evaluate"));
            }
            return Server.ok();
        });
        server.route("task/cancel", req -> {
            JsonObject t = task(req, "taskId");
            int st = i(t, "status");
            if (st == 5 || st == 6) {
                throw new Server.Fail(st == 5 ? "任务已完成，不能取消！" : "任务已取消！");
            }
            int me = i(req, "clientId");
            if (me != i(t, "creator") && me != i(t, "auditor")) {
                throw new Server.Fail("只有任务的创建人可以取消任务！");
            }
            t.addProperty("status", 6);
            t.addProperty("evaluate", s(req, "evaluate"));
            record(store, "task", t, req, "取消了任务：" + s(req, "evaluate"));
            return Server.ok();
        });
        server.route("task/republish", req -> {
            JsonObject t = task(req, "id");
            need(t, 4, "任务不是驳回状态！");
            int me = i(req, "clientId");
            if (me != i(t, "creator") && me != i(t, "auditor")) {
                throw new Server.Fail("只有任务的创建人可以重新发布！");
            }
            t.addProperty("status", openStatus(t));
            t.addProperty("evaluate", "");
            JsonObject who = new JsonObject();
            who.addProperty("clientId", me);
            who.addProperty("opEmpName", s(req, "realName"));
            record(store, "task", t, who, "重新发布了任务");
            return Server.ok();
        });
        server.route("task/update", this::update);
        server.route("task/updateParticipates", req -> {
            JsonObject t = task(req, "taskId");
            mayEdit(t, i(req, "clientId"), false);
            t.addProperty("participates", people(store, i(t, "companyId"), s(req, "participates")));
            record(store, "task", t, req, "修改了参与人");
            return Server.ok();
        });
        server.route("task/search", req -> search(req, "task", t -> involved(t, i(req, "clientId"))));
        server.route("plus/search", req -> search(req, "plus", t -> true));
        server.route("task/searchHistory", req -> history(store, i(req, "clientId"), "task", "searchHistory"));
        server.route("plus/searchHistory", req -> history(store, i(req, "clientId"), "plus", "searchHistory"));
        server.route("task/removeSearch", req -> forget(store, i(req, "clientId"), "task"));
        server.route("plus/removeSearch", req -> forget(store, i(req, "clientId"), "plus"));
        server.route("task/orgPrincipal", this::orgPrincipal);
        server.route("task/findOrgEmp", req -> orgEmps(req, i(req, "id"), ""));
        server.route("task/queryOrgEmp", req -> orgEmps(req, i(req, "responsible"), s(req, "participates")));
        server.route("task/queryComEmp", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : members(store, i(req, "companyId"))) {
                JsonObject r = new JsonObject();
                r.addProperty("id", i(e, "id"));
                r.addProperty("realName", s(e, "realName"));
                r.addProperty("photo", s(e, "photo"));
                r.addProperty("selectStatus", i(e, "id") == i(req, "responsible") ? 2 : 0);
                a.add(r);
            }
            JsonObject out = Server.ok();
            out.add("comEmps", a);
            return out;
        });
        server.route("task/findParticipate", req -> {
            JsonArray a = new JsonArray();
            for (int id : ids(s(req, "participates"))) {
                JsonObject e = store.byId("employees", id);
                if (e != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("empId", id);
                    r.addProperty("empName", s(e, "realName"));
                    JsonObject org = store.byId("orgs", i(e, "orgId"));
                    r.addProperty("orgName", org == null ? "" : s(org, "name"));
                    r.addProperty("photo", s(e, "photo"));
                    a.add(r);
                }
            }
            JsonObject out = Server.ok();
            out.add("partInfos", a);
            return out;
        });
    }

    // task/create (the user's own task, or one for a colleague) and task/assign (with a reward)
    private JsonObject create(JsonObject req, boolean assign) {
        int me = i(req, "clientId");
        JsonObject emp = store.need("employees", me, "用户不存在！");
        int companyId = i(emp, "companyId");
        if (s(req, "name").trim().isEmpty()) {
            throw new Server.Fail("请输入任务标题！");
        }
        LocalDate begin = date(s(req, "beginDate"));
        LocalDate end = date(s(req, "endDate"));
        if (begin == null || end == null || end.isBefore(begin)) {
            throw new Server.Fail("请选择正确的任务时间！");
        }
        int responsible = has(req, "responsible") ? i(req, "responsible") : me;
        int auditor = i(req, "auditor") == 0 ? me : i(req, "auditor");
        member(store, companyId, responsible, "负责人不存在！");
        member(store, companyId, auditor, "审核人不存在！");
        if (assign && auditor == responsible) {
            throw new Server.Fail("审核人和负责人不能是同一人！");
        }
        double hours = d(req, "hours");
        checkHours(hours, begin, end);
        int target = i(req, "relTargetId");
        if (target != 0) {
            store.need("targets", target, "目标不存在！");
        }
        JsonObject t = new JsonObject();
        t.addProperty("companyId", companyId);
        t.addProperty("name", s(req, "name").trim());
        t.addProperty("description", s(req, "description"));
        t.addProperty("deliver", s(req, "deliver"));
        t.addProperty("creator", me);
        t.addProperty("responsible", responsible);
        t.addProperty("auditor", auditor);
        t.addProperty("participates", people(store, companyId, s(req, "participates")));
        t.addProperty("beginTime", day(begin));
        t.addProperty("endTime", day(end));
        t.addProperty("hours", hours);
        t.addProperty("rewardScore", i(req, "rewardScore"));
        t.addProperty("relTargetId", target);
        t.addProperty("value", 0.0);
        t.addProperty("relValue", "");
        t.addProperty("evaluate", "");
        t.addProperty("degree", 0);
        t.addProperty("finishTime", "");
        t.addProperty("status", openStatus(t));
        store.insert("tasks", t);
        record(store, "task", t, req, assign ? "分配了任务给" + name(store, responsible) : "创建了任务");
        return Server.ok();
    }

    /** The status a task starts (or restarts) in. */
    static int openStatus(JsonObject t) {
        if (i(t, "responsible") != i(t, "creator")) {
            return 0;
        }
        return i(t, "auditor") == i(t, "creator") ? 2 : 1;
    }

    private JsonObject details(JsonObject req) {
        JsonObject t = store.need("tasks", i(req, "id"), "任务不存在！");
        JsonObject info = taskRow(store, t);
        info.addProperty("relTargetId", i(t, "relTargetId"));
        info.addProperty("evaluate", s(t, "evaluate"));
        info.addProperty("degree", i(t, "degree"));
        info.addProperty("audName", name(store, i(t, "auditor")));
        info.addProperty("resName", name(store, i(t, "responsible")));
        info.addProperty("deliver", s(t, "deliver"));
        JsonArray partics = new JsonArray();
        for (int id : ids(s(t, "participates"))) {
            JsonObject p = new JsonObject();
            p.addProperty("participateId", id);
            p.addProperty("realName", name(store, id));
            partics.add(p);
        }
        info.add("partics", partics);
        JsonObject outer = new JsonObject();
        outer.add("taskRecord", records(store, "taskRecords", "taskId", i(t, "id")));
        outer.add("taskInfo", info);
        JsonObject out = Server.ok();
        out.add("taskInfo", outer);
        return out;
    }

    // a partial update: exactly one field group per call
    private static final String[][] GROUPS = {{"rewardScore"}, {"deliver"}, {"name"}, {"description"},
            {"hours"}, {"relValue"}, {"beginDate", "endDate"}, {"responsible"}, {"auditor"}, {"relTargetId"}};

    private JsonObject update(JsonObject req) {
        JsonObject t = task(req, "taskId");
        String[] group = null;
        for (String[] g : GROUPS) {
            for (String k : g) {
                if (has(req, k)) {
                    if (group != null && group != g) {
                        throw new Server.Fail("一次只能修改一项！");
                    }
                    group = g;
                }
            }
        }
        if (group == null) {
            throw new Server.Fail("没有要修改的内容！");
        }
        String field = group[0];
        mayEdit(t, i(req, "clientId"), field.equals("relValue") || field.equals("relTargetId"));
        int companyId = i(t, "companyId");
        String text;
        switch (field) {
            case "rewardScore":
                if (i(req, "rewardScore") < 0) {
                    throw new Server.Fail("奖励积分不能为负数！");
                }
                t.addProperty("rewardScore", i(req, "rewardScore"));
                text = "修改了奖励积分为" + i(req, "rewardScore");
                break;
            case "deliver":
                t.addProperty("deliver", s(req, "deliver"));
                text = "修改了交付件";
                break;
            case "name":
                if (s(req, "name").trim().isEmpty()) {
                    throw new Server.Fail("任务标题不能为空！");
                }
                t.addProperty("name", s(req, "name").trim());
                text = "修改了任务标题";
                break;
            case "description":
                t.addProperty("description", s(req, "description"));
                text = "修改了任务描述";
                break;
            case "hours":
                checkHours(d(req, "hours"), date(s(t, "beginTime")), date(s(t, "endTime")));
                t.addProperty("hours", d(req, "hours"));
                text = "修改了工时为" + d(req, "hours");
                break;
            case "relValue":
                t.addProperty("relValue", d(req, "relValue"));
                text = "修改了达标值为" + d(req, "relValue");
                break;
            case "beginDate": {
                LocalDate begin = date(s(req, "beginDate"));
                LocalDate end = date(s(req, "endDate"));
                if (begin == null || end == null || end.isBefore(begin)) {
                    throw new Server.Fail("请选择正确的任务时间！");
                }
                checkHours(d(t, "hours"), begin, end);
                t.addProperty("beginTime", day(begin));
                t.addProperty("endTime", day(end));
                text = "修改了任务时间为" + day(begin) + "～" + day(end);
                break;
            }
            case "responsible": {
                int id = i(req, "responsible");
                member(store, companyId, id, "负责人不存在！");
                if (id == i(t, "auditor")) {
                    throw new Server.Fail("审核人和负责人不能是同一人！");
                }
                t.addProperty("responsible", id);
                text = "修改了负责人为" + name(store, id);
                break;
            }
            case "auditor": {
                int id = i(req, "auditor");
                member(store, companyId, id, "审核人不存在！");
                if (id == i(t, "responsible")) {
                    throw new Server.Fail("审核人和负责人不能是同一人！");
                }
                t.addProperty("auditor", id);
                text = "修改了审核人为" + name(store, id);
                break;
            }
            default: {
                JsonObject target = store.need("targets", i(req, "relTargetId"), "目标不存在！");
                if (i(target, "companyId") != companyId || i(target, "status") == 4) {
                    throw new Server.Fail("该目标不能关联！");
                }
                t.addProperty("relTargetId", i(target, "id"));
                text = "关联了目标：" + s(target, "name");
            }
        }
        record(store, "task", t, req, text);
        return Server.ok();
    }

    /** Only the creator, auditor and responsible person edit a task, and not once it is closed. */
    private static void mayEdit(JsonObject t, int me, boolean whenFinished) {
        if (me != i(t, "creator") && me != i(t, "auditor") && me != i(t, "responsible")) {
            throw new Server.Fail("您没有权限修改该任务！");
        }
        if (i(t, "status") == 6) {
            throw new Server.Fail("任务已取消，不能修改！");
        }
        if (i(t, "status") == 5 && !whenFinished) {
            throw new Server.Fail("任务已完成，不能修改！");
        }
    }

    private static void checkHours(double hours, LocalDate begin, LocalDate end) {
        if (hours <= 0) {
            throw new Server.Fail("请输入工时！");
        }
        if (hours > (ChronoUnit.DAYS.between(begin, end) + 1) * 24) {
            throw new Server.Fail("工时超出了任务时间！");
        }
    }

    private JsonObject task(JsonObject req, String key) {
        return store.need("tasks", i(req, key), "任务不存在！");
    }

    private static void need(JsonObject t, int status, String msg) {
        if (i(t, "status") != status) {
            throw new Server.Fail(msg);
        }
    }

    private static boolean involved(JsonObject t, int me) {
        return me == i(t, "responsible") || me == i(t, "auditor") || me == i(t, "creator")
                || ids(s(t, "participates")).contains(me);
    }

    // task/search (the user's tasks) and plus/search (the company's): by keyword, kept in history
    private JsonObject search(JsonObject req, String kind, java.util.function.Predicate<JsonObject> scope) {
        int companyId = i(req, "companyId");
        String key = s(req, "name").trim();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : newestFirst(store.where("tasks", "companyId", companyId))) {
            if (scope.test(t) && matches(t, key)) {
                hits.add(t);
            }
        }
        if (i(req, "pageNum") <= 1) {
            remember(store, i(req, "clientId"), kind, key);
        }
        JsonObject out = Server.ok();
        out.add("list", taskRows(store, Store.page(hits, i(req, "pageNum"), PAGE)));
        return out;
    }

    private JsonObject orgPrincipal(JsonObject req) {
        int me = i(req, "clientId");
        JsonObject emp = store.need("employees", me, "用户不存在！");
        // the head of the user's department, or of the one above when the user is that head
        JsonObject org = store.byId("orgs", i(emp, "orgId"));
        while (org != null && (i(org, "principal") == 0 || i(org, "principal") == me)) {
            org = store.byId("orgs", i(org, "parentId"));
        }
        int head = org == null ? 0 : i(org, "principal");
        if (head == 0) {
            // above the top departments: the company's super admin
            for (JsonObject e : store.where("employees", "companyId", i(emp, "companyId"))) {
                if (i(e, "isAdmin") == 2 && i(e, "id") != me) {
                    head = i(e, "id");
                }
            }
        }
        JsonObject p = new JsonObject();
        if (head == 0) {
            p.addProperty("empId", "");
        } else {
            p.addProperty("empId", head);
        }
        p.addProperty("empName", name(store, head));
        JsonObject out = Server.ok();
        out.add("orgPrincipal", p);
        return out;
    }

    // the user's department; "taken" is not selectable (2), "chosen" are shown checked (1)
    private JsonObject orgEmps(JsonObject req, int taken, String chosen) {
        JsonObject emp = store.need("employees", i(req, "clientId"), "用户不存在！");
        List<Integer> picked = ids(chosen);
        JsonArray a = new JsonArray();
        for (JsonObject e : members(store, i(emp, "companyId"))) {
            if (i(e, "orgId") == i(emp, "orgId")) {
                JsonObject r = new JsonObject();
                r.addProperty("empId", i(e, "id"));
                r.addProperty("empName", s(e, "realName"));
                r.addProperty("photo", s(e, "photo"));
                r.addProperty("selectStatus", i(e, "id") == taken ? 2 : picked.contains(i(e, "id")) ? 1 : 0);
                a.add(r);
            }
        }
        JsonObject out = Server.ok();
        out.add("orgEmps", a);
        return out;
    }

    // ---- helpers shared with Targets ----

    static LocalDate today() {
        return LocalDate.now();
    }

    /** A date sent as yyyy-MM-dd or yyyy-MM-d (or longer text starting so); null when none. */
    static LocalDate date(String s) {
        String[] p = s.trim().split("[- ]");
        if (p.length < 3) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String day(LocalDate d) {
        return d.toString();
    }

    /** Turns the seed's day offsets (numbers) in these fields into dates counted from today. */
    static void seedDates(Store store, String table, String... fields) {
        for (JsonObject row : store.table(table)) {
            for (String f : fields) {
                JsonElement e = row.get(f);
                if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                    LocalDate d = today().plusDays(e.getAsInt());
                    row.addProperty(f, f.equals("operTime") ? d + " 09:" + String.format("%02d", i(row, "id") % 60) : day(d));
                }
            }
        }
    }

    /** The [from, to] range a request asks for, or null when it names none. */
    static LocalDate[] range(JsonObject req) {
        LocalDate from = date(s(req, "beginDate"));
        LocalDate to = date(s(req, "endDate"));
        return from == null || to == null ? null : new LocalDate[] {from, to};
    }

    /** The range asked for, or else the current month. */
    static LocalDate[] rangeOrMonth(JsonObject req) {
        LocalDate[] r = range(req);
        if (r == null) {
            LocalDate first = today().withDayOfMonth(1);
            r = new LocalDate[] {first, first.plusMonths(1).minusDays(1)};
        }
        return r;
    }

    /** Whether a row's beginTime..endTime overlaps the range (any row when the range is null). */
    static boolean within(JsonObject row, LocalDate[] r) {
        if (r == null) {
            return true;
        }
        LocalDate b = date(s(row, "beginTime"));
        LocalDate e = date(s(row, "endTime"));
        return b != null && e != null && !e.isBefore(r[0]) && !b.isAfter(r[1]);
    }

    /** Days from today (or, once done, from completion) to the end date; negative = late. */
    static int laveDay(JsonObject t) {
        LocalDate done = date(s(t, "finishTime"));
        return (int) ChronoUnit.DAYS.between(done != null ? done : today(), date(s(t, "endTime")));
    }

    /** Days late: at completion for a finished task, so far for an open one. */
    static int delayDay(JsonObject t) {
        return Math.max(0, -laveDay(t));
    }

    /** An open task (not finished, cancelled) past its end date. */
    static boolean late(JsonObject t) {
        int st = i(t, "status");
        return st <= 4 && date(s(t, "finishTime")) == null && laveDay(t) < 0;
    }

    static String name(Store store, int empId) {
        JsonObject e = store.byId("employees", empId);
        return e == null ? "" : s(e, "realName");
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
        return out;
    }

    static boolean matches(JsonObject row, String key) {
        return key.isEmpty() || s(row, "name").contains(key) || s(row, "description").contains(key);
    }

    /** The company's employees who have joined it (not those waiting for approval). */
    static List<JsonObject> members(Store store, int companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.where("employees", "companyId", companyId)) {
            if (i(e, "empStatus") != 4 && i(e, "empStatus") != 5) {
                out.add(e);
            }
        }
        return out;
    }

    static void member(Store store, int companyId, int empId, String msg) {
        JsonObject e = store.byId("employees", empId);
        if (e == null || i(e, "companyId") != companyId) {
            throw new Server.Fail(msg);
        }
    }

    /** A comma-joined list of the company's employees among these ids. */
    static String people(Store store, int companyId, String list) {
        StringBuilder b = new StringBuilder();
        for (int id : ids(list)) {
            JsonObject e = store.byId("employees", id);
            if (e != null && i(e, "companyId") == companyId) {
                b.append(b.length() == 0 ? "" : ",").append(id);
            }
        }
        return b.toString();
    }

    /** The row the task lists show (taskRow in api.md). */
    static JsonObject taskRow(Store store, JsonObject t) {
        JsonObject r = new JsonObject();
        int responsible = i(t, "responsible");
        JsonObject emp = store.byId("employees", responsible);
        JsonObject target = store.byId("targets", i(t, "relTargetId"));
        r.addProperty("id", i(t, "id"));
        r.addProperty("companyId", i(t, "companyId"));
        r.addProperty("status", i(t, "status"));
        r.addProperty("laveDay", laveDay(t));
        r.addProperty("delayDay", delayDay(t));
        r.addProperty("responsible", responsible);
        r.addProperty("auditor", i(t, "auditor"));
        r.addProperty("realName", emp == null ? "" : s(emp, "realName"));
        r.addProperty("photo", emp == null ? "" : s(emp, "photo"));
        r.addProperty("name", s(t, "name"));
        r.addProperty("description", s(t, "description"));
        r.addProperty("beginTime", s(t, "beginTime"));
        r.addProperty("endTime", s(t, "endTime"));
        r.addProperty("hours", d(t, "hours"));
        r.addProperty("rewardScore", i(t, "rewardScore"));
        r.addProperty("value", d(t, "value"));
        if (s(t, "relValue").isEmpty()) {
            r.addProperty("relValue", "");
        } else {
            r.addProperty("relValue", d(t, "relValue"));
        }
        r.addProperty("targetName", target == null ? "" : s(target, "name"));
        return r;
    }

    static JsonArray taskRows(Store store, List<JsonObject> tasks) {
        JsonArray a = new JsonArray();
        for (JsonObject t : tasks) {
            a.add(taskRow(store, t));
        }
        return a;
    }

    /** Writes an action to the record of a "task" or "target": who, when, what. */
    static void record(Store store, String kind, JsonObject row, JsonObject req, String text) {
        String who = s(req, "opEmpName").isEmpty() || s(req, "opEmpName").equals("null")
                ? name(store, i(req, "clientId")) : s(req, "opEmpName");
        JsonObject r = new JsonObject();
        r.addProperty(kind + "Id", i(row, "id"));
        r.addProperty("operTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        r.addProperty("opEmpName", who);
        r.addProperty("content", who + text);
        store.insert(kind + "Records", r);
    }

    /** The record of a task or target, newest first. */
    static JsonArray records(Store store, String table, String key, int id) {
        JsonArray a = new JsonArray();
        for (JsonObject r : newestFirst(store.where(table, key, id))) {
            JsonObject o = new JsonObject();
            o.addProperty("content", s(r, "content"));
            o.addProperty("operTime", s(r, "operTime"));
            a.add(o);
        }
        return a;
    }

    /** Keeps a search text in the user's history of that kind (newest first, no repeats). */
    static void remember(Store store, int empId, String kind, String content) {
        if (content.isEmpty()) {
            return;
        }
        for (JsonObject h : new ArrayList<>(store.where("searchHistories", "empId", empId))) {
            if (s(h, "kind").equals(kind) && s(h, "content").equals(content)) {
                store.table("searchHistories").remove(h);
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("empId", empId);
        h.addProperty("kind", kind);
        h.addProperty("content", content);
        store.insert("searchHistories", h);
    }

    /** {code, key: [{content}]}: the user's last ten searches of that kind. */
    static JsonObject history(Store store, int empId, String kind, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject h : newestFirst(store.where("searchHistories", "empId", empId))) {
            if (s(h, "kind").equals(kind) && a.size() < 10) {
                JsonObject o = new JsonObject();
                o.addProperty("content", s(h, "content"));
                a.add(o);
            }
        }
        JsonObject out = Server.ok();
        out.add(key, a);
        return out;
    }

    static JsonObject forget(Store store, int empId, String kind) {
        for (JsonObject h : store.where("searchHistories", "empId", empId)) {
            if (s(h, "kind").equals(kind)) {
                store.table("searchHistories").remove(h);
            }
        }
        return Server.ok();
    }
}
