/*
 * Fired only when a completed settle lands on a different child than before.
 */
package bth.studio.testlove.circlemenu;

import android.view.View;

/**
 * Told of the item that the rotation brought to the selected spot.
 */
public interface ItemSelectedListener {
    void onItemSelected(View view);
}
