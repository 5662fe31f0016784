/*
 * Advances the image test's progress view by one step on each run and reposts itself every 100 ms
 * on the activity's handler until the count reaches score. On the tick that matches score it calls
 * showStars, and at 90 or above it also shows a blinking "wonderful" status before the counter is
 * reset.
 */
package bth.studio.testlove;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ImageProgressRunnable implements Runnable {
    final LoveImageActivity imageActivity;

    ImageProgressRunnable(LoveImageActivity activity) {
        this.imageActivity = activity;
    }

    @Override
    public void run() {
        this.imageActivity.progressValue++;
        this.imageActivity.progressView.setProgress(this.imageActivity.progressValue);

        // If score is 0 or less, the first tick already passes it, so showStars never runs and the
        // else branch below ends the run at once.
        if (this.imageActivity.progressValue == this.imageActivity.score) {
            this.imageActivity.showStars();
        }

        // Stops on the tick that reaches score. A score of 70 takes 70 ticks, about 7 s, and then
        // resets to 0 for the next run.
        if (this.imageActivity.progressValue < this.imageActivity.score) {
            this.imageActivity.handler.postDelayed(this.imageActivity.runTest, 100);
        } else {
            // A score of exactly 90 qualifies here.
            if (this.imageActivity.progressValue >= 90) {
                this.imageActivity.statusText.setText(this.imageActivity.getResources().getString(R.string.love_wonderful));
                Animation anim = AnimationUtils.loadAnimation(
                        this.imageActivity.getApplicationContext(), R.anim.blink);
                this.imageActivity.statusText.startAnimation(anim);
            }

            this.imageActivity.progressValue = 0;
            // This also drops any other pending post of runTest, so no queued tick carries on from
            // the reset counter.
            this.imageActivity.handler.removeCallbacks(this.imageActivity.runTest);
        }
    }
}
