// Stand-in for io.feeeei.circleseekbar.CircleSeekBar, which the registry does not serve: a round dial
// with the members the app calls. Its range is 0..android:max (default 100).
package io.feeeei.circleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onChanged(CircleSeekBar seekbar, int curValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int max;
    private int cur;
    private int reachedColor = Color.rgb(241, 148, 51);
    private int pointerColor = Color.rgb(255, 206, 150);
    private OnSeekBarChangeListener listener;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The maximum comes from android:max, unlike the library, whose dial takes it from its own
        // wheel_max_process attribute; the stub reads no other attributes.
        max = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    public void setCurProcess(int process) {
        cur = Math.max(0, Math.min(max, process));
        invalidate();
        if (listener != null) listener.onChanged(this, cur);
    }

    public void setReachedColor(int color) {
        reachedColor = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerColor = color;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = Math.min(cx, cy) / 6f, r = Math.min(cx, cy) - stroke;
        if (r <= 0) return;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f * cur / max;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(reachedColor);
        canvas.drawArc(oval, -90, sweep, false, paint);
        double a = Math.toRadians(sweep - 90);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointerColor);
        canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), stroke * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) return super.onTouchEvent(event);
        // A dial inside a ScrollView keeps the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (deg < 0) deg += 360;
        int value = (int) Math.round(deg * max / 360);
        if (value != cur) {
            cur = value;
            invalidate();
            if (listener != null) listener.onChanged(this, cur);
        }
        return true;
    }
}
