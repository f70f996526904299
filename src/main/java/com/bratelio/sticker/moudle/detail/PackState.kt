/*
 * Describes a pack-loading state whose only variant holds the loaded packs.
 */
package com.bratelio.sticker.moudle.detail

sealed class PackState() {

    class Loaded(val packs: List<Any>) : PackState()
}
