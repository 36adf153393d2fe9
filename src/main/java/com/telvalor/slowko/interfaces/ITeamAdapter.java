/*
 * Callback TeamAdapter uses to tell its owner that a team was removed.
 */
package com.telvalor.slowko.interfaces;

public interface ITeamAdapter {
    void onTeamDeleted();
}
