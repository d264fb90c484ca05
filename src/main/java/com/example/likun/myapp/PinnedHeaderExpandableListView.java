/*
 * Draws a pinned copy of the current group's header over the top of an ExpandableListView. After
 * the rows are drawn, configureHeaderView uses the first visible row to decide whether the header
 * shows, fills it through the adapter, measures and lays it out, and records its vertical offset
 * and group. dispatchDraw then paints it. dispatchTouchEvent reads those same fields from the last
 * draw to turn a tap on the header into a click on that group. An adapter that does not implement
 * HeaderAdapter turns the pinned header off.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 顶部悬浮当前组标题的ExpandableListView。标题视图用组的布局R.layout.group，
 * 由适配器的configureHeader填写文字。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    /**
     * getHeaderState returns one of the three PINNED_HEADER constants for a child row;
     * configureHeader fills the header view and receives an alpha value, which this list always
     * passes as 255.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private HeaderAdapter mAdapter;
    /**
     * mHeaderVisible, mHeaderY and mHeaderGroup describe the header as of the last draw pass, and
     * touch handling relies on them.
     */
    private boolean mHeaderVisible;
    /**
     * Header top offset, either 0 or negative while it is being pushed up.
     */
    private int mHeaderY;
    /**
     * Stays -1 until a header is first shown; touch handling reads it only after a touch began on
     * a visible header.
     */
    private int mHeaderGroup = -1;
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // this is passed only so the layout params resolve; with attachToRoot false the header is
        // never a child of the list, so it has to be measured, laid out and drawn by hand.
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.group, this, false);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, and configureHeaderView then returns at once.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super draws first so the header paints over the rows.
        super.dispatchDraw(canvas);
        configureHeaderView();
        if (mHeaderVisible) {
            // save, translate and restore shift only the header: with mHeaderY at -10 it is drawn
            // 10 px above the top edge.
            canvas.save();
            canvas.translate(0, mHeaderY);
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }

    // 按第一个可见行决定悬浮头：组行自己判断（展开且有子项才显示），子行问适配器
    private void configureHeaderView() {
        // Reset first so that every early return leaves the header hidden and lets touches pass
        // through.
        mHeaderVisible = false;
        if (mAdapter == null || getChildCount() == 0) {
            return;
        }
        // getFirstVisiblePosition is a flat position; converting it gives a group and a child, and
        // the type is NULL when the first visible item belongs to no group.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            return;
        }
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state;
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP) {
            // 适配器的listView没有赋值，不能用-1去问它
            state = isGroupExpanded(group) && getExpandableListAdapter().getChildrenCount(group) > 0
                    ? HeaderAdapter.PINNED_HEADER_VISIBLE : HeaderAdapter.PINNED_HEADER_GONE;
        } else {
            state = mAdapter.getHeaderState(group, child);
        }
        if (state == HeaderAdapter.PINNED_HEADER_GONE) {
            return;
        }
        mAdapter.configureHeader(mHeaderView, group, child, 255);
        int width = getWidth();
        // Width is fixed to the list's width, and height is UNSPECIFIED so the header takes its
        // natural height.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(0, 0, width, height);
        mHeaderY = 0;
        if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            // 组的最后一个子项在顶部时，下一组把悬浮头推上去
            int bottom = getChildAt(0).getBottom();
            if (bottom < height) {
                // Example: header height 60 and first row bottom 40 give mHeaderY -20, so the
                // header spans -20 to 40 and ends exactly where the next group row begins.
                mHeaderY = bottom - height;
            }
        }
        // Remembered so a tap on the header can be mapped to this group.
        mHeaderGroup = group;
        mHeaderVisible = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击悬浮头等同点击该组
        boolean inHeader = mHeaderVisible && ev.getY() < mHeaderY + mHeaderView.getHeight();
        // inHeader uses the header's height from its last layout; with mHeaderY -20 and height 60,
        // only touches with y below 40 count.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The choice made at DOWN holds for the whole gesture: a gesture that starts on
                // the header is consumed entirely, so the list never scrolls from it.
                mHeaderTouched = inHeader;
                if (inHeader) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHeaderTouched) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    // The click fires only if the finger lifts still inside the header; dragging
                    // off drops the click but the event is still consumed.
                    if (inHeader) {
                        // The group is converted to its flat position so performItemClick acts
                        // like a tap on the group row itself.
                        int flat = getFlatListPosition(getPackedPositionForGroup(mHeaderGroup));
                        performItemClick(mHeaderView, flat, getExpandableListAdapter().getGroupId(mHeaderGroup));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    return true;
                }
                break;
        }
        // Events not claimed above go through normal list handling.
        return super.dispatchTouchEvent(ev);
    }
}
