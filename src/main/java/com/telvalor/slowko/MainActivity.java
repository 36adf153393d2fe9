/*
 * Hosts the game's fragments and keeps the team list, which the rest of the game changes and reads
 * through this activity's methods. The team at index 0 is always the team playing now, and
 * nextTeam moves it to the end, so turn order is the list order left by the shuffle in
 * modifyTeams. onCreate prepares the bundled database, restores or builds the teams and asks for
 * permissions. When the first permission is granted, the permission callback starts Zalbeto and
 * stores the consent answer. The back button asks for confirmation before it closes the app or
 * leaves a back stack entry named "game".
 */
package com.telvalor.slowko;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telvalor.slowko.fragments.MainFragment;
import com.telvalor.slowko.interfaces.IGlobal;
import com.telvalor.slowko.models.Team;
import com.telvalor.slowko.utils.AdsManager;
import com.telvalor.slowko.utils.ConsentHolder;
import com.telvalor.versionreminderv2.VersionReminderV2;
import com.zalbeto.android.core.ZalbetoManager;
import com.zalbeto.android.core.ZalbetoResultListener;
import com.zalbeto.android.core.LogLevel;
import com.zalbeto.android.core.model.ZalbetoLifecycleListener;
import com.zalbeto.android.core.model.ZalbetoStoppedReason;
import com.crashlytics.android.Crashlytics;
import com.kskkbys.rate.RateThisApp;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends Activity implements IGlobal {

    /**
     * Holds the teams: two on first launch, and at most four through addTeam. It is saved in
     * onSaveInstanceState and restored in onCreate, so the scores survive the activity being
     * recreated.
     */
    ArrayList<Team> dataset;
    FragmentManager fm;
    private final String TAG = "ZalbetoTestActivity";
    /**
     * Request code given to ZalbetoManager.requestPermissions; onRequestPermissionsResult acts
     * only on results that carry it.
     */
    private final int permissionCode = 123;

    /**
     * Methods onCreate, onDestroy and getZalbetoListener used for Zalbeto integration
     */
    private ZalbetoLifecycleListener getZalbetoListener() {
        // onUnexpectedStop is empty, so an unexpected Zalbeto stop is not handled here.
        return new ZalbetoLifecycleListener() {
            @Override
            public void onUnexpectedStop(@NotNull Context context, @NotNull ZalbetoStoppedReason zalbetoStoppedReason) {

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);

        try {
            // Runs before any fragment is added, so the database file is copied or upgraded before
            // it is first read; a failed copy throws an Error instead of returning.
            DBInit();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        fm = getFragmentManager();

        // On a recreate the fragment manager restores the shown fragment itself, so only the saved
        // team list is read back and no new MainFragment is added.
        if (savedInstanceState == null) {
            //first load
            dataset = new ArrayList<>();
            dataset.add(new Team());
            dataset.add(new Team());
            initMainFragment();
        } else {
            dataset = savedInstanceState.getParcelableArrayList("dataset");
        }
        AdsManager.getInstance().initInterstitial();
        new VersionReminderV2(this);

        ZalbetoManager.setLogLevel(this, LogLevel.DEBUG);
        // The answer arrives in onRequestPermissionsResult under permissionCode.
        ZalbetoManager.requestPermissions(this, permissionCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the lifecycle updates registered in onRequestPermissionsResult.
        ZalbetoManager.removeLifecycleUpdates(this);
    }

    @Override
    public void showConsent() {
        // Shows the same privacy policy that appears when processing of personal data is refused.
        ZalbetoManager.showPrivacyPolicy(this);
    }

    private void initMainFragment() {
        FragmentTransaction fmt = fm.beginTransaction();
        fmt.replace(R.id.fragment_container, new MainFragment(), "MainFragment");
        fmt.commit();
    }

    public ArrayList<Team> getDataset() {
        return dataset;
    }

    /**
     * Adds a team only while there are fewer than four, and returns whether the list is now full.
     * With 3 teams it adds one and returns true; with 4 it adds none and still returns true.
     */
    public boolean addTeam() {
        if (dataset.size() < 4) {
            dataset.add(new Team());
        }
        return dataset.size() == 4;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("dataset", dataset);
    }

    private void DBInit() throws SQLException {
        //create DB copy if not exits and upgrade if needed
        try {
            // getInstance keeps one shared helper built on the application context.
            DataBaseHelper myDbHelper = DataBaseHelper.getInstance(this);
            myDbHelper.createDataBase();

        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
    }

    /**
     * Shows Alert Dialogs on Back pressed
     */
    @Override
    public void onBackPressed() {
        int count = fm.getBackStackEntryCount();
        // No back stack entry means the main screen is showing, so leaving asks whether to quit
        // the app.
        if (count == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater lyt = getLayoutInflater();
            View dialogView = lyt.inflate(R.layout.dialog_end, null);
            builder.setView(dialogView);
            final AlertDialog dlg = builder.create();
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final Button yes = (Button) dialogView.findViewById(R.id.yes_button);
            Button no = (Button) dialogView.findViewById(R.id.no_button);
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dlg.dismiss();
                    finish();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            dlg.show();

        } else {
            // Only a top entry named "game" asks before it is popped; any other entry is popped at
            // once.
            if (fm.getBackStackEntryAt(count - 1).getName().matches("game")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater lyt = getLayoutInflater();
                View dialogView = lyt.inflate(R.layout.dialog_back, null);
                builder.setView(dialogView);
                final AlertDialog dlg = builder.create();
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final Button yes = (Button) dialogView.findViewById(R.id.yes_button);
                final Button no = (Button) dialogView.findViewById(R.id.no_button);
                yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both buttons are disabled first, so a second tap cannot pop the back
                        // stack again or show a second ad.
                        yes.setClickable(false);
                        no.setClickable(false);
                        fm.popBackStack();
                        dlg.dismiss();
                        showInterstitial();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            } else {
                fm.popBackStack();
            }
        }
    }

    @Override
    public void showInterstitial() {
        AdsManager.getInstance().showInterstitial();
    }

    public void resetPoints() {
        for (Team team : dataset) {
            team.resetPoints();
        }
    }

    /**
     * Gives every team with an empty name a default name from its 1-based position, for example
     * team_number formatted with 3 for the third team. It then gives every team the same skip
     * count and shuffles the list. Names are numbered before the shuffle, so after it the numbers
     * need not match the play order.
     */
    public void modifyTeams(int skip) {
        for (int i = 0; i < dataset.size(); i++) {

            if (dataset.get(i).getName().matches("")) {
                String name = getString(R.string.team_number, i + 1);
                dataset.get(i).setName(name);
            }
            dataset.get(i).setSkip(skip);

        }
        Collections.shuffle(dataset);
    }

    public void colorTeams() {
        // Colour indexes 0 to 12 are shuffled, and team i takes entry i, so each team gets a
        // different colour resource named team_0 to team_12.
        List<Integer> list = new LinkedList<>();
        for (int i = 0; i < 13; i++) {
            list.add(i);
        }
        Collections.shuffle(list);
        for (int i = 0; i < dataset.size(); i++) {
            String teamColor = "team_" + Integer.toString(list.get(i));
            int color = ContextCompat.getColor(this, getResources().getIdentifier(teamColor, "color", getPackageName()));
            dataset.get(i).setColor(color);
        }
    }

    /**
     * This method and those below it read or change dataset[0], the team playing now. The method
     * adds the points and returns the new total.
     */
    public int addPoint(int points) {
        dataset.get(0).setPoints(dataset.get(0).getPoints() + points);
        return dataset.get(0).getPoints();
    }

    public int minusSkip() {
        dataset.get(0).setSkip(dataset.get(0).getSkip() - 1);
        return dataset.get(0).getSkip();
    }

    /**
     * Returns true for any skip count other than zero.
     */
    public boolean canSkip() {
        if (dataset.get(0).getSkip() != 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getSkip() {
        return dataset.get(0).getSkip();
    }

    public String getTeamName() {
        return dataset.get(0).getName();
    }

    public int getTeamPoints() {
        return dataset.get(0).getPoints();
    }

    public int getTeamColor() {
        return dataset.get(0).getColor();
    }

    public int getDatasetCount() {
        return dataset.size();
    }

    public void nextTeam() {
        // Moves the current team to the end, so [A, B, C] becomes [B, C, A].
        Team team = dataset.get(0);
        dataset.remove(0);
        dataset.add(team);
    }

    public String getNextTeamName() {
        // Reads index 1, so it needs at least two teams.
        return dataset.get(1).getName();
    }

    public void refreshSkipAmount(int i) {
        dataset.get(0).setSkip(i);
    }

    @Override
    public String getTeamNameAndScore() {
        // Lists every team except index 0. Indexes 1 to size-2 end with a comma and a line break,
        // and the last team ends with a full stop. With [A, B, C] this gives "B - 3 points,\nC - 5
        // points.\n". With two teams the loop does not run, and only the last line is built.
        String out = "";
        for (int i = 1; i < dataset.size() - 1; i++) {
            out += dataset.get(i).getName() + " - " + Integer.toString(dataset.get(i).getPoints()) + " " + punkty(dataset.get(i).getPoints()) + ",\n";
        }
        out += dataset.get(dataset.size() - 1).getName() + " - " + Integer.toString(dataset.get(dataset.size() - 1).getPoints()) + " " + punkty(dataset.get(dataset.size() - 1).getPoints()) + ".\n";
        return out;
    }

    private String punkty(int x) {
        if (isInPolish()) {
            // These are Polish plural forms: 1, then values ending in 2 to 4 (but not 12 to 14),
            // then all others. Negative values mirror them.
            switch (x) {
                case 0:
                    return getString(R.string.points_0);
                case 1:
                case -1:
                    return getString(R.string.points_1);
                case 2:
                case 3:
                case 4:
                case -2:
                case -3:
                case -4:
                    return getString(R.string.points_234);
                default:
                    // The last digit decides, unless the tens digit is 1. For 22, 22 % 10 = 2 and
                    // 22 % 100 / 10 = 2, so it returns points_234. For 112, 112 % 100 / 10 = 1, so
                    // it returns points_rest.
                    if (Math.abs(x) % 10 > 1 && Math.abs(x) % 10 < 5 && Math.abs(x) % 100 / 10 != 1)
                        return getString(R.string.points_234);
                    return getString(R.string.points_rest);
            }
        } else {
            // Outside Polish only exactly 1 takes the singular; 0, -1 and all other values use
            // points_rest.
            if (x == 1)
                return getString(R.string.points_1);
            else {
                return getString(R.string.points_rest);
            }
        }
    }

    private boolean isInPolish() {
        return Locale.getDefault().getLanguage().equals("pl");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        Log.d(TAG, "Request permissions result received");
        // Only the first result in the array is checked. Zalbeto starts only after that permission
        // is granted.
        if (requestCode == permissionCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permissions granted");
            ZalbetoManager.requestLifecycleUpdates(this, getZalbetoListener());
            ZalbetoManager.start(this);
            // Saved in a local variable because inside the anonymous listener this refers to the
            // listener.
            final Activity activity = this;
            ZalbetoManager.checkProcessingOfPersonalDataAllowed(this, new ZalbetoResultListener<Boolean>() {

                @Override
                public void onReady(Boolean value) {
                    Log.d(TAG, "onReady permission " + value);
                    // The answer is stored whatever its value; when processing is not allowed, the
                    // privacy policy is also shown.
                    ConsentHolder.setConsent(activity, value);
                    if (!value) {
                        ZalbetoManager.showPrivacyPolicy(activity);
                    }
                }
            });
        }
    }
}
