/*
 * Drives the organisation structure screen the way company management opens it, against the test
 * server's store. open() moves employee 3 to orgId 0, logs in as user 1, clicks the structure
 * entry, and starts the screen from the intent that click produced. It then waits for the header
 * before returning. The tests check the department and staff lists and follow the intents their
 * rows start. The last test ends with an edit that is written back to the store.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import server.Store;

public class JiagouAcitivityTest extends QiyeguanliBase {

    /** The structure screen as company management opens it, loaded; 王强 moved up to the company. */
    private JiagouAcitivity open() throws Exception {
        // An orgId of 0 is the company itself, so employee 3 appears in the company staff list
        // (R.id.list) and not under a department. The edit test checks that orgId is still 0 after
        // saving.
        store.byId("employees", 3).addProperty("orgId", 0);
        login(1);
        QiyeguanliActivity q = start(QiyeguanliActivity.class);
        q.findViewById(R.id.jiagou).performClick();
        // Building from started(q) keeps whatever extras the management screen put on its intent,
        // instead of an intent made by hand.
        JiagouAcitivity j = start(JiagouAcitivity.class, started(q));
        TextView title = (TextView) j.findViewById(R.id.textView21);
        // The header is filled asynchronously, so waiting for its text ensures the load has
        // finished before any rows are counted.
        idleUntil(() -> title.getText().toString().equals("星辰科技有限公司"));
        return j;
    }

    @Test
    public void showsTheCompanyAndOpensADepartment() throws Exception {
        JiagouAcitivity j = open();
        assertEquals("(XC0001)", ((TextView) j.findViewById(R.id.id)).getText().toString());
        ListView depts = (ListView) j.findViewById(R.id.list1);
        rows(depts, 3);
        assertEquals("研发部", ((TextView) row(depts, 1).findViewById(R.id.textView46)).getText().toString());
        rows((ListView) j.findViewById(R.id.list), 1);

        // Department row 1 carries id 2, passed on as a string extra.
        tap(depts, 1);
        Intent dept = started(j);
        assertEquals(BumenActivity1.class.getName(), screen(dept));
        assertEquals("2", dept.getStringExtra("id"));
    }

    @Test
    public void anEmployeeOfTheCompanyIsEditedFromTheStructure() throws Exception {
        JiagouAcitivity j = open();
        ListView emps = (ListView) j.findViewById(R.id.list);
        rows(emps, 1);
        tap(emps, 0);   // org/toEditEmp gets the id as a string
        Intent edit = started(j);
        assertEquals(BianjiActivity.class.getName(), screen(edit));
        assertEquals("王强", edit.getStringExtra("text"));
        assertEquals("3", edit.getStringExtra("id"));
        assertEquals("星辰科技有限公司", edit.getStringExtra("orgName"));
        assertEquals("0", edit.getStringExtra("tag"));

        BianjiActivity b = start(BianjiActivity.class, edit);
        type(b, R.id.zhiwei, "总监");
        b.findViewById(R.id.wancheng).performClick();
        // The confirmation appears because no department was picked. The stored orgId of 0
        // afterwards shows the company was sent as the organisation.
        confirm();   // no department picked: the company itself is sent
        assertEquals(JiagouAcitivity.class.getName(), screen(started(b)));
        JsonObject e = store.byId("employees", 3);
        assertEquals("总监", Store.s(e, "posName"));
        assertEquals(0, Store.i(e, "orgId"));
    }
}
