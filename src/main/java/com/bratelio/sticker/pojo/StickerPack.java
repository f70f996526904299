package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker pack stored on the device (the WhatsApp sticker pack format) with its stickers and
 * the app's own flags.
 */
public class StickerPack {

    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    private String imageDataVersion;
    private boolean avoidCache;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String pkgName;
    private boolean animatedStickerPack;
    private String androidPlayStoreLink;
    private String iosAppStoreLink;
    private List<Sticker> stickers = new ArrayList<>();
    private long totalSize;
    private boolean isWhitelisted;
    private boolean cloudPack;
    private boolean uploaded;
    private String avatar;
    private String shareLink;
    private String type;
    private String ralreLin;
    private List<String> whatsappPackages;
    private final Extras extras = new Extras();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String imageDataVersion, boolean avoidCache, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String pkgName, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.pkgName = pkgName;
        this.animatedStickerPack = animatedStickerPack;
    }

    /** A new local pack under a fresh identifier. */
    public StickerPack(String name, String trayImageFile, List<Sticker> stickers) {
        this(UUID.randomUUID().toString(), name, "", trayImageFile, "1", false,
                "", "", "", "", "", false);
        setStickers(stickers);
    }

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    /** The publisher, or an empty string when there is none. */
    public String obtainPublisher() { return publisher == null ? "" : publisher; }
    public String getTrayImageFile() { return trayImageFile; }
    public void setTrayImageFile(String trayImageFile) { this.trayImageFile = trayImageFile; }
    public String getImageDataVersion() { return imageDataVersion; }
    public void setImageDataVersion(String imageDataVersion) { this.imageDataVersion = imageDataVersion; }
    public boolean isAvoidCache() { return avoidCache; }
    public void setAvoidCache(boolean avoidCache) { this.avoidCache = avoidCache; }
    public String getPrivacyPolicyWebsite() { return privacyPolicyWebsite; }
    public String getLicenseAgreementWebsite() { return licenseAgreementWebsite; }
    public boolean isAnimatedStickerPack() { return animatedStickerPack; }
    public void setAnimatedStickerPack(boolean animatedStickerPack) { this.animatedStickerPack = animatedStickerPack; }
    public void setAndroidPlayStoreLink(String androidPlayStoreLink) { this.androidPlayStoreLink = androidPlayStoreLink; }
    public void setIosAppStoreLink(String iosAppStoreLink) { this.iosAppStoreLink = iosAppStoreLink; }

    public List<Sticker> getStickers() { return stickers; }

    /** Sets the stickers and sums their sizes into the total size. */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        totalSize = 0;
        if (stickers != null) {
            for (Sticker sticker : stickers) {
                totalSize += sticker.getSize();
            }
        }
    }

    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public boolean isWhitelisted() { return isWhitelisted; }
    public void setIsWhitelisted(boolean whitelisted) { this.isWhitelisted = whitelisted; }
    public void setWhitelisted(boolean whitelisted) { this.isWhitelisted = whitelisted; }
    public void setCloudPack(boolean cloudPack) { this.cloudPack = cloudPack; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getShareLink() { return shareLink; }
    public String getType() { return type; }
    public String getRalreLin() { return ralreLin; }
    public List<String> getWhatsappPackages() { return whatsappPackages; }
    public Extras getExtras() { return extras; }

    /** The pack in the content provider's JSON form. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("identifier", identifier);
            json.put("name", name);
            json.put("publisher", publisher);
            json.put("tray_image_file", trayImageFile);
            json.put("image_data_version", imageDataVersion);
            json.put("avoid_cache", avoidCache);
            json.put("publisher_email", publisherEmail);
            json.put("publisher_website", publisherWebsite);
            json.put("privacy_policy_website", privacyPolicyWebsite);
            json.put("license_agreement_website", licenseAgreementWebsite);
            json.put("pkg_name", pkgName);
            json.put("animated_sticker_pack", animatedStickerPack);
            JSONArray array = new JSONArray();
            if (stickers != null) {
                for (Sticker sticker : stickers) {
                    JSONObject item = new JSONObject();
                    item.put("image_file", sticker.getImageFileName());
                    item.put("emojis", new JSONArray(sticker.getEmojis() == null ? new ArrayList<String>() : sticker.getEmojis()));
                    array.put(item);
                }
            }
            json.put("stickers", array);
        } catch (JSONException ignored) {
            // put() only throws for non-finite numbers, which a pack does not hold.
        }
        return json;
    }
}
