package com.bratelio.sticker.pojo;

import java.util.List;

/**
 * An artist as the artist list reads it: profile, follower count and their packs with the packs'
 * stickers. Read by Gson, so the field names are the JSON keys.
 */
public class SearchArtistEntity {
    private String id;
    private String name;
    private String avatar;
    private String background;
    private String desc;
    private long followers;
    private List<PacksBean> packs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getDesc() {
        return desc;
    }

    public long getFollowers() {
        return followers;
    }

    public List<PacksBean> getPacks() {
        return packs;
    }

    public static class PacksBean {
        private List<StickersBean> stickers;

        public List<StickersBean> getStickers() {
            return stickers;
        }

        public static class StickersBean {
            private String newThumb;
            private String thumb;
            private String original;

            public String getNewThumb() {
                return newThumb;
            }

            public String getThumb() {
                return thumb;
            }

            public String getOriginal() {
                return original;
            }
        }
    }
}
