/*
 * Persists the reminder postpone counter in a private preferences file that the dialog and
 * VersionVerifier both use.
 */
package com.telvalor.versionreminderv2;

import android.content.Context;
import android.content.SharedPreferences;

class VersionReminderStorage
{
    private static final String PREF_NAME       = "VersionReminderV2";
    private static final String TAG_POSTPONE    = "reminder_postpone";
    private Context _context;

    VersionReminderStorage(Context context)
    {
        _context = context;
    }

    int getPostpone()
    {
        SharedPreferences sharedPrefs = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getInt(TAG_POSTPONE, 0);
    }

    void increasePostpone()
    {
        SharedPreferences sharedPrefs = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        int counter = sharedPrefs.getInt(TAG_POSTPONE, 0) + 1;
        // The counter runs 0, 1, 2, 3 and then wraps back to 0: a stored 3 plus 1 gives 4, which
        // exceeds 3 and resets.
        if (counter > VersionReminderV2.POSTPONE_DELAY_IN_RUNS)
            counter = 0;

        sharedPrefs.edit().putInt(TAG_POSTPONE, counter).apply();
    }
}
