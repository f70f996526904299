package com.bratelio.sticker.pojo;

import java.io.Serializable;

/** A sticker from the server. */
public class OnlineSticker implements Serializable {
}
