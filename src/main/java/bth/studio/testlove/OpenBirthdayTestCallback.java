/*
 * Opens the birthday test screen from the main activity when it is invoked as the ActionCallback
 * for the birthday menu item.
 */
package bth.studio.testlove;

import android.content.Intent;

import unnamed.ActionCallback;

class OpenBirthdayTestCallback implements ActionCallback {
    final MainActivity mainActivity;

    OpenBirthdayTestCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAction() {
        this.mainActivity.startActivity(new Intent(this.mainActivity, LoveBirthdayActivity.class));
    }
}
