/*
 * Closes the rating prompt when its Cancel button is pressed and has no other effect on the main
 * activity.
 */
package bth.studio.testlove;

import android.content.DialogInterface;

class RateCancelListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    RateCancelListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
