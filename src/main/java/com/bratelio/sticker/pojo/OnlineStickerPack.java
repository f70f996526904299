package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as the server describes it (parsed from its JSON), with its counters, its
 * author and the stickers' image addresses.
 */
public class OnlineStickerPack {

    /** Thumbnail sizes, in pixels. */
    public enum ThumbSize {
        MEDIUM(256),
        LARGE(512);

        private final int size;

        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    public static class AuthorInfo {
        private String id;
        private String name;
        private String avartar;
        private String fbName;
        private String insName;
        private boolean isArtist;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getAvartar() { return avartar; }
        public String getFbName() { return fbName; }
        public String getInsName() { return insName; }
        public boolean isArtist() { return isArtist; }

        /** The author as a user: id, name and photo. */
        public com.calrolin.uc.User buildUser() {
            com.calrolin.uc.User user = new com.calrolin.uc.User();
            user.setId(id);
            user.setName(name);
            user.setPhotoUrl(avartar);
            return user;
        }
    }

    public static class Sticker {
        private String id;
        private String original;
        private String thumb;

        public String getId() { return id; }
        public String getOriginal() { return original; }
        public String getThumb() { return thumb; }

        /** The thumbnail address, or the original image when the pack has no thumbnail. */
        public String getThumbWithSize(Integer size) {
            return thumb == null || thumb.isEmpty() ? original : thumb;
        }
    }

    private String identifier;
    private String shortId;
    private String name;
    private String publisher;
    private String trayImageFile;
    private String shareLink;
    private String type;
    private String ralreLin;
    private String authorTypeName;
    private String telegramName;
    private double score;
    private long dCount;
    private long sCount;
    private long lCount;
    private long totalSize;
    private long updateTime;
    private long timestamp;
    private int state;
    private boolean anim;
    private boolean isHD;
    private boolean valid;
    private boolean isWhitelisted;
    private boolean cloudPack;
    private boolean uploaded;
    private boolean redDot;
    private String avatar;
    private List<String> tags;
    private Rating rating;
    private AuthorInfo authorInfo;
    // PackApi's parsers skip a field named "stickers", so the list is kept under another name.
    @com.google.gson.annotations.SerializedName("stickers")
    private List<Sticker> stickerList = new ArrayList<>();
    private transient Extras extras;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getShortId() { return shortId; }
    public String getName() { return name; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getTrayImageFile() { return trayImageFile; }
    public String getShareLink() { return shareLink; }
    public void setShareLink(String shareLink) { this.shareLink = shareLink; }
    public String getType() { return type; }
    public String getRalreLin() { return ralreLin; }
    public String getAuthorTypeName() { return authorTypeName; }
    public String getTelegramName() { return telegramName; }
    /** The search relevance score, sent back as part of the next page's cursor. */
    public double getScore() { return score; }
    public long getdCount() { return dCount; }
    public long getsCount() { return sCount; }
    public void setsCount(long sCount) { this.sCount = sCount; }
    public long getlCount() { return lCount; }
    public void setlCount(long lCount) { this.lCount = lCount; }
    public long getTotalSize() { return totalSize; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public long getTimestamp() { return timestamp; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    /** State 300 marks a pack its author turned private (hidden from search). */
    public boolean isPrivatePack() { return state == 300; }
    public boolean getAnim() { return anim; }
    public void setAnimatedStickerPack(boolean anim) { this.anim = anim; }
    public boolean getIsHD() { return isHD; }
    /** Whether the server has checked the pack and found it valid. */
    public boolean isValid() { return valid; }
    public boolean isWhitelisted() { return isWhitelisted; }
    public void setIsWhitelisted(boolean whitelisted) { this.isWhitelisted = whitelisted; }
    public void setWhitelisted(boolean whitelisted) { this.isWhitelisted = whitelisted; }
    public void setCloudPack(boolean cloudPack) { this.cloudPack = cloudPack; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public void setRedDot(boolean redDot) { this.redDot = redDot; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
    public Rating getRating() { return rating; }
    public void addRating(int score) {
        if (rating == null) rating = new Rating();
        rating.addRating(score);
    }
    public AuthorInfo getAuthorInfo() { return authorInfo; }
    public List<Sticker> getStickers() { return stickerList; }

    public Extras getExtras() {
        if (extras == null) {
            extras = new Extras();
        }
        return extras;
    }

    /** The stickers' thumbnails at the given size, in pack order. */
    public List<String> getThumbWithSize(ThumbSize size) {
        List<String> thumbs = new ArrayList<>();
        for (Sticker sticker : stickerList) {
            thumbs.add(sticker.getThumbWithSize(size.getSize()));
        }
        return thumbs;
    }

    /** The local pack of the same identifier, name, publisher and tray. */
    public StickerPack getOrigin() {
        StickerPack pack = new StickerPack(identifier, name, publisher, trayImageFile, "1", false,
                "", "", "", "", "", anim);
        pack.setIsWhitelisted(isWhitelisted);
        return pack;
    }
}
