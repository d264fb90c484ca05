/*
 * Same person record as User plus an int selectStatus; PinyinComparator1 sorts these by
 * sortLetters, so that field must be set first.
 */
package com.example.likun.ceshi;

/**
 * 按字母排序的人员，多一个选择状态（1 已选，2 不可选）。
 */
public class User1 {
    private String realName;
    private String photo;
    private int id;
    /**
     * Being an int, this is 0 until set, which is neither of the two states named in the class
     * comment.
     */
    private int selectStatus;
    /**
     * Must be non-null before PinyinComparator1 compares it.
     */
    private String sortLetters;  //显示数据拼音的首字母

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
