// Plain stand-in for Google Mobile Ads' AdMobAdapter (an ad service, not rebuilt; not served): only
// the class that keys an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
