// Stand-in for com.wang.avi.AVLoadingIndicatorView, which the registry does not serve: a spinning arc
// shown by show() and removed by hide().
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The colour is fixed, and any indicatorColor or indicatorName set in the layout is
        // ignored, unlike the library, which reads both.
        paint.setColor(Color.rgb(255, 136, 0));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 8;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(oval, (System.currentTimeMillis() / 3) % 360, 270, false, paint);
        postInvalidateDelayed(16);
    }
}
