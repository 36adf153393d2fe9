/*
 * Contract the host activity implements so fragments reach shared game state: the team list, team
 * names, points, skips and colors, plus interstitial and consent screens.
 */
package com.telvalor.slowko.interfaces;

import com.telvalor.slowko.models.Team;

import java.util.ArrayList;

public interface IGlobal {

    ArrayList<Team> getDataset();

    boolean addTeam();

    String getTeamName();

    void nextTeam();

    int getTeamPoints();

    int addPoint(int points);

    String getTeamNameAndScore();

    boolean canSkip();

    void modifyTeams(int skip);

    void refreshSkipAmount(int maxSkip);

    int minusSkip();

    int getSkip();

    void colorTeams();

    int getTeamColor();

    void resetPoints();

    int getDatasetCount();

    String getNextTeamName();

    void showInterstitial();

    void showConsent();
}
