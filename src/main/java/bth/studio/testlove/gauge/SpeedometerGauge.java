/*
 * Setters store configuration and invalidate, and onDraw repaints the whole dial from the stored
 * values on every frame. setSpeed starts a ValueAnimator whose NeedleUpdateListener writes the
 * shared speed field and invalidates, so the needle moves through repeated redraws. angleOf maps a
 * value to a screen angle, and the bands, ticks, labels and needle all use it, the last two
 * through drawTick. With a positive tick step, onDraw calls labelConverter for every major tick.
 */
package bth.studio.testlove.gauge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A speedometer drawn on a dark disc: a 240-degree scale from 0 to the maximum with labelled major
 * ticks, minor ticks between them, coloured range bands, a units text under the centre and a needle
 * that animates to the current value.
 */
public class SpeedometerGauge extends View {

    // The scale starts at the lower left (150 degrees clockwise from 3 o'clock) and sweeps over the top.
    private static final float START_ANGLE = 150f;
    /**
     * Starting at 150, the scale ends at 390, which is 30 degrees on the lower right, leaving a
     * 120-degree gap at the bottom.
     */
    private static final float SWEEP_ANGLE = 240f;

    /**
     * Drawn in insertion order on the same arc, so where two ranges overlap the later one paints
     * over the earlier.
     */
    private final List<ColoredRange> coloredRanges = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    /**
     * Null until setLabelConverter is called, so it has to be set before the gauge draws with a
     * positive tick step.
     */
    private ValueFormatter labelConverter;
    private double maxSpeed = 100;
    /**
     * Major ticks fall on every multiple of this step from 0 up to maxSpeed; a step of 0 or less
     * draws no ticks and no labels.
     */
    private double majorTickStep = 20;
    /**
     * Number of minor ticks between two majors; a negative count is treated as 0 when the spacing
     * is worked out.
     */
    private int minorTicks = 1;
    private String unitsText = "";
    /**
     * Where the needle is now, written only by animation frames; getSpeed returns this value, not
     * the last target.
     */
    private double speed;
    private ValueAnimator needleAnimator;

    public SpeedometerGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabelConverter(ValueFormatter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        coloredRanges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    public void setUnitsText(String unitsText) {
        this.unitsText = unitsText;
        invalidate();
    }

    public String getUnitsText() {
        return unitsText;
    }

    /** Animates the needle from its current value to the given one (clamped to 0..max). */
    public void setSpeed(double value, long duration, long startDelay) {
        if (needleAnimator != null) {
            // Cancelling first stops an older animation from writing speed alongside the new one.
            needleAnimator.cancel();
        }
        // Starting from the current, possibly mid-animation value keeps the needle from jumping
        // back when a new value arrives.
        final double from = speed;
        final double target = Math.max(0, Math.min(maxSpeed, value));
        needleAnimator = ValueAnimator.ofFloat(0f, 1f);
        needleAnimator.setDuration(duration);
        needleAnimator.setStartDelay(startDelay);
        needleAnimator.addUpdateListener(new NeedleUpdateListener(from, target));
        needleAnimator.start();
        // Redraws at once, but speed changes only when frames arrive, so during a start delay the
        // needle stays at its old value.
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // angleOf divides by maxSpeed, so with a non-positive maximum, as with an empty view,
        // nothing is drawn.
        if (radius <= 0 || maxSpeed <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // Dark disc with a grey rim, so that light ranges, ticks and labels stay visible.
        fillPaint.setColor(Color.rgb(40, 44, 52));
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(radius * 0.03f);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // Inset by half the 0.03 stroke, 1 - 0.015 = 0.985, so the rim's outer edge meets the edge
        // of the disc.
        canvas.drawCircle(centerX, centerY, radius * 0.985f, strokePaint);

        // Coloured ranges as a band just inside the rim.
        float bandRadius = radius * 0.88f;
        arcBounds.set(centerX - bandRadius, centerY - bandRadius,
                centerX + bandRadius, centerY + bandRadius);
        strokePaint.setStrokeWidth(radius * 0.06f);
        for (ColoredRange range : coloredRanges) {
            // Both ends are clamped to the scale: a range of 80..150 on a maximum of 100 draws
            // 80..100, and a range wholly above the maximum sweeps nothing.
            double begin = Math.max(0, Math.min(maxSpeed, range.begin));
            double end = Math.max(0, Math.min(maxSpeed, range.end));
            strokePaint.setColor(range.color);
            canvas.drawArc(arcBounds, angleOf(begin), angleOf(end) - angleOf(begin), false, strokePaint);
        }

        // Major ticks with labels, and the minor ticks evenly spaced between them.
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(radius * 0.11f);
        // Subtracting half of descent plus ascent from y centres each label vertically on its
        // point.
        float labelOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        strokePaint.setColor(Color.rgb(230, 230, 230));
        if (majorTickStep > 0) {
            // The epsilon keeps a quotient that should be whole from flooring one short; 0.3 / 0.1
            // computes as 2.9999999999999996, which would otherwise give 2.
            int majorCount = (int) Math.floor(maxSpeed / majorTickStep + 1e-9);
            // With step 20 and one minor tick, minorStep is 10, so minors fall at 10, 30 and so
            // on.
            double minorStep = majorTickStep / (Math.max(0, minorTicks) + 1);
            for (int major = 0; major <= majorCount; major++) {
                double value = major * majorTickStep;
                strokePaint.setStrokeWidth(radius * 0.02f);
                // Major ticks run from 0.70 to 0.84 of the radius, just inside the colour band
                // centred at 0.88.
                drawTick(canvas, centerX, centerY, value, radius * 0.70f, radius * 0.84f);
                double labelAngle = Math.toRadians(angleOf(value));
                canvas.drawText(labelConverter.format(value, maxSpeed),
                        centerX + (float) (radius * 0.58f * Math.cos(labelAngle)),
                        centerY + (float) (radius * 0.58f * Math.sin(labelAngle)) - labelOffset, textPaint);
                strokePaint.setStrokeWidth(radius * 0.01f);
                for (int minor = 1; minor <= minorTicks; minor++) {
                    double minorValue = value + minor * minorStep;
                    // Minors past the maximum are dropped; with maximum 90, step 20 and two
                    // minors, the minors after 80 fall at 86.67 and 93.33, and only the first is
                    // drawn.
                    if (minorValue <= maxSpeed + 1e-9) {
                        drawTick(canvas, centerX, centerY, minorValue, radius * 0.77f, radius * 0.84f);
                    }
                }
            }
        }

        // Units text under the centre.
        textPaint.setTextSize(radius * 0.16f);
        canvas.drawText(unitsText, centerX, centerY + radius * 0.5f, textPaint);

        // Red needle with a hub.
        fillPaint.setColor(Color.rgb(229, 57, 53));
        strokePaint.setColor(fillPaint.getColor());
        strokePaint.setStrokeWidth(radius * 0.03f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        drawTick(canvas, centerX, centerY, speed, -radius * 0.12f, radius * 0.80f);
        canvas.drawCircle(centerX, centerY, radius * 0.07f, fillPaint);
    }

    // Screen angle in degrees of a scale value.
    private float angleOf(double value) {
        // The mapping is linear: 0 gives 150, the maximum gives 390, and half the maximum gives
        // 270, straight up.
        return (float) (START_ANGLE + SWEEP_ANGLE * value / maxSpeed);
    }

    // Draws a radial line at the value's angle between the two distances from the centre.
    private void drawTick(Canvas canvas, float centerX, float centerY, double value,
            float inner, float outer) {
        double angle = Math.toRadians(angleOf(value));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        canvas.drawLine(centerX + inner * cos, centerY + inner * sin,
                centerX + outer * cos, centerY + outer * sin, strokePaint);
    }

    /**
     * Holds a range as it was given; clamping happens only at draw time, so a later setMaxSpeed
     * can show more or less of it.
     */
    private static final class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    // Moves the needle between two values; the last frame lands exactly on the target.
    private final class NeedleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final double from;
        private final double target;

        NeedleUpdateListener(double from, double target) {
            this.from = from;
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            // getAnimatedFraction is the interpolated fraction, so with the default interpolator
            // the needle eases in and out; from 20 to 80, a fraction of 0.25 gives 35.
            speed = fraction >= 1f ? target : from + (target - from) * fraction;
            invalidate();
        }
    }
}
