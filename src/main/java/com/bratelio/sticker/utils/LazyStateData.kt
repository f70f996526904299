package com.bratelio.sticker.utils

/** LazyLoadController's state: whether a load is due, and whether the first load is still to come. */
class LazyStateData {
    var need: Boolean = false
    var isLoadData: Boolean = true
        get() {
            val first = field
            field = false
            return first
        }
}
