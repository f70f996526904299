package com.bratelio.sticker.push;

import android.net.Uri;

import java.util.List;

/**
 * A WhatsApp-style chat push: its emoji type, text, title, deep link, label, image and action
 * buttons. imageUri and isAnim are filled in on the device once the image is downloaded.
 */
public class WAPushMessage {
    public int type;
    public String content;
    public String title;
    public String deepLink;
    public String label;
    public String imageUrl;
    public List<String> actions;
    public transient Uri imageUri;
    public transient int isAnim = -1;

    public WAPushMessage(int type, String content, String title, String deepLink, String label) {
        this.type = type;
        this.content = content;
        this.title = title;
        this.deepLink = deepLink;
        this.label = label;
    }

    @Override
    public String toString() {
        return "WAPushMessage{type=" + type + ", title=" + title + ", deepLink=" + deepLink + ", label=" + label + ", imageUrl=" + imageUrl + "}";
    }
}
