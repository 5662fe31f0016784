/*
 * Lets the main activity's performSelectedAction be handed to BroadcastProcess.showInterstitial as
 * an ActionCallback.
 */
package bth.studio.testlove;

import unnamed.ActionCallback;

class MainActionCallback implements ActionCallback {
    final MainActivity mainActivity;

    MainActionCallback(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onAction() {
        this.mainActivity.performSelectedAction();
    }
}
