/*
 * Checks the refusals around a task's state changes: who may finish, accept, assess, cancel or
 * republish, and what happens when the screen's state is older than the store's. Each screen is
 * opened through RenwuxiangqingTest.show after a login, and buttons in the popup from
 * RenwuxiangqingTest.action are pressed. A refusal shows up as a toast, an unchanged status in the
 * store, or a screen that does not finish. One test creates a task through the server's
 * task/assign endpoint directly and then walks it through acceptance and review on two screens.
 */
package com.example.likun.myapp;

import static com.example.likun.myapp.RenwuxiangqingTest.action;
import static com.example.likun.myapp.RenwuxiangqingTest.show;
import static com.example.likun.myapp.RenwuxiangqingTest.tap;
import static com.example.likun.myapp.RenwuxiangqingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.likun.ServerTest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import server.Store;

/** The rules of a task's life cycle on its details screen: the order of states and who may act. */
public class RenwuxiangqingRulesTest extends ServerTest {

    private Renwuxiangqing open(int taskId, int me) throws Exception {
        login(me);
        return show(store, taskId, me);
    }

    private int status(int taskId) {
        return Store.i(store.byId("tasks", taskId), "status");
    }

    /** Posts to the server as the app does; returns its answer's code. */
    private int post(String path, String json) throws Exception {
        // Setting doOutput and writing the body makes HttpURLConnection send a POST; the UTF-8
        // JSON reply is read whole and parsed, and only its numeric code is returned.
        String answer = call(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        });
        return JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void aParticipantMayNotFinishTheTask() throws Exception {
        Renwuxiangqing a = open(2, 5);
        View pop = action(a);
        pop.findViewById(R.id.wancheng).performClick();
        // Waits for the exact refusal text; the screen must stay open and task 2 must keep status
        // 2.
        idleUntil(() -> "只有负责人可以完成任务！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("只有负责人可以完成任务！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(2, status(2));
    }

    @Test
    public void anActionOnAStaleScreenIsRefused() throws Exception {
        Renwuxiangqing a = open(5, 5);
        // The store moves task 5 to status 6 after the screen has loaded it, so the screen still
        // offers 接受; the server refuses, and the screen then shows 取消, the state the store holds.
        store.byId("tasks", 5).addProperty("status", 6);
        action(a).findViewById(R.id.jieshou).performClick();
        idleUntil(() -> text(a, R.id.daishenhe).equals("取消"));
        assertEquals("任务不是待接受状态！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, status(5));
    }

    @Test
    public void onlyTheAuditorOrCreatorAssessesOrCancels() throws Exception {
        Renwuxiangqing a = open(4, 5);
        // Employee 5 sees neither the action button nor the cancel button on task 4.
        assertEquals(View.GONE, a.findViewById(R.id.anniu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.shanchu).getVisibility());
    }

    @Test
    public void anAssignedTaskIsReviewedAfterItIsAccepted() throws Exception {
        String day = LocalDate.now().toString();
        // The new task begins and ends today, runs 4 hours, with responsible 3 and auditor 2; 200
        // is the code the test expects for success.
        assertEquals(200, post("task/assign", "{\"clientId\":1,\"name\":\"编写部署文档\",\"beginDate\":\"" + day
                + "\",\"endDate\":\"" + day + "\",\"hours\":4.0,\"responsible\":3,\"auditor\":2,\"rewardScore\":5}"));
        // The new id is taken as the table size, which holds only while task ids run from 1
        // without gaps.
        int id = store.table("tasks").size();
        Renwuxiangqing a = open(id, 3);
        tap(a, action(a).findViewById(R.id.jieshou));
        Renwuxiangqing b = open(id, 2);
        // After acceptance, the auditor sees the task as 待审核, and passing the review leaves it at
        // status 2.
        assertEquals("待审核", text(b, R.id.daishenhe));
        tap(b, action(b).findViewById(R.id.tongguo));
        assertEquals(2, status(id));
    }

    @Test
    public void onlyTheCreatorOrAuditorRepublishes() throws Exception {
        Renwuxiangqing a = open(9, 4);
        // Employee 4 presses republish on task 9 and is turned away, and its status stays 4.
        action(a).findViewById(R.id.queding).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("只有任务的创建人可以重新发布！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, status(9));
    }

    @Test
    public void theCreatorMayEditARefusedTaskBeforeRepublishing() throws Exception {
        // With employee 2 as auditor, employee 1 opens with tag 0, so the enabled fields reflect
        // the creator's own rights and not the auditor's.
        store.byId("tasks", 9).addProperty("auditor", 2);
        Renwuxiangqing a = open(9, 1);
        assertTrue(a.findViewById(R.id.textView).isEnabled());
        assertTrue(a.findViewById(R.id.text_xiangqing).isEnabled());
    }
}
