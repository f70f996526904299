/*
 * Chat message model holding an id, an sId string, a sender, a creation time, a type code (TEXT or
 * STICKER) and a status code (INIT, COMPLETE or FAIL). supplyModel fills the common fields from a
 * JSON object, and subclasses extend it to read their own payload keys. Status is never read from
 * JSON and changes only through setStatus.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

import org.json.JSONObject;

public abstract class IMMessage extends ModelParser {

    /**
     * Values for the type field; the sticker subclass constructor sets STICKER.
     */
    public static final int TEXT = 0;
    public static final int STICKER = 1;

    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int FAIL = 2;

    private String id;

    private String sId;

    private Sender sender;

    private long createTime;

    private int type;

    /**
     * An int field starts at 0, which equals INIT, until setStatus is called.
     */
    private int status;

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public Sender getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getsId() {
        return sId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    @Override
    protected void supplyModel(JSONObject json) throws Exception {
        // Keys are read in this order and any failure is swallowed. A missing key such as
        // "senderId" leaves the fields read before it set and the later ones unchanged, and no
        // error reaches the caller.
        try {
            type = json.getInt("type");
            id = json.getString("id");
            createTime = json.getLong("createTime");

            // The Sender is built from the flat keys senderId and senderName, not from a nested
            // object.
            sender = new Sender(json.getString("senderId"), json.getString("senderName"));

            sId = json.getString("sId");
            type = json.getInt("type");
            createTime = json.getLong("createTime");
        } catch (Throwable e) {
        }
    }

    /**
     * Holds the sender's id and name, which are set here only through the constructor or the
     * setters.
     */
    public static class Sender extends ModelParser {
        private String id;
        private String name;

        public Sender(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Sender{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
