package com.bratelio.serverAnalysis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server-analysis item carried with a detail page open, for reporting: the item's id and type,
 * a value and a time the reporters fill in, and when it was last stamped.
 */
public class Item implements Parcelable {
    private final String id;
    private String type;
    private String value;
    private String time;
    private long timestamp = System.currentTimeMillis();

    public Item(String id) {
        this.id = id;
    }

    protected Item(Parcel in) {
        id = in.readString();
        type = in.readString();
        value = in.readString();
        time = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(time);
        dest.writeLong(timestamp);
    }

    /** A copy with every field, so a reporter can change and queue it and leave this one as it is. */
    public Item copy() {
        Item copy = new Item(id);
        copy.type = type;
        copy.value = value;
        copy.time = time;
        copy.timestamp = timestamp;
        return copy;
    }

    public String getItemId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Stamps the item with the current time. */
    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    /** Before a batch is sent: fields never set go out empty rather than missing. */
    public void prepareForUpload() {
        if (type == null) type = "";
        if (value == null) value = "";
        if (time == null) time = "";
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
