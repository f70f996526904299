package permission

/** The outcome of a permission check or request. */
class PermissionResult(val type: PermissionType, val isGranted: Boolean) {
    val isDenied: Boolean get() = !isGranted
}
