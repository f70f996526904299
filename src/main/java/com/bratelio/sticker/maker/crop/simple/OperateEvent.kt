package com.bratelio.sticker.maker.crop.simple

/** An operation on the crop canvas; each one resets the free-hand tools. */
sealed class OperateEvent {
    object Reset : OperateEvent()
}
