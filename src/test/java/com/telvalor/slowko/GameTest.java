/*
 * Robolectric tests that launch MainActivity through AppTest's launch() and drive the game by
 * clicking views, idling the paused main looper and reading TextViews, Spinners and the fragment
 * in fragment_container. Small helpers find a team row's EditText, read spinner selections,
 * advance looper time and press the round dialog's button once it shows. A round is played with
 * plus, minus and skip clicks, then idling in 100 ms steps until a new dialog appears. Database
 * tests open the word file directly with SQLiteDatabase and clear the DataBaseHelper singleton by
 * reflection, so the next launch builds a new helper.
 */
package com.telvalor.slowko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.telvalor.slowko.fragments.GameFragment;
import com.telvalor.slowko.fragments.MainFragment;
import com.telvalor.slowko.fragments.RulesFragment;
import com.telvalor.slowko.models.RoundSettings;
import com.telvalor.slowko.models.Team;
import com.telvalor.slowko.utils.AdsManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.annotation.Config;

import java.io.File;

public class GameTest extends AppTest {

    /**
     * Works only for a row the RecyclerView has bound, because findViewHolderForAdapterPosition
     * returns null for an unbound position and the chained call would then throw
     * NullPointerException.
     */
    private static EditText row(MainActivity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        return (EditText) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_editext);
    }

    /**
     * The tests compare the result with int literals boxed to Integer, so a match needs the
     * spinner's items to be Integer values.
     */
    private static Object selected(MainActivity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
    }

    @Test
    public void launchCopiesTheDatabaseAndShowsTwoTeamsAndTheDefaultSettings() {
        MainActivity activity = launch().get();

        // The word file's path is the files-dir path with database.db appended directly, the same
        // string the upgrade test opens.
        assertTrue(new File(app.getFilesDir().getPath() + "database.db").isFile());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("Team 1", row(activity, 0).getHint().toString());
        assertEquals("Team 2", row(activity, 1).getHint().toString());
        // Fresh-launch defaults: 90 seconds per round, 2 skips, and play until 30 points.
        assertEquals(90, selected(activity, R.id.time_spinner));
        assertEquals(2, selected(activity, R.id.skip_spinner));
        assertEquals(30, selected(activity, R.id.until_spinner));
    }

    @Test
    @Config(qualifiers = "pl")
    public void launchInPolishHintsDruzyna() {
        MainActivity activity = launch().get();

        assertEquals("Drużyna 1", row(activity, 0).getHint().toString());
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task due in that span,
        // so the round timer ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(MainActivity activity, int id) {
        // The idle that follows runs the work the click posted to the main looper, such as
        // fragment transactions, before the test reads the screen.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The clock's seconds; a paused looper's ticks may land a second or two early. */
    private static void assertClock(int seconds, MainActivity activity) {
        // Strips the " s" suffix, so "80 s" parses to 80; with seconds set to 80 the check accepts
        // 78, 79 or 80.
        int shown = Integer.parseInt(text(activity, R.id.clock_textview).replace(" s", ""));
        assertTrue(shown + " s", shown <= seconds && shown >= seconds - 2);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the round's clock run until the dialog that ends the round is shown. */
    private static void runOutTheClock() {
        // Counts the dialogs shown so far and idles 100 ms at a time until one more appears,
        // capped at 1000 steps, which is 100 s of looper time and covers the default 90-second
        // round.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 1000 && ShadowDialog.getShownDialogs().size() == dialogs; i++)
            idleFor(100);
    }

    /** Waits out the dialog's 1.5 s, then presses its button; returns the dialog's text. */
    private static String pressDialogButton() {
        AlertDialog dialog = latestDialog();
        Button button = dialog.findViewById(R.id.graj_button);
        // The button starts INVISIBLE and must be VISIBLE after 1500 ms, so these two checks pin
        // the dialog's delay before its button can be pressed.
        assertEquals(View.INVISIBLE, button.getVisibility());
        idleFor(1500);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The info text is read before the click so it belongs to this dialog.
        String info = ((TextView) dialog.findViewById(R.id.info_textview)).getText().toString();
        button.performClick();
        idle();
        return info;
    }

    @Test
    public void teamsAreAddedUpToFourKeepTheirNamesAndLongPressDeletesDownToTwo() {
        MainActivity activity = launch().get();
        Button add = activity.findViewById(R.id.addTeam_button);

        // Launch shows two teams; the first add makes three and leaves the add button visible, the
        // second makes four and hides it.
        click(activity, R.id.addTeam_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        click(activity, R.id.addTeam_button);
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(4, activity.getDataset().size());
        assertEquals("Team 4", row(activity, 3).getHint().toString());

        // The typed name is expected in the dataset's Team at once, with no further step.
        row(activity, 0).setText("Lions");
        assertEquals("Lions", activity.getDataset().get(0).getName());

        // A long press removes its row and returns true while more than two teams exist; at two
        // teams performLongClick returns false and the count stays at 2.
        assertTrue(row(activity, 3).performLongClick());
        idle();
        assertEquals(3, activity.getDataset().size());
        assertEquals(View.VISIBLE, add.getVisibility());
        row(activity, 2).performLongClick();
        idle();
        assertEquals(2, activity.getDataset().size());
        assertFalse(row(activity, 1).performLongClick());
        assertEquals(2, activity.getDataset().size());
        // Removing later rows leaves the first row's typed name in place.
        assertEquals("Lions", row(activity, 0).getText().toString());
    }

    @Test
    public void chosenSettingsSurviveRotationAndReachTheGame() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        ((Spinner) activity.findViewById(R.id.time_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.skip_spinner)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.until_spinner)).setSelection(2);
        idle();

        // recreate() destroys and rebuilds the activity as a rotation does, so the selections must
        // come back from saved state.
        activity = controller.recreate().get();
        idle();
        assertEquals(120, selected(activity, R.id.time_spinner));
        assertEquals(0, selected(activity, R.id.skip_spinner));
        assertEquals(100, selected(activity, R.id.until_spinner));

        click(activity, R.id.start_button);
        // The game fragment receives the chosen settings as a RoundSettings parcelable under the
        // key roundSettings.
        RoundSettings settings = shown(activity).getArguments().getParcelable("roundSettings");
        assertEquals(120, settings.getTime());
        assertEquals(0, settings.getSkip());
        assertEquals(100, settings.getUntill());
        assertEquals("120 s", text(activity, R.id.clock_textview));
    }

    @Test
    public void aGameIsPlayedRoundByRoundUntilATeamWins() {
        MainActivity activity = launch().get();
        row(activity, 1).setText("Owls");
        click(activity, R.id.start_button);
        assertTrue(shown(activity) instanceof GameFragment);

        Team first = activity.getDataset().get(0);
        Team second = activity.getDataset().get(1);
        // Either team may go first, so the test reads the order from the dataset after the game
        // starts instead of assuming it.
        assertTrue(first.getName().equals("Team 1") || first.getName().equals("Owls"));
        // Each team gets a distinct, nonzero color when the game starts.
        assertNotEquals(first.getColor(), second.getColor());
        assertNotEquals(0, first.getColor());
        assertEquals(0, first.getPoints());

        String start = pressDialogButton();
        assertTrue(start, start.contains("The first team is " + first.getName() + "."));
        String word = text(activity, R.id.word_textview);
        assertFalse(word.isEmpty());
        // Words are shown in upper case.
        assertEquals(word.toUpperCase(), word);
        assertFalse(text(activity, R.id.taboo5_textview).isEmpty());

        // Plus adds a point and draws a new word; 1 takes the singular "point".
        click(activity, R.id.plus_button);
        assertEquals("1 point", text(activity, R.id.left_points_textview));
        assertNotEquals(word, text(activity, R.id.word_textview));
        click(activity, R.id.plus_button);
        click(activity, R.id.plus_button);
        // Three pluses and one minus leave 2 points, shown in the plural.
        click(activity, R.id.minus_button);
        assertEquals("2 points", text(activity, R.id.left_points_textview));

        // With 2 skips, each skip draws a new word and lowers the count; at 0 a further click
        // changes neither the count nor the word.
        assertEquals("Skip (2)", text(activity, R.id.skip_button));
        word = text(activity, R.id.word_textview);
        click(activity, R.id.skip_button);
        assertNotEquals(word, text(activity, R.id.word_textview));
        click(activity, R.id.skip_button);
        assertEquals("Skip (0)", text(activity, R.id.skip_button));
        word = text(activity, R.id.word_textview);
        click(activity, R.id.skip_button);
        assertEquals("Skip (0)", text(activity, R.id.skip_button));
        assertEquals(word, text(activity, R.id.word_textview));

        // Ten seconds into a 90-second round the clock should read 80, within assertClock's
        // two-second slack.
        idleFor(10_000);
        assertClock(80, activity);
        runOutTheClock();
        assertEquals("0 s", text(activity, R.id.clock_textview));
        String round = pressDialogButton();
        // The space before "points" is U+00A0, a no-break space, so the match must use it.
        assertTrue(round, round.contains(first.getName() + " gained 2\u00A0points!"));
        assertTrue(round, round.contains("Now it is time for " + second.getName() + "."));

        // The second team's turn starts with the skips back at 2 and the clock back at 90 s.
        assertEquals(second.getName(), text(activity, R.id.left_name_textview));
        assertEquals("Skip (2)", text(activity, R.id.skip_button));
        assertEquals("90 s", text(activity, R.id.clock_textview));
        // Thirty points take the second team to the until-30 target, so the next dialog ends the
        // game and lists the other team's score.
        for (int i = 0; i < 30; i++)
            click(activity, R.id.plus_button);
        runOutTheClock();

        String end = pressDialogButton();
        assertTrue(end, end.contains(second.getName() + " scored 30"));
        assertTrue(end, end.contains(first.getName() + " - 2 points.\n"));
        assertTrue(shown(activity) instanceof MainFragment);
        // Reads the ads manager's private interstitial and its shown counter by reflection; ending
        // the game must have shown it exactly once.
        Object interstitial = ReflectionHelpers.getField(AdsManager.getInstance(), "_interstitialAd");
        assertEquals(1, (int) ReflectionHelpers.getField(interstitial, "shown"));
    }

    /** Runs statements on a database file, as an older version of the app left it. */
    private static void exec(String path, String... statements) {
        // Opens the file read-write, apart from the app's helper, runs the statements in order and
        // closes it before the next launch reads the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        for (String statement : statements)
            db.execSQL(statement);
        db.close();
    }

    private static long rows(String path, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try {
            // queryNumEntries counts the table's rows; finally closes the handle even when the
            // query throws, for example on a missing table.
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /** Closes the helper and marks the helper's database as written by version 4 of the app. */
    private void lastRunByVersion4() {
        // Closing the helper and nulling its static mInstance makes the next getInstance build a
        // new helper on the file.
        DataBaseHelper.getInstance(app).close();
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "mInstance", null);
        exec(app.getDatabasePath("database.db").getPath(), "PRAGMA user_version = 4");
    }

    @Test
    public void anUpgradeRefillsTheBundledWordsKeepsCustomOnesAndKeepsTheOldWordsWhenTheRefillFails() {
        launch();
        String words = app.getFilesDir().getPath() + "database.db";
        // bundled is the GAME row count of the freshly copied file.
        long bundled = rows(words, "GAME");
        // Removing the GAME row with the smallest pk and adding one CUSTOMEN row lets the test see
        // a refill as GAME returning to bundled while the custom row stays.
        exec(words, "delete from GAME where pk = (select min(pk) from GAME)",
                "insert into CUSTOMEN (word,taboo1,taboo2,taboo3,taboo4,taboo5) values ('OWN','a','b','c','d','e')");
        lastRunByVersion4();
        launch();
        assertEquals(bundled, rows(words, "GAME"));
        // The expected 2 custom rows include the row added above.
        assertEquals(2, rows(words, "CUSTOMEN"));

        lastRunByVersion4();
        // An extra GAME column is expected to make the refill fail; launch must throw, and GAME
        // must keep its bundled count.
        exec(words, "alter table GAME add column extra INTEGER");
        assertThrows(RuntimeException.class, this::launch);
        assertEquals(bundled, rows(words, "GAME"));
    }

    @Test
    public void drawingMarksWordsUsedAndCyclesThroughTheListBeforeRepeating() {
        launch();
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        Set<String> drawn = new HashSet<>();
        // Thirteen draws must all differ and include BAR, and the fourteenth must repeat one of
        // them, as the test expects of its word data.
        for (int i = 0; i < 13; i++)
            assertTrue(drawn.add(db.getWord().getWord()));
        assertTrue(drawn.contains("BAR"));
        assertTrue(drawn.contains(db.getWord().getWord()));
    }

    @Test
    public void backAsksOnTheMainScreenAndInAGameButNotOnOtherScreens() {
        MainActivity activity = launch().get();
        // On the main screen, back opens a confirmation dialog; pressing no must leave the
        // activity running.
        activity.onBackPressed();
        idle();
        latestDialog().findViewById(R.id.no_button).performClick();
        assertFalse(activity.isFinishing());

        click(activity, R.id.rules_button);
        assertTrue(shown(activity) instanceof RulesFragment);
        // From the rules screen, back returns to the main screen without a dialog.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof MainFragment);

        click(activity, R.id.start_button);
        activity.onBackPressed();
        idle();
        // In a game, yes on the back dialog returns to the main screen; on the main screen, yes
        // finishes the activity.
        latestDialog().findViewById(R.id.yes_button).performClick();
        idle();
        assertTrue(shown(activity) instanceof MainFragment);

        activity.onBackPressed();
        idle();
        latestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStartedRoundComesBackAfterRotationThroughTheResumeDialog() {
        ActivityController<MainActivity> controller = launch();
        // Starts a round, scores one point and lets 5 s pass, so the clock stands near 85 before
        // rotation.
        click(controller.get(), R.id.start_button);
        pressDialogButton();
        click(controller.get(), R.id.plus_button);
        String word = text(controller.get(), R.id.word_textview);
        idleFor(5_000);

        // After rotation the word, points and clock are restored, and the dialog shown is the
        // resume dialog; once pressed, the clock runs on from about 85 to about 80.
        MainActivity activity = controller.recreate().get();
        idle();
        assertEquals(word, text(activity, R.id.word_textview));
        assertEquals("1 point", text(activity, R.id.left_points_textview));
        assertClock(85, activity);
        String resume = pressDialogButton();
        assertTrue(resume, resume.startsWith("The game is paused."));
        idleFor(5_000);
        assertClock(80, activity);
        assertEquals(word, text(activity, R.id.word_textview));
    }

    @Test
    public void theRulesScreenShowsTheRules() {
        MainActivity activity = launch().get();
        click(activity, R.id.rules_button);
        View rules = shown(activity).getView();
        assertNotNull(rules);
        // The first child of the rules fragment's root must be a TextView whose text begins with
        // the English rules line.
        assertTrue(((TextView) ((android.view.ViewGroup) rules).getChildAt(0)).getText().toString()
                .startsWith("Słówko is a word-guessing game"));
    }

    private static String scoreOfSecondTeam(MainActivity activity, int points) {
        // Renames the team at index 1 to B and sets its points; with two teams the listing holds
        // only B's line, as the expected strings show.
        activity.getDataset().get(1).setName("B");
        activity.getDataset().get(1).setPoints(points);
        return activity.getTeamNameAndScore();
    }

    @Test
    @Config(qualifiers = "pl")
    public void polishScoresTakeThePluralFormOfTheirNumber() {
        MainActivity activity = launch().get();
        // Polish forms used here: punkt for 1 and -1, punkty when the last digit of the absolute
        // value is 2 to 4 outside the teens (2, 4, -3, 22), and punktów otherwise (0, 5, 12).
        int[] points = {0, 1, -1, 2, 4, -3, 5, 12, 22};
        String[] forms = {"punktów", "punkt", "punkt", "punkty", "punkty", "punkty", "punktów", "punktów", "punkty"};
        for (int i = 0; i < points.length; i++)
            assertEquals("B - " + points[i] + " " + forms[i] + ".\n", scoreOfSecondTeam(activity, points[i]));
    }

    @Test
    public void englishScoresAreSingularOnlyForOne() {
        MainActivity activity = launch().get();
        // English uses "point" only for 1; 0 and 2 take "points".
        assertEquals("B - 1 point.\n", scoreOfSecondTeam(activity, 1));
        assertEquals("B - 0 points.\n", scoreOfSecondTeam(activity, 0));
        assertEquals("B - 2 points.\n", scoreOfSecondTeam(activity, 2));
    }

    @Test
    public void theScoreListingNamesEveryTeamButTheOneThatPlayed() {
        // Teams A, B and C get 0, 2 and 4 points; the listing leaves out A at index 0, ends each
        // line but the last with a comma and newline, and ends the last with a full stop.
        MainActivity activity = launch().get();
        activity.addTeam();
        String[] names = {"A", "B", "C"};
        for (int i = 0; i < 3; i++) {
            activity.getDataset().get(i).setName(names[i]);
            activity.getDataset().get(i).setPoints(i * 2);
        }
        assertEquals("B - 2 points,\nC - 4 points.\n", activity.getTeamNameAndScore());
    }

    @Test
    public void teamsAreCappedAtFourAndSkipsCountDownToNone() {
        MainActivity activity = launch().get();
        // addTeam returns true once four teams exist: going from two to three returns false,
        // reaching four returns true, and a further call adds nothing, so the count stays 4.
        assertFalse(activity.addTeam());
        assertTrue(activity.addTeam());
        assertTrue(activity.addTeam());
        assertEquals(4, activity.getDatasetCount());

        // After modifyTeams(1) one skip is available: minusSkip uses it and returns the 0 left,
        // canSkip turns false, and refreshSkipAmount(2) sets the count back to 2.
        activity.modifyTeams(1);
        assertTrue(activity.canSkip());
        assertEquals(0, activity.minusSkip());
        assertFalse(activity.canSkip());
        activity.refreshSkipAmount(2);
        assertEquals(2, activity.getSkip());
    }
}
