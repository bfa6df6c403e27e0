// Stand-in for the ad network SDK, which cannot run here (see README): no ads are fetched.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
        return true;
    }
}
