package model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/** One sticker of a WhatsApp sticker record, read from its JSON entry. */
public class Sticker2 {
    private String name;
    private String packId;
    private String packName;
    private String packPublisher;
    private String gpLink;
    private String iosLink;
    private String path;
    private long fileSize;
    private long timestamp;

    /** Returns null when the entry has no file path. */
    public static Sticker2 fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            String path = o.optString("file_path");
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            Sticker2 s = new Sticker2();
            s.path = path;
            s.name = o.optString("name", new File(path).getName());
            s.packId = o.optString("sticker-pack-id");
            s.packName = o.optString("sticker-pack-name");
            s.packPublisher = o.optString("sticker-pack-publisher");
            s.gpLink = o.optString("android-play-store-link");
            s.iosLink = o.optString("ios-app-store-link");
            s.fileSize = o.optLong("file_size", new File(path).length());
            s.timestamp = o.optLong("timestamp");
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    public String getName() { return name; }
    public String getPackId() { return packId; }
    public void setPackIdentifier(String packId) { this.packId = packId; }
    public String getPackName() { return packName; }
    public String getPackPublisher() { return packPublisher; }
    public String getGpLink() { return gpLink; }
    public String getIosLink() { return iosLink; }
    public String getPath() { return path; }
    public long getFileSize() { return fileSize; }
    public long getTimestamp() { return timestamp; }
}
