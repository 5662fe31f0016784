/*
 * Holds the touch ID activity as a second click listener whose onClick also takes no action on any
 * view.
 */
package bth.studio.testlove;

import android.view.View;

class TouchIdSecondClickListener implements View.OnClickListener {
    final LoveTouchIDActivity touchIdActivity;

    TouchIdSecondClickListener(LoveTouchIDActivity activity) {
        this.touchIdActivity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
