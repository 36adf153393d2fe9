/*
 * Builds the start screen: an editable list of team names, three spinners for round time, skip
 * count and the untill value, and buttons that swap in the game, rules or editor screen. The host
 * activity, cast to IGlobal on attach, owns the teams, and this fragment asks it to list, add,
 * modify, color and reset them. The chosen values live in one RoundSettings object. It is saved
 * across recreation under the "roundSettings" key and handed to GameFragment as an argument when a
 * game starts. iGlobal must be set by onAttach before onCreateView runs, because building the list
 * and the add button already calls it.
 */
package com.telvalor.slowko.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvalor.slowko.R;
import com.telvalor.slowko.interfaces.IGlobal;
import com.telvalor.slowko.interfaces.ITeamAdapter;
import com.telvalor.slowko.models.RoundSettings;
import com.telvalor.slowko.models.TeamAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements ITeamAdapter {

    /**
     * Host activity, set in both onAttach overloads and cleared in onDetach; every listener here
     * calls it, so they assume the fragment is attached.
     */
    IGlobal iGlobal;

    View view;

    //recycler
    RecyclerView.Adapter adapter;

    FragmentManager fm;

    Button start_button, rules_button, editor_button, addTeam;

    Typeface font;

    /**
     * Starts with the RoundSettings defaults and is replaced by the saved copy when onCreateView
     * gets a state bundle; the spinner listeners write into whichever instance is current.
     */
    RoundSettings roundSettings = new RoundSettings();

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        initRecycler();
        initAddButton();
        // Restored before the spinners are built so their setSelection calls show the saved values
        // rather than the defaults.
        if (savedInstanceState != null){
            roundSettings = savedInstanceState.getParcelable("roundSettings");
        }
        initTimeSpinner();
        initSkipSpinner();
        initUntilSpinner();
        fm = getFragmentManager();
        initStartButton();
        initRulesButton();
        initEditorButton();
        initInfo();
        // Must run after the button init methods, since it styles start_button, rules_button and
        // editor_button and those fields are only assigned there.
        initFont();
        return view;
    }


    private void initInfo() {
        ImageView iv = (ImageView) view.findViewById(R.id.info_iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iGlobal.showConsent();
            }
        });
    }

    private void initEditorButton() {
        editor_button = (Button) view.findViewById(R.id.editor_button);
        editor_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();

                // replace plus addToBackStack lets Back pop the editor and bring this fragment
                // back, which rebuilds its view through onCreateView.
                ft.replace(R.id.fragment_container, new EditorFragment(), "EditorFragment");
                ft.addToBackStack("editor");
                ft.commit();
            }
        });
    }

    private void initRulesButton() {
        rules_button = (Button) view.findViewById(R.id.rules_button);
        rules_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.fragment_container, new RulesFragment(), "RulesFragment");
                ft.addToBackStack("rules");
                ft.commit();
            }
        });
    }

    private void initStartButton() {
        start_button = (Button) view.findViewById(R.id.start_button);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start game
                start_button.setClickable(false);
                // The button was made unclickable just above so a second tap cannot push a second
                // GameFragment; a fresh clickable button comes with the view rebuilt when this
                // fragment returns from the back stack.
                FragmentTransaction ft = MainFragment.this.fm.beginTransaction();
                GameFragment gf = new GameFragment();

                Bundle b = new Bundle();
                // GameFragment receives the settings under the same "roundSettings" key used for
                // saved state.
                b.putParcelable("roundSettings", roundSettings);
                gf.setArguments(b);
                // The host is prepared before the transaction, in this order: teams are modified
                // with the chosen skip count (2 by default), then colored, then their points
                // reset.
                iGlobal.modifyTeams(roundSettings.getSkip());
                iGlobal.colorTeams();
                iGlobal.resetPoints();
                ft.replace(R.id.fragment_container, gf, "GameFragment");
                ft.addToBackStack("game");
                ft.commit();
            }
        });
    }

    private void initFont() {

        // Loaded once per view build and applied to the three labels and three buttons; the field
        // is then cleared so the fragment does not hold the typeface between builds.
        font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Cutive.ttf");

        TextView time_tv = (TextView) view.findViewById(R.id.time_textview);
        TextView skip_tv = (TextView) view.findViewById(R.id.skip_textview);
        TextView until_tv = (TextView) view.findViewById(R.id.until_textview);


        time_tv.setTypeface(font);
        time_tv.setShadowLayer(1,0 ,0 , Color.BLACK);
        skip_tv.setTypeface(font);
        skip_tv.setShadowLayer(1, 0, 0, Color.BLACK);
        until_tv.setTypeface(font);
        until_tv.setShadowLayer(1,0 ,0 , Color.BLACK);


        start_button.setTypeface(font);
        start_button.setShadowLayer(1,0 ,0 , Color.BLACK);

        rules_button.setTypeface(font);
        rules_button.setShadowLayer(1,0 ,0 , Color.BLACK);

        editor_button.setTypeface(font);
        editor_button.setShadowLayer(1,0 ,0 , Color.BLACK);

        font = null;
    }

    private void initUntilSpinner() {
        Spinner untill = (Spinner) view.findViewById(R.id.until_spinner);
        // The chosen item's position indexes this same list, so picking the third item stores 100
        // through setUntill.
        final List<Integer> list = new ArrayList<>();
        list.add(30);
        list.add(70);
        list.add(100);
        untill.setAdapter(new ArrayAdapter(view.getContext(), R.layout.simple_spinner_item, list));
        untill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roundSettings.setUntill(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shows the current value (the default 30 is at index 0); setSelection may fire
        // onItemSelected, which only writes the same value back.
        untill.setSelection(list.indexOf(roundSettings.getUntill()));
    }

    private void initSkipSpinner() {


        Spinner skip = (Spinner) view.findViewById(R.id.skip_spinner);
        // Skip choices 0 to 2; the default 2 from RoundSettings is at index 2, so a fresh screen
        // preselects the last item.
        final List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        skip.setAdapter(new ArrayAdapter(view.getContext(), R.layout.simple_spinner_item, list));
        skip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roundSettings.setSkip(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        skip.setSelection(list.indexOf(roundSettings.getSkip()));
    }

    private void initTimeSpinner() {
        Spinner time = (Spinner) view.findViewById(R.id.time_spinner);
        // Round times; picking index 1 stores 120 through setTime, and the default 90 is
        // preselected at index 0.
        final List<Integer> list = new ArrayList<>();
        list.add(90);
        list.add(120);
        list.add(180);

        time.setAdapter(new ArrayAdapter(view.getContext(), R.layout.simple_spinner_item, list));
        time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roundSettings.setTime(list.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        time.setSelection(list.indexOf(roundSettings.getTime()));
    }

    private void initAddButton() {
        addTeam = (Button) view.findViewById(R.id.addTeam_button);
        addTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from addTeam hides the button; the list is refreshed either way.
                if (iGlobal.addTeam())
                    hideAddTeamButton();
                adapter.notifyDataSetChanged();

            }
        });

        // On a rebuilt view the button starts hidden when four or more teams already exist;
        // onTeamDeleted makes it visible again.
        if (iGlobal.getDatasetCount() >= 4)
            hideAddTeamButton();
    }

    private void hideAddTeamButton(){
        addTeam.setVisibility(View.GONE);
    }

    private void showAddTeamButton(){
        addTeam.setVisibility(View.VISIBLE);
    }

    private void initRecycler() {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycler);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(view.getContext());
        llm.setAutoMeasureEnabled(true);
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // The adapter gets the list from getDataset and this fragment as its ITeamAdapter, so a
        // long-press deletion calls back into onTeamDeleted.
        adapter = new TeamAdapter(iGlobal.getDataset(), this);

        adapter.setHasStableIds(true);
        rv.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement IGlobal.
        iGlobal = (IGlobal) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        iGlobal = (IGlobal) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        iGlobal = null;
    }


    @Override
    public void onTeamDeleted() {
        // A deletion leaves room for another team, so the add button returns.
        showAddTeamButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView under the same key.
        outState.putParcelable("roundSettings", roundSettings);
    }

}
