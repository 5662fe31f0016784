/*
 * Stand-in for the ad service's callback type (the ad library is not rebuilt here): what runs
 * once an interstitial has closed, or at once when none is shown.
 */
package unnamed;

public interface ActionCallback {
    void onAction();
}
