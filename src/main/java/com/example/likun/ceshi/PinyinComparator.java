/*
 * Orders User objects by sortLetters with plain String.compareTo, except that "#" sorts after
 * every other value; both sortLetters must be non-null.
 */
package com.example.likun.ceshi;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<User> {

    public int compare(User o1, User o2) {
        if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
