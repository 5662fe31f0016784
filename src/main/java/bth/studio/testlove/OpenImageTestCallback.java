/*
 * Opens the image test screen from the main activity when it is invoked as the ActionCallback for
 * the image menu item.
 */
package bth.studio.testlove;

import android.content.Intent;

import unnamed.ActionCallback;

class OpenImageTestCallback implements ActionCallback {
    final MainActivity mainActivity;

    OpenImageTestCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAction() {
        this.mainActivity.startActivity(new Intent(this.mainActivity, LoveImageActivity.class));
    }
}
