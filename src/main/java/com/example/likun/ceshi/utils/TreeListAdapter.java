/*
 * Builds the tree once in the constructor: reflection turns each data object into a Node, nodes
 * are linked by parent id, levels and initial expand flags are set from the roots down, and the
 * visible list is derived. Clicking a row flips expand on a branch and rebuilds mNodes. Subclasses
 * only supply the row view, and getView adds the indentation.
 */
package com.example.likun.ceshi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器：把 id/parentId 的平铺数据排成树，只显示展开的节点，
 * 点击节点展开或收起，再回调 OnTreeNodeClickListener。
 * 数据类的字段 id、parentId、name 用反射读取。
 */
public abstract class TreeListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ListView mTree;
    /** 所有节点 */
    private List<Node> mAllNodes = new ArrayList<>();
    /** 根节点（找不到父节点的） */
    private List<Node> mRootNodes = new ArrayList<>();
    /** 当前显示的节点 */
    protected List<Node> mNodes = new ArrayList<>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * defaultExpandLevel：层级小于它的节点一开始就展开，0 为全部收起
     */
    public TreeListAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        mContext = context;
        this.mTree = mTree;
        for (T t : datas) {
            Node node = new Node();
            // Only fields declared on the data class itself are read, not inherited ones;
            // String.valueOf turns a null field into the text "null".
            for (Field f : t.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(t);
                if (f.getName().equals("id")) {
                    node.id = String.valueOf(value);
                } else if (f.getName().equals("parentId")) {
                    node.pId = String.valueOf(value);
                } else if (f.getName().equals("name")) {
                    node.name = String.valueOf(value);
                }
            }
            mAllNodes.add(node);
        }
        // 按 id/parentId 连成树
        for (Node n : mAllNodes) {
            boolean hasParent = false;
            for (Node p : mAllNodes) {
                if (p != n && p.id != null && p.id.equals(n.pId)) {
                    p.children.add(n);
                    hasParent = true;
                }
            }
            if (!hasParent) {
                mRootNodes.add(n);
            }
        }
        // Example: defaultExpandLevel 1 expands the roots at level 0 and leaves level 1 and below
        // collapsed.
        setLevel(mRootNodes, 0, defaultExpandLevel);
        filterVisible();

        // This replaces any item click listener already on the ListView; other code should use
        // setOnTreeNodeClickListener.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    // Collapsing keeps the children's own expand flags, so reopening restores the
                    // same subtree.
                    node.expand = !node.expand;
                    filterVisible();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    // The position is still the clicked row's, since only rows after it change.
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    private void setLevel(List<Node> nodes, int level, int defaultExpandLevel) {
        for (Node n : nodes) {
            n.level = level;
            n.expand = level < defaultExpandLevel;
            if (level < mAllNodes.size()) {  //防止数据里有环
                setLevel(n.children, level + 1, defaultExpandLevel);
            }
        }
    }

    /** 从根节点开始，只取展开的分支 */
    private void filterVisible() {
        // A new list is built each time, so anything holding the old mNodes reference keeps stale
        // rows.
        mNodes = new ArrayList<>();
        addVisible(mRootNodes, 0);
    }

    private void addVisible(List<Node> nodes, int depth) {
        for (Node n : nodes) {
            mNodes.add(n);
            if (n.expand && depth < mAllNodes.size()) {
                addVisible(n.children, depth + 1);
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        int indent = (int) ((12 + node.getLevel() * 24) * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(), 0, convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
