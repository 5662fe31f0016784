/*
 * Drives the name test's circular progress by one step on each run, reposting itself every 100 ms
 * on the activity's handler. Each tick recolors the finished stroke by band: counts 1 to 25 are
 * blue, 26 to 50 green, 51 to 75 yellow and above 75 red. The run ends when the count equals
 * score; at that point a score above 90 also gets a blinking "wonderful" status, and then the
 * counter is reset.
 */
package bth.studio.testlove;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class NameProgressRunnable implements Runnable {
    final LoveNameActivity nameActivity;

    NameProgressRunnable(LoveNameActivity activity) {
        this.nameActivity = activity;
    }

    @Override
    public void run() {
        this.nameActivity.progressValue++;
        // The bar advances from its own current progress rather than from progressValue, so
        // resetting progressValue below does not move the bar back.
        this.nameActivity.progress.setProgress(this.nameActivity.progress
                .getProgress() + 1);

        // Bands are checked from the top down, so a count of 76 is red even though it also exceeds
        // 50 and 25.
        if (this.nameActivity.progressValue > 75) {
            this.nameActivity.progress
                    .setFinishedStrokeColor(this.nameActivity.getResources()
                            .getColor(R.color.red));

        } else if (this.nameActivity.progressValue > 50) {
            this.nameActivity.progress
                    .setFinishedStrokeColor(this.nameActivity.getResources()
                            .getColor(R.color.yellow));

        } else if (this.nameActivity.progressValue > 25) {
            this.nameActivity.progress
                    .setFinishedStrokeColor(this.nameActivity.getResources()
                            .getColor(R.color.green));

        } else {
            this.nameActivity.progress
                    .setFinishedStrokeColor(this.nameActivity.getResources()
                            .getColor(R.color.blue));

        }

        // Ending needs an exact match: with a score of 60, the 60th tick ends the run, about 6 s
        // after the first.
        if (this.nameActivity.progressValue == this.nameActivity.score) {

            // This test is strict, so a score of 90 gets no "wonderful" text while 91 does.
            if (this.nameActivity.progressValue > 90) {
                this.nameActivity.statusText.setText(this.nameActivity.getResources()
                        .getString(R.string.love_wonderful));
                Animation anim = AnimationUtils.loadAnimation(
                        this.nameActivity.getApplicationContext(), R.anim.blink);
                this.nameActivity.statusText.startAnimation(anim);
            }

            this.nameActivity.progressValue = 0;
            // This also clears any other queued post of runTest, so no tick continues after the
            // reset.
            this.nameActivity.handler.removeCallbacks(this.nameActivity.runTest);
        } else {
            this.nameActivity.handler.postDelayed(this.nameActivity.runTest, 100);
        }
    }
}
