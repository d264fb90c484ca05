/*
 * Data holder for one person in the letter-sorted list; sortLetters must be set before
 * PinyinComparator sorts it.
 */
package com.example.likun.ceshi;

/**
 * 按字母排序的人员：姓名、头像、员工 id 和首字母。
 */
public class User {
    private String realName;
    private String photo;
    /**
     * Employee id; being an int, it is 0 until set.
     */
    private int id;
    /**
     * Compared as a whole string by PinyinComparator, where "#" sorts last.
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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
