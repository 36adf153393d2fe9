/*
 * Shows a dialog announcing a new version, with its message taken from VersionModelUtils in the
 * system language. The neutral button raises the postpone counter in VersionReminderStorage, and
 * VersionVerifier uses that counter to skip the next few reminders. The positive button opens the
 * app's store page. The context must be an Activity, because show casts it to one.
 */
package com.telvalor.versionreminderv2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

class VersionReminderDialogBuilder
{
    private Context                 _context;
    private VersionReminderStorage  _storage;
    private VersionModelUtils       _utils;

    VersionReminderDialogBuilder(Context context)
    {
        _context = context;
        _storage = new VersionReminderStorage(_context);
        setupUtils();
    }

    private void setupUtils()
    {
        _utils = new VersionModelUtils();
        // The language is fixed when the builder is made, so the Polish message getter is chosen
        // once per dialog.
        _utils.setupLanguage();
    }

    void show(VersionModel versionModel)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        AlertDialog dialog = builder.create();
        // Not cancelable, so the dialog can be closed only with one of its two buttons.
        dialog.setCancelable(false);
        dialog.setTitle(_context.getString(R.string.new_version_title));
        dialog.setMessage(getLocalizedMessage(versionModel));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, _context.getString(R.string.new_version_neutral), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Moves the counter from 0 to 1, since the dialog appears only at 0;
                // VersionVerifier then holds back the next three reminders.
                _storage.increasePostpone();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, _context.getString(R.string.new_version_positive), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens the store page built from the package name that VersionReminderV2 stored;
                // if no app can handle it, a short toast appears instead.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + VersionReminderV2._appPackage));
                try
                {
                    _context.startActivity(sendIntent);
                }
                catch (ActivityNotFoundException exception)
                {
                    Toast.makeText(_context, _context.getString(R.string.option_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Skips showing when the activity is finishing or already destroyed (as after a rotation),
        // because a dialog on a dying window throws. isDestroyed exists from API 17 on.
        if (!((Activity)_context).isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity)_context).isDestroyed()))
            dialog.show();
    }

    private String getLocalizedMessage(VersionModel versionModel)
    {
        return _utils.getLocalizedMessage(versionModel);
    }
}
