/*
 * Runs the playing screen of a team word game. It shows a card drawn from DataBaseHelper (a word
 * and five taboo words), a countdown clock, and the current team's name, points and colour beside
 * a list built from iGlobal.getDataset(). Plus and minus change the team's score through IGlobal
 * and draw a new card. Skip draws a new card while IGlobal still allows skips. CounterClass writes
 * the remaining time into timer_ms every 100 ms; when time runs out, a game-end or round-end
 * dialog follows, depending on whether the current team reached the target. The card, remaining
 * time and round points are saved in onSaveInstanceState and read back in onCreateView, and the
 * host activity must implement IGlobal, which keeps all team state.
 */
package com.telvalor.slowko.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalor.slowko.DataBaseHelper;
import com.telvalor.slowko.R;
import com.telvalor.slowko.interfaces.IGlobal;
import com.telvalor.slowko.models.RightAdapter;
import com.telvalor.slowko.models.RoundSettings;
import com.telvalor.slowko.models.Word;
import com.telvalor.slowko.utils.AdsManager;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class GameFragment extends Fragment {

    /**
     * Host activity cast in onAttach and cleared in onDetach; team names, scores, colours, skip
     * counts and the list data are all read through it.
     */
    IGlobal iGlobal;

    View view;
    /**
     * Current card; stays an empty Word until getNewTaboo draws one or a saved card is restored.
     */
    Word taboo = new Word();

    /**
     * Remaining round time in milliseconds, overwritten on every tick and saved with the instance
     * state. It equals the full round length only before the first tick, and onCreateView uses
     * that to choose the start or the resume dialog.
     */
    long timer_ms = 0;
    /**
     * Net points of the playing team in this round, +1 per plus and -1 per minus, so it can go
     * negative; shown in the round-end dialog and reset to 0 when a round starts.
     */
    int collected_points = 0;

    TextView word_textview;
    TextView taboo1_textview;
    TextView taboo2_textview;
    TextView taboo3_textview;
    TextView taboo4_textview;
    TextView taboo5_textview;

    TextView left_name_textview;
    TextView left_points_textview;
    LinearLayout left_color_linearlayout;

    TextView clock_textview;

    Animation animation_plus;
    Animation animation_minus;
    Animation animation_skip;

    Button skip_button;

    /**
     * Shows iGlobal.getDataset(); it is told the data changed after iGlobal.nextTeam, since that
     * list belongs to the activity.
     */
    RecyclerView.Adapter right_adapter;

    RoundSettings settings;

    /**
     * A new CounterClass is built for each round and after a restore, because a CountDownTimer
     * always counts from the length given to its constructor; onDetach cancels it and sets it to
     * null.
     */
    CounterClass timer;

    /** The dialog shown last, dismissed in onDetach so it does not outlive its activity. */
    AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game, container, false);

        // The caller must put a RoundSettings under "roundSettings"; settings is used
        // unconditionally below.
        settings = getArguments().getParcelable("roundSettings");

        // The card and round points are restored before the views are wired; timer_ms is restored
        // further down, where the timer is built.
        if( savedInstanceState != null ){
            taboo = savedInstanceState.getParcelable("taboo");
            collected_points = savedInstanceState.getInt("collected_points");
        }

        initViews();
        initAnimation();
        initMinusButton();
        initPlusButton();
        initSkipButton();
        initLeftView();
        initRightView();

        // A fresh round runs the full length, e.g. getTime() 60 gives 60000 ms with a tick every
        // 100 ms. After a restore the timer is rebuilt from the saved remainder and is only
        // started from the resume dialog.
        if( savedInstanceState == null ) {
            timer_ms = settings.getTime() * 1000;
            timer = new CounterClass(timer_ms, 100);
        } else{
            timer_ms = savedInstanceState.getLong("timer_ms");
            timer = new CounterClass(timer_ms, 100);
        }

        // Integer division shows whole seconds, e.g. 59950 ms reads "59 s".
        initClockView();

        // Equality means no tick has happened yet, either on a fresh start or when state was saved
        // before the first tick; in both cases the start dialog draws a new card and zeroes the
        // points. Any other value means a round was interrupted, so the saved card is shown and
        // play waits for the resume button.
        if( timer_ms == settings.getTime()*1000 )
            initStartDialog();
        else resumeGame();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are set up again each time the fragment resumes; the banner view is looked up in the
        // activity's layout, so that layout must contain R.id.adView.
        AdsManager.getInstance().initInterstitial();
        AdsManager.getInstance().initBanner();
        AdView mAdView = (AdView )getActivity().findViewById(R.id.adView);
        AdsManager.getInstance().showBanner(mAdView);
    }

    private void modifySettingsToTest(){
        settings.setTime(5);
        settings.setUntill(5);
    }

    /**
     * Redisplays the restored card, then waits in the dialog; the timer stays stopped until its
     * button is tapped.
     */
    private void resumeGame(){
        refreshTabooView();
        resumeDialog();
    }

    private void resumeDialog(){
        AlertDialog.Builder builderInApp = new AlertDialog.Builder(view.getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_game, null);
        builderInApp.setView(dialogView);

        final AlertDialog dlg = builderInApp.create();

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is drawn.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        String info = generateResumeInfo();

        TextView info_textview = (TextView) dialogView.findViewById(R.id.info_textview);
        info_textview.setText(info);

        final Button btn = (Button) dialogView.findViewById(R.id.graj_button);

        // The resume, start and finish dialogs all share the dialog_game layout and differ only in
        // text and button label.
        btn.setText(getString(R.string.wznow));

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDetach sets timer to null, so the isAdded check keeps a tap after detaching
                // from calling start on null.
                if( isAdded() )
                    timer.start();

                dlg.dismiss();
            }
        });

        // Back and outside taps cannot close it, because closing it without the button would leave
        // the clock stopped with no way to restart it.
        dlg.setCancelable(false);
        dlg.show();
        dialog = dlg;

        // The button is set visible only after 1500 ms. If the fragment has left its activity by
        // then, the dialog is dismissed instead, and any exception from that dismiss is ignored.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if( isAdded() ) {
                    btn.setVisibility(View.VISIBLE);
                }
                else {
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 1500);
    }

    /**
     * Text reads: the game-stopped line, a blank line, who is playing now, then the instruction to
     * press resume.
     */
    private String generateResumeInfo(){
        String resume = getString(R.string.game_stopped) + "\n\n";

        resume += getString(R.string.now_playing) + " "+ iGlobal.getTeamName() + ".\n";

        resume += getString(R.string.click_resume_to_play);

        return resume;
    }

    private void initClockView(){
        if( isAdded() )
            clock_textview.setText(Long.toString(timer_ms/1000) + " s");
    }


    private void initStartDialog(){
        AlertDialog.Builder builderInApp = new AlertDialog.Builder(view.getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_game, null);
        builderInApp.setView(dialogView);

        final AlertDialog dlg = builderInApp.create();

        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        String info = composeStartText();

        TextView info_textview = (TextView) dialogView.findViewById(R.id.info_textview);
        info_textview.setText(info);

        final Button btn = (Button) dialogView.findViewById(R.id.graj_button);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting always draws a new card, so on the restored-before-first-tick path the
                // saved card is replaced. The timer then runs from the current timer_ms.
                if( isAdded() ) {
                    getNewTaboo();
                    collected_points = 0;
                    timer.start();
                }

                dlg.dismiss();
            }
        });

        dlg.setCancelable(false);
        dlg.show();
        dialog = dlg;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if( isAdded() ) {
                    btn.setVisibility(View.VISIBLE);
                }
                else {
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 1500);
    }

    private String composeStartText() {
        String finishString = getString(R.string.app_name) + "\n\n";
        finishString+= getString(R.string.start_team) + " " + iGlobal.getTeamName() + ".\n";
        finishString+= getString(R.string.click_play_to_start);

        return finishString;
    }

    /**
     * Vertical list with a fixed size and stable ids. setHasStableIds must come before setAdapter,
     * because RecyclerView rejects that change once the adapter has observers.
     */
    private void initRightView() {
        RecyclerView right_recyclerView = (RecyclerView ) view.findViewById(R.id.right_recycler);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);

        mLayoutManager.setAutoMeasureEnabled(true);

        right_recyclerView.setLayoutManager(mLayoutManager);

        right_recyclerView.setHasFixedSize(true);

        right_adapter = new RightAdapter( iGlobal.getDataset() );

        right_adapter.setHasStableIds(true);

        right_recyclerView.setAdapter(right_adapter);
    }

    private void initLeftView(){
        if( isAdded() ) {
            left_name_textview.setText(iGlobal.getTeamName());
            // punkty picks the plural word that fits the number, e.g. 22 in Polish uses
            // points_234.
            left_points_textview.setText(Integer.toString(iGlobal.getTeamPoints()) + " " + punkty(iGlobal.getTeamPoints()));
            left_color_linearlayout.setBackgroundColor(iGlobal.getTeamColor());
        }
    }

    private void refreshLeftViewPoints(){
        if(isAdded())
            left_points_textview.setText(Integer.toString( iGlobal.getTeamPoints() ) + " " + punkty(iGlobal.getTeamPoints()) );
    }

    /**
     * The label shows iGlobal's remaining skip count, and the button stops being clickable at 0 or
     * below.
     */
    private void refreshSkipButton(){
        if( isAdded() ) {
            int skip = iGlobal.getSkip();
            skip_button.setText(getString(R.string.skip) + Integer.toString(skip) + ")");

            if (skip <= 0) {
                skip_button.setClickable(false);
            } else
                skip_button.setClickable(true);
        }
    }

    private void initSkipButton() {
        skip_button = (Button) view.findViewById(R.id.skip_button);

        skip_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canSkip is asked of iGlobal on every tap, so skipping stops when it answers
                // false, whatever the button's clickable state.
                if (canSkip() && isAdded()) {
                    skip_button.setClickable(false);
                    skip_button.startAnimation(animation_skip);

                    // The count is lowered first so the label already shows the new number when
                    // the next card appears.
                    minusSkip();
                    getNewTaboo();

                    skip_button.setClickable(true);
                }
            }
        });
        refreshSkipButton();
    }

    private void minusSkip() {
        iGlobal.minusSkip();
        refreshSkipButton();
    }

    private boolean canSkip() {
        return iGlobal.canSkip();
    }

    private void initPlusButton() {
        final Button plus = (Button) view.findViewById(R.id.plus_button);

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    plus.startAnimation(animation_plus);
                    // A point goes both to the team's running total in iGlobal and to this round's
                    // tally shown in the round-end dialog.
                    setPoint(1);
                    collected_points++;
                    getNewTaboo();
                }
            }
        });
    }

    private void initViews(){
        word_textview = (TextView) view.findViewById(R.id.word_textview);
        taboo1_textview = (TextView) view.findViewById(R.id.taboo1_textview);
        taboo2_textview = (TextView) view.findViewById(R.id.taboo2_textview);
        taboo3_textview = (TextView) view.findViewById(R.id.taboo3_textview);
        taboo4_textview = (TextView) view.findViewById(R.id.taboo4_textview);
        taboo5_textview = (TextView) view.findViewById(R.id.taboo5_textview);
        skip_button = (Button) view.findViewById(R.id.skip_button);

        // The typeface is loaded from the app assets once per view creation; every label and the
        // skip button get it, along with a 1-pixel black shadow.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Cutive.ttf");

        word_textview.setTypeface(typeface);
        word_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        taboo1_textview.setTypeface(typeface);
        taboo1_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        taboo2_textview.setTypeface(typeface);
        taboo2_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        taboo3_textview.setTypeface(typeface);
        taboo3_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        taboo4_textview.setTypeface(typeface);
        taboo4_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        taboo5_textview.setTypeface(typeface);
        taboo5_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        skip_button.setTypeface(typeface);
        skip_button.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        skip_button.setTypeface(typeface);
        skip_button.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        left_name_textview = (TextView) view.findViewById(R.id.left_name_textview);
        left_points_textview = (TextView) view.findViewById(R.id.left_points_textview);
        left_color_linearlayout = (LinearLayout) view.findViewById(R.id.left_color_linearlayout);

        left_name_textview.setTypeface(typeface);
        left_name_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        left_points_textview.setTypeface(typeface);
        left_points_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);

        clock_textview = (TextView) view.findViewById(R.id.clock_textview);

        clock_textview.setTypeface(typeface);
        clock_textview.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
    }

    /**
     * Each button gets its own Animation instance loaded from the same resource, so each one
     * animates on its own.
     */
    private void initAnimation() {
        animation_plus = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_button);
        animation_minus = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_button);
        animation_skip = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_button);
    }

    private void initMinusButton() {
        final Button minus = (Button) view.findViewById(R.id.minus_button);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    minus.startAnimation(animation_minus);
                    // Mirrors the plus button with -1 in both places; collected_points may fall
                    // below zero.
                    setPoint(-1);
                    collected_points--;
                    getNewTaboo();
                }
            }
        });
    }

    /**
     * Which word is returned depends entirely on DataBaseHelper.getWord; the result replaces
     * taboo, so it is what gets saved next.
     */
    private void getNewTaboo(){
        if( isAdded() ) {
            taboo = DataBaseHelper.getInstance(view.getContext()).getWord();

            word_textview.setText(taboo.getWord());
            taboo1_textview.setText(taboo.getTaboo1());
            taboo2_textview.setText(taboo.getTaboo2());
            taboo3_textview.setText(taboo.getTaboo3());
            taboo4_textview.setText(taboo.getTaboo4());
            taboo5_textview.setText(taboo.getTaboo5());
        }
    }

    /**
     * Redraws the card held in taboo without drawing a new one, for use after a restore.
     */
    private void refreshTabooView(){
        if( isAdded() ) {
            word_textview.setText(taboo.getWord());
            taboo1_textview.setText(taboo.getTaboo1());
            taboo2_textview.setText(taboo.getTaboo2());
            taboo3_textview.setText(taboo.getTaboo3());
            taboo4_textview.setText(taboo.getTaboo4());
            taboo5_textview.setText(taboo.getTaboo5());
        }
    }

    /**
     * Changes the score of whichever team iGlobal reports as current, then refreshes the points
     * label.
     */
    private void setPoint(int points) {
        iGlobal.addPoint(points);
        refreshLeftViewPoints();
    }

    private void finishRoundDialog() {
        AlertDialog.Builder builderInApp = new AlertDialog.Builder(view.getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_game, null);
        builderInApp.setView(dialogView);

        final AlertDialog dlg = builderInApp.create();

        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dlg.setCancelable(false);

        String info = generateFinishRoundInfo();

        TextView info_textview = (TextView) dialogView.findViewById(R.id.info_textview);
        info_textview.setText(info);

        final Button btn = (Button) dialogView.findViewById(R.id.graj_button);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. timer_ms is reset before the clock is redrawn so it shows the
                // full length. The skip allowance is refilled from settings. nextTeam runs before
                // the list refresh, initLeftView and refreshSkipButton so these show the incoming
                // team.
                if( isAdded() ) {
                    collected_points = 0;
                    timer_ms = settings.getTime() * 1000;
                    timer = new CounterClass(timer_ms, 100);
                    initClockView();
                    getNewTaboo();
                    refreshSkipAmount();
                    iGlobal.nextTeam();
                    right_adapter.notifyDataSetChanged();
                    initLeftView();
                    refreshSkipButton();

                    timer.start();
                }

                dlg.dismiss();
            }
        });

        dlg.show();
        dialog = dlg;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if( isAdded() ) {
                    btn.setVisibility(View.VISIBLE);
                }
                else {
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 1500);
    }

    private void refreshSkipAmount(){
        iGlobal.refreshSkipAmount(settings.getSkip());
    }

    /**
     * Built when the dialog opens, before nextTeam, so getTeamName is the team that just played
     * and getNextTeamName the one about to. The no-break space keeps the number and its word
     * together, e.g. 3 in Polish gives "3", a no-break space, then points_234.
     */
    private String generateFinishRoundInfo() {
        String finishString = getString(R.string.round_finish) + "\n\n";
        finishString+= getString(R.string.team) + " " + iGlobal.getTeamName() + " "+ getString(R.string.gained) + " " + Integer.toString(collected_points) +"\u00A0"+ punkty(collected_points) +"!\n";
        finishString+= getString(R.string.now_is_time_for) +" " + iGlobal.getNextTeamName() + ".\n";
        finishString+= getString(R.string.press_play_to_start);

        return finishString;
    }

    private void finishGameDialog() {
        AlertDialog.Builder builderInApp = new AlertDialog.Builder(view.getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_game, null);
        builderInApp.setView(dialogView);

        final AlertDialog dlg = builderInApp.create();

        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dlg.setCancelable(false);

        String info = generateFinishGameInfo();

        TextView info_textview = (TextView) dialogView.findViewById(R.id.info_textview);
        info_textview.setText(info);

        final Button btn = (Button) dialogView.findViewById(R.id.graj_button);
        btn.setText(R.string.end);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the game by popping this fragment off the back stack and asking the host to
                // show its interstitial ad.
                if( isAdded() ) {
                    getFragmentManager().popBackStack();
                    iGlobal.showInterstitial();
                }
                dlg.dismiss();
            }
        });

        dlg.show();
        dialog = dlg;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if( isAdded() ) {
                    btn.setVisibility(View.VISIBLE);
                }
                else {
                    try {
                        dlg.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        }, 1500);
    }

    private String generateFinishGameInfo(){
        String finishString = getString(R.string.game_finished) + "\n\n";

        // getTeamPoints here is the current team's total, which didWon has just found to be at or
        // above the target; getTeamNameAndScore supplies the other teams' lines.
        finishString+= getString(R.string.team) + " " + iGlobal.getTeamName() + " "+ getString(R.string.scored) + " " + Integer.toString(iGlobal.getTeamPoints()) + "\u00A0 "+ getString(R.string.points_and_won_the_game) +"\n\n";
        finishString+= "______\n\n";
        finishString+= getString(R.string.other_scores_is) + " \n";

        finishString+= iGlobal.getTeamNameAndScore() + "\n";
        finishString+= getString(R.string.press_end_to_finish);

        return finishString;
    }

    /**
     * For example, with getUntill() 30, a total of 30 wins and 29 does not. It is only checked
     * when the clock runs out, so reaching the target mid-round does not end the round early.
     */
    private boolean didWon(){
        return iGlobal.getTeamPoints() >= settings.getUntill();
    }

    //10 punktów, 11 punktów, 12-19 punktów, 20 punktów, 21 punktów, 22-24 punkty, 25-29 punktów, 30 punktów, 31 punktów itd
    private String punkty(int points){
        // In Polish, 0 and ±1 each have their own form, values ending in 2–4 (but not 12–14) use
        // points_234, and every other value uses points_rest. For example, 3 and 22 give
        // points_234 and 12 gives points_rest.
        if( isInPolish() ){
            // Math.abs gives negatives the same Polish rule, e.g. -22 gives points_234 and -12
            // gives points_rest. Outside Polish only exactly 1 uses points_1, so 0 and -1 use
            // points_rest.
            if( points == 0 )
                return getString(R.string.points_0);
            else if( points == 1 || points == -1 )
                return getString(R.string.points_1);
            else if( Math.abs(points) % 10 > 1 && Math.abs(points) % 10 < 5 && Math.abs(points) % 100 / 10 != 1 )
                return getString(R.string.points_234);
            else return getString(R.string.points_rest);
        } else if( points == 1 )
            return getString(R.string.points_1);
        else return getString(R.string.points_rest);
    }

    /**
     * Reads the default locale's language code on every call, so a locale change takes effect in
     * the next label built.
     */
    private boolean isInPolish(){
        if( Locale.getDefault().getLanguage().equals("pl") )
            return true;

        return false;
    }

    /**
     * Inner class, so it writes straight into the fragment's timer_ms and clock and opens its
     * dialogs.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Keeping timer_ms current is what lets a save in mid-round resume at the same time;
            // onFinish does not set it to 0.
            timer_ms = l;

            // The null check covers ticks that arrive before initViews has assigned the clock.
            if( clock_textview != null)
                clock_textview.setText(Long.toString(l/1000) + " s");
        }

        @Override
        public void onFinish() {
            if( clock_textview != null )
                clock_textview.setText("0 s");

            if( timer != null )
                timer.cancel();

            // The outcome is decided only when time runs out: reaching the target ends the game,
            // otherwise the next round is offered.
            if( didWon() )
                finishGameDialog();
            else
                finishRoundDialog();
        }
    }

    /**
     * Only these three values are saved; settings is read from the fragment arguments again in
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("taboo", taboo);
        outState.putLong("timer_ms", timer_ms);
        outState.putInt("collected_points", collected_points);
    }

    /**
     * Both onAttach overloads cast the host to IGlobal, so a host without it fails with
     * ClassCastException. On platforms that call both, the second cast just sets the same
     * reference again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iGlobal = (IGlobal)context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        iGlobal = (IGlobal)activity;
    }

    @Override
    public void onDetach() {
        // Cancelling here stops onFinish from opening a dialog after the fragment has left its
        // activity, and the open dialog is closed with it. iGlobal is cleared so the activity is
        // not held.
        super.onDetach();
        iGlobal = null;

        if( timer != null )
            timer.cancel();

        timer = null;

        // Every dialog shown is stored in dialog first, so only the most recent one is closed
        // here.
        if( dialog != null )
            dialog.dismiss();
    }
}
