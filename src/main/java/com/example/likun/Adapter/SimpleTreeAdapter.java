/*
 * Supplies the row view for TreeListAdapter: one styled TextView per row, reused when the list
 * recycles it, with the parent's getView adding level indentation afterwards.
 */
package com.example.likun.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.ceshi.utils.Node;
import com.example.likun.ceshi.utils.TreeListAdapter;

import java.util.List;

/**
 * 树形列表的行：一行文字，有子节点的前面加 "+"（收起）或 "-"（展开）。
 */
public class SimpleTreeAdapter<T> extends TreeListAdapter<T> {

    public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TextView made below, so the cast holds; styling is applied
        // only when a new one is created.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            // Only top and bottom padding survive, 12dp each (36px at density 3), because the base
            // getView overwrites left and right.
            textView.setPadding(0, padding, 0, padding);
        }
        if (node.isLeaf()) {
            // Four spaces take the width of the sign prefix so leaf names line up with branch
            // names.
            textView.setText("    " + node.getName());
        } else {
            textView.setText((node.isExpand() ? "－ " : "＋ ") + node.getName());
        }
        return textView;
    }
}
