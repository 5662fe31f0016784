/*
 * Fired after every completed settle, with the child now at the top.
 */
package bth.studio.testlove.circlemenu;

import android.view.View;

/**
 * Told of the ring has settled with this item at the selected spot.
 */
public interface RotationFinishedListener {
    void onRotationFinished(View view);
}
