/*
 * Long-press handler that calls the activity's startScan with the tag "Nam" and then records the
 * male side as touched; the activity owns all of this state.
 */
package bth.studio.testlove;

import android.view.View;

class TouchIdMaleLongClickListener implements View.OnLongClickListener {
    /**
     * Held so the handler can call into the activity and write its shared maleTouched flag.
     */
    final LoveTouchIDActivity touchIdActivity;

    TouchIdMaleLongClickListener(LoveTouchIDActivity activity) {
        this.touchIdActivity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // startScan runs before the flag is set, so it still sees the earlier maleTouched value.
        this.touchIdActivity.startScan("Nam");
        this.touchIdActivity.maleTouched = true;

        // Returning false leaves the event unconsumed, so the view's click handler may also fire.
        return false;
    }
}
