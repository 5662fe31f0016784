/*
 * Stand-in for the ad service (interstitials and banners), which is not rebuilt here. It loads
 * and shows no ads; showInterstitial runs the callback at once, as when no ad is shown, so the
 * app's actions go on.
 */
package com.bth.studio;

import android.app.Activity;
import android.view.View;

import unnamed.ActionCallback;

public final class BroadcastProcess {
    private BroadcastProcess() {
    }

    public static void init(Activity activity) {
    }

    public static void loadInterstitial(Activity activity, String facebookPlacementId,
                                        String admobUnitId) {
    }

    public static void loadBanner(Activity activity, View container, String admobUnitId,
                                  String facebookPlacementId) {
    }

    public static void showAds(Activity activity, View container, String firstId,
                               String secondId) {
    }

    public static void showInterstitial(ActionCallback callback) {
        callback.onAction();
    }
}
