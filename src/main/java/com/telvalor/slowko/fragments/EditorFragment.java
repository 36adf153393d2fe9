/*
 * Lets the user browse, edit, add and delete custom words, each a word with five taboo words, one
 * at a time, backed by DataBaseHelper. A 1-based cursor walks the stored words from 1 to
 * words_counter, and one extra slot past the end holds an unsaved new word. Six TextWatchers copy
 * every keystroke into either the stored word being viewed (word) or the new-word draft
 * (word_editor), depending on the cursor. The navigation, confirm and delete handlers move the
 * cursor, load from or write to the database, and then call updateInfo and actualizeWord to
 * refresh the counter label and the fields.
 */
package com.telvalor.slowko.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalor.slowko.DataBaseHelper;
import com.telvalor.slowko.R;
import com.telvalor.slowko.models.Word;

/**
 * The fields below are filled by findViews and must be set before makeUp or any listener runs,
 * since those use them without null checks (only updateInfo checks licznik_textview).
 */
public class EditorFragment extends Fragment {

    TextView licznik_textview;

    EditText slowo_edittext;
    EditText taboo1_edittext;
    EditText taboo2_edittext;
    EditText taboo3_edittext;
    EditText taboo4_edittext;
    EditText taboo5_edittext;

    Button confirm_button;
    Button delete_button;
    Button left_button;
    Button right_button;

    // a cursor_position past words_counter means a new word is being entered into word_editor
    int cursor_position;
    /**
     * Number of custom words in the database; it is changed locally on insert and delete so it
     * need not be queried again.
     */
    int words_counter;
    /**
     * Draft of a word not yet in the database, shown when the cursor is past words_counter; it
     * survives moving around and rotation, and is replaced by a fresh Word only after a successful
     * insert.
     */
    Word word_editor=new Word();
    /**
     * Copy of the stored word at cursor_position, reloaded by getWord; the watchers edit it in
     * place until confirm writes it back with updateCustomWord.
     */
    Word word=new Word();

    /**
     * Root of the inflated layout; findViews looks up children through it and getWord and
     * initCursor use its Context for the database.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before makeUp styles them; the cursor must be set up, fresh or
        // restored, before updateInfo and the listeners use it.
        view = inflater.inflate(R.layout.fragment_editor, container, false);

        findViews();

        makeUp();

        // A first start counts the words in the database; a recreation reads back exactly the
        // three keys written in onSaveInstanceState, so the key strings must match there.
        if (savedInstanceState == null) {
            initCursor();
        } else {
            cursor_position=savedInstanceState.getInt("cursor_position");
            words_counter=savedInstanceState.getInt("words_counter");
            word_editor = savedInstanceState.getParcelable("word_editor");
        }

        updateInfo();

        initLeftButton();
        initRightButton();
        // Watchers are attached only here, after the cursor state is known, because each one picks
        // its target Word by comparing cursor_position with words_counter.
        initEditorWordSaveMechanism();
        initDeleteButton();

        initConfirmButton();

        return view;
    }

    private void initConfirmButton(){
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    // On the new-word slot an insert is tried only when all six fields are filled.
                    // For example, with 3 words and the cursor at 4, a successful insert gives
                    // words_counter 4, and moveToRight moves the cursor to 5, which is again the
                    // new-word slot with a blank draft.
                    if (cursor_position > words_counter) {
                        if(notEmpty()){
                            DataBaseHelper db=DataBaseHelper.getInstance(view.getContext());
                            if(db.insertCustomWord(word_editor)) {
                                words_counter++;
                                word_editor = new Word();
                                moveToRight();
                            } else {
                                Toast.makeText(view.getContext(), getString(R.string.blad_podczas_dodawania_slow), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(view.getContext(), R.string.wypelnij_wszystkie_pola, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // On a stored word the edited copy is written back under its position; the
                        // boolean result of updateCustomWord is not checked, and the cursor then
                        // advances to the next word.
                        DataBaseHelper db=DataBaseHelper.getInstance(view.getContext());
                        db.updateCustomWord(cursor_position,word);
                        moveToRight();
                    }
                }
            }
        });
    }

    /**
     * matches("") is true only for the empty string, so a field holding just spaces still counts
     * as filled.
     */
    private boolean notEmpty(){
        if(slowo_edittext.getText().toString().matches("")){
            return false;
        }
        if(taboo1_edittext.getText().toString().matches("")){
            return false;
        }
        if(taboo2_edittext.getText().toString().matches("")){
            return false;
        }
        if(taboo3_edittext.getText().toString().matches("")){
            return false;
        }
        if(taboo4_edittext.getText().toString().matches("")){
            return false;
        }
        if(taboo5_edittext.getText().toString().matches("")){
            return false;
        }

        return true;
    }

    /**
     * A short press undoes unsaved edits; deleting needs a long press.
     */
    private void initDeleteButton(){
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdded()) {
                    clearChanges();
                }
            }
        });

        delete_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(isAdded()) {
                    // Delete works only on stored words and never on position 1; on the new-word
                    // slot a long press does nothing.
                    if (cursor_position <= words_counter) {
                        if (cursor_position > 1) {
                            DataBaseHelper db = DataBaseHelper.getInstance(view.getContext());
                            if (db.deleteCustomWord(cursor_position)) {
                                words_counter--;
                                updateInfo();
                                // If the deleted word was the last one, the cursor now lies past
                                // the reduced count and the draft is shown; otherwise the word now
                                // stored at this position is loaded and shown.
                                if (cursor_position > words_counter) {
                                    actualizeWord();
                                } else {
                                    getWord();
                                    actualizeWord();
                                }
                            } else {
                                Toast.makeText(view.getContext(), getString(R.string.blad_podczas_usuwania), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(view.getContext(), getString(R.string.tego_slowa_nie_mozna_usunac), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Each setText here fires the matching watcher, so clearing the fields on the new-word slot
     * also blanks the draft in word_editor; on a stored word, reloading from the database drops
     * any edits held in word.
     */
    private void clearChanges(){
        if (cursor_position > words_counter) {
            slowo_edittext.setText("");
            taboo1_edittext.setText("");
            taboo2_edittext.setText("");
            taboo3_edittext.setText("");
            taboo4_edittext.setText("");
            taboo5_edittext.setText("");
        } else {
            getWord();
            slowo_edittext.setText(word.getWord());
            taboo1_edittext.setText(word.getTaboo1());
            taboo2_edittext.setText(word.getTaboo2());
            taboo3_edittext.setText(word.getTaboo3());
            taboo4_edittext.setText(word.getTaboo4());
            taboo5_edittext.setText(word.getTaboo5());
        }
    }


    /**
     * The six watchers differ only in their field and setter; each one picks its target from the
     * cursor at the moment the text changes. setText calls in actualizeWord and clearChanges also
     * fire them, writing the same text back into the Word being shown.
     */
    private void initEditorWordSaveMechanism(){
        slowo_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setWord(charSequence.toString());
                } else {
                    word.setWord(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        taboo1_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setTaboo1(charSequence.toString());
                } else {
                    word.setTaboo1(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        taboo2_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setTaboo2(charSequence.toString());
                } else {
                    word.setTaboo2(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        taboo3_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setTaboo3(charSequence.toString());
                } else {
                    word.setTaboo3(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        taboo4_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setTaboo4(charSequence.toString());
                } else {
                    word.setTaboo4(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        taboo5_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(cursor_position > words_counter){
                    word_editor.setTaboo5(charSequence.toString());
                } else {
                    word.setTaboo5(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initRightButton(){
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new-word slot is the right end, so moving further is refused with a toast.
                if(cursor_position > words_counter){
                    Toast.makeText(view.getContext(),getString(R.string.znajdujesz_sie_na_koncu),Toast.LENGTH_SHORT).show();
                } else {
                    moveToRight();
                }
            }
        });

        right_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(cursor_position > words_counter){
                    Toast.makeText(view.getContext(),getString(R.string.znajdujesz_sie_na_koncu),Toast.LENGTH_SHORT).show();
                } else {
                    moveToRightMax();
                }

                return true;
            }
        });
    }

    /**
     * Jumps straight to the new-word slot, words_counter + 1; actualizeWord then shows
     * word_editor, because the cursor is past the count, whatever getWord returns.
     */
    private void moveToRightMax(){
        cursor_position=words_counter+1;
        updateInfo();
        getWord();
        actualizeWord();
    }

    /**
     * Advances one step and loads from the database only while still on a stored word; stepping
     * off the last word, e.g. from 3 to 4 with 3 words, shows the draft as it was left.
     */
    private void moveToRight(){
        cursor_position++;
        updateInfo();
        if(cursor_position <= words_counter) {
            getWord();
        }
        actualizeWord();
    }

    private void initLeftButton(){
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 1 is the left end; the new-word slot is left like any other position,
                // and the draft stays in word_editor.
                if(cursor_position > 1) {
                    moveToLeft();
                }else{
                    Toast.makeText(view.getContext(),getString(R.string.znajdujesz_sie_na_poczatku),Toast.LENGTH_SHORT).show();
                }
            }
        });

        left_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(cursor_position > 1) {
                    moveToLeftMax();
                }else{
                    Toast.makeText(view.getContext(),getString(R.string.znajdujesz_sie_na_poczatku),Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });
    }

    /**
     * Jumps to the first stored word; the caller has already checked that the cursor is above 1.
     */
    private void moveToLeftMax(){
        cursor_position=1;
        updateInfo();
        getWord();
        actualizeWord();
    }

    /**
     * The caller ensures the cursor is above 1, so the new position is at least 1 and at most
     * words_counter, and getWord reads a stored word.
     */
    private void moveToLeft(){
        cursor_position--;
        updateInfo();
        getWord();
        actualizeWord();
    }

    /**
     * Replaces word with the database entry at cursor_position; callers run it before
     * actualizeWord so the fields show the newly loaded word.
     */
    private void getWord(){
        DataBaseHelper db=DataBaseHelper.getInstance(view.getContext());
        word=db.getCustomWord(cursor_position);
    }

    private void actualizeWord(){
        // isAdded guards against filling fields after the fragment has left its activity, for
        // example when a database call ends after detaching.
        if(isAdded()) {
            if (cursor_position > words_counter) {
                slowo_edittext.setText(word_editor.getWord());
                taboo1_edittext.setText(word_editor.getTaboo1());
                taboo2_edittext.setText(word_editor.getTaboo2());
                taboo3_edittext.setText(word_editor.getTaboo3());
                taboo4_edittext.setText(word_editor.getTaboo4());
                taboo5_edittext.setText(word_editor.getTaboo5());
            } else {
                slowo_edittext.setText(word.getWord());
                taboo1_edittext.setText(word.getTaboo1());
                taboo2_edittext.setText(word.getTaboo2());
                taboo3_edittext.setText(word.getTaboo3());
                taboo4_edittext.setText(word.getTaboo4());
                taboo5_edittext.setText(word.getTaboo5());
            }
        }
    }

    /**
     * Example: with 3 words, cursor 2 shows the wlasne_slowa text followed by "2/3", and cursor 4
     * shows the wlasne_slowa_plus text followed by "3".
     */
    private void updateInfo(){
        if(licznik_textview!=null) {
            if (cursor_position > words_counter) {
                licznik_textview.setText(getString(R.string.wlasne_slowa_plus) + Integer.toString(words_counter));
            } else {
                licznik_textview.setText(getString(R.string.wlasne_slowa) + Integer.toString(cursor_position) + "/" + Integer.toString(words_counter));
            }
        }
    }

    /**
     * A fresh editor opens on the new-word slot: with 5 stored words the cursor starts at 6.
     */
    private void initCursor(){
        DataBaseHelper db=DataBaseHelper.getInstance(view.getContext());
        words_counter=db.getCustomWordsAmount();
        cursor_position=words_counter+1;
    }

    private void makeUp(){
        // The font is loaded from the app assets on every view creation; each text view gets the
        // same typeface and a black shadow with radius 1 and no offset.
        Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Cutive.ttf");
        licznik_textview.setTypeface(tf);
        licznik_textview.setShadowLayer(1, 0, 0, Color.BLACK);

        slowo_edittext.setTypeface(tf);
        slowo_edittext.setShadowLayer(1, 0, 0, Color.BLACK);

        taboo1_edittext.setTypeface(tf);
        taboo1_edittext.setShadowLayer(1, 0, 0, Color.BLACK);

        taboo2_edittext.setTypeface(tf);
        taboo2_edittext.setShadowLayer(1, 0, 0, Color.BLACK);

        taboo3_edittext.setTypeface(tf);
        taboo3_edittext.setShadowLayer(1, 0, 0, Color.BLACK);

        taboo4_edittext.setTypeface(tf);
        taboo4_edittext.setShadowLayer(1, 0, 0, Color.BLACK);

        taboo5_edittext.setTypeface(tf);
        taboo5_edittext.setShadowLayer(1, 0, 0, Color.BLACK);
    }

    private void findViews(){
        licznik_textview=(TextView)view.findViewById(R.id.licznik_textview);

        slowo_edittext=(EditText)view.findViewById(R.id.slowo_edittext);
        taboo1_edittext=(EditText)view.findViewById(R.id.taboo1_edittext);
        taboo2_edittext=(EditText)view.findViewById(R.id.taboo2_edittext);
        taboo3_edittext=(EditText)view.findViewById(R.id.taboo3_edittext);
        taboo4_edittext=(EditText)view.findViewById(R.id.taboo4_edittext);
        taboo5_edittext=(EditText)view.findViewById(R.id.taboo5_edittext);

        confirm_button=(Button)view.findViewById(R.id.confirm_button);
        delete_button=(Button)view.findViewById(R.id.delete_button);
        left_button=(Button)view.findViewById(R.id.left_button);
        right_button=(Button)view.findViewById(R.id.right_button);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("cursor_position",cursor_position);
        outState.putInt("words_counter", words_counter);
        outState.putParcelable("word_editor", word_editor);
    }
}
