/*
 * Constructing an instance stores the package name and starts one remote version check at once.
 * When a model arrives, VersionVerifier decides whether to remind. If it does, the dialog is shown
 * on the given context, which must be an Activity.
 */
package com.telvalor.versionreminderv2;

import android.content.Context;

public class VersionReminderV2
{
    static final int POSTPONE_DELAY_IN_RUNS = 3;
    static              String USER             = "example-user";
    static              String REPO             = "myapps";
    static              String FILE             = "slowko.txt";
    /**
     * Static so the dialog can build the store link; each new instance overwrites it.
     */
    static              String _appPackage;

    private Context _context;
    private VersionReminderManager.VersionReminderCallback _callback = new VersionReminderManager.VersionReminderCallback()
    {
        @Override
        public void onSuccess(VersionModel versionModel)
        {
            VersionVerifier versionVerifier = new VersionVerifier(_context);
            boolean isCorrect = versionVerifier.verify(versionModel);
            if (isCorrect)
                if (_context != null)
                    new VersionReminderDialogBuilder(_context).show(versionModel);
        }
    };

    public VersionReminderV2(Context context)
    {
        _context = context;
        _appPackage = _context.getPackageName();
        start();
    }

    private void start()
    {
        VersionReminderManager manager = new VersionReminderManager();
        manager.initialize(_callback);
        manager.check();
    }
}
