/*
 * Tests the company information screen and its one-field editor against the server of
 * QiyeguanliBase. open() starts QiyeguanliActivity, clicks its entry and starts the information
 * screen from the captured intent, then waits until the name field shows the seeded company. Staff
 * (employee 3) see the details but get a refusal dialog and no editor. The admin (employee 1)
 * edits the phone, and the store is checked to prove the other fields stayed as they were.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

/**
 * start, started, type and toast are inherited from QiyeguanliBase, along with the store and login
 * of ServerTest.
 */
public class QiyexinxiActivityTest extends QiyeguanliBase {

    private static String text(QiyexinxiActivity q, int id) {
        return ((TextView) q.findViewById(id)).getText().toString();
    }

    /** Company information as company management opens it, loaded. */
    private QiyexinxiActivity open() throws Exception {
        QiyeguanliActivity m = start(QiyeguanliActivity.class);
        m.findViewById(R.id.qiyexinxi).performClick();
        QiyexinxiActivity q = start(QiyexinxiActivity.class, started(m));
        // The details load asynchronously, so the wait is keyed on the company name appearing.
        idleUntil(() -> text(q, R.id.name).equals("星辰科技有限公司"));
        return q;
    }

    @Test
    public void staffSeeTheDetailsButGetTheNoPermissionMessage() throws Exception {
        login(3);
        QiyexinxiActivity q = open();
        assertEquals("XC0001", text(q, R.id.qiye));
        assertEquals("010-80000001", text(q, R.id.phone));
        q.findViewById(R.id.dianhua).performClick();
        assertEquals("对不起,你不是公司管理员,无操作权限！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No editor is started when the dialog refuses.
        assertNull(shadowOf(q).getNextStartedActivity());
    }

    @Test
    public void adminChangesOneFieldAndOnlyThatOne() throws Exception {
        login(1);
        QiyexinxiActivity q = open();
        q.findViewById(R.id.dianhua).performClick();
        Intent edit = started(q);
        // The editor receives tag 5 and the current phone in name1, so it can prefill the field.
        assertEquals("5", edit.getStringExtra("tag"));
        assertEquals("010-80000001", edit.getStringExtra("name1"));

        XiugaiziliaoActivity1 x = start(XiugaiziliaoActivity1.class, edit);
        type(x, R.id.edtext, "010-88888888");
        x.findViewById(R.id.baocun).performClick();
        // Saving goes through the server, and the editor finishes only once the reply comes back.
        idleUntil(x::isFinishing);
        JsonObject c = store.byId("companies", 1);
        assertEquals("010-88888888", Store.s(c, "tel"));
        assertEquals("星辰科技有限公司", Store.s(c, "name"));
        assertEquals("office@xingchen.example", Store.s(c, "email"));
    }

    @Test
    public void theServerRefusesStaff() throws Exception {
        login(3);
        // The editor is started directly with its extras, skipping the information screen's check,
        // so any refusal must come from the server.
        XiugaiziliaoActivity1 x = start(XiugaiziliaoActivity1.class, "name1", "星辰科技有限公司", "text", "公司名称", "tag", "0");
        type(x, R.id.edtext, "别的公司");
        x.findViewById(R.id.baocun).performClick();
        idleUntil(() -> "您没有权限！".equals(toast()));
        assertEquals("您没有权限！", toast());
        // The editor stays open after the refusal, and the store still holds the old name.
        assertFalse(x.isFinishing());
        assertEquals("星辰科技有限公司", Store.s(store.byId("companies", 1), "name"));
    }
}
