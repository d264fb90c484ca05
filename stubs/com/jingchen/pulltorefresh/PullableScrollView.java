/*
 * A plain ScrollView that has only the constructor used when inflating from a layout file.
 */
package com.jingchen.pulltorefresh;

/*
 * 下拉刷新控件里的ScrollView（原库未发布的小型替代）。
 * 能否下拉、上拉由PullToRefreshLayout用canScrollVertically判断，这里不需要别的成员。
 */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
