package com.bratelio.sticker.moudle.message.bean;

import java.io.Serializable;

/**
 * A push about a creator: their sticker (pushType 0) or pack (1). The creator's facts come in
 * data; pushTime is set when the message is saved.
 */
public class UserMsgPushBean implements Serializable {
    private String id;
    private int pushType;
    private String cover;
    private long pushTime;
    private DataEntity data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /** Whether the user follows the creator. */
    public boolean isFollow() {
        return data != null && data.isFollow;
    }

    /** The push's importance, sent in its data; the heavier push wins a competition. */
    public int getPushTotalWeight() {
        return data == null ? 0 : data.pushTotalWeight;
    }

    public String getPushTitle() {
        return data == null ? null : data.title;
    }

    /** The creator's facts: fan count, whether the user follows them, the message title. */
    public static class DataEntity implements Serializable {
        private int fCount;
        private boolean isFollow;
        private String title;
        private int pushTotalWeight;

        public int getFCount() {
            return fCount;
        }
    }
}
