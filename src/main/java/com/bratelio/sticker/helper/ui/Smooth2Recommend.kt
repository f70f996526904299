package com.bratelio.sticker.helper.ui

/** The remote setting of the smooth scroll to the recommended stickers; none is served. */
class Smooth2Recommend
