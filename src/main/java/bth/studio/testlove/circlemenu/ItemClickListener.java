/*
 * Callback the CircleLayout fires with the child whose bounds contained the tap.
 */
package bth.studio.testlove.circlemenu;

import android.view.View;

/**
 * Told of an item tapped without dragging.
 */
public interface ItemClickListener {
    void onItemClick(View view);
}
