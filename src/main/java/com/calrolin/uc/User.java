/*
 * Models a user profile: identity, publisher contact strings, locale codes, client version, social
 * names, upload and download counters, follower numbers and preference tags, with role and pgc
 * kept as ints. Data comes in through setters or through supplyModel, which fills the nested group
 * and the favorTag list from JSON. It goes out through the static convertMap, which builds a
 * key-value map and adds optional keys only when they hold a value. convertMap passes the same map
 * to addSnsInfoToMap and addUserSubmitInfoMap, and it also reads the stored device id from
 * KeyValueStore. Its output therefore depends on that shared store as well as on the User passed
 * in.
 */
package com.calrolin.uc;

import com.calrolin.common.data.ModelParser;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.KeyValueStore;

public class User extends ModelParser {
    private static final String TAG = "User";

    private String id;
    private String name;
    private String providerId;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String country;
    private String lang;
    private String photoUrl;
    private String bio;
    /**
     * Boxed so that null can mean never set: addUserSubmitInfoMap leaves sex and age out of the
     * map when null, while a 0 is still sent.
     */
    private Integer sex;
    private Integer age;
    private String groupId;
    private String background;
    /**
     * A value of 0 or below counts as unset: convertMap includes fixLang only when it is above 0,
     * unlike contentLang and installLang, which it always sends.
     */
    private long fixLang;
    //client content language
    private long contentLang;
    //client install language
    private long installLang;
    private long clientVer;
    private String website;
    private Group group;
    private String proType;
    private String proInfo;
    private String proId;

    private SNSInfo snsInfo;
    private long uploadPackCount;
    private long uploadStickerCount;
    private long downloadPackCount;
    private long downloadStickerCount;

    private int followers;
    private int followings;

    private String desc;
    /**
     * Starts as an empty ArrayList so supplyModel can clear and refill it in place; getFavorTag
     * returns this same list object, and setFavorTag replaces it with the caller's.
     */
    private List<String> favorTag = new ArrayList<>();

    /**
     * Only 1 is treated specially, by isAdmin; any other number, including the default 0, reads as
     * not admin.
     */
    private int role = 0;
    /**
     * setPGC stores only 0 or 1 here, and isPGC and getAuthorTypeName both test for exactly 1.
     */
    private int pgc = 0;

    public User() {
    }

    public User(String id, String name, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String providerId, Date createdAt, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public boolean isPGC() {
        return pgc == 1;
    }

    public void setPGC(boolean pgc) {
        this.pgc = pgc ? 1 : 0;
    }

    public String getPGCBackground() {
        return background;
    }

    public void setPGCBackground(String background) {
        this.background = background;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    public int getRole() {
        return role;
    }

    public boolean isAdmin() {
        return role == 1;
    }


    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public long getFixLang() {
        return fixLang;
    }

    public void setFixLang(long lang) {
        fixLang = lang;
    }

    public long getContentLang() {
        return contentLang;
    }

    public void setContentLang(long lang) {
         contentLang = lang;
    }

    public long getInstallLang() {
        return installLang;
    }

    public void setInstallLang(long lang) {
        installLang = lang;
    }

    public void setClientVer(long ver) {
        clientVer = ver;
    }

    public long getClientVer() {
        return clientVer;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getFavorTag() {
        return favorTag;
    }

    public void setFavorTag(List<String> favorTag) {
        this.favorTag = favorTag;
    }

    /**
     * For a null user returns Collections.emptyMap(), which is immutable, so callers must not add
     * to that result; otherwise it returns a fresh HashMap that the caller owns.
     */
    public static Map<String, Object> convertMap(User user) {
        if (user == null) {
            return Collections.emptyMap();
        }

        Map<String, Object> map = new HashMap<>();
        // id, name and providerId are put even when null, since HashMap accepts null values; the
        // four publisher strings below go in only when StringUtils.isEmpty returns false.
        map.put("id", user.getId());
        map.put("name", user.getName());
        map.put("providerId", user.getProviderId());
        if (!StringUtils.isEmpty(user.getPublisherEmail())) {
            map.put("publisherEmail", user.getPublisherEmail());
        }
        if (!StringUtils.isEmpty(user.getPublisherWebsite())) {
            map.put("publisherWebsite", user.getPublisherWebsite());
        }
        if (!StringUtils.isEmpty(user.getPrivacyPolicyWebsite())) {
            map.put("privacyPolicyWebsite", user.getPrivacyPolicyWebsite());
        }
        if (!StringUtils.isEmpty(user.getLicenseAgreementWebsite())) {
            map.put("licenseAgreementWebsite", user.getLicenseAgreementWebsite());
        }

        // Uses the literal text "null" as the fallback, so the next check treats a missing entry
        // and a stored "null" alike and leaves out the token key in both cases.
        String deviceToken = KeyValueStore.getInstance().getString("device_id", "null");
        if (!StringUtils.isEmpty(deviceToken) && !StringUtils.equals(deviceToken, "null")) {
            map.put("token", deviceToken);
        }
        // lang, country, website and bio go in unconditionally, possibly as null values.
        map.put("lang", user.getLang());
        map.put("country", user.getCountry());
        if (!StringUtils.isEmpty(user.getPhotoUrl())) {
            map.put("photoUrl", user.getPhotoUrl());
        }
        // For example, fixLang 0 leaves the key out, while fixLang 3 stores the boxed Long 3.
        if (user.getFixLang() > 0) {
            map.put("fixLang", user.getFixLang());
        }
        // Always present; when never set, each is sent as its default 0L.
        map.put("contentLang", user.getContentLang());
        map.put("installLang", user.getInstallLang());
        map.put("clientVer", user.getClientVer());
        map.put("website", user.getWebsite());
        map.put("bio", user.getBio());

        // Both helpers write into this same map, adding snsInfo, sex, age and favorTag; none of
        // these collide with the keys already put above.
        addSnsInfoToMap(map, user.getSnsInfo());

        addUserSubmitInfoMap(map, user);

        return map;
    }

    /**
     * Prints identity, background, publisher, locale, photo, sex, age, tags, role, language and
     * pro fields, but not group, snsInfo, website, bio, desc, pgc, clientVer, counters or follower
     * numbers.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", providerId='" + providerId + '\'' +
                ", background='" + background + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", favorTag='" + favorTag + '\'' +
                ", role=" + role +
                ", fixLang=" + fixLang +
                ", contentLang=" + contentLang +
                ", installLang=" + installLang +
                ", proType='" + proType + '\'' +
                ", proInfo='" + proInfo + '\'' +
                ", proId='" + proId + '\'' +
                '}';
    }

    /**
     * The user must not be null, because its getters are called without a check; convertMap
     * returns early for null before reaching this call.
     */
    public static void addUserSubmitInfoMap(Map<String, Object> map, User user) {
        if (user.getSex() != null) {
            map.put("sex", user.getSex());
        }

        if (user.getAge() != null) {
            map.put("age", user.getAge());
        }
        // The tags are copied into a JSONArray, so the map holds a snapshot rather than the live
        // list. For example, tags "a" and "b" give favorTag mapped to a two-element JSONArray. No
        // key is added when CollectionUtils.isEmpty reports the list empty.
        if (!CollectionUtils.isEmpty(user.getFavorTag())) {
            JSONArray array = new JSONArray();
            for (String aliTag : user.getFavorTag()) {
                array.put(aliTag);
            }
            map.put("favorTag", array);
        }
    }

    /**
     * Returns "VUser" only when pgc is exactly 1, and "User" for any other stored number.
     */
    public String getAuthorTypeName() {
        if (isPGC()) {
            return "VUser";
        }
        return "User";
    }

    /**
     * Overrides ModelParser's hook. It passes the text under "group" to createModel, and optString
     * yields an empty string when that key is absent. It then replaces favorTag from the
     * "favorTag" array.
     */
    @Override
    protected void supplyModel(JSONObject jsonObject) {
        try {
            // Runs before the tag step, so if createModel throws, the catch below skips the tags
            // and the earlier list stays as it was.
            group = createModel(jsonObject.optString("group"), Group.class);
            JSONArray jsonArray = jsonObject.optJSONArray("favorTag");
            // favorTag is left untouched when the JSON has no array under that key; it is cleared
            // only when a replacement array exists.
            if (jsonArray != null) {
                // If getString throws part way through, the exception is swallowed after this
                // clear, leaving only the tags read so far.
                favorTag.clear();
                for (int i=0; i<jsonArray.length(); i++) {
                    favorTag.add(jsonArray.getString(i));
                }
            }
        } catch (Exception ignore) {
        }
    }

    public long getUploadPackCount() {
        return uploadPackCount;
    }

    public void setUploadPackCount(long uploadPackCount) {
        this.uploadPackCount = uploadPackCount;
    }

    public long getUploadStickerCount() {
        return uploadStickerCount;
    }

    public void setUploadStickerCount(long uploadStickerCount) {
        this.uploadStickerCount = uploadStickerCount;
    }

    public void setDownloadPackCount(long downloadPackCount) {
        this.downloadPackCount = downloadPackCount;
    }

    public void setDownloadStickerCount(long downloadStickerCount) {
        this.downloadStickerCount = downloadStickerCount;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProInfo() {
        return proInfo;
    }

    public void setProInfo(String proInfo) {
        this.proInfo = proInfo;
    }

    public long getDownloadPackCount() {
        return downloadPackCount;
    }

    public long getDownloadStickerCount() {
        return downloadStickerCount;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public SNSInfo getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(SNSInfo snsInfo) {
        this.snsInfo = snsInfo;
    }

    /**
     * The setters ignore any name that StringUtils.isEmpty reports as empty, so a name once set
     * cannot be cleared through them. Only the constructors can store empty or null names.
     */
    public static class SNSInfo extends ModelParser {
        String fbName;
        String insName;

        public SNSInfo() {
        }

        public SNSInfo(String fb, String ins) {
            fbName = fb;
            insName = ins;
        }

        /**
         * The source must not be null, since its fields are read directly; both names are copied
         * as they are, bypassing the setters' empty check.
         */
        public SNSInfo(SNSInfo i) {
            fbName = i.fbName;
            insName = i.insName;
        }

        public String getFbName() {
            return fbName;
        }

        public String getInsName() {
            return insName;
        }

        public void setFbName(String fbName) {
            if (StringUtils.isEmpty(fbName)) {
                return;
            }
            this.fbName = fbName;
        }

        public void setInsName(String insName) {
            if (StringUtils.isEmpty(insName)) {
                return;
            }
            this.insName = insName;
        }

        @Override
        public String toString() {
            return "SNSInfo{" +
                    "fbName='" + fbName + '\'' +
                    ", insName='" + insName + '\'' +
                    '}';
        }
    }

    /**
     * Adds "snsInfo" only when at least one name is non-empty; a null snsInfo, or two empty names,
     * leave the map unchanged. For example, fbName "a" with an empty insName gives snsInfo mapped
     * to {"fbName":"a"}.
     */
    public static void addSnsInfoToMap(Map<String, Object> map, SNSInfo snsInfo) {
        if (snsInfo == null) {
            return;
        }

        if (!(StringUtils.isEmpty(snsInfo.getFbName())
                && StringUtils.isEmpty(snsInfo.getInsName()))) {
            JSONObject snsObj = new JSONObject();
            // JSONObject.put declares the checked JSONException, hence the try; if it were thrown,
            // the partly filled object would still be put into the map below.
            try {
                if (!StringUtils.isEmpty(snsInfo.getFbName())) {
                    snsObj.put("fbName", snsInfo.getFbName());
                }
                if (!StringUtils.isEmpty(snsInfo.getInsName())) {
                    snsObj.put("insName", snsInfo.getInsName());
                }
            } catch (Exception e) {
            }
            map.put("snsInfo", snsObj);
        }
    }
}
