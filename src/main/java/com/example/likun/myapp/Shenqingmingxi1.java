/*
 * Uses the Shenqingmingxi screen for employee/handledApplies with its own title; the constructor
 * sets both before onCreate reads them.
 */
package com.example.likun.myapp;

/**
 * 申请明细（管理员）：自己批准过的积分申请，页面同Shenqingmingxi。
 */
public class Shenqingmingxi1 extends Shenqingmingxi {
    public Shenqingmingxi1() {
        lujing = "employee/handledApplies";
        biaoti = "已审批的申请";
    }
}
