/*
 * Tests the own profile screen reached from the main screen's 我的 tab as user 1, its field editor,
 * and the photo change. openProfile stores the profile's controller, which edit and saveAndReturn
 * then use, so it must run first. An edit taps a profile row, builds the editor from the intent
 * that row started, saves, and then pauses and resumes the profile so it reloads. field reads the
 * saved value straight from the store to check what the server kept. The photo path runs through
 * XinxiActivity, SelectImgWayActivity and a content pick, then 保存 and 确定; the uploaded bytes are
 * fetched back to compare.
 */
package com.example.likun.myapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import server.Store;

/** The own profile (XiangxiziliaoActivity), its field editor and the photo change. */
public class XiangxiziliaoActivityTest extends ServerTest {
    /**
     * The controller is kept so saveAndReturn can pause and resume the same profile instance.
     */
    private ActivityController<XiangxiziliaoActivity> profile;

    /** Logs in as 张伟, taps 我的 > 个人资料 on the main screen and waits for the profile's reply. */
    private XiangxiziliaoActivity openProfile() throws Exception {
        login(1);
        ListViewActivity main = Robolectric.buildActivity(ListViewActivity.class).setup().get();
        // The 我的 tab is selected before its 个人资料 entry is tapped.
        main.findViewById(R.id.rb_wode).performClick();
        main.findViewById(R.id.text_gerenziliao).performClick();
        profile = Robolectric.buildActivity(XiangxiziliaoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        XiangxiziliaoActivity a = profile.get();
        // The profile fills from a server reply, so the name is awaited before any other field is
        // read.
        idleUntil(() -> text(a, R.id.name).equals("张伟"));
        return a;
    }

    /** Taps a row of the profile and starts the editor it opens. */
    private XiugaiziliaoActivity edit(int row) {
        profile.get().findViewById(row).performClick();
        Intent i = shadowOf(profile.get()).getNextStartedActivity();
        // The editor is built from the intent the row started, so it receives that row's label and
        // current value.
        return Robolectric.buildActivity(XiugaiziliaoActivity.class, i).setup().get();
    }

    /** Taps 保存, waits for the editor to close, and comes back to the profile (it reloads in onResume). */
    private void saveAndReturn(XiugaiziliaoActivity e, int shown, String value) throws Exception {
        e.findViewById(R.id.baocun).performClick();
        // Waiting for the editor to finish before the pause and resume lets the profile's onResume
        // reload read the saved value.
        idleUntil(e::isFinishing);
        profile.pause().resume();
        idleUntil(() -> text(profile.get(), shown).equals(value));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String field(String key) {
        // Values come from the employees row with id 1 in the store, not from the screen.
        return Store.s(store.byId("employees", 1), key);
    }

    @Test
    public void mainScreenOpensOwnProfileFromTheServer() throws Exception {
        XiangxiziliaoActivity a = openProfile();
        // Fields show as words where the store holds codes: the stored sex "1" shows as 男.
        assertEquals("男", text(a, R.id.sex));
        assertEquals("星辰科技有限公司", text(a, R.id.gongsi));
        assertEquals("总经办", text(a, R.id.bumen));
        assertEquals("13800000001", text(a, R.id.phone));
        assertEquals("1990-01-01", text(a, R.id.shengri));
        assertEquals("未婚", text(a, R.id.hunying));
    }

    @Test
    public void editedNameShowsAfterReturning() throws Exception {
        openProfile();
        XiugaiziliaoActivity e = edit(R.id.xingming);
        assertEquals("姓名", text(e, R.id.text));
        assertEquals("张伟", text(e, R.id.edtext));
        ((EditText) e.findViewById(R.id.edtext)).setText("张大伟");
        saveAndReturn(e, R.id.name, "张大伟");
        assertEquals("张大伟", field("realName"));
        // only the field sent changes
        assertEquals("1", field("sex"));
        assertEquals("1990-01-01", field("birthday"));
    }

    @Test
    public void editedSexShowsAfterReturning() throws Exception {
        openProfile();
        XiugaiziliaoActivity e = edit(R.id.xingbie);
        // xuanze2 is the second choice, stored as "2" and shown as 女.
        e.findViewById(R.id.xuanze2).performClick();
        saveAndReturn(e, R.id.sex, "女");
        assertEquals("2", field("sex"));
    }

    @Test
    public void pickedDateShowsAfterReturning() throws Exception {
        openProfile();
        XiugaiziliaoActivity e = edit(R.id.riqi);
        e.findViewById(R.id.edtext).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 shows as 05 in the field.
        d.updateDate(2021, 4, 6);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> text(e, R.id.edtext).equals("2021-05-06"));
        assertEquals("2021-05-06", text(e, R.id.edtext));
        // ruzhi is the profile row that shows the stored hiredate.
        saveAndReturn(e, R.id.ruzhi, "2021-05-06");
        assertEquals("2021-05-06", field("hiredate"));
    }

    @Test
    public void emptyEditIsRefusedWithANotice() throws Exception {
        openProfile();
        XiugaiziliaoActivity e = edit(R.id.xingming);
        ((EditText) e.findViewById(R.id.edtext)).setText("");
        // An empty name is refused with a toast and the editor stays open.
        e.findViewById(R.id.baocun).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // a choice with nothing ticked
        Intent i = new Intent().putExtra("name1", "").putExtra("text", "性别").putExtra("tag", "1");
        // The editor is built from a hand-made intent with name1 empty, text 性别 and tag "1", so no
        // choice is ticked.
        XiugaiziliaoActivity c = Robolectric.buildActivity(XiugaiziliaoActivity.class, i).setup().get();
        c.findViewById(R.id.baocun).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        // Idling lets any save that got through reach the store before the checks below.
        idleFor(300);
        assertFalse(e.isFinishing() || c.isFinishing());
        assertEquals("张伟", field("realName"));
        assertEquals("1", field("sex"));
    }

    @Test
    public void chosenPhotoIsUploadedAndSaved() throws Exception {
        XiangxiziliaoActivity a = openProfile();
        a.findViewById(R.id.touxiang).performClick();
        XinxiActivity xinxi = Robolectric.buildActivity(XinxiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        xinxi.findViewById(R.id.dianji).performClick();
        SelectImgWayActivity sel = Robolectric.buildActivity(SelectImgWayActivity.class,
                shadowOf(xinxi).getNextStartedActivity()).setup().get();
        sel.findViewById(R.id.btn_xiangce).performClick();
        Intent pick = shadowOf(sel).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // These exact bytes are served for the picked uri and must come back byte for byte from
        // the stored photo url.
        byte[] img = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, (byte) 0xff};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(sel.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(img));
        // The pick result is handed to the selector as the content picker would return it.
        shadowOf(sel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idleUntil(sel::isFinishing);

        // the broadcast carried the url to XinxiActivity: 保存 > 确定 stores it
        xinxi.findViewById(R.id.xiugai).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.queding).performClick();
        Intent[] next = new Intent[1];
        // A one-slot array carries the started intent out of the lambda; the loop ends once 确定 has
        // started the profile again.
        idleUntil(() -> (next[0] = shadowOf(xinxi).getNextStartedActivity()) != null);
        assertEquals(XiangxiziliaoActivity.class.getName(), next[0].getComponent().getClassName());
        String url = field("photo");
        // The stored photo url is fetched, and its bytes must equal the picked ones, showing the
        // upload kept them.
        assertArrayEquals(img, call(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return in.readAllBytes();
            }
        }));
    }

    @Test
    public void aPhotoBroadcastByAnotherAppIsNotTaken() throws Exception {
        XiangxiziliaoActivity a = openProfile();
        a.findViewById(R.id.touxiang).performClick();
        XinxiActivity xinxi = Robolectric.buildActivity(XinxiActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String before = field("photo");
        // A broadcast with the same action and a url, sent from outside the pick flow, must not
        // become the new photo.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("account_active").putExtra("url", "http://elsewhere.example/x.png"));
        idleFor(100);
        xinxi.findViewById(R.id.xiugai).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.queding).performClick();
        // Waiting for the profile to start means the save has run before the stored photo is
        // compared.
        idleUntil(() -> shadowOf(xinxi).getNextStartedActivity() != null);
        assertEquals(before, field("photo"));
    }
}
