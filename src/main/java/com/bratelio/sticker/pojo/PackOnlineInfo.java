package com.bratelio.sticker.pojo;

import core.AppContext;

/** Store links given with a pack that is added to WhatsApp. */
public class PackOnlineInfo {
    private final String identifier;

    private PackOnlineInfo(String identifier) {
        this.identifier = identifier;
    }

    public static PackOnlineInfo create(String identifier) {
        return new PackOnlineInfo(identifier);
    }

    /** This app's Play Store page. */
    public String getAndroidUrl() {
        return "https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName();
    }

    /** The app has no iOS store page: empty. */
    public String getIOSUrl() {
        return "";
    }
}
