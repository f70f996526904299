package com.bratelio.sticker.utils

fun Any?.isNull(): Boolean = this == null
