/*
 * Imitates the pull-to-refresh layout so the app's screens can inflate and be driven in tests; it
 * proves nothing about the library's own class.
 */
package com.jingchen.pulltorefresh;

/*
 * 下拉刷新/上拉加载控件的小型替代实现（原库未发布），只含本项目调用的成员。
 * XML里只放一个子视图（可滚动的内容）；头部和底部的提示文字在代码里加上。
 * 内容在顶部时下拉超过头部高度再松手调用onRefresh，在底部时上拉（允许上拉时）调用onLoadMore；
 * refreshFinish/loadmoreFinish收起提示。能否拉动看内容的canScrollVertically。
 */

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class PullToRefreshLayout extends ViewGroup {

    public static final int SUCCEED = 0;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;
    private static final int LOADING = 3;

    private OnPullListener mListener;
    private boolean mPullUpEnable = true;
    private int mState = INIT;
    // 内容的偏移：正数为下拉，负数为上拉
    private float mOffset;
    private boolean mPullDown;
    private float mLastY;
    private int mIndicatorHeight;
    private int mTouchSlop;
    private TextView mHeadView;
    private TextView mFootView;
    private View mContent;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicatorHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mHeadView = newIndicator("下拉刷新");
        mFootView = newIndicator("上拉加载更多");
        addView(mHeadView);
        addView(mFootView);
    }

    private TextView newIndicator(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    /**
     * The result argument is ignored and the header resets at once, here and in loadmoreFinish;
     * the library's version uses the result to show a success or failure text and hides the header
     * only after a short delay.
     */
    public void refreshFinish(int result) {
        if (mState == REFRESHING) {
            reset();
        }
    }

    public void loadmoreFinish(int result) {
        if (mState == LOADING) {
            reset();
        }
    }

    // 进入页面时自动刷新；此时还没有布局，所以放到消息队列里
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        mState = REFRESHING;
        mOffset = mIndicatorHeight;
        mHeadView.setText("正在刷新...");
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = LOADING;
        mOffset = -mIndicatorHeight;
        mFootView.setText("正在加载...");
        requestLayout();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private void reset() {
        mState = INIT;
        mOffset = 0;
        mHeadView.setText("下拉刷新");
        mFootView.setText("上拉加载更多");
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent == null || mState == REFRESHING || mState == LOADING) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mState = INIT;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == INIT) {
                    // 移动超过触摸阈值才算拉动，以免点击被取消
                    float moved = ev.getY() - mLastY;
                    if (Math.abs(moved) < mTouchSlop) {
                        break;
                    }
                    mLastY = ev.getY();
                    if (moved > 0 && !mContent.canScrollVertically(-1)) {
                        mPullDown = true;
                    } else if (moved < 0 && mPullUpEnable && !mContent.canScrollVertically(1)) {
                        mPullDown = false;
                    } else {
                        break;
                    }
                    // 开始拉动：让内容取消这次触摸
                    mState = PULLING;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // 拉动距离减半，手感有阻力
                mOffset += dy / 2;
                if (mPullDown ? mOffset <= 0 : mOffset >= 0) {
                    // 推回原位：把触摸还给内容
                    mOffset = 0;
                    mState = INIT;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                } else if (mPullDown) {
                    mHeadView.setText(mOffset >= mIndicatorHeight ? "释放立即刷新" : "下拉刷新");
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULLING) {
                    if (mOffset >= mIndicatorHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else if (mOffset <= -mIndicatorHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        }
        int width = resolveSize(mContent == null ? 0 : mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mContent == null ? 0 : mContent.getMeasuredHeight(), heightMeasureSpec);
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int indicatorHeight = MeasureSpec.makeMeasureSpec(mIndicatorHeight, MeasureSpec.EXACTLY);
        if (mHeadView != null) {
            mHeadView.measure(indicatorWidth, indicatorHeight);
            mFootView.measure(indicatorWidth, indicatorHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContent == null) {
            return;
        }
        int width = r - l;
        int height = mContent.getMeasuredHeight();
        int offset = (int) mOffset;
        mContent.layout(0, offset, width, offset + height);
        mHeadView.layout(0, offset - mIndicatorHeight, width, offset);
        mFootView.layout(0, offset + height, width, offset + height + mIndicatorHeight);
    }
}
