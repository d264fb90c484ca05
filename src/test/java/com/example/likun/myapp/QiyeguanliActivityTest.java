/*
 * Checks who may reach company management and what it shows them. The admin (login 1) opens it
 * from the main screen, sees the add and new-colleague entries, and can open a colleague's profile
 * from the list. A staff member (login 3) opens it directly, does not see those entries and is
 * shown their own department's people.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class QiyeguanliActivityTest extends QiyeguanliBase {

    @Test
    public void adminOpensCompanyManagementFromTheMainScreenAndAColleague() throws Exception {
        login(1);
        ListViewActivity main = start(ListViewActivity.class);
        main.findViewById(R.id.text_qiyeguanli).performClick();
        // Reads the main screen's own started-activity queue, waiting until the click has started
        // the next screen.
        Intent next = started(main);
        assertEquals(QiyeguanliActivity.class.getName(), screen(next));

        // Starting from the intent that the main screen sent carries over whatever extras it set.
        QiyeguanliActivity q = start(QiyeguanliActivity.class, next);
        assertEquals(View.VISIBLE, q.findViewById(R.id.tianjia).getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.xintongshi).getVisibility());
        ListView list = (ListView) q.findViewById(R.id.list);
        rows(list, 1);
        assertEquals("张伟", ((TextView) row(list, 0).findViewById(R.id.textView18)).getText().toString());
        // tap passes no view, so the list's click handling gets only the position.
        tap(list, 0);
        Intent profile = started(q);
        assertEquals(GerenxinxiActivity.class.getName(), screen(profile));
        assertEquals("1", profile.getStringExtra("id"));
    }

    @Test
    public void staffSeeTheirDepartmentWithoutTheAdminEntries() throws Exception {
        login(3);
        QiyeguanliActivity q = start(QiyeguanliActivity.class);
        assertEquals(View.GONE, q.findViewById(R.id.tianjia).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.xintongshi).getVisibility());
        ListView list = (ListView) q.findViewById(R.id.list);
        rows(list, 3);   // 研发部: 李娜, 王强, 孙丽
        assertEquals("李娜", ((TextView) row(list, 0).findViewById(R.id.textView18)).getText().toString());
    }
}
