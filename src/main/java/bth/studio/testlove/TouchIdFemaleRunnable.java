/*
 * Runnable that reads and writes the activity's fields directly when run. Because it changes a
 * view's background, it has to execute on the main thread.
 */
package bth.studio.testlove;

/**
 * Marks the female side touched, vibrates, and sets a background from a random level between 1 and
 * 5.
 */
class TouchIdFemaleRunnable implements Runnable {
	final LoveTouchIDActivity touchIdActivity;

	TouchIdFemaleRunnable(LoveTouchIDActivity activity) {
		this.touchIdActivity = activity;
	}

	@Override
	public void run() {
		this.touchIdActivity.femaleTouched = true;
		this.touchIdActivity.vibrate();
		// A new level is drawn on every run, so repeated runs may set different backgrounds.
		this.touchIdActivity.femaleLayout.setBackgroundResource(this.touchIdActivity
				.imageForLevel(LoveTouchIDActivity.randomInt(1, 5)));

	}
}
