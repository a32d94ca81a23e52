/*
 * Draws two rings that expand from the centre and fade while the animation is started. A 40-step
 * phase advances every 50 ms, so each ring's cycle lasts 2 seconds.
 */
package com.alralix.vpn.utilities.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that grow out of the centre and fade, drawn while the tunnel is up.
 */
public class CatomAnim extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = false;
    private int phase = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            phase = (phase + 1) % 40;
            invalidate();
            if (running) {
                postDelayed(this, 50);
            }
        }
    };

    public CatomAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void start() {
        if (!running) {
            running = true;
            post(tick);
        }
    }

    public void stop() {
        running = false;
        // Removing the pending tick and redrawing lets onDraw, seeing running false, leave the
        // view blank.
        removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int ring = 0; ring < 2; ring++) {
            // The second ring runs half a cycle ahead. At phase 5, ring 0 reaches 5/40 = 0.125 of
            // the radius at alpha 223, and ring 1 reaches 25/40 = 0.625 at alpha 95.
            float grown = ((phase + ring * 20) % 40) / 40f;
            paint.setColor(Color.argb((int) (255 * (1 - grown)), 76, 175, 80));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * grown, paint);
        }
    }
}
