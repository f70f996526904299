package com.bratelio.serverAnalysis;

import android.os.Parcel;
import android.os.Parcelable;

/** A server-analysis item carried with a detail page open, for reporting. */
public class Item implements Parcelable {
    private final String id;
    private long timestamp = System.currentTimeMillis();
    private String time;

    public Item(String id) {
        this.id = id;
    }

    public String getItemId() {
        return id;
    }

    /** A copy of this item, with its timestamp and time. */
    public Item copy() {
        Item copy = new Item(id);
        copy.timestamp = timestamp;
        copy.time = time;
        return copy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Stamps the item with the current time. */
    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    protected Item(Parcel in) {
        id = in.readString();
        timestamp = in.readLong();
        time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(timestamp);
        dest.writeString(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Before a batch is sent: text fields never set go out empty rather than missing. */
    public void prepareForUpload() {
        if (type == null) type = "";
        if (value == null) value = "";
        if (time == null) time = "";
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
