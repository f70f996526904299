package base

/** The app's bottom sheet base: the one that may be shown after the host saved its state. */
typealias BaseBottomSheetDialogFragment = app.login.SafeBottomSheetDialogFragment
