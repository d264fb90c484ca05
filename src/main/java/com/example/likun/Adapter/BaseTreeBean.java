/*
 * Plain data holder with setters only; TreeListAdapter reads its id, parentId and name fields by
 * reflection, so those exact field names matter.
 */
package com.example.likun.Adapter;

/**
 * 树节点数据：id、父 id（根为 "0"）和名称。
 */
public class BaseTreeBean {
    private String id;
    private String parentId;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
