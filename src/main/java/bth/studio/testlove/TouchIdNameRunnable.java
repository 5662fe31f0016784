package bth.studio.testlove;

/**
 * Marks the male side touched, vibrates, and sets a background from a random level between 1 and
 * 5.
 */
class TouchIdNameRunnable implements Runnable {
    final LoveTouchIDActivity touchIdActivity;

    TouchIdNameRunnable(LoveTouchIDActivity activity) {
        this.touchIdActivity = activity;
    }

    @Override
    public void run() {
        this.touchIdActivity.maleTouched = true;
        this.touchIdActivity.vibrate2();
        this.touchIdActivity.maleLayout.setBackgroundResource(this.touchIdActivity
                .imageForLevel(LoveTouchIDActivity.randomInt(1, 5)));

    }
}
