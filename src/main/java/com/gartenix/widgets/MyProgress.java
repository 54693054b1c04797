/*
 * Draws a text over the middle of a standard horizontal progress bar; setText and setProgress both
 * invalidate, so onDraw repaints with the current value.
 */
package com.gartenix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a text (e.g. "80%") drawn in its middle.
 */
public class MyProgress extends ProgressBar {

    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute gives the bar its horizontal look instead of a
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        paint.setColor(Color.WHITE);
        // scaledDensity follows the user's font size setting, giving a size of 11 sp.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = (getWidth() - bounds.width()) / 2f;
        // Text bounds are relative to the baseline, so subtracting their centre centres the glyphs
        // vertically: a height of 40 with bounds from -16 to 0 puts the baseline at 20 + 8 = 28.
        float y = getHeight() / 2f - bounds.centerY();
        canvas.drawText(text, x, y, paint);
    }
}
