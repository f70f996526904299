package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A WhatsApp sticker pack as WAPackManager builds it and the WAPACK table stores it. */
public class PackMetadata {
    private String id;
    private String name;
    private String srcId;
    private String publisher;
    private String gpLink;
    private String iosLink;
    private long size;
    private long timestamp;
    private List<Sticker2> stickers = new ArrayList<>();
    private final JSONArray stickersJson = new JSONArray();

    public PackMetadata() {
    }

    /** Takes the pack's details from its first sticker. */
    public PackMetadata(Sticker2 first, int sequence) {
        srcId = first.getPackId();
        name = first.getPackName();
        publisher = first.getPackPublisher();
        gpLink = first.getGpLink();
        iosLink = first.getIosLink();
    }

    public void addSticker(Sticker2 sticker, JSONObject json) {
        stickers.add(sticker);
        stickersJson.put(json);
        size += sticker.getFileSize();
    }

    public String getStickersJson() {
        if (stickersJson.length() == 0 && !stickers.isEmpty()) {
            return null;
        }
        return stickersJson.toString();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIdentifier() { return id; }
    public void setIdentifier(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSrcId() { return srcId; }
    public void setSrcId(String srcId) { this.srcId = srcId; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getGpLink() { return gpLink; }
    public void setGpLink(String gpLink) { this.gpLink = gpLink; }
    public String getIosLink() { return iosLink; }
    public void setIosLink(String iosLink) { this.iosLink = iosLink; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getUpdateTime() { return timestamp; }
    public void setUpdateTime(long timestamp) { this.timestamp = timestamp; }
    public List<Sticker2> getStickers() { return stickers; }
    public void setStickers(List<Sticker2> stickers) { this.stickers = stickers; }
}
