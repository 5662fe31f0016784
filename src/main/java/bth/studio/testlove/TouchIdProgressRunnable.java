/*
 * Counts the touch ID test up by one on each run, showing the count as a percentage and reposting
 * every 100 ms on the activity's handler until it reaches score. At the end it shows a blinking
 * "wonderful" status for 90 or more. It then stops and hides the scan image before resetting the
 * counter.
 */
package bth.studio.testlove;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class TouchIdProgressRunnable implements Runnable {
    final LoveTouchIDActivity touchIdActivity;

    TouchIdProgressRunnable(LoveTouchIDActivity activity) {
        this.touchIdActivity = activity;
    }

    @Override
    public void run() {
        this.touchIdActivity.progressValue++;
        // A count of 42 shows as "42%".
        this.touchIdActivity.percentText.setText(this.touchIdActivity.progressValue + "%");

        // The effect plays once, on the tick equal to score, and counting stops there.
        if (this.touchIdActivity.progressValue == this.touchIdActivity.score) {
            this.touchIdActivity.playEffect();
        }

        // With a score of 0 or less, the first tick already passes it, so playEffect is skipped
        // and the run ends immediately.
        if (this.touchIdActivity.progressValue < this.touchIdActivity.score) {
            this.touchIdActivity.handler.postDelayed(this.touchIdActivity.runTest, 100);
        } else {
            // A score of exactly 90 qualifies here.
            if (this.touchIdActivity.progressValue >= 90) {
                this.touchIdActivity.statusText.setText(this.touchIdActivity.getResources().getString(R.string.love_wonderful));
                Animation anim = AnimationUtils.loadAnimation(this.touchIdActivity.getApplicationContext(), R.anim.blink);
                this.touchIdActivity.statusText.startAnimation(anim);
            }

            // The animation is cleared first because a view with a running animation can still be
            // drawn after it is set invisible.
            this.touchIdActivity.scanImage.clearAnimation();
            this.touchIdActivity.scanImage.setVisibility(View.INVISIBLE);
            this.touchIdActivity.progressValue = 0;
            // This also drops any other pending post of runTest, so no queued tick resumes from
            // zero.
            this.touchIdActivity.handler.removeCallbacks(this.touchIdActivity.runTest);
        }
    }
}
