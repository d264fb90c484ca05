// Part of the server replacement (see Server): points (employee/*Integral*, *Assignable*, applications), leaderboard/*, monthAss/*.
// Tables (seed-points.json): integrals (available points: empId, integral (+/-), source 0 task,
// 1 gift in, 2 gift out, realName = the other person, createDate), assignables (assignable points,
// the same with source 0 top-up, 1 task reward, 2 application granted, 3 application given,
// 4 allocated out, 5 allocated in), applies (empId, companyId, integral, reason, createDate,
// isAgree, agreeEmpId, agreeDate), likes (giveEmpId, receiveEmpId, companyId, createDate,
// createTime), assessments (giveEmpId, receiveEmpId, evaluate 1-4, year, month, content,
// createTime). Seed rows give "daysAgo" / "monthsAgo" instead of dates, so the data is recent.
package server;

import static server.Store.i;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Points {
    /** Rows of a points list page. */
    static final int PAGE = 10;

    private final Server server;
    private final Store store;

    Points(Server server) {
        this.server = server;
        this.store = server.store;
        dates();
    }

    void register() {
        server.route("employee/myIntegrals", req -> history(req, "integrals", "integral", "myIntegrals"));
        server.route("employee/myAssignables", req -> history(req, "assignables", "assignable", "myAssignables"));
        server.route("employee/adminAssignable", this::adminAssignable);
        server.route("employee/agreeApply", this::agreeApply);
        server.route("employee/assignableIntegral", this::assignableIntegral);
        server.route("employee/applyIntegral", this::applyIntegral);
        server.route("employee/myApplies", req -> applies(store.where("applies", "empId", i(req, "clientId"))));
        server.route("employee/handledApplies", req -> applies(store.where("applies", "agreeEmpId", i(req, "clientId"))));
        server.route("employee/applyDetails", req -> {
            JsonObject out = Server.ok();
            out.add("apply", apply(store.need("applies", i(req, "id"), "申请不存在！")));
            return out;
        });
        server.route("leaderboard/topToday", req -> rank(req, "topToday", today(), today()));
        server.route("leaderboard/weekRank", req -> rank(req, "weekRank", today().with(DayOfWeek.MONDAY), today()));
        server.route("leaderboard/monthRank", req -> rank(req, "monthRank", today().withDayOfMonth(1), today()));
        server.route("leaderboard/historyRank", req -> {
            YearMonth m = month(s(req, "date"));
            JsonObject out = rank(req, "historyRank", m.atDay(1), m.atEndOfMonth());
            out.getAsJsonObject("historyRank").addProperty("date", m.toString());
            return out;
        });
        server.route("leaderboard/like", this::like);
        server.route("leaderboard/weekLine", this::weekLine);
        server.route("leaderboard/monthLine", req -> {
            JsonObject out = Server.ok();
            out.add("monthLine", line(i(req, "clientId"), today().withDayOfMonth(1), today(), "d"));
            return out;
        });
        server.route("leaderboard/historyLine", this::historyLine);
        server.route("monthAss/assessDetails", this::assessDetails);
    }

    // ---- points and applications

    /** One page of an employee's points history, newest first, with the balance. */
    private JsonObject history(JsonObject req, String table, String totalKey, String listKey) {
        List<JsonObject> rows = store.where(table, "empId", i(req, "clientId"));
        JsonObject out = Server.ok();
        out.addProperty(totalKey, String.valueOf(sum(rows)));
        JsonArray list = new JsonArray();
        for (JsonObject r : page(req, rows, out)) {
            JsonObject o = r.deepCopy();
            int n = i(r, "integral");
            o.addProperty("integral", (n > 0 ? "+" : "") + n);
            list.add(o);
        }
        out.add(listKey, list);
        return out;
    }

    /**
     * Newest first (highest id), PAGE rows: the first page without nextId, then the rows below the
     * nextId the last page gave. Puts the new nextId (the last row's id) into out.
     */
    private List<JsonObject> page(JsonObject req, List<JsonObject> rows, JsonObject out) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
        boolean more = req.has("nextId");
        int after = i(req, "nextId");
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject r : sorted) {
            if ((!more || i(r, "id") < after) && page.size() < PAGE) {
                page.add(r);
            }
        }
        out.addProperty("nextId", page.isEmpty() ? after : i(page.get(page.size() - 1), "id"));
        return page;
    }

    /** The applications of the admin's company, newest first, paged, with the admin's assignable points. */
    private JsonObject adminAssignable(JsonObject req) {
        JsonObject admin = admin(i(req, "clientId"));
        JsonObject out = Server.ok();
        out.addProperty("assignable", String.valueOf(sum(store.where("assignables", "empId", i(admin, "id")))));
        JsonArray list = new JsonArray();
        for (JsonObject r : page(req, store.where("applies", "companyId", i(admin, "companyId")), out)) {
            list.add(apply(r));
        }
        out.add("myAssignable", list);
        return out;
    }

    /** An admin approves an application: his assignable points go to the applicant's. */
    private JsonObject agreeApply(JsonObject req) {
        JsonObject admin = admin(i(req, "clientId"));
        JsonObject a = store.need("applies", i(req, "id"), "申请不存在！");
        if (i(a, "companyId") != i(admin, "companyId")) {
            throw new Server.Fail("您没有权限！");
        }
        if (i(a, "isAgree") == 1) {
            throw new Server.Fail("该申请已经批准过了！");
        }
        int n = i(a, "integral");
        if (sum(store.where("assignables", "empId", i(admin, "id"))) < n) {
            throw new Server.Fail("您的可用积分不足！");
        }
        JsonObject emp = store.need("employees", i(a, "empId"), "员工不存在！");
        a.addProperty("isAgree", 1);
        a.addProperty("agreeEmpId", i(admin, "id"));
        a.addProperty("agreeDate", today().toString());
        record("assignables", i(emp, "id"), n, 2, s(admin, "realName"));
        record("assignables", i(admin, "id"), -n, 3, s(emp, "realName"));
        return Server.ok();
    }

    /** Gives assignable points to a colleague's assignable points. */
    private JsonObject assignableIntegral(JsonObject req) {
        JsonObject giver = store.need("employees", i(req, "clientId"), "员工不存在！");
        JsonObject emp = store.need("employees", i(req, "empId"), "员工不存在！");
        int n = i(req, "integral");
        if (n <= 0) {
            throw new Server.Fail("请输入积分！");
        }
        if (sum(store.where("assignables", "empId", i(giver, "id"))) < n) {
            throw new Server.Fail("您的可分配积分不足！");
        }
        record("assignables", i(giver, "id"), -n, 4, s(emp, "realName"));
        record("assignables", i(emp, "id"), n, 5, s(giver, "realName"));
        return Server.ok();
    }

    /** An employee applies for assignable points; it waits for an admin. */
    private JsonObject applyIntegral(JsonObject req) {
        JsonObject emp = store.need("employees", i(req, "clientId"), "员工不存在！");
        if (i(req, "integral") <= 0) {
            throw new Server.Fail("请输入申请积分！");
        }
        JsonObject a = new JsonObject();
        a.addProperty("empId", i(emp, "id"));
        a.addProperty("companyId", i(emp, "companyId"));
        a.addProperty("integral", i(req, "integral"));
        a.addProperty("reason", s(req, "reason"));
        a.addProperty("createDate", today().toString());
        a.addProperty("isAgree", 0);
        a.addProperty("agreeEmpId", 0);
        a.addProperty("agreeDate", "");
        store.insert("applies", a);
        JsonObject out = Server.ok();
        out.addProperty("msg", "申请已提交，请等待管理员审批");
        return out;
    }

    private JsonObject applies(List<JsonObject> rows) {
        rows = new ArrayList<>(rows);
        rows.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(apply(r));
        }
        JsonObject out = Server.ok();
        out.add("applies", list);
        return out;
    }

    /** An application as the screens read it. */
    private JsonObject apply(JsonObject a) {
        JsonObject emp = store.byId("employees", i(a, "empId"));
        JsonObject agree = store.byId("employees", i(a, "agreeEmpId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", i(a, "id"));
        o.addProperty("empId", i(a, "empId"));
        o.addProperty("realName", emp == null ? "" : s(emp, "realName"));
        o.addProperty("photo", emp == null ? "" : s(emp, "photo"));
        o.addProperty("orgName", emp == null ? "" : orgName(emp));
        o.addProperty("integral", String.valueOf(i(a, "integral")));
        o.addProperty("reason", s(a, "reason"));
        o.addProperty("createDate", s(a, "createDate"));
        o.addProperty("isAgree", i(a, "isAgree"));
        o.addProperty("agreeName", agree == null ? "" : s(agree, "realName"));
        o.addProperty("agreeDate", s(a, "agreeDate"));
        return o;
    }

    private JsonObject admin(int id) {
        JsonObject e = store.need("employees", id, "员工不存在！");
        if (i(e, "isAdmin") != 1 && i(e, "isAdmin") != 2) {
            throw new Server.Fail("您没有权限！");
        }
        return e;
    }

    private void record(String table, int empId, int n, int source, String realName) {
        JsonObject r = new JsonObject();
        r.addProperty("empId", empId);
        r.addProperty("integral", n);
        r.addProperty("source", source);
        r.addProperty("realName", realName);
        r.addProperty("createDate", today().toString());
        store.insert(table, r);
    }

    private static int sum(List<JsonObject> rows) {
        int n = 0;
        for (JsonObject r : rows) {
            n += i(r, "integral");
        }
        return n;
    }

    // ---- rankings

    /** Points earned (available points gained) by the employee from one day to another, both included. */
    private int earned(int empId, LocalDate from, LocalDate to) {
        int n = 0;
        for (JsonObject r : store.where("integrals", "empId", empId)) {
            if (i(r, "integral") > 0 && in(s(r, "createDate"), from, to)) {
                n += i(r, "integral");
            }
        }
        return n;
    }

    /** The company's employees with points in the period, highest first, ties by id (they share a rank). */
    private List<JsonObject> ranked(int companyId, LocalDate from, LocalDate to) {
        List<JsonObject> emps = new ArrayList<>();
        for (JsonObject e : store.where("employees", "companyId", companyId)) {
            if (earned(i(e, "id"), from, to) > 0) {
                emps.add(e);
            }
        }
        emps.sort(Comparator.comparingInt((JsonObject e) -> -earned(i(e, "id"), from, to))
                .thenComparingInt(e -> i(e, "id")));
        return emps;
    }

    private JsonObject rank(JsonObject req, String key, LocalDate from, LocalDate to) {
        JsonObject me = store.need("employees", i(req, "clientId"), "员工不存在！");
        int companyId = i(req, "companyId") != 0 ? i(req, "companyId") : i(me, "companyId");
        List<JsonObject> emps = ranked(companyId, from, to);
        JsonArray rows = new JsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("realName", s(me, "realName"));
        info.addProperty("integral", String.valueOf(earned(i(me, "id"), from, to)));
        info.addProperty("forder", 0);
        info.addProperty("photo", s(me, "photo"));
        int forder = 0;
        int prev = -1;
        for (int k = 0; k < emps.size(); k++) {
            JsonObject e = emps.get(k);
            int id = i(e, "id");
            int n = earned(id, from, to);
            // equal points share a rank (1, 1, 3)
            if (n != prev) {
                forder = k + 1;
                prev = n;
            }
            if (id == i(me, "id")) {
                info.addProperty("forder", forder);
            }
            int likes = 0;
            int myLike = 0;
            for (JsonObject l : store.where("likes", "receiveEmpId", id)) {
                if (in(s(l, "createDate"), from, to)) {
                    likes++;
                }
                if (i(l, "giveEmpId") == i(me, "id") && s(l, "createDate").equals(today().toString())) {
                    myLike = 1;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("employeeId", id);
            r.addProperty("realName", s(e, "realName"));
            r.addProperty("orgName", orgName(e));
            r.addProperty("photo", s(e, "photo"));
            r.addProperty("integral", String.valueOf(n));
            r.addProperty("likeNum", String.valueOf(likes));
            r.addProperty("myLike", myLike);
            r.addProperty("forder", forder);
            rows.add(r);
        }
        JsonObject board = new JsonObject();
        board.add("empInfo", info);
        board.add("emps", rows);
        JsonObject out = Server.ok();
        out.add(key, board);
        return out;
    }

    /** One like a day from one person to another. */
    private JsonObject like(JsonObject req) {
        JsonObject give = store.need("employees", i(req, "giveEmpId"), "员工不存在！");
        JsonObject receive = store.need("employees", i(req, "receiveEmpId"), "员工不存在！");
        for (JsonObject l : store.where("likes", "giveEmpId", i(give, "id"))) {
            if (i(l, "receiveEmpId") == i(receive, "id") && s(l, "createDate").equals(today().toString())) {
                throw new Server.Fail("今天已经赞过了！");
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("giveEmpId", i(give, "id"));
        l.addProperty("giveEmpName", s(give, "realName"));
        l.addProperty("receiveEmpId", i(receive, "id"));
        l.addProperty("receiveEmpName", s(receive, "realName"));
        l.addProperty("companyId", i(give, "companyId"));
        l.addProperty("createDate", today().toString());
        l.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        store.insert("likes", l);
        return Server.ok();
    }

    /** The last seven days' points and who liked the employee in them. */
    private JsonObject weekLine(JsonObject req) {
        int id = i(req, "clientId");
        LocalDate from = today().minusDays(6);
        List<JsonObject> likes = new ArrayList<>(store.where("likes", "receiveEmpId", id));
        likes.sort(Comparator.comparingInt((JsonObject r) -> i(r, "id")).reversed());
        JsonArray empLikes = new JsonArray();
        for (JsonObject l : likes) {
            if (in(s(l, "createDate"), from, today())) {
                JsonObject give = store.byId("employees", i(l, "giveEmpId"));
                JsonObject o = new JsonObject();
                o.addProperty("giveEmpName", give == null ? "" : s(give, "realName"));
                o.addProperty("createTime", s(l, "createTime"));
                o.addProperty("photo", give == null ? "" : s(give, "photo"));
                empLikes.add(o);
            }
        }
        JsonObject week = new JsonObject();
        week.add("sevenDays", line(id, from, today(), "MM-dd"));
        week.add("empLikes", empLikes);
        JsonObject out = Server.ok();
        out.add("weekLine", week);
        return out;
    }

    /** One month's line of an employee, with what he did that month. */
    private JsonObject historyLine(JsonObject req) {
        JsonObject e = store.need("employees", i(req, "empId"), "员工不存在！");
        YearMonth m = month(s(req, "date"));
        LocalDate from = m.atDay(1);
        LocalDate to = m.atEndOfMonth();
        int mine = earned(i(e, "id"), from, to);
        int tasks = 0;
        for (JsonObject r : store.where("integrals", "empId", i(e, "id"))) {
            if (i(r, "source") == 0 && i(r, "integral") > 0 && in(s(r, "createDate"), from, to)) {
                tasks++;
            }
        }
        // share of the colleagues with fewer points that month
        int others = 0;
        int below = 0;
        for (JsonObject c : store.where("employees", "companyId", i(e, "companyId"))) {
            if (i(c, "id") != i(e, "id")) {
                others++;
                if (earned(i(c, "id"), from, to) < mine) {
                    below++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("orgName", orgName(e));
        data.addProperty("finishTask", String.valueOf(tasks));
        data.addProperty("integral", String.valueOf(mine));
        data.addProperty("excRatio", (others == 0 ? 0 : below * 100 / others) + "%");
        data.addProperty("photo", s(e, "photo"));
        JsonObject line = new JsonObject();
        line.add("empData", data);
        line.add("monthLine", line(i(e, "id"), from, to, "d"));
        JsonObject out = Server.ok();
        out.add("historyLine", line);
        return out;
    }

    /** One point a day: {createDate (label), integral (that day's points)}. */
    private JsonArray line(int empId, LocalDate from, LocalDate to, String label) {
        JsonArray a = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonObject o = new JsonObject();
            o.addProperty("createDate", d.format(DateTimeFormatter.ofPattern(label)));
            o.addProperty("integral", earned(empId, d, d));
            a.add(o);
        }
        return a;
    }

    // ---- assessments

    /** The monthly assessments an employee received, newest first. */
    private JsonObject assessDetails(JsonObject req) {
        List<JsonObject> rows = new ArrayList<>(store.where("assessments", "receiveEmpId", i(req, "clientId")));
        rows.sort(Comparator.comparingInt((JsonObject r) -> -(i(r, "year") * 12 + i(r, "month")))
                .thenComparingInt(r -> -i(r, "id")));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject give = store.byId("employees", i(r, "giveEmpId"));
            JsonObject receive = store.byId("employees", i(r, "receiveEmpId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", i(r, "id"));
            o.addProperty("giveEmpName", give == null ? "" : s(give, "realName"));
            o.addProperty("receiveEmpName", receive == null ? "" : s(receive, "realName"));
            o.addProperty("evaluate", i(r, "evaluate"));
            o.addProperty("createTime", s(r, "createTime"));
            o.addProperty("year", String.valueOf(i(r, "year")));
            o.addProperty("month", String.valueOf(i(r, "month")));
            o.addProperty("content", s(r, "content"));
            list.add(o);
        }
        JsonObject out = Server.ok();
        out.add("empAssessInfo", list);
        return out;
    }

    // ---- dates and names

    private static LocalDate today() {
        return LocalDate.now();
    }

    /** "yyyy-MM" (or "yyyy-M"); last month when there is none. */
    private static YearMonth month(String date) {
        String[] p = date.split("-");
        try {
            return YearMonth.of(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
        } catch (RuntimeException e) {
            return YearMonth.now().minusMonths(1);
        }
    }

    private static boolean in(String date, LocalDate from, LocalDate to) {
        if (date.length() < 10) {
            return false;
        }
        LocalDate d = LocalDate.parse(date.substring(0, 10));
        return !d.isBefore(from) && !d.isAfter(to);
    }

    private String orgName(JsonObject emp) {
        JsonObject org = store.byId("orgs", i(emp, "orgId"));
        return org == null ? "" : s(org, "name");
    }

    /** Turns the seed's daysAgo / monthsAgo into dates near today. */
    private void dates() {
        for (String t : new String[] {"integrals", "assignables", "applies", "likes"}) {
            for (JsonObject r : store.table(t)) {
                if (r.has("daysAgo")) {
                    LocalDate d = today().minusDays(i(r, "daysAgo"));
                    r.remove("daysAgo");
                    r.addProperty("createDate", d.toString());
                    if (t.equals("likes")) {
                        r.addProperty("createTime", d + " " + s(r, "time"));
                        r.remove("time");
                    }
                }
                if (r.has("agreeDaysAgo")) {
                    r.addProperty("agreeDate", today().minusDays(i(r, "agreeDaysAgo")).toString());
                    r.remove("agreeDaysAgo");
                }
            }
        }
        for (JsonObject r : store.table("assessments")) {
            if (r.has("monthsAgo")) {
                YearMonth m = YearMonth.now().minusMonths(i(r, "monthsAgo"));
                r.remove("monthsAgo");
                r.addProperty("year", m.getYear());
                r.addProperty("month", m.getMonthValue());
                r.addProperty("createTime", m.plusMonths(1).atDay(1).toString());
            }
        }
    }
}
