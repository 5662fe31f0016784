/*
 * Long-press handler that calls the activity's startScan with the tag "Nu" and then records the
 * female side as touched; the activity owns all of this state.
 */
package bth.studio.testlove;

import android.view.View;

class TouchIdFemaleLongClickListener implements View.OnLongClickListener {
    /**
     * Held so the handler can call into the activity and write its shared femaleTouched flag.
     */
    final LoveTouchIDActivity touchIdActivity;

    TouchIdFemaleLongClickListener(LoveTouchIDActivity activity) {
        this.touchIdActivity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // startScan runs before the flag is set, so it still sees the earlier femaleTouched value.
        this.touchIdActivity.startScan("Nu");
        this.touchIdActivity.femaleTouched = true;

        // Returning false leaves the event unconsumed, so the view's click handler may also fire.
        return false;
    }
}
