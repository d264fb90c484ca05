/*
 * Tests the department browser BumenActivity1: department() opens it for an org id and name, list1
 * holds sub-departments, list holds employees, and taps are read back from the started intent. A
 * sub-department tap reopens the same screen with the child's id, and an employee tap starts
 * BianjiActivity with the extras BianjiActivityTest supplies by hand. The refresh test changes the
 * store after the first load, so the new row can only come from a reload.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;

public class BumenActivity1Test extends QiyeguanliBase {

    /**
     * Reads the text of a view inside the row that row() builds for position.
     */
    private static String name(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void showsADepartmentAndOpensASubDepartment() throws Exception {
        login(1);
        BumenActivity1 b = department("2", "研发部");
        ListView depts = (ListView) b.findViewById(R.id.list1);
        ListView emps = (ListView) b.findViewById(R.id.list);
        rows(depts, 1);
        rows(emps, 3);
        assertEquals("前端组", name(depts, 0, R.id.textView46));
        assertEquals("王强", name(emps, 1, R.id.text_name));

        tap(depts, 0);
        Intent sub = started(b);
        assertEquals(BumenActivity1.class.getName(), screen(sub));
        assertEquals("4", sub.getStringExtra("id"));
    }

    @Test
    public void pullToRefreshShowsANewColleague() throws Exception {
        login(1);
        BumenActivity1 b = department("3", "市场部");
        ListView emps = (ListView) b.findViewById(R.id.list);
        rows(emps, 1);
        // Employee 6 is moved into company 1 and org 3 with status 0, so the next load of 市场部
        // lists 刘洋 as its second person.
        JsonObject e = store.byId("employees", 6);
        e.addProperty("companyId", 1);
        e.addProperty("orgId", 3);
        e.addProperty("empStatus", 0);

        ((PullToRefreshLayout) b.findViewById(R.id.refresh_view)).autoRefresh();
        // Rows are counted only after the pull's refresh has finished.
        refreshing();
        rows(emps, 2);
        assertEquals("刘洋", name(emps, 1, R.id.text_name));
    }

    @Test
    public void anEmployeeTapOpensTheEditorWithTheDepartment() throws Exception {
        login(1);
        BumenActivity1 b = department("2", "研发部");
        ListView emps = (ListView) b.findViewById(R.id.list);
        rows(emps, 3);
        tap(emps, 1);
        Intent edit = started(b);
        assertEquals(BianjiActivity.class.getName(), screen(edit));
        assertEquals("王强", edit.getStringExtra("text"));
        assertEquals("工程师", edit.getStringExtra("name1"));
        assertEquals("2", edit.getStringExtra("orgId"));
        assertEquals("研发部", edit.getStringExtra("orgName"));
        // Tag "1" is the department-screen mode that BianjiActivityTest's editor() also passes.
        assertEquals("1", edit.getStringExtra("tag"));
    }
}
