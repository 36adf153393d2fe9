/*
 * Holds the time, skip and untill values chosen on the start screen and makes them Parcelable, so
 * they survive in a Bundle across recreation and travel as fragment arguments.
 */
package com.telvalor.slowko.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RoundSettings implements Parcelable {

    private int time, skip, untill;

    /**
     * Defaults 90, 2 and 30 each match an item in MainFragment's spinners, so the initial
     * selection finds them.
     */
    public RoundSettings(){
        time = 90;
        skip = 2;
        untill = 30;
    }


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getUntill() {
        return untill;
    }

    public void setUntill(int untill) {
        this.untill = untill;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order time, skip, untill must match the read order in the Parcel constructor,
        // or values land in the wrong fields.
        dest.writeInt(time);
        dest.writeInt(skip);
        dest.writeInt(untill);
    }

    public RoundSettings(Parcel pc) {
        this.time = pc.readInt();
        this.skip = pc.readInt();
        this.untill = pc.readInt();
    }

    /**
     * Bundle.getParcelable uses this to rebuild instances from parcel data.
     */
    public static final Creator<RoundSettings> CREATOR = new Creator<RoundSettings>() {
        @Override
        public RoundSettings createFromParcel(Parcel source) {
            return new RoundSettings(source);
        }

        @Override
        public RoundSettings[] newArray(int size) {
            return new RoundSettings[size];
        }
    };
}
