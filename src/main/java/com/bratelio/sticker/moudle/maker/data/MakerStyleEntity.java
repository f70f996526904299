/*
 * Holds one maker style: an id, a thumbnail string and its Material content, plus a selection flag
 * kept only in memory, all reached through plain getters and setters.
 */
package com.bratelio.sticker.moudle.maker.data;

import androidx.annotation.Keep;

import com.bratelio.sticker.moudle.maker.Material;

@Keep
public class MakerStyleEntity {
    private String id;
    private Material content;
    private String thumb;
    /**
     * Marked transient, so Gson skips it. Selection is view state and starts false on every parse.
     */
    private transient boolean isSelected;

    public Material getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(Material content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
