/*
 * A plain holder for one participant's realName and participateId, with setters so it can also be
 * filled field by field.
 */
package com.example.likun.utils;

/**
 * 参与人：姓名和员工 id（来自 partics 数组）。
 */
public class Ceshi {
    private String realName;
    private int participateId;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getParticipateId() {
        return participateId;
    }

    public void setParticipateId(int participateId) {
        this.participateId = participateId;
    }
}
