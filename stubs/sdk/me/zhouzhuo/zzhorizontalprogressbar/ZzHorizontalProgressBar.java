// Stand-in for me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar (horizontal progress bar
// library), which Maven Central does not serve. Draws a rounded track in the background colour and,
// inset by the padding, a rounded bar in the progress colour for progress/max of its width.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {

    private int max = 100;
    private int progress;
    private int padding;
    private int bgColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /** Space in pixels between the track's edge and the bar. */
    public void setPadding(int padding) {
        this.padding = Math.max(padding, 0);
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        paint.setColor(bgColor);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        if (max <= 0 || progress <= 0) {
            return;
        }
        float inner = w - 2 * padding;
        float barH = h - 2 * padding;
        paint.setColor(progressColor);
        rect.set(padding, padding, padding + inner * progress / max, padding + barH);
        canvas.drawRoundRect(rect, barH / 2, barH / 2, paint);
    }
}
