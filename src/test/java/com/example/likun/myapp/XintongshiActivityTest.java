/*
 * Checks the join-request list of the company management screens against the test server, using
 * helpers from QiyeguanliBase. An admin approves the single pending request, which empties the
 * list, sets employee 8's status from 4 to 0 and lets that employee log in to the main screen. A
 * staff member tapping the same button gets a permission toast and the status stays 4.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import server.Store;

public class XintongshiActivityTest extends QiyeguanliBase {

    @Test
    public void adminApprovesAJoinRequestAndTheJoinerLogsIn() throws Exception {
        login(1);
        QiyeguanliActivity q = start(QiyeguanliActivity.class);
        q.findViewById(R.id.xintongshi).performClick();
        XintongshiActivity x = start(XintongshiActivity.class, started(q));
        ListView list = (ListView) x.findViewById(R.id.list);
        rows(list, 1);
        assertEquals("周杰", ((TextView) row(list, 0).findViewById(R.id.text_name)).getText().toString());

        row(list, 0).findViewById(R.id.tianjia).performClick();
        rows(list, 0);
        // Approval is checked in the store and then by a real login with the joiner's phone, which
        // has to reach ListViewActivity.
        assertEquals(0, Store.i(store.byId("employees", 8), "empStatus"));
        assertEquals(ListViewActivity.class.getName(), screen(logIn("13800000008", "123456")));
    }

    @Test
    public void staffCannotApprove() throws Exception {
        login(3);
        // Built without the management screen, so the list loads from the login alone; refusal
        // comes from the server.
        XintongshiActivity x = start(XintongshiActivity.class);
        ListView list = (ListView) x.findViewById(R.id.list);
        rows(list, 1);
        row(list, 0).findViewById(R.id.tianjia).performClick();
        idleUntil(() -> "您没有权限！".equals(toast()));
        assertEquals("您没有权限！", toast());
        // Status 4 is the same value the approval test changes to 0, so the refused tap left the
        // request pending.
        assertEquals(4, Store.i(store.byId("employees", 8), "empStatus"));
    }
}
