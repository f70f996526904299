/*
 * Sticker message that adds a resource id and a thumbnail to the common message fields and marks
 * itself as STICKER when it is constructed.
 */
package com.bratelio.sticker.pojo;

import org.json.JSONObject;

public class StickerIMMessage extends IMMessage {

    private String resId;
    private String resThumb;

    public StickerIMMessage(String resId, String resThumb) {
        this.resId = resId;
        this.resThumb = resThumb;
        // supplyModel can later overwrite this value with the "type" read from JSON.
        setType(STICKER);
    }

    public String getResId() {
        return resId;
    }

    public String getResThumb() {
        return resThumb;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResThumb(String resThumb) {
        this.resThumb = resThumb;
    }

    @Override
    protected void supplyModel(JSONObject json) throws Exception {
        // The parent swallows its own parse failures, so the sticker keys are still read
        // afterwards.
        super.supplyModel(json);
        try {
            // Unlike getString in the parent, optString does not throw when a key is absent.
            resId = json.optString("resId");
            resThumb = json.optString("resThumb");
        } catch (Throwable e) {
        }
    }
}
