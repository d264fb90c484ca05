/*
 * Tests TianjiabumenActivity, which adds a department under the company or under another
 * department. The parent comes in as extras from the screen that opens it: JiagouAcitivity for the
 * company, or BumenActivity1 for a department. Each result is checked through the new org's
 * parentId in the store. The server refuses a name already in use, and refuses any staff member,
 * each time with a toast and no new org.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import server.Store;

public class TianjiabumenActivityTest extends QiyeguanliBase {

    private JsonObject org(String name) {
        // Returns null when no org has that name, which the last test uses to show nothing was
        // added.
        return store.where("orgs", "name", name).stream().findFirst().orElse(null);
    }

    @Test
    public void adminAddsADepartmentUnderTheCompany() throws Exception {
        login(1);
        JiagouAcitivity j = start(JiagouAcitivity.class);
        TextView title = (TextView) j.findViewById(R.id.textView21);
        // Waits for the company title, so the add button's intent is built from loaded data.
        idleUntil(() -> title.getText().toString().equals("星辰科技有限公司"));
        j.findViewById(R.id.image_tianjia).performClick();
        Intent add = started(j);
        // tag 0 marks an add under the company itself.
        assertEquals("0", add.getStringExtra("tag"));

        TianjiabumenActivity t = start(TianjiabumenActivity.class, add);
        type(t, R.id.bumen, "财务部");
        t.findViewById(R.id.wancheng).performClick();
        confirm();
        // After a company-level add the screen opens JiagouAcitivity itself and finishes; parentId
        // 0 is the company level.
        assertEquals(JiagouAcitivity.class.getName(), screen(started(t)));
        assertTrue(t.isFinishing());
        assertEquals(0, Store.i(org("财务部"), "parentId"));
    }

    @Test
    public void adminAddsASubDepartment() throws Exception {
        login(1);
        BumenActivity1 b = department("2", "研发部");
        b.findViewById(R.id.tianjia).performClick();
        TianjiabumenActivity t = start(TianjiabumenActivity.class, started(b));
        type(t, R.id.bumen, "后端组");
        t.findViewById(R.id.wancheng).performClick();
        confirm();
        idleUntil(t::isFinishing);
        assertEquals(2, Store.i(org("后端组"), "parentId"));
    }

    @Test
    public void aTakenNameOrAStaffMemberGetsTheServerMessage() throws Exception {
        login(1);
        // These match the extras JiagouAcitivity sends, so one array starts both attempts.
        String[] company = {"parented", "1", "parentType", "1", "parentName", "星辰科技有限公司", "tag", "0"};
        TianjiabumenActivity t = start(TianjiabumenActivity.class, company);
        type(t, R.id.bumen, "研发部");
        t.findViewById(R.id.wancheng).performClick();
        confirm();
        idleUntil(() -> "部门名称已存在！".equals(toast()));
        assertEquals("部门名称已存在！", toast());
        assertFalse(t.isFinishing());

        // Employee 3 is staff, and the refusal leaves no org with the new name.
        login(3);
        t = start(TianjiabumenActivity.class, company);
        type(t, R.id.bumen, "财务部");
        t.findViewById(R.id.wancheng).performClick();
        confirm();
        idleUntil(() -> "您没有权限！".equals(toast()));
        assertEquals("您没有权限！", toast());
        assertEquals(null, org("财务部"));
    }
}
