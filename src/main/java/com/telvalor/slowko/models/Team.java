/*
 * Holds one team's name, points, skip count and color as plain mutable fields. It implements
 * Parcelable so a team can be written into a Parcel and rebuilt from one. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package com.telvalor.slowko.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One team of the game: its name (empty until the player types one), total points, skips left in
 * the current round and its color.
 */
public class Team implements Parcelable {

    private String name;
    private int points, skip, color;

    /**
     * Only the name is set here, so points, skip and color all start at 0 as int fields.
     */
    public Team(){
        name = "";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void resetPoints() {
        points = 0;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (name, points, skip, color) is the order the Parcel constructor
        // reads back. If either side changes alone, every later field is read into the wrong
        // place.
        dest.writeString(name);
        dest.writeInt(points);
        dest.writeInt(skip);
        dest.writeInt(color);
    }

    public Team(Parcel pc) {
        this.name = pc.readString();
        this.points = pc.readInt();
        this.skip = pc.readInt();
        this.color = pc.readInt();
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel source) {
            return new Team(source);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
