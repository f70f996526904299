package com.bratelio.sticker.pojo;

import Y8.ExtrasBundle;

/**
 * A card of the home pop-up list (HomePopFragment): its type (501 the maker tools, 502 the preset
 * designer, 503 joining the group, 504 an updated pack, 505 the pack collected last, 506 the own
 * stickers, 507 rating the app, 509 the statuses), the name and title image it shows, the action
 * a tap routes to, and the data it shows in its extras.
 */
public class OnlineCard {
    private final int type;
    private String name;
    private String title;
    private String action;
    private String titleImageUrl;
    private final ExtrasBundle extrasData = new ExtrasBundle();

    public OnlineCard(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public ExtrasBundle getExtrasData() {
        return extrasData;
    }
}
