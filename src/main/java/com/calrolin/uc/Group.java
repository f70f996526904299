package com.calrolin.uc;

import com.calrolin.common.data.ModelParser;

/** The WhatsApp group a user belongs to, parsed from the user's "group" JSON. */
public class Group extends ModelParser {
    private String id;
    private String waLink;

    public String getId() {
        return id;
    }

    public String getWaLink() {
        return waLink;
    }
}
