package com.bratelio.sticker.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the search suggest list. flag 0 is a tag suggest, 1 a top word, 2 and 3 the
 * history row (with and without tag suggests after it).
 */
public class SearchSuggest {
    private int flag;
    private String key;
    private String imageUrl;
    private final Extras extras = new Extras();

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Extras getExtras() {
        return extras;
    }

    /** Values carried with the row, such as the "history" keywords. */
    public static class Extras {
        private final Map<String, Object> values = new HashMap<>();

        public void putExtra(String key, Object value) {
            values.put(key, value);
        }

        public Object getExtra(String key) {
            return values.get(key);
        }
    }
}
