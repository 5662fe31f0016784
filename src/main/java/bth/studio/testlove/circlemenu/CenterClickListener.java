/*
 * Callback the CircleLayout fires when a tap hits no child's bounds.
 */
package bth.studio.testlove.circlemenu;

/**
 * Told of a tap in the middle of the circle, on no item.
 */
public interface CenterClickListener {
    void onCenterClick();
}
