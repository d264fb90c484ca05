/*
 * Draws a line chart of integer values with one date label per point, scaled to the view's current
 * size on every draw. setValue stores the data and selects the last point. A tap only reports the
 * nearest point through SelectItem together with viewId; the caller must move select and
 * selectbottom and call ShowView to redraw.
 */
package com.example.likun.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：每天的积分连成线，底部是日期；选中的点放大并标出数值，点一个点回调onSelectItem。
 */
public class WXSportStatistics extends View {

    public interface SelectItem {
        void onSelectItem(int vid, int item);
    }

    // 选中的点和底部高亮的日期
    public int select = -1;
    /**
     * Index of the highlighted date, kept separate from select so the point and date highlights
     * may differ; -1 means none.
     */
    public int selectbottom = -1;

    private List<Integer> values = new ArrayList<Integer>();
    private List<String> labels = new ArrayList<String>();
    private SelectItem selectItem;
    private int viewId;
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();
    private float density;

    public WXSportStatistics(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * values must not be null since its size is read here; an empty list leaves both selections at
     * -1 and nothing is drawn.
     */
    public void setValue(List<Integer> values, boolean b1, boolean b2, List<String> labels,
                         SelectItem selectItem, int viewId) {
        this.values = values;
        this.labels = labels;
        this.selectItem = selectItem;
        this.viewId = viewId;
        // 默认选中最后一天
        select = values.size() - 1;
        selectbottom = values.size() - 1;
        invalidate();
    }

    //重绘
    public void ShowView() {
        invalidate();
    }

    /**
     * Points are spread evenly between 30dp insets; at width 600px, density 2 and five values,
     * index 2 lands at 60 + 480 * 2 / 4 = 300. A single value sits in the middle.
     */
    private float pointX(int i) {
        float left = 30 * density;
        float width = getWidth() - 2 * left;
        if (values.size() == 1) {
            return left + width / 2;
        }
        return left + width * i / (values.size() - 1);
    }

    /**
     * Scales against the largest value, recomputed on each call; at height 400, density 2, max 100
     * and value 50, y = 60 + 280 * 0.5 = 200. A max of 0 becomes 1 so all-zero data lies on the
     * bottom line instead of dividing by zero.
     */
    private float pointY(int i) {
        float top = 30 * density;
        float height = getHeight() - top - 30 * density;
        int max = 0;
        for (int v : values) {
            max = Math.max(max, v);
        }
        if (max == 0) {
            max = 1;
        }
        return top + height * (1 - (float) values.get(i) / max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || values.size() == 0) {
            return;
        }
        int n = values.size();
        // 折线
        linePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        for (int i = 1; i < n; i++) {
            canvas.drawLine(pointX(i - 1), pointY(i - 1), pointX(i), pointY(i), linePaint);
        }
        // 点，选中的点放大并标出数值
        for (int i = 0; i < n; i++) {
            float r = (i == select ? 5 : 3) * density;
            canvas.drawCircle(pointX(i), pointY(i), r, linePaint);
        }
        if (select >= 0 && select < n) {
            textPaint.setColor(Color.rgb(0x33, 0x99, 0xff));
            canvas.drawText(String.valueOf(values.get(select)), pointX(select), pointY(select) - 10 * density, textPaint);
        }
        // 日期：放不下时隔几个画一个，选中的日期总是画出并高亮
        float labelY = getHeight() - 10 * density;
        int count = Math.min(n, labels == null ? 0 : labels.size());
        float maxWidth = 0;
        for (int i = 0; i < count; i++) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(labels.get(i)));
        }
        float space = n > 1 ? pointX(1) - pointX(0) : getWidth();
        // Example: with 40px between points and a 56px label plus an 8px gap, ceil(64 / 40) = 2,
        // so every second date is drawn.
        int step = Math.max(1, (int) Math.ceil((maxWidth + 4 * density) / space));
        for (int i = 0; i < count; i++) {
            boolean selected = i == selectbottom;
            // Labels closer than one step to the selected date are skipped as well, so none
            // collide with the highlighted one.
            if (!selected && (i % step != 0 || selectbottom >= 0 && Math.abs(i - selectbottom) < step)) {
                continue;
            }
            textPaint.setColor(selected ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
            canvas.drawText(labels.get(i), pointX(i), labelY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (values == null || values.size() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 找离点击位置最近的点
            int nearest = 0;
            for (int i = 1; i < values.size(); i++) {
                // Only horizontal distance counts; on a tie the earlier point wins because the
                // comparison is strict.
                if (Math.abs(pointX(i) - event.getX()) < Math.abs(pointX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            // A tap further than 30dp from every point reports nothing.
            if (Math.abs(pointX(nearest) - event.getX()) < 30 * density && selectItem != null) {
                selectItem.onSelectItem(viewId, nearest);
            }
        }
        return true;
    }
}
