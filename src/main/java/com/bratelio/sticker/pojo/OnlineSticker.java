package com.bratelio.sticker.pojo;

import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.calrolin.common.data.ModelParser;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** A sticker from the server. */
public class OnlineSticker extends ModelParser implements Serializable, Cloneable {

    /** The size of thumbnail a view asks for. */
    public enum ThumbSize {
        SMALL, MEDIUM, LARGE
    }

    private String id;
    private String shortId;
    private String onlineId;
    private String url;
    private String original;
    private String thumb;
    private String thumbnail;
    private String path;
    private int anim;
    private int isHD;
    private int vipLevel;
    private int isTemplate;
    private String templateId;
    private String shareLink;
    private String authorId;
    private String authorName;
    private String authorAvatar;
    private String authorTypeName;
    private boolean artist;
    private String strategy;
    private String portal;
    private String classification;
    private String bgId;
    private String styleTid;
    private String textField;
    private String mixText;
    private Material material;
    private StickerTemplate stickerTemplate;
    private String aiDescription;
    private List<String> tags;
    private List<String> aiTags;
    private String tenorId;
    private String itemUrl;
    private long createTime;
    private long updateTime;
    private long size;
    private long thumbup;
    private long favor;
    private long sCount;
    private long dCount;
    private double score;
    private boolean privateSticker;
    private Extras extras = new Extras();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getShortId() { return shortId; }
    public void setShortId(String shortId) { this.shortId = shortId; }
    public String getOnlineId() { return onlineId != null ? onlineId : id; }
    public void setOnlineId(String onlineId) { this.onlineId = onlineId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getOriginal() { return original; }
    public void setOriginal(String original) { this.original = original; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getAnim() { return anim; }
    public void setAnim(int anim) { this.anim = anim; }
    public int getIsHD() { return isHD; }
    public void setIsHD(int isHD) { this.isHD = isHD; }
    public int getVipLevel() { return vipLevel; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public int getIsTemplate() { return isTemplate; }
    public void setIsTemplate(int isTemplate) { this.isTemplate = isTemplate; }
    public String getTemplateId() { return templateId; }
    public void setTemplateId(String templateId) { this.templateId = templateId; }
    public String getShareLink() { return shareLink; }
    public void setShareLink(String shareLink) { this.shareLink = shareLink; }
    public String getAuthorId() { return authorId; }
    public void setAuthorId(String authorId) { this.authorId = authorId; }
    public String getAuthorName() { return authorName; }
    public void setAuthorName(String authorName) { this.authorName = authorName; }
    public String getAuthorAvatar() { return authorAvatar; }
    public void setAuthorAvatar(String authorAvatar) { this.authorAvatar = authorAvatar; }
    public String getAuthorTypeName() { return authorTypeName; }
    public void setAuthorTypeName(String authorTypeName) { this.authorTypeName = authorTypeName; }
    public boolean isArtist() { return artist; }
    public void setArtist(boolean artist) { this.artist = artist; }
    public String getStrategy() { return strategy; }
    public void setStrategy(String strategy) { this.strategy = strategy; }
    public String getPortal() { return portal; }
    public void setPortal(String portal) { this.portal = portal; }
    public String getClassification() { return classification; }
    public void setClassification(String classification) { this.classification = classification; }
    public String getBgId() { return bgId; }
    public void setBgId(String bgId) { this.bgId = bgId; }
    public String getStyleTid() { return styleTid; }
    public void setStyleTid(String styleTid) { this.styleTid = styleTid; }
    public String getTextField() { return textField; }
    public void setTextField(String textField) { this.textField = textField; }
    public String getMixText() { return mixText; }
    public void setMixText(String mixText) { this.mixText = mixText; }
    public Material getMaterial() { return material; }

    public StickerTemplate getStickerTemplate() { return stickerTemplate; }
    public void setMaterial(Material material) { this.material = material; }
    public String getAiDescription() { return aiDescription; }

    /** The rule of the remote sd-spread config that this sticker's fields match; null when none does. */
    public app.spread.SdSpreadHelper.SpreadInfo getSdSpreadInfo() {
        try {
            return app.spread.SdSpreadHelper.parseSdSpread(new org.json.JSONObject(ModelParser.model2Json(this)));
        } catch (Exception e) {
            return null;
        }
    }
    public void setAiDescription(String aiDescription) { this.aiDescription = aiDescription; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public List<String> getAiTags() { return aiTags; }
    public void setAiTags(List<String> aiTags) { this.aiTags = aiTags; }
    public String getTenorId() { return tenorId; }
    public void setTenorId(String tenorId) { this.tenorId = tenorId; }
    public String getItemUrl() { return itemUrl; }
    public void setItemUrl(String itemUrl) { this.itemUrl = itemUrl; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getThumbup() { return thumbup; }
    public void setThumbup(long thumbup) { this.thumbup = thumbup; }
    public long getFavor() { return favor; }
    public void setFavor(long favor) { this.favor = favor; }
    public long getsCount() { return sCount; }
    public void setsCount(long sCount) { this.sCount = sCount; }
    public long getdCount() { return dCount; }
    public void setdCount(long dCount) { this.dCount = dCount; }
    public double getScore() { return score; }
    public void setScore(double score) { this.score = score; }
    public boolean isPrivateSticker() { return privateSticker; }
    public void setPrivateSticker(boolean privateSticker) { this.privateSticker = privateSticker; }
    /** The publish state the server reports back; 300 means private. */
    public void setState(int state) { this.privateSticker = state == 300; }
    public Extras getExtras() { return extras; }
    public void setExtras(Extras extras) { this.extras = extras; }

    /** The address of the sticker's image (its original), to open it in the editor. */
    public android.net.Uri generateStickerUri() {
        return android.net.Uri.parse(!TextUtils.isEmpty(original) ? original : (url == null ? "" : url));
    }

    /** A sticker can be shown once it has an id and an image. */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !(TextUtils.isEmpty(original) && TextUtils.isEmpty(url) && TextUtils.isEmpty(thumb));
    }

    /**
     * The image to show at a size: the thumbnail for small and medium views (the original when there
     * is none), the original for large ones. A null size counts as medium.
     */
    public String getThumbWithSize(ThumbSize size) {
        String small = !TextUtils.isEmpty(thumb) ? thumb : thumbnail;
        String full = !TextUtils.isEmpty(original) ? original : url;
        if (size == ThumbSize.LARGE) {
            return !TextUtils.isEmpty(full) ? full : small;
        }
        return !TextUtils.isEmpty(small) ? small : full;
    }

    @Override
    public OnlineSticker clone() {
        try {
            return (OnlineSticker) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
