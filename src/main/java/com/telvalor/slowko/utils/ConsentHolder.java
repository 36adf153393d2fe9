/*
 * Stores the user's ad consent answer as a boolean in the app's default shared preferences, where
 * AdsManager reads it.
 */
package com.telvalor.slowko.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class ConsentHolder
{
    private static String TAG_CONSENT = "TAG_CONSENT";

    static boolean isConsent(Context activity)
    {
        // With no answer stored yet this reads false, so ads stay non-personalized.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(TAG_CONSENT, false);
    }

    public static void setConsent(Context context, boolean isApprove)
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(TAG_CONSENT, isApprove).apply();
    }
}
