/*
 * Tests TianjiaActivity, the add-employee screen, against the test server. A name and phone are
 * typed, a department is picked through Xuanzebumen, and a confirmation sends the request. pick
 * follows the real picker round trip and hands the picker's result back by hand. Input errors are
 * caught on the screen before any request is made; a phone that is already taken is refused by the
 * server. The first test also logs in as the new employee to show the account works.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import server.Store;

public class TianjiaActivityTest extends QiyeguanliBase {

    private List<JsonObject> withPhone(String phone) {
        // Matches employees in the store by exact phone, so a size of 1 later means no duplicate
        // was added.
        return store.where("employees", "phone", phone);
    }

    /** Picks a department (or nothing ticked: the whole company) in the picker that the screen opens. */
    private void pick(TianjiaActivity t, int row) throws Exception {
        t.findViewById(R.id.bumen).performClick();
        // The screen starts the picker for a result, so the picker is built from that same request
        // intent.
        Intent ask = shadowOf(t).getNextStartedActivityForResult().intent;
        Xuanzebumen x = start(Xuanzebumen.class, ask);
        ListView depts = (ListView) x.findViewById(R.id.explistview1);
        rows(depts, 3);
        // A negative row ticks nothing, which the screen treats as the whole company, stored as
        // orgId 0.
        if (row >= 0) {
            row(depts, row).findViewById(R.id.mei1).performClick();
        }
        x.findViewById(R.id.queding).performClick();
        // The picker's result is fed back to the same request, as happens when the picker returns.
        shadowOf(t).receiveResult(ask, Activity.RESULT_OK, shadowOf(x).getResultIntent());
    }

    @Test
    public void adminAddsAnEmployeeWhoCanThenLogIn() throws Exception {
        login(1);
        QiyeguanliActivity q = start(QiyeguanliActivity.class);
        q.findViewById(R.id.tianjia).performClick();
        TianjiaActivity t = start(TianjiaActivity.class, started(q));
        type(t, R.id.xingming, "小明");
        type(t, R.id.shouji, "13912345678");
        // Row 2 of the picker is the department with id 3, the orgId checked below.
        pick(t, 2);   // 市场部
        t.findViewById(R.id.tianjia).performClick();
        // The add button only opens a confirmation; the request is sent once confirm accepts it.
        confirm();
        idleUntil(t::isFinishing);
        JsonObject e = withPhone("13912345678").get(0);
        assertEquals("小明", Store.s(e, "realName"));
        assertEquals(3, Store.i(e, "orgId"));
        // the default password that the screen sends; the first login asks for a new one
        assertEquals(XiugaimimaActivity.class.getName(),
                screen(logIn("13912345678", "PLACEHOLDER_DEFAULT_PASSWORD")));
    }

    @Test
    public void theWholeCompanyPickedPutsTheEmployeeUnderTheCompany() throws Exception {
        login(1);
        TianjiaActivity t = start(TianjiaActivity.class);
        type(t, R.id.xingming, "小明");
        type(t, R.id.shouji, "13912345678");
        pick(t, -1);
        t.findViewById(R.id.tianjia).performClick();
        confirm();
        idleUntil(t::isFinishing);
        assertEquals(0, Store.i(withPhone("13912345678").get(0), "orgId"));
    }

    @Test
    public void noNameOrAMalformedPhoneIsRefusedWithoutARequest() {
        login(1);
        TianjiaActivity t = start(TianjiaActivity.class);
        type(t, R.id.shouji, "13912345678");
        t.findViewById(R.id.tianjia).performClick();
        assertEquals("姓名不能为空", toast());

        type(t, R.id.xingming, "小明");
        type(t, R.id.shouji, "12345678901");
        t.findViewById(R.id.tianjia).performClick();
        // The trailing space is part of the screen's message.
        assertEquals("手机号格式不正确 ", toast());
        assertNull(popup());   // the confirmation that sends the request never opened
        assertEquals(0, withPhone("12345678901").size());
    }

    @Test
    public void aTakenPhoneGetsTheServerMessage() throws Exception {
        login(1);
        TianjiaActivity t = start(TianjiaActivity.class);
        type(t, R.id.xingming, "小明");
        type(t, R.id.shouji, "13800000002");
        t.findViewById(R.id.tianjia).performClick();
        confirm();
        idleUntil(() -> "手机号码已经被占用！".equals(toast()));
        assertEquals("手机号码已经被占用！", toast());
        assertFalse(t.isFinishing());
        // Only the one existing employee has that phone.
        assertEquals(1, withPhone("13800000002").size());
    }
}
