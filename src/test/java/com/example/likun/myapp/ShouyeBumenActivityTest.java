/*
 * Drives the home tab's target-side scope pickers under Robolectric against the test server that
 * ServerTest provides. openCompany logs in as user 1 and starts the company picker with the range
 * extras. It then waits until the department list has three rows and the company name label is
 * filled. openUnit clicks a department row and builds the unit picker from the intent the company
 * picker started. Tests check the result the company picker sets, either from its own button or
 * after it receives the unit picker's result, and the intents started from employee rows and
 * avatars. The company field is set only by openCompany, so openUnit and the tests depend on it
 * running first.
 */
package com.example.likun.myapp;

import static com.example.likun.fragment.RenwuFragmentTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The scope pickers of the home tab's target side: the company (ShouyeBumenActivity) and a unit (ShouyeBumenActivity1). */
public class ShouyeBumenActivityTest extends ServerTest {
    /**
     * KAISHI and JIESHU are the two ends of the range sent separately, and KAISHI1 is the same
     * range in its combined display form; the tests check that each comes back unchanged in the
     * intents the pickers produce.
     */
    private static final String KAISHI = "2024-03-01", JIESHU = "2024-03-31", KAISHI1 = "2024.03.01~2024.03.31";
    private ShouyeBumenActivity company;

    /** The picker as the target side opens it, its departments shown. */
    private ListView openCompany() throws Exception {
        // Logging in before the activity is built makes its first server requests run as user 1.
        login(1);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ShouyeBumenActivity.class)
                .putExtra("kaishi", KAISHI).putExtra("jieshu", JIESHU).putExtra("kaishi1", KAISHI1);
        company = Robolectric.buildActivity(ShouyeBumenActivity.class, in).setup().get();
        ListView orgs = (ListView) company.findViewById(R.id.list1);
        // Both conditions are awaited because the tests read the department list and the name
        // label; checking only the row count could return before the label is set.
        idleUntil(() -> orgs.getAdapter().getCount() == 3
                && !((TextView) company.findViewById(R.id.textView21)).getText().toString().isEmpty());
        return orgs;
    }

    /** The unit picker opened from a department row of the company picker. */
    private ShouyeBumenActivity1 openUnit(int row) throws Exception {
        openCompany().performItemClick(null, row, 0);
        // The intent the row click started is reused to build the unit picker, so the unit picker
        // sees exactly the extras the company picker chose to send.
        Intent next = shadowOf(company).getNextStartedActivity();
        ShouyeBumenActivity1 unit = Robolectric.buildActivity(ShouyeBumenActivity1.class, next).setup().get();
        ListView emps = (ListView) unit.findViewById(R.id.list);
        idleUntil(() -> emps.getAdapter().getCount() > 0);
        return unit;
    }

    @Test
    public void theWholeCompanyIsChosen() throws Exception {
        openCompany();
        assertEquals("星辰科技有限公司", ((TextView) company.findViewById(R.id.textView21)).getText().toString());
        // quanxian picks the whole company: the result carries biaoshi "2" with the company's own
        // id and name, while a unit picked below comes back with biaoshi "1" (next test).
        company.findViewById(R.id.quanxian).performClick();
        Intent result = shadowOf(company).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
        assertEquals("2", result.getStringExtra("biaoshi"));
        assertEquals("1", result.getStringExtra("id"));
        assertEquals("星辰科技有限公司", result.getStringExtra("name"));
        assertEquals(KAISHI1, result.getStringExtra("kaishi1"));
    }

    @Test
    public void aSubDepartmentPickedBelowIsPassedUp() throws Exception {
        ShouyeBumenActivity1 unit = openUnit(1);   // 研发部
        // Row 1 of the company list maps to department id 2, which is what the unit picker
        // receives.
        assertEquals("2", unit.getIntent().getStringExtra("id"));
        ListView orgs = (ListView) unit.findViewById(R.id.list1);
        ListView emps = (ListView) unit.findViewById(R.id.list);
        assertEquals(1, orgs.getAdapter().getCount());
        assertEquals("前端组", cell(orgs, 0, R.id.textView46));
        assertEquals(3, emps.getAdapter().getCount());
        assertEquals("王强", cell(emps, 1, R.id.text_name));
        // Clicking chakan on the sub-department row ends the unit picker with a result;
        // Robolectric does not route results between activities built apart, so the next line
        // hands that result to the company picker.
        orgs.getAdapter().getView(0, null, orgs).findViewById(R.id.chakan).performClick();
        shadowOf(company).receiveResult(shadowOf(company).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(unit).getResultIntent());
        // The company picker passes the pick upward with biaoshi "1", the sub-department's id 4
        // and its name, plus the plain start date.
        Intent result = shadowOf(company).getResultIntent();
        assertEquals("1", result.getStringExtra("biaoshi"));
        assertEquals("4", result.getStringExtra("id"));
        assertEquals("前端组", result.getStringExtra("name"));
        assertEquals(KAISHI, result.getStringExtra("kaishi"));
    }

    @Test
    public void anEmployeeOpensTheirTargets() throws Exception {
        ShouyeBumenActivity1 unit = openUnit(1);
        ((ListView) unit.findViewById(R.id.list)).performItemClick(null, 1, 0);
        Intent next = shadowOf(unit).getNextStartedActivity();
        // Row 1 of the employee list is employee 3; the started intent carries tag "1" and type
        // "0", and the end date travels through both pickers.
        assertEquals(BumenXiangxiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        assertEquals("王强", next.getStringExtra("name"));
        assertEquals("1", next.getStringExtra("tag"));
        assertEquals("0", next.getStringExtra("type"));
        assertEquals(JIESHU, next.getStringExtra("jieshu"));
    }

    @Test
    public void anAvatarOpensTheProfile() throws Exception {
        ShouyeBumenActivity1 unit = openUnit(1);
        ListView emps = (ListView) unit.findViewById(R.id.list);
        // A row built with a null convertView is fresh, so its avatar click must open the profile
        // of the employee at that position.
        emps.getAdapter().getView(1, null, emps).findViewById(R.id.imageView3).performClick();
        Intent next = shadowOf(unit).getNextStartedActivity();
        assertEquals(GerenxinxiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
    }

    @Test
    public void aRecycledRowsAvatarOpensItsOwnProfile() throws Exception {
        ShouyeBumenActivity1 unit = openUnit(1);
        ListView emps = (ListView) unit.findViewById(R.id.list);
        // the row view built for 李娜 is reused for 王强
        View used = emps.getAdapter().getView(0, null, emps);
        // Giving the position-0 row as convertView for position 1 checks that the avatar listener
        // is rebound per position; a listener kept from the first binding would send the first
        // employee's id.
        emps.getAdapter().getView(1, used, emps).findViewById(R.id.imageView3).performClick();
        assertEquals("3", shadowOf(unit).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aRecycledRowsAvatarOpensItsOwnProfileAtTheCompanyLevel() throws Exception {
        // The two colleagues added to the store are what make the company-level employee list
        // reach the two rows awaited below.
        CitySelectorActivity1Test.addColleague(store, "钱多", 0);
        CitySelectorActivity1Test.addColleague(store, "孙强", 0);
        openCompany();
        ListView emps = (ListView) company.findViewById(R.id.list);
        idleUntil(() -> emps.getAdapter().getCount() == 2);
        // the row view built for the first is reused for the second
        View used = emps.getAdapter().getView(0, null, emps);
        emps.getAdapter().getView(1, used, emps).findViewById(R.id.imageView3).performClick();
        // The expected id comes from the adapter's own item rather than a literal, because the ids
        // of added colleagues are assigned by the store.
        int second = ((JSONObject) emps.getAdapter().getItem(1)).optInt("empId");
        assertEquals(String.valueOf(second), shadowOf(company).getNextStartedActivity().getStringExtra("id"));
    }
}
