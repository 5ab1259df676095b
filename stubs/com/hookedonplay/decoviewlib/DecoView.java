package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;

/** Stand-in for DecoView: draws its arc series as circles from the top, clockwise; events set values at once. */
public class DecoView extends View {
    private final ArrayList<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Adds a series; returns its index for events. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Applies an event: its series takes the event's value. */
    public void addEvent(DecoEvent event) {
        SeriesItem item = series.get(event.index);
        item.value = event.value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (SeriesItem s : series) {
            float sweep = 360 * (s.value - s.min) / (s.max - s.min);
            if (!s.visible || sweep <= 0 && !s.pointWhenEmpty) {
                continue;
            }
            float r = Math.min(cx, cy) - s.width / 2;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(s.color);
            paint.setStrokeWidth(s.width);
            paint.setStrokeCap(s.roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(rect, -90, sweep, false, paint);
        }
    }
}
