/*
 * Same ordering as PinyinComparator but for User1: "#" goes last, other sortLetters compare by
 * String.compareTo, and both must be non-null.
 */
package com.example.likun.ceshi;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后。
 */
public class PinyinComparator1 implements Comparator<User1> {

    public int compare(User1 o1, User1 o2) {
        if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
