/*
 * Holds one node of a tree, reached through its children list; the fields are package-visible, so
 * code in this package fills them.
 */
package com.example.likun.ceshi.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点：id、父 id、名称、层级、是否展开和子节点。
 */
public class Node {
    String id;
    String pId;
    String name;
    int level;
    boolean expand;
    /**
     * Starts as an empty list, never null, so isLeaf works on a fresh node.
     */
    List<Node> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 层级，根为 0 */
    public int getLevel() {
        return level;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }
}
