/*
 * Robolectric tests of the version reminder run at MainActivity launch. Each test serves a JSON
 * version file through AppTest's serveVersionFile, launches, and idles until a dialog shows or a
 * fixed time passes. It then checks the dialog's title, message and buttons, the started intent,
 * or the reminder_postpone count in the VersionReminderV2 shared preferences. A version 13 file
 * with notify true brings the dialog, while notify false, version 12, no file or text that is not
 * JSON brings none. The message comes from messagepl in Polish and from message otherwise.
 */
package com.telvalor.slowko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.telvalor.versionreminderv2.VersionReminderV2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class VersionReminderTest extends AppTest {
    /**
     * A flagged version 13 file with a message in each language, which the tests expect to bring
     * up the update dialog.
     */
    private static final String NEWER = "{\"notify\": true, \"version\": 13, \"message\": \"Version 1.3 is out.\", \"messagepl\": \"Jest wersja 1.3.\"}";

    private SharedPreferences reminderPrefs() {
        return app.getSharedPreferences("VersionReminderV2", Context.MODE_PRIVATE);
    }

    private AlertDialog launchAndAwaitDialog() {
        launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return latestDialog();
    }

    /** Launches the app and gives the check time to be answered; the file host answers in milliseconds. */
    private void launchAndAwaitCheck() {
        launch();
        // Idles for 1.5 s of wall time instead of waiting for a dialog, because these cases expect
        // none to appear.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aNewerFlaggedVersionShowsTheUpdateDialog() throws IOException {
        serveVersionFile(NEWER);
        AlertDialog dialog = launchAndAwaitDialog();

        assertEquals("A new version is available", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.3 is out.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    @Config(qualifiers = "pl")
    public void thePolishMessageIsShownInPolishAndAFileWithoutOneShowsNone() throws IOException {
        serveVersionFile(NEWER);
        AlertDialog dialog = launchAndAwaitDialog();
        assertEquals("Jest wersja 1.3.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Później", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        ShadowDialog.reset();
        serveVersionFile("{\"notify\": true, \"version\": 13, \"message\": \"Version 1.3 is out.\"}");
        dialog = launchAndAwaitDialog();
        // In Polish, a file without messagepl leaves the message empty instead of falling back to
        // the English one.
        assertEquals("", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aCheckAnsweredAfterItsScreenWasDestroyedShowsNoDialog() throws IOException {
        // create() alone starts the activity without resuming it; the reminder built below on the
        // destroyed activity must not show a dialog when the answer arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        serveVersionFile(NEWER);
        // Rotation destroys the screen without finishing it, while its check is still unanswered.
        controller.destroy();
        new VersionReminderV2(controller.get());
        // Clears dialogs from create so only a dialog shown after destruction would count.
        ShadowDialog.reset();
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterSkipsTheNextThreeChecksAndTheFourthAsksAgain() throws IOException {
        serveVersionFile(NEWER);
        launchAndAwaitDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, reminderPrefs().getInt("reminder_postpone", 0));

        // Later stores 1; each launch after it moves the count on by one modulo 4, giving 2, 3 and
        // then 0, with no dialog, and the launch after the count wraps to 0 asks again.
        for (int check = 2; check <= 4; check++) {
            ShadowDialog.reset();
            launch();
            int expected = check % 4;
            idleUntil(() -> reminderPrefs().getInt("reminder_postpone", 0) == expected);
            assertNull(ShadowDialog.getLatestDialog());
        }
        ShadowDialog.reset();
        assertEquals("A new version is available", shadowOf(launchAndAwaitDialog()).getTitle().toString());
    }

    @Test
    public void updateOpensTheStorePageOfTheAppOrSaysItCannot() throws IOException {
        serveVersionFile(NEWER);
        launchAndAwaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telvalor.slowko", intent.getDataString());

        ShadowDialog.reset();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the app must fall back to its toast.
        shadowOf(app).checkActivities(true);
        launchAndAwaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("This option is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noDialogForAnUnflaggedOrNotNewerVersionAMissingFileOrAFileThatIsNotJson() throws IOException {
        String[] files = {
                "{\"notify\": false, \"version\": 13, \"message\": \"m\", \"messagepl\": \"m\"}",
                "{\"notify\": true, \"version\": 12, \"message\": \"m\", \"messagepl\": \"m\"}",
                null,
                "this is not json"};
        for (String file : files) {
            // Each case starts from an emptied version-file directory, so the null case serves no
            // file at all.
            versionFiles.delete();
            versionFiles.getRoot().mkdirs();
            if (file != null)
                serveVersionFile(file);
            ShadowDialog.reset();
            launchAndAwaitCheck();
            assertNull(file, ShadowAlertDialog.getLatestDialog());
        }
        // None of these cases may change the postpone count.
        assertEquals(0, reminderPrefs().getInt("reminder_postpone", 0));
    }
}
