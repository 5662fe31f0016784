/*
 * Opens the name test screen from the main activity when it is invoked as the ActionCallback for
 * the name menu item.
 */
package bth.studio.testlove;

import android.content.Intent;

import unnamed.ActionCallback;

class OpenNameTestCallback implements ActionCallback {
    final MainActivity mainActivity;

    OpenNameTestCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAction() {
        this.mainActivity.startActivity(new Intent(this.mainActivity, LoveNameActivity.class));
    }
}
