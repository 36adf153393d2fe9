// Plain stand-in for Google Mobile Ads' InterstitialAd (an ad service, not rebuilt; not served):
// loading keeps the request and marks the ad loaded; showing uses it up and closes it at once,
// telling the listener. No network and no pictures.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private AdRequest request;
    private boolean loaded;
    private int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads without an ad unit id, on which Google's loadAd throws.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shown++;
        adListener.onAdClosed();
    }
}
