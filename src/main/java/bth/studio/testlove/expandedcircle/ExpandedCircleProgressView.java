/*
 * View that draws one filled circle whose radius scales with progress; the setters store a value
 * and invalidate, and onDraw recomputes the circle from the current size.
 */
package bth.studio.testlove.expandedcircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in the middle of the view that grows with the progress, from nothing at 0 to
 * the full view at 100.
 */
public class ExpandedCircleProgressView extends View {
    /**
     * Also holds the fill colour set by setProgresColor; until that call, the paint's default
     * colour, black, is used.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;

    public ExpandedCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgresColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress scales the radius, not the area: a 200x100 view at progress 50 draws a radius
        // of 100 / 2 * 50 / 100 = 25.
        float radius = Math.min(getWidth(), getHeight()) / 2f * progress / 100f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
