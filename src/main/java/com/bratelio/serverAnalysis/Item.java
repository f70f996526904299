package com.bratelio.serverAnalysis;

import android.os.Parcel;
import android.os.Parcelable;

/** A server-analysis item carried with a detail page open, for reporting. */
public class Item implements Parcelable {
    private final String id;

    public Item(String id) {
        this.id = id;
    }

    protected Item(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
