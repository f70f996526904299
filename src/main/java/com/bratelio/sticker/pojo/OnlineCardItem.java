package com.bratelio.sticker.pojo;

/** One entry of a home pop-up card, with the action a tap on it routes to. */
public class OnlineCardItem {
    private final String action;

    public OnlineCardItem(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
