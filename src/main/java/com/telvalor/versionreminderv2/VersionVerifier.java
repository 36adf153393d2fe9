/*
 * Decides whether a fetched VersionModel warrants a reminder. The notify flag must be set, the
 * model's version must exceed the installed version code, and no postpone may be running. Checking
 * the postpone also advances its counter.
 */
package com.telvalor.versionreminderv2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class VersionVerifier
{
    private Context                 _context;
    private VersionReminderStorage  _storage;

    VersionVerifier(Context context)
    {
        _context = context;
        _storage = new VersionReminderStorage(_context);
    }

    boolean verify(VersionModel versionModel)
    {
        boolean isModelCorrect = verifyModel(versionModel);
        // The short-circuit matters: the postpone counter moves only for models that would
        // otherwise be shown.
        return isModelCorrect && verifyUserActions();
    }

    private boolean verifyModel(VersionModel versionModel)
    {
        return verifyFlag(versionModel) && verifyApkVersion(versionModel);
    }

    private boolean verifyFlag(VersionModel versionModel)
    {
        return versionModel.getNotify();
    }

    private boolean verifyApkVersion(VersionModel versionModel)
    {
        int actualVersion = getVersionCode();
        int newVersion = versionModel.getVersion();
        return newVersion > actualVersion;
    }

    private int getVersionCode()
    {
        PackageManager packageManager = _context.getPackageManager();
        // Stays -1 if the package is not found, so any model version of 0 or more counts as newer.
        int versionCode = -1;

        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(_context.getPackageName(),0);
            versionCode =  packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return versionCode;
    }

    private boolean verifyUserActions()
    {
        boolean isPostponed = verifyPostpone();
        return !isPostponed;
    }

    private boolean verifyPostpone()
    {
        // After a postpone, with the counter at 1, calls see 1, 2 and 3 and return true, the third
        // wrapping the counter to 0, so the fourth call shows the dialog.
        boolean isPostponed = _storage.getPostpone() != 0;
        if (isPostponed)
            _storage.increasePostpone();
        return isPostponed;
    }
}
