package com.bratelio.sticker.pojo;

/** The name and avatar shown as a pack's publisher. */
public class OnlineUserInfo {
    private final String name;
    private final String avatar;

    public OnlineUserInfo(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
    }

    public String getName() { return name; }
    public String getAvatar() { return avatar; }
}
