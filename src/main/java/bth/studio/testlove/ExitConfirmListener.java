/*
 * Ends the whole process through System.exit when the exit dialog's "Yes" button is pressed.
 */
package bth.studio.testlove;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    ExitConfirmListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Status 0 reports a normal termination.
        System.exit(0);

    }
}
