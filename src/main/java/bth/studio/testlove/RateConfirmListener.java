/*
 * Handles a dialog button by starting a view intent for the market details uri built from the
 * activity's own package name.
 */
package bth.studio.testlove;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RateConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Used both to read the package name and to start the intent.
     */
    final MainActivity mainActivity;

    RateConfirmListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the app's store page, as the rate buttons do.
        this.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.mainActivity.getPackageName())));
    }
}
