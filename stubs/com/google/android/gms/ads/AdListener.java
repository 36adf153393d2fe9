// Plain stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt; not served).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
