/*
 * A ListView that measures itself to the full height of all its rows, so an enclosing ScrollView
 * does the scrolling instead of the list; only the XML inflation constructor exists.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的ListView：按全部行的高度测量，由外层ScrollView滚动整页。
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，让所有行都测量出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is used because the top two bits of a MeasureSpec hold the mode, and a
        // larger size would overwrite them.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
