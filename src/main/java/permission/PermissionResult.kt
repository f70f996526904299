package permission

import com.bratelio.sticker.utils.gallery.permission.GalleryPermissionResult

/** The outcome of a permission check or request. */
class PermissionResult(val type: PermissionType, val isGranted: Boolean) {
    /** A gallery outcome from its status: granted in full or in part unless DENIED. */
    constructor(status: GalleryPermissionResult) : this(PermissionType.GALLERY, status != GalleryPermissionResult.DENIED)

    val isDenied: Boolean get() = !isGranted
}
