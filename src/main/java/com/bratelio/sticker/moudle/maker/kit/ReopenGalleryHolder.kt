/*
 * Holds one process-wide, mutable ReopenGalleryPortal slot. The portal wrapper compares equal and
 * hashes by its portal string alone.
 */
package com.bratelio.sticker.moudle.maker.kit

object ReopenGalleryHolder {
     var reopenPortal: ReopenGalleryPortal? = null
    class ReopenGalleryPortal(val portal: String? ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReopenGalleryPortal) return false

            // Two portals whose strings are both null count as equal.
            if (portal != other.portal) return false

            return true
        }

        override fun hashCode(): Int {
            return portal?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ReopenNGallery(portal=$portal)"
        }



    }



}
