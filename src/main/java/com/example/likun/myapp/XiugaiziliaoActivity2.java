/*
 * Same profile editor, but the employee id comes from the numeric "id" extra.
 */
package com.example.likun.myapp;

/**
 * 修改某个员工的一项资料：员工id取extra "id"，其余同XiugaiziliaoActivity。
 */
public class XiugaiziliaoActivity2 extends XiugaiziliaoActivity {

    @Override
    protected int getEmpId() {
        return Integer.valueOf(getIntent().getStringExtra("id"));
    }
}
