/*
 * Opens the touch ID test screen from the main activity when it is invoked as the touch ID item's
 * ActionCallback.
 */
package bth.studio.testlove;

import android.content.Intent;

import unnamed.ActionCallback;

class OpenTouchIdTestCallback implements ActionCallback {
	final MainActivity mainActivity;

	OpenTouchIdTestCallback(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void onAction() {
		this.mainActivity.startActivity(new Intent(this.mainActivity, LoveTouchIDActivity.class));

	}
}
