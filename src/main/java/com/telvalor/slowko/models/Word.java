/*
 * Data object for one card: a pk and six strings, the word and taboo1 to taboo5. It implements
 * Parcelable, so a card can be written into a Parcel and rebuilt from one. writeToParcel and the
 * Parcel constructor must keep the same field order. Nothing here checks that the strings are
 * filled; callers and the database code decide that.
 */
package com.telvalor.slowko.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card: the word to explain and its five forbidden words. pk is the row in the word tables; a
 * new Word holds empty strings.
 */
public class Word implements Parcelable {

    private int pk;
    private String word, taboo1, taboo2, taboo3, taboo4, taboo5;

    public Word(){
        // The chained assignment gives all six strings the same empty value, and pk keeps the int
        // default of 0. So a Word that was never stored reads as pk 0.
        word = taboo1 = taboo2 = taboo3 = taboo4 = taboo5 = "";
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTaboo1() {
        return taboo1;
    }

    public void setTaboo1(String taboo1) {
        this.taboo1 = taboo1;
    }

    public String getTaboo2() {
        return taboo2;
    }

    public void setTaboo2(String taboo2) {
        this.taboo2 = taboo2;
    }

    public String getTaboo3() {
        return taboo3;
    }

    public void setTaboo3(String taboo3) {
        this.taboo3 = taboo3;
    }

    public String getTaboo4() {
        return taboo4;
    }

    public void setTaboo4(String taboo4) {
        this.taboo4 = taboo4;
    }

    public String getTaboo5() {
        return taboo5;
    }

    public void setTaboo5(String taboo5) {
        this.taboo5 = taboo5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is pk first, then word, then taboo1 to taboo5, and Word(Parcel) reads
        // them back in that order. If one taboo's position changes on only one side, the card
        // arrives with its forbidden words swapped or mixed with the word.
        dest.writeInt(pk);
        dest.writeString(word);
        dest.writeString(taboo1);
        dest.writeString(taboo2);
        dest.writeString(taboo3);
        dest.writeString(taboo4);
        dest.writeString(taboo5);
    }

    public Word(Parcel pc) {
        // pk is an int and the rest are strings. Reading a string where an int was written would
        // shift every field after it.
        this.pk = pc.readInt();
        this.word = pc.readString();
        this.taboo1 = pc.readString();
        this.taboo2 = pc.readString();
        this.taboo3 = pc.readString();
        this.taboo4 = pc.readString();
        this.taboo5 = pc.readString();
    }

    public static final Creator<Word> CREATOR = new Creator<Word>() {
        @Override
        public Word createFromParcel(Parcel source) {
            return new Word(source);
        }

        @Override
        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
}
