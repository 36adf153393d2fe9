/*
 * Tests the word editor through MainActivity and checks the stored rows through DataBaseHelper and
 * a direct read-only SQLite connection. The editor shows a cursor over the custom words. Positions
 * 1..n show stored words as "My words: i/n", and position n+1 is the empty entry slot. The English
 * table CUSTOMEN and the Polish table CUSTOM each start with one word, BAR. The locale decides
 * which table the editor writes to.
 */
package com.telvalor.slowko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalor.slowko.models.Word;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class EditorTest extends AppTest {
    /**
     * The order is the word, then taboo 1 to 5. fields() and type() use this array by index, so
     * type needs exactly six texts.
     */
    private static final int[] FIELDS = {R.id.slowo_edittext, R.id.taboo1_edittext, R.id.taboo2_edittext,
            R.id.taboo3_edittext, R.id.taboo4_edittext, R.id.taboo5_edittext};

    private MainActivity activity;

    private MainActivity openEditor() {
        return openEditor(launch());
    }

    private MainActivity openEditor(ActivityController<MainActivity> controller) {
        activity = controller.get();
        activity.findViewById(R.id.editor_button).performClick();
        idle();
        return activity;
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.licznik_textview)).getText().toString();
    }

    private String[] fields() {
        String[] texts = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++)
            texts[i] = ((EditText) activity.findViewById(FIELDS[i])).getText().toString();
        return texts;
    }

    private void type(String... texts) {
        for (int i = 0; i < FIELDS.length; i++)
            ((EditText) activity.findViewById(FIELDS[i])).setText(texts[i]);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void longPress(int id) {
        activity.findViewById(id).performLongClick();
        idle();
    }

    private void add(String word) {
        // The five taboos are filled so the confirm passes the all-fields check.
        type(word, "a", "b", "c", "d", "e");
        press(R.id.confirm_button);
    }

    private int rows(String table) {
        // Each call opens its own read-only connection and closes it in finally, so nothing is
        // left open between assertions.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getFilesDir().getPath() + "database.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
            // count(*) always yields one row, so moving to the first row is enough.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void openingShowsTheEntrySlotWithTheNumberOfStoredWords() {
        openEditor();
        // One word is stored from the start, so a fresh editor sits on the entry slot with a count
        // of 1.
        assertEquals("New word. Words stored: 1", counter());
        assertEquals("", fields()[0]);
    }

    @Test
    public void confirmAddsAFilledWordAndEmptiesTheEntrySlot() {
        openEditor();
        add("pirate");
        assertEquals("New word. Words stored: 2", counter());
        assertEquals("", fields()[0]);
        // In the English locale, the add goes to CUSTOMEN and the Polish table keeps its single
        // row.
        assertEquals(2, rows("CUSTOMEN"));
        assertEquals(1, rows("CUSTOM"));

        // The empty second taboo blocks the save. A toast is shown, and both the row count and the
        // counter stay at 2.
        type("ship", "sea", "", "hook", "gold", "parrot");
        press(R.id.confirm_button);
        assertEquals("Fill in all the fields.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows("CUSTOMEN"));
        assertEquals("New word. Words stored: 2", counter());
    }

    @Test
    @Config(qualifiers = "pl")
    public void polishWordsGoToThePolishTable() {
        openEditor();
        add("pirat");
        // With the pl qualifier, the counter text and the target table both switch, to CUSTOM.
        assertEquals("Nowe słowo. Zapisanych słów: 2", counter());
        assertEquals(2, rows("CUSTOM"));
        assertEquals(1, rows("CUSTOMEN"));
    }

    @Test
    public void leftAndRightStepThroughTheStoredWordsAndLongPressesJumpToTheEnds() {
        openEditor();
        add("pirate");

        // After one add, the cursor is on the entry slot, position 3. Left moves to 2/2 (pirate),
        // then to 1/2 (BAR). A third left at position 1 only shows a toast.
        press(R.id.left_button);
        assertEquals("My words: 2/2", counter());
        assertEquals("pirate", fields()[0]);
        press(R.id.left_button);
        assertEquals("My words: 1/2", counter());
        assertEquals("BAR", fields()[0]);
        assertEquals("GAME", fields()[5]);
        press(R.id.left_button);
        assertEquals("You are at the beginning.", ShadowToast.getTextOfLatestToast());
        assertEquals("My words: 1/2", counter());

        // A long press on right jumps to the entry slot, and a short right from there stops with a
        // toast. A long press on left jumps back to 1/2.
        longPress(R.id.right_button);
        assertEquals("New word. Words stored: 2", counter());
        assertEquals("", fields()[0]);
        press(R.id.right_button);
        assertEquals("You are at the end.", ShadowToast.getTextOfLatestToast());
        longPress(R.id.left_button);
        assertEquals("My words: 1/2", counter());
        press(R.id.right_button);
        assertEquals("pirate", fields()[0]);
    }

    @Test
    public void anEditedWordIsStoredAndAShortDeleteDiscardsUnsavedEdits() {
        openEditor();
        add("pirate");
        press(R.id.left_button);

        // Confirming on stored position 2 overwrites that row. The count stays at 2, and the
        // cursor moves to the entry slot.
        type("captain", "ship", "sea", "hook", "gold", "parrot");
        press(R.id.confirm_button);
        assertEquals("New word. Words stored: 2", counter());
        assertEquals("captain", DataBaseHelper.getInstance(app).getCustomWord(2).getWord());

        press(R.id.left_button);
        ((EditText) activity.findViewById(R.id.slowo_edittext)).setText("sailor");
        // A short delete on a stored word with unsaved edits reloads the stored text and leaves
        // the database unchanged.
        press(R.id.delete_button);
        assertEquals("captain", fields()[0]);
        assertEquals("captain", DataBaseHelper.getInstance(app).getCustomWord(2).getWord());
    }

    @Test
    public void aLongDeleteRemovesTheWordUnderTheCursorButNotTheFirst() {
        openEditor();
        add("pirate");
        add("parrot");
        // After two adds, the cursor is on slot 4. Two lefts land on 2/3, which is pirate.
        press(R.id.left_button);
        press(R.id.left_button);
        assertEquals("My words: 2/3", counter());

        // Deleting pirate moves parrot up from 3 to 2, so the cursor stays at 2, now 2/2.
        longPress(R.id.delete_button);
        assertEquals("My words: 2/2", counter());
        assertEquals("parrot", fields()[0]);
        assertEquals(2, rows("CUSTOMEN"));

        longPress(R.id.left_button);
        // Position 1 holds BAR, and a long delete there is refused with a toast.
        longPress(R.id.delete_button);
        assertEquals("This word cannot be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows("CUSTOMEN"));
    }

    @Test
    public void anAddedWordIsDrawnInTheGame() {
        openEditor();
        add("pirate");
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        Set<String> drawn = new HashSet<>();
        // The check passes only if one of 14 draws returns the added word, which comes back as
        // PIRATE.
        for (int i = 0; i < 14; i++)
            drawn.add(db.getWord().getWord());
        assertTrue(drawn.contains("PIRATE"));
    }

    @Test
    public void positionsMapOneBasedToTheRowsInTableOrder() {
        launch();
        DataBaseHelper db = DataBaseHelper.getInstance(app);
        for (String name : new String[]{"one", "two", "three"}) {
            Word word = new Word();
            word.setWord(name);
            // These Words have only the word set; the taboos keep their empty defaults.
            db.insertCustomWord(word);
        }
        // Three inserts plus BAR give 4 rows, at positions 1 to 4 in table order.
        assertEquals(4, db.getCustomWordsAmount());
        assertEquals("BAR", db.getCustomWord(1).getWord());
        assertEquals("three", db.getCustomWord(4).getWord());
        // Position 5 is past the last row, and the lookup returns a Word with an empty word
        // instead of failing.
        assertEquals("", db.getCustomWord(5).getWord());

        Word changed = new Word();
        changed.setWord("deux");
        // Position 3 held "two". The update replaces that row in place, so position 2 still holds
        // "one".
        db.updateCustomWord(3, changed);
        assertEquals("deux", db.getCustomWord(3).getWord());
        assertEquals("one", db.getCustomWord(2).getWord());

        // Deleting position 2 ("one") shifts the later rows up by one, so "deux" moves from 3 to
        // 2.
        db.deleteCustomWord(2);
        assertEquals(3, db.getCustomWordsAmount());
        assertEquals("deux", db.getCustomWord(2).getWord());
        assertEquals("BAR", db.getCustomWord(1).getWord());
    }

    @Test
    public void theEditorKeepsItsPlaceAndTheUnsavedNewWordAfterRotation() {
        ActivityController<MainActivity> controller = launch();
        openEditor(controller);
        add("pirate");
        type("ship", "sea", "wave", "", "", "");

        // Recreating the activity keeps the entry slot and the unsaved text in the word field.
        activity = controller.recreate().get();
        idle();
        assertEquals("New word. Words stored: 2", counter());
        assertEquals("ship", fields()[0]);
        type("ship", "sea", "wave", "salt", "boat", "port");
        press(R.id.confirm_button);
        assertEquals("New word. Words stored: 3", counter());
        // Confirming after the rotation stores the word at position 3, the new end.
        assertEquals("ship", DataBaseHelper.getInstance(app).getCustomWord(3).getWord());

        longPress(R.id.left_button);
        // A second recreate, this time at position 1, keeps the cursor at 1/3 with BAR loaded.
        activity = controller.recreate().get();
        idle();
        assertEquals("My words: 1/3", counter());
        assertEquals("BAR", fields()[0]);
    }
}
