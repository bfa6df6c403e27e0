// Stand-in for the ad network SDK, which cannot run here (see README): no ads are fetched.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loads on the main thread: a non-empty placement id loads, an empty one reports an error. */
abstract class StandInAd implements Ad {
    private final String placementId;
    AdListener listener;
    boolean loaded;

    StandInAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(StandInAd.this, new AdError(1002, "Empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(StandInAd.this);
                }
            }
        });
    }
}
