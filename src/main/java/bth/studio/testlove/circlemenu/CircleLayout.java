/*
 * Touch events change the single rotation field, and requestLayout makes onLayout re-place every
 * child through itemAngle at the new rotation. On release after a drag, settle picks the child
 * nearest the top and animates rotation onto it. Only if that animation ends uncancelled does
 * finishRotation record the new selectedItem and notify the listeners. A new touch cancels a
 * running settle, so rotation is written by one source at a time: the finger or the animator.
 */
package bth.studio.testlove.circlemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children evenly on a circle, the first one at the selected spot on top. Dragging a
 * finger around the centre turns the ring; on release it turns on to the nearest item, which
 * becomes the selected one.
 */
public class CircleLayout extends ViewGroup {
    // The selected spot, in degrees clockwise from the right: the top of the circle.
    private static final float SELECTED_ANGLE = 270f;

    /**
     * Every listener is optional; a null one is skipped when its event happens.
     */
    private ItemSelectedListener onItemSelectedListener;
    private ItemClickListener onItemClickListener;
    private RotationFinishedListener onRotationFinishedListener;
    private CenterClickListener onCenterClickListener;

    // How far the ring is turned: the first child stands at SELECTED_ANGLE + rotation.
    private float rotation = 0;
    private View selectedItem;
    /**
     * Finger angle at the last handled event, from atan2 in -180..180 and clockwise on screen
     * because y grows downward; each drag step adds the change to rotation.
     */
    private float touchAngle;
    /**
     * Where the finger went down, used to tell a tap from a drag by the touch slop.
     */
    private float downX, downY;
    /**
     * Set once the finger has moved farther than touchSlop; it decides whether release settles the
     * ring or counts as a tap.
     */
    private boolean dragging;
    /**
     * Kept so that a new touch can cancel a settle that is still running.
     */
    private ValueAnimator settleAnimator;
    /**
     * Distance in pixels the finger may wander before a touch counts as a drag.
     */
    private final int touchSlop;

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnRotationFinishedListener(RotationFinishedListener listener) {
        onRotationFinishedListener = listener;
    }

    public void setOnCenterClickListener(CenterClickListener listener) {
        onCenterClickListener = listener;
    }

    /**
     * The item at the selected spot; the first child until the ring is turned.
     */
    public View getSelectedItem() {
        // Filled lazily because there may be no children at construction; with no children this
        // returns null.
        if (selectedItem == null && getChildCount() > 0) {
            selectedItem = getChildAt(0);
        }
        return selectedItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes whatever size the parent offers; children are measured only so onLayout
        // can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Each child gets its own radius that leaves room for its size, so it stays inside the
            // view; a 400x300 view with a 100x100 child gives min(300, 200) / 2 = 100.
            float radius = Math.min(getWidth() - width, getHeight() - height) / 2f;
            double angle = Math.toRadians(itemAngle(i));
            // The cos/sin offset gives the child's centre and subtracting half its size gives the
            // edge; at 270 degrees cos is 0 and sin is -1, so the first child sits straight above
            // the centre.
            int left = Math.round(centerX + radius * (float) Math.cos(angle) - width / 2f);
            int top = Math.round(centerY + radius * (float) Math.sin(angle) - height / 2f);
            child.layout(left, top, left + width, top + height);
        }
    }

    private float itemAngle(int index) {
        // Children are spaced evenly around the ring; with four children and no rotation, index 1
        // stands at 360 degrees, which is the right side.
        return SELECTED_ANGLE + rotation + index * 360f / getChildCount();
    }

    private float angleOf(float x, float y) {
        // Offset from the view centre, so 0 is to the right and 90 is below, which matches the
        // angles used by onLayout.
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    // The same angle in -180..180.
    private static float normalize(float degrees) {
        // Java's % keeps the sign of the dividend, so the value lies in -360..360 before folding;
        // 530 becomes 170, and -200 becomes 160.
        degrees %= 360f;
        if (degrees > 180f) {
            degrees -= 360f;
        } else if (degrees < -180f) {
            degrees += 360f;
        }
        return degrees;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    // The settle's cancel flag stops finishRotation from firing with an item the
                    // new touch may move away from.
                    settleAnimator.cancel();
                }
                touchAngle = angleOf(x, y);
                downX = x;
                downY = y;
                dragging = false;
                // Returning true claims the gesture, so the move and up events that follow are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float angle = angleOf(x, y);
                    // Normalising the step stops a jump when the finger crosses the -180/180 seam:
                    // going from 170 to -170 adds 20, not -340.
                    rotation += normalize(angle - touchAngle);
                    touchAngle = angle;
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else {
                    tap(x, y);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap does nothing, but a cancelled drag still settles so that no item
                // is left between spots.
                if (dragging) {
                    settle();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        // Hit-testing uses the children's laid-out bounds in this view's coordinates, and the
        // first child in index order that contains the point wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(child);
                }
                return;
            }
        }
        // Any tap outside every child, even one near the rim, is reported as a centre click.
        if (onCenterClickListener != null) {
            onCenterClickListener.onCenterClick();
        }
    }

    // Turns the ring on to the item nearest to the selected spot.
    private void settle() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int nearest = 0;
        // Normalised distances are at most 180 in size, so starting at 360 ensures the first child
        // always replaces this value.
        float turn = 360f;
        for (int i = 0; i < count; i++) {
            float distance = normalize(SELECTED_ANGLE - itemAngle(i));
            // Strict less-than keeps the lower index on a tie; with four children and rotation 45,
            // children 0 and 3 are both 45 degrees away, and child 0 wins.
            if (Math.abs(distance) < Math.abs(turn)) {
                turn = distance;
                nearest = i;
            }
        }
        final View item = getChildAt(nearest);
        // Animates by the signed shortest turn; with rotation 10, child 0 stands at 280, its
        // distance is -10, and the animation runs from 10 to 0.
        settleAnimator = ValueAnimator.ofFloat(rotation, rotation + turn);
        settleAnimator.setDuration(300);
        settleAnimator.addUpdateListener(animator -> {
            rotation = (Float) animator.getAnimatedValue();
            requestLayout();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // onAnimationEnd also runs after a cancel, so the flag ensures that only a
                    // settle which ran to the end selects its item.
                    finishRotation(item);
                }
            }
        });
        settleAnimator.start();
    }

    private void finishRotation(View item) {
        // Folding rotation back into -180..180 leaves every position the same but keeps the value
        // from growing over many turns.
        rotation = normalize(rotation);
        // onItemSelected fires only when the item changes, while onRotationFinished fires after
        // every completed settle, even onto the same item.
        if (item != getSelectedItem()) {
            selectedItem = item;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(item);
            }
        }
        if (onRotationFinishedListener != null) {
            onRotationFinishedListener.onRotationFinished(item);
        }
    }
}
