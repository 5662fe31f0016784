/*
 * Custom view that draws progress as a ring. The setters store a value and invalidate, and onDraw
 * works out all geometry from the current size on every draw, so the ring follows any resize.
 */
package bth.studio.testlove.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the unfinished stroke all round, the finished stroke over progress/100 of it from the
 * top, clockwise, and "N%" in the middle.
 */
public class DonutProgress extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Read as a percentage of a full turn; setProgress stores the value exactly as given.
     */
    private int progress = 0;
    private int finishedStrokeColor = Color.rgb(66, 145, 241);
    private int unfinishedStrokeColor = Color.rgb(204, 204, 204);

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the smaller side, and the oval is inset by half a stroke
        // because the stroke is centred on the path; a 200x100 view gives stroke 10 and an oval
        // from x 55 to 145 and from y 5 to 95.
        float stroke = size / 10f;
        float left = (getWidth() - size + stroke) / 2f;
        float top = (getHeight() - size + stroke) / 2f;
        ring.set(left, top, left + size - stroke, top + size - stroke);
        strokePaint.setStrokeWidth(stroke);
        strokePaint.setColor(unfinishedStrokeColor);
        canvas.drawOval(ring, strokePaint);
        strokePaint.setColor(finishedStrokeColor);
        // -90 degrees is twelve o'clock and a positive sweep runs clockwise, so progress 25 sweeps
        // 90 degrees, to three o'clock.
        canvas.drawArc(ring, -90f, progress * 360f / 100f, false, strokePaint);
        textPaint.setColor(finishedStrokeColor);
        textPaint.setTextSize(size / 4f);
        // Subtracting the mean of descent and ascent centres the glyphs vertically on the middle,
        // rather than using the middle as the baseline.
        canvas.drawText(progress + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
