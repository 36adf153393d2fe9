/*
 * Holds one shared manager that builds AdMob requests for a banner and an interstitial. Each
 * request gets the non-personalized extra whenever ConsentHolder has no stored consent. initBanner
 * builds a single banner request that showBanner reuses, so it must run first. initInterstitial
 * creates the interstitial and starts loading it. After each close the listener loads the next ad,
 * so later showInterstitial calls find one ready.
 */
package com.telvalor.slowko.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telvalor.slowko.R;
import com.telvalor.slowko.SlowkoApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager
{
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static AdsManager        instance;
    /**
     * Banner request from initBanner; null until then, and showBanner passes it on as it is.
     */
    private        AdRequest         _request;
    private        InterstitialAd    _interstitialAd;

    private AdsManager()
    {
    }

    public void initBanner()
    {
        Context context = SlowkoApplication.getContext();
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice(context.getString(R.string.test_device));
        // Like the interstitial, the banner asks for non-personalized ads without stored consent.
        if (!ConsentHolder.isConsent(context))
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        _request = builder.build();
    }

    public void showBanner(AdView adView)
    {
        // Uses the request built by initBanner, which checks the consent stored at that time.
        adView.loadAd(_request);
        adView.setVisibility(View.VISIBLE);
    }

    public static AdsManager getInstance()
    {
        if (instance == null)
            instance = new AdsManager();

        return instance;
    }

    public void initInterstitial()
    {
        Context context = SlowkoApplication.getContext();
        _interstitialAd = new InterstitialAd(context);
        _interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad));
        _interstitialAd.setAdListener(new AdListener()
        {
            // Reloading on close keeps an ad ready for the next showInterstitial, which shows only
            // loaded ads.
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                requestInterstitial();
            }
        });

        requestInterstitial();
    }

    private void requestInterstitial()
    {
        AdRequest adRequest;
        Context context = SlowkoApplication.getContext();
        // Consent is read on every load, so a change made through setConsent applies from the next
        // interstitial request on.
        if (ConsentHolder.isConsent(context))
        {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(context.getString(R.string.test_device))
                    .build();

            Log.d("BDGConsentManager", "Requesting normal interstitial ads");
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addTestDevice(context.getString(R.string.test_device))
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            Log.d("BDGConsentManager", "Requesting NPA interstitial ads");
        }

        if (_interstitialAd != null)
            _interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial()
    {
        // Does nothing before initInterstitial, or while a request is still loading or has failed,
        // so callers may call it at any time.
        if (_interstitialAd != null)
            if (_interstitialAd.isLoaded())
                _interstitialAd.show();
    }
}
