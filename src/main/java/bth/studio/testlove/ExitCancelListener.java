/*
 * Closes the exit dialog when its "No" button is pressed and leaves the main activity running.
 */
package bth.studio.testlove;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    ExitCancelListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog is dismissed; nothing else is told that the user declined to exit.
        dialog.cancel();

    }
}
